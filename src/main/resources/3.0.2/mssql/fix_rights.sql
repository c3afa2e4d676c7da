-- rights (condition protections) of document classes that no longer exist are removed
delete from pm_docclassconditionprotection
where docclassid not in (select cast(id as nvarchar(20)) from pm_docclasses);
