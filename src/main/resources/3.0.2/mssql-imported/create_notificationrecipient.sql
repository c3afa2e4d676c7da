-- recipients (users) of notifications
create table pm_notificationrecipient (
    notificationid bigint not null,
    userid numeric(19,0) not null,
    primary key (notificationid, userid)
);
