create table pm_roles (
    id bigint not null primary key,
    name nvarchar(255) not null,
    description nvarchar(255)
);
