-- table of expired activities
create table pm_expired (
    id bigint not null primary key,
    activityid varchar(255) not null,
    expirationdate timestamp not null
);
