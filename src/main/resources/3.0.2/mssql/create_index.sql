-- indexes for the joins of files with their versions
create index pm_file_versions_fileid_idx on pm_file_versions (fileid);
GO
create index pm_file_versions_newest_fileid_idx on pm_file_versions (newest_fileid);
