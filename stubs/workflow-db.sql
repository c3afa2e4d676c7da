-- Stand-in for the workflow system's database. The workflow system is a host program that is not
-- rebuilt here; this script creates its tables as they stand before 3.0.2 (only the tables and
-- columns that the upgrader's operations and scripts read or change) with a few rows each.
-- Load it into an empty PostgreSQL database before running the upgrader (shark.id.column=oid).
-- The value of the DocIds variable in activitydata is a comma-separated list of pm_files ids.

-- users of the workflow engine; the other tables name a user by userid
create table usertable (
    oid numeric(19,0) not null primary key,
    userid varchar(100) not null
);
insert into usertable (oid, userid) values
    (1000001, 'admin'),
    (1000002, 'jkowalski'),
    (1000003, 'anowak');

create table processes (
    oid numeric(19,0) not null primary key,
    id varchar(100) not null,
    name varchar(254)
);
insert into processes (oid, id, name) values
    (2000001, '1_urlop', 'Wniosek urlopowy'),
    (2000002, '2_faktura', ''),
    (2000003, '3_umowa', null);

-- DocIds: comma-separated pm_files ids
create table activitydata (
    oid numeric(19,0) not null primary key,
    activity numeric(19,0) not null,
    variabledefinitionid varchar(100) not null,
    variablevaluevchar varchar(254)
);
insert into activitydata (oid, activity, variabledefinitionid, variablevaluevchar) values
    (3000001, 4000001, 'DocIds', '1,4'),
    (3000002, 4000001, 'opis', 'Umowa z klientem'),
    (3000003, 4000002, 'DocIds', '5'),
    (3000004, 4000003, 'DocIds', '7'),
    (3000005, 4000004, 'DocIds', ''),
    (3000006, 4000005, 'DocIds', null),
    (3000007, 4000006, 'DocIds', '3,5');

-- compressed and encrypted hold the text 'true' or 'false'; uploader is a usertable.userid
create table pm_files (
    id bigint not null primary key,
    name varchar(100),
    uploader varchar(100),
    compressed varchar(5),
    encrypted varchar(5)
);
insert into pm_files (id, name, uploader, compressed, encrypted) values
    (1, 'umowa.pdf', 'admin', 'true', 'false'),
    (2, 'umowa-2.pdf', 'jkowalski', 'false', 'true'),
    (3, 'umowa-3.pdf', 'jkowalski', 'true', 'true'),
    (4, 'faktura.pdf', 'nieznany', 'false', 'false'),
    (5, 'notatka.txt', 'anowak', 'false', null),
    (6, 'oferta.pdf', 'anowak', 'true', 'false'),
    (7, 'szkic.txt', 'admin', 'false', 'false');

-- file 1 -> 2 -> 3 is one document; version 1 still names file 2 as the newest;
-- version 4 has no newest file; version 5 has a parent that is no file (98);
-- version 6 has a newest file that is no file (99); version 7 is a version of a missing file (97);
-- file 7 has no version
create table pm_file_versions (
    id bigint not null primary key,
    fileid bigint,
    parent_fileid bigint,
    newest_fileid bigint,
    checkout_user varchar(100),
    checkout_date timestamp
);
insert into pm_file_versions (id, fileid, parent_fileid, newest_fileid, checkout_user, checkout_date) values
    (1, 1, null, 2, null, null),
    (2, 2, 1, 3, null, null),
    (3, 3, 2, 3, 'jkowalski', '2015-03-02 10:00:00'),
    (4, 4, null, null, 'anowak', null),
    (5, 5, 98, 5, null, null),
    (6, 6, null, 99, null, null),
    (7, 97, null, 97, null, null);

-- docclassencoding, docclasscompressing and docclassindex hold the text 'true' or 'false'
create table pm_docclasses (
    id bigint not null primary key,
    name varchar(255),
    docclassencoding varchar(5),
    docclasscompressing varchar(5),
    docclassindex varchar(5)
);
insert into pm_docclasses (id, name, docclassencoding, docclasscompressing, docclassindex) values
    (1, 'Umowy', 'false', 'true', 'true'),
    (2, 'Faktury', 'true', 'false', null);

-- index tables of the document classes, one row per newest file of the class
-- (99 is left from a deleted file)
create table pm_idx0001 (
    fileid bigint not null
);
insert into pm_idx0001 (fileid) values (3), (99);

create table pm_idx0002 (
    fileid bigint not null
);
insert into pm_idx0002 (fileid) values (4), (5);

create table pm_linkindecies (
    id bigint not null primary key,
    docclassid bigint not null
);
insert into pm_linkindecies (id, docclassid) values
    (1, 1),
    (2, 1),
    (3, 2),
    (4, 2);

-- docclassid holds a pm_docclasses id as text (3 is no class), isgroup 'true' or 'false'
create table pm_docclassconditionprotection (
    docclassid varchar(20),
    isgroup varchar(5)
);
insert into pm_docclassconditionprotection (docclassid, isgroup) values
    ('1', 'true'),
    ('2', 'false'),
    ('3', 'true');

-- higherpositionid and organizationalunitid hold an id as text or ''
create table pm_positions (
    id bigint not null primary key,
    higherpositionid varchar(20),
    organizationalunitid varchar(20)
);
insert into pm_positions (id, higherpositionid, organizationalunitid) values
    (1, '', '1'),
    (2, '1', '1'),
    (3, '1', '2'),
    (4, '2', '');

-- at most one user per position
create table pm_userposition (
    userid varchar(100) not null,
    positionid varchar(20) not null
);
insert into pm_userposition (userid, positionid) values
    ('admin', '1'),
    ('jkowalski', '2'),
    ('anowak', '3');

create table pm_organizationalunits (
    id bigint not null primary key,
    higherorganizationalunitid varchar(20),
    directorpositionid varchar(20)
);
insert into pm_organizationalunits (id, higherorganizationalunitid, directorpositionid) values
    (1, '', '1'),
    (2, '1', '3'),
    (3, '1', '');

-- roleid is the role's name
create table pm_positionrole (
    positionid varchar(255) not null,
    roleid varchar(255) not null
);
insert into pm_positionrole (positionid, roleid) values
    ('1', 'administrator'),
    ('2', 'kierownik'),
    ('3', 'kierownik'),
    ('3', 'pracownik');

-- rootdirectoryid 0 means no root directory
create table pm_directories (
    id bigint not null primary key,
    rootdirectoryid bigint
);
insert into pm_directories (id, rootdirectoryid) values
    (1, 0),
    (2, 1),
    (3, 1);

-- username is a usertable.userid ('nikt' is no user)
create table pm_userdata (
    username varchar(100)
);
insert into pm_userdata (username) values
    ('admin'),
    ('anowak'),
    ('nikt');

-- recipient is a usertable.userid
create table pm_notifications (
    id bigint not null primary key,
    recipient varchar(100)
);
insert into pm_notifications (id, recipient) values
    (1, 'admin'),
    (2, 'jkowalski'),
    (3, 'anowak');

create table pm_delegatedactivities (
    id bigint not null primary key
);
insert into pm_delegatedactivities (id) values (1), (2);

create table pm_usernumber (
    userid varchar(100) not null,
    usernumber varchar(255)
);
insert into pm_usernumber (userid, usernumber) values
    ('admin', 'A-001'),
    ('jkowalski', 'K-017');

create table pm_process_document (
    processid numeric(19,0) not null,
    fileid bigint not null
);
insert into pm_process_document (processid, fileid) values (2000001, 1);

create table pm_variable_distinguish (
    id bigint not null primary key,
    distinctionvalue varchar(255)
);
insert into pm_variable_distinguish (id, distinctionvalue) values
    (1, 'pilne'),
    (2, 'do wyjaśnienia');

create table pm_actions (
    id bigint not null primary key,
    name varchar(255) not null
);
insert into pm_actions (id, name) values
    (1, 'archive'),
    (2, 'print');

create sequence pm_scheduled_task_id_seq start with 2;
create table pm_scheduled_tasks (
    scheduled_task_id bigint not null primary key,
    name varchar(255),
    is_active boolean not null,
    is_processing boolean not null,
    class_name varchar(255),
    method_name varchar(255),
    first_run timestamp,
    period_miliseconds bigint
);
insert into pm_scheduled_tasks (scheduled_task_id, name, is_active, is_processing, class_name, method_name, first_run, period_miliseconds) values
    (1, 'Czyszczenie plików tymczasowych', true, false, 'com.example.TempFiles', 'clean', '2015-01-01 02:00:00', 86400000);

create sequence pm_stp_id_seq start with 2;
create table pm_scheduled_tasks_parameters (
    scheduled_task_parameter_id bigint not null primary key,
    parameter_type varchar(255),
    parameter_value varchar(255),
    parameter_position integer,
    scheduled_task_id bigint not null
);
insert into pm_scheduled_tasks_parameters (scheduled_task_parameter_id, parameter_type, parameter_value, parameter_position, scheduled_task_id) values
    (1, 'int', '7', 0, 1);

-- userid is the delegating user, delegateid the user who takes over (both usertable.userid)
create table pm_userdelegations (
    id bigint not null primary key,
    userid varchar(100) not null,
    delegateid varchar(100) not null,
    startdate timestamp,
    enddate timestamp
);
insert into pm_userdelegations (id, userid, delegateid, startdate, enddate) values
    (1, 'jkowalski', 'anowak', '2015-07-01 00:00:00', '2015-07-14 00:00:00'),
    (2, 'anowak', 'admin', '2015-08-01 00:00:00', null);
