-- documents (files) of activities, filled from the DocIds variable of activitydata
create table pm_activity_document (
    activityid decimal(19,0) not null,
    fileid bigint not null
);
