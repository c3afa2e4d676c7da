-- the value of the DocIds variable is a comma-separated list of pm_files ids, e.g. '1,4'.
-- pm_docids_copied holds the activitydata rows already copied, so each call of copy_docids
-- copies the next @p_limit rows (skipping @p_offset of them).
-- the list is split with a recursive cte (sql server 2012 and later); maxrecursion 0 lets a list
-- have more than 100 elements. set nocount on lets the jdbc driver see an error of any statement.
create table pm_docids_copied (
    oid numeric(19,0) not null primary key
);
GO
create procedure copy_docids @p_offset bigint, @p_limit bigint as
begin
    set nocount on;

    declare @batch table (
        oid numeric(19,0) not null primary key,
        activity numeric(19,0) not null,
        variablevaluevchar nvarchar(4000) not null
    );

    insert into @batch (oid, activity, variablevaluevchar)
    select a.objectid, a.activity, a.variablevaluevchar
    from activitydata a
    where a.variabledefinitionid = 'DocIds'
      and a.variablevaluevchar is not null
      and a.variablevaluevchar <> ''
      and a.objectid not in (select c.oid from pm_docids_copied c)
    order by a.objectid
    offset @p_offset rows fetch next @p_limit rows only;

    insert into pm_docids_copied (oid) select oid from @batch;

    with d (activity, docid, rest) as (
        select b.activity,
               cast(case when charindex(',', b.variablevaluevchar) > 0
                         then left(b.variablevaluevchar, charindex(',', b.variablevaluevchar) - 1)
                         else b.variablevaluevchar end as nvarchar(4000)),
               cast(case when charindex(',', b.variablevaluevchar) > 0
                         then substring(b.variablevaluevchar, charindex(',', b.variablevaluevchar) + 1, 4000)
                         end as nvarchar(4000))
        from @batch b
        union all
        select d.activity,
               cast(case when charindex(',', d.rest) > 0
                         then left(d.rest, charindex(',', d.rest) - 1)
                         else d.rest end as nvarchar(4000)),
               cast(case when charindex(',', d.rest) > 0
                         then substring(d.rest, charindex(',', d.rest) + 1, 4000)
                         end as nvarchar(4000))
        from d
        where d.rest is not null
    )
    insert into pm_activity_document (activityid, fileid)
    select distinct d.activity, f.id
    from d
    join pm_files f on cast(f.id as nvarchar(20)) = d.docid
    option (maxrecursion 0);
end
