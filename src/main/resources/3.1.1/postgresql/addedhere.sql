-- whether the document was added in this activity
alter table pm_activity_document add column addedhere boolean not null default false;
