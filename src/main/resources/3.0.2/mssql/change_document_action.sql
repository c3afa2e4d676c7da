-- the archive action is now the document action
update pm_actions set name = 'document' where name = 'archive';
