-- whether the document was added in this activity
alter table pm_activity_document add column addedhere smallint not null default 0;
