-- a version with no newest file is its own newest version
update pm_file_versions set newest_fileid = fileid where newest_fileid is null;
