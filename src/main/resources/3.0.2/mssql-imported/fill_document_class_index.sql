-- a document class with no docclassindex value is indexed when it has linked indexes
update pm_docclasses
set docclassindex = case when id in (select docclassid from pm_linkindecies) then 'true' else 'false' end
where docclassindex is null;
