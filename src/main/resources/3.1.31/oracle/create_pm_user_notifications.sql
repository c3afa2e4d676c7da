-- notifications of each user and whether the user has read them
create table pm_user_notifications (
    userid number(19,0) not null,
    notificationid number(19,0) not null,
    isread number(1) default 0 not null,
    primary key (userid, notificationid)
)
