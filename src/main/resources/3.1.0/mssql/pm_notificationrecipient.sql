-- the recipient (user name) of each notification becomes a row of pm_notificationrecipient with the user's id
insert into pm_notificationrecipient (notificationid, userid)
select n.id, u.oid
from pm_notifications n
join usertable u on u.userid = n.recipient;
