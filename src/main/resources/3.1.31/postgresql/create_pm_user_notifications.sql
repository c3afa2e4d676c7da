-- notifications of each user and whether the user has read them
create table pm_user_notifications (
    userid numeric(19,0) not null,
    notificationid bigint not null,
    isread boolean not null default false,
    primary key (userid, notificationid)
);
