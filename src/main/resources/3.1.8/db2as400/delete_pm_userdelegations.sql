drop table pm_userdelegations;
