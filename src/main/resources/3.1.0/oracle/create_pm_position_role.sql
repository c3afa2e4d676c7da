create table pm_position_role (
    positionid number(19,0) not null,
    roleid number(19,0) not null,
    primary key (positionid, roleid)
)
