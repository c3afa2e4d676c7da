-- order of the linked indexes within their document class
alter table pm_linkindecies add indexorder integer;
