-- whether the document was added in this activity
alter table pm_activity_document add addedhere bit not null default 0;
