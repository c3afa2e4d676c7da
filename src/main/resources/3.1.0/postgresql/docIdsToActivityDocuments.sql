-- the value of the DocIds variable is a comma-separated list of pm_files ids, e.g. '1,4'.
-- pm_docids_copied holds the activitydata rows already copied, so each call of copy_docids
-- copies the next p_limit rows (skipping p_offset of them).
create table pm_docids_copied (
    oid numeric(19,0) not null primary key
);

create or replace function copy_docids(p_offset bigint, p_limit bigint) returns void as $$
    with batch as (
        select a.oid, a.activity, a.variablevaluevchar
        from activitydata a
        where a.variabledefinitionid = 'DocIds'
          and a.variablevaluevchar is not null
          and a.variablevaluevchar <> ''
          and a.oid not in (select c.oid from pm_docids_copied c)
        order by a.oid
        offset p_offset limit p_limit
    ), copied as (
        insert into pm_docids_copied (oid) select oid from batch
    )
    insert into pm_activity_document (activityid, fileid)
    select distinct b.activity, f.id
    from batch b
    cross join unnest(string_to_array(b.variablevaluevchar, ',')) as d(docid)
    join pm_files f on cast(f.id as varchar) = d.docid;
$$ language sql;
