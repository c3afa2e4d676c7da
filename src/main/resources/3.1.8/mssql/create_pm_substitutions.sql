-- substitutions of users (replace pm_userdelegations)
create table pm_substitutions (
    id bigint not null primary key,
    userid numeric(19,0) not null,
    substituteid numeric(19,0) not null,
    startdate datetime,
    enddate datetime
);
