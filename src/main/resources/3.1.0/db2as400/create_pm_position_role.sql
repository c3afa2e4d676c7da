create table pm_position_role (
    positionid bigint not null,
    roleid bigint not null,
    primary key (positionid, roleid)
);
