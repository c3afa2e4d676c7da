-- substitutions of users (replace pm_userdelegations)
create table pm_substitutions (
    id number(19,0) not null primary key,
    userid number(19,0) not null,
    substituteid number(19,0) not null,
    startdate timestamp,
    enddate timestamp
)
