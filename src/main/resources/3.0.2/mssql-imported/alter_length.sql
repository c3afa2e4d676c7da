-- longer file names
alter table pm_files alter column name nvarchar(255);
