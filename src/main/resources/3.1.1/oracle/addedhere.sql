-- whether the document was added in this activity
alter table pm_activity_document add addedhere number(1) default 0 not null
