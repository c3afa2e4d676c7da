-- substitutions of users (replace pm_userdelegations)
create table pm_substitutions (
    id bigint not null primary key,
    userid decimal(19,0) not null,
    substituteid decimal(19,0) not null,
    startdate timestamp,
    enddate timestamp
);
