-- the recipient (user name) of each notification becomes a row of pm_notificationrecipient with the id of the user
insert into pm_notificationrecipient (notificationid, userid)
select n.id, u.oid
from pm_notifications n
join usertable u on u.userid = n.recipient
