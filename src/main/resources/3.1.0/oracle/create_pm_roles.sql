create table pm_roles (
    id number(19,0) not null primary key,
    name varchar2(255) not null,
    description varchar2(255)
)
