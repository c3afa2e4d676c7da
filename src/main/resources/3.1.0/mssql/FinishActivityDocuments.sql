-- each activity document gets the newest version of its file; the work table and procedure of
-- docIdsToActivityDocuments.sql are removed
update pm_activity_document set newestfile = fv.newest_fileid
from pm_file_versions fv
where fv.fileid = pm_activity_document.fileid;
GO
drop procedure copy_docids;
GO
drop table pm_docids_copied;
