-- a process with no name is named after its id
update processes set name = id where name is null or name = '';
