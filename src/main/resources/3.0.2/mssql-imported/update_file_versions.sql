-- a version whose newest file has a newer newest file points to that one
update v set newest_fileid = n.newest_fileid
from pm_file_versions v
join pm_file_versions n on n.fileid = v.newest_fileid
where n.newest_fileid <> v.newest_fileid;
