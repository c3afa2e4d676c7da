-- each activity document gets the newest version of its file; the work table and function of
-- docIdsToActivityDocuments.sql are removed
update pm_activity_document set newestfile = fv.newest_fileid
from pm_file_versions fv
where fv.fileid = pm_activity_document.fileid;

drop function copy_docids(bigint, bigint);

drop table pm_docids_copied;
