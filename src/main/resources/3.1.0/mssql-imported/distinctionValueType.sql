-- distinction values are no longer limited in length
alter table pm_variable_distinguish alter column distinctionvalue nvarchar(max);
