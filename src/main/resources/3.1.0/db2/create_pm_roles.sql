create table pm_roles (
    id bigint not null primary key,
    name varchar(255) not null,
    description varchar(255)
);
