-- documents (files) of activities, filled from the DocIds variable of activitydata
create table pm_activity_document (
    activityid number(19,0) not null,
    fileid number(19,0) not null
)
