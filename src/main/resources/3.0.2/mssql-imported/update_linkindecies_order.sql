-- the linked indexes of each document class are numbered 1, 2, ... in the order of their ids
update pm_linkindecies set indexorder = o.nr
from (select id, row_number() over (partition by docclassid order by id) as nr from pm_linkindecies) o
where o.id = pm_linkindecies.id;
