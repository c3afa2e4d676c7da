-- distinction values are no longer limited in length
-- (db2 cannot alter a varchar column to clob, so the column becomes the longest varchar)
alter table pm_variable_distinguish alter column distinctionvalue set data type varchar(32672);
