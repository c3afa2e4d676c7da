-- the value of the DocIds variable is a comma-separated list of pm_files ids, e.g. 1,4.
-- pm_docids_copied holds the activitydata rows already copied, so each call of copy_docids
-- copies the next p_limit rows (skipping p_offset of them).
-- the pieces of this script are separated by lines holding only the separator word.
create table pm_docids_copied (
    oid decimal(19,0) not null primary key
)
GO
create procedure copy_docids(in p_offset bigint, in p_limit bigint)
language sql
begin
    -- the documents of the batch first, then the batch is marked as copied.
    -- docid_parts holds one row per list element: docids is the list with a comma appended,
    -- pos the position where the element starts.
    insert into pm_activity_document (activityid, fileid)
    with batch (oid, activity, docids) as (
        select r.oid, r.activity, r.variablevaluevchar
        from (
            select a.oid, a.activity, a.variablevaluevchar,
                   row_number() over (order by a.oid) as rn
            from activitydata a
            where a.variabledefinitionid = 'DocIds'
              and a.variablevaluevchar is not null
              and a.variablevaluevchar <> ''
              and a.oid not in (select c.oid from pm_docids_copied c)
        ) r
        where r.rn > p_offset and r.rn <= p_offset + p_limit
    ), docid_parts (activity, docids, pos) as (
        select b.activity, b.docids || ',', 1
        from batch b
        union all
        select p.activity, p.docids, locate(',', p.docids, p.pos) + 1
        from docid_parts p
        where locate(',', p.docids, p.pos) < length(p.docids)
    )
    select distinct p.activity, f.id
    from docid_parts p
    join pm_files f
      on cast(f.id as varchar(20)) = substr(p.docids, p.pos, locate(',', p.docids, p.pos) - p.pos);

    insert into pm_docids_copied (oid)
    select r.oid
    from (
        select a.oid,
               row_number() over (order by a.oid) as rn
        from activitydata a
        where a.variabledefinitionid = 'DocIds'
          and a.variablevaluevchar is not null
          and a.variablevaluevchar <> ''
          and a.oid not in (select c.oid from pm_docids_copied c)
    ) r
    where r.rn > p_offset and r.rn <= p_offset + p_limit;
end
