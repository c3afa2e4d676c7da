-- notifications of each user and whether the user has read them
create table pm_user_notifications (
    userid decimal(19,0) not null,
    notificationid bigint not null,
    isread smallint not null default 0,
    primary key (userid, notificationid)
);
