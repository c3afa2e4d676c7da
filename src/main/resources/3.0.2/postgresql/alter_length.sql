-- longer file names
alter table pm_files alter column name type varchar(255);
