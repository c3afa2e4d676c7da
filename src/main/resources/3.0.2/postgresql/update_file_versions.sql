-- a version whose newest file has a newer newest file points to that one
update pm_file_versions set newest_fileid = n.newest_fileid
from pm_file_versions n
where n.fileid = pm_file_versions.newest_fileid
  and n.newest_fileid <> pm_file_versions.newest_fileid;
