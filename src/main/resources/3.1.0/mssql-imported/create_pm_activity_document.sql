-- documents (files) of activities, filled from the DocIds variable of activitydata
create table pm_activity_document (
    activityid numeric(19,0) not null,
    fileid bigint not null
);
