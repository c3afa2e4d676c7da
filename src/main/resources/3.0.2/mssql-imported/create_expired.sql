-- table of expired activities
create table pm_expired (
    id bigint not null primary key,
    activityid nvarchar(255) not null,
    expirationdate datetime not null
);
