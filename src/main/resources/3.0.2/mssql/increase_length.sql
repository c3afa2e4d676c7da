-- longer values of process variables (e.g. the list of DocIds)
alter table activitydata alter column variablevaluevchar nvarchar(4000);
