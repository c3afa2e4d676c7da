create table pm_category_check (CATEGORY varchar(10))
GO
insert into pm_category_check (CATEGORY) values ('GOOD')
