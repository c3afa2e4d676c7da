-- each delegation becomes a substitution, user names become the ids of the users
insert into pm_substitutions (id, userid, substituteid, startdate, enddate)
select d.id, u.oid, s.oid, d.startdate, d.enddate
from pm_userdelegations d
join usertable u on u.userid = d.userid
join usertable s on s.userid = d.delegateid;
