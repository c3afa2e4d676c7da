-- each activity document gets the newest version of its file, the work table and procedure of
-- docIdsToActivityDocuments.sql are removed
update pm_activity_document d
set newestfile = (select fv.newest_fileid from pm_file_versions fv where fv.fileid = d.fileid)
where exists (select 1 from pm_file_versions fv where fv.fileid = d.fileid)
GO
drop procedure copy_docids(bigint, bigint)
GO
drop table pm_docids_copied
