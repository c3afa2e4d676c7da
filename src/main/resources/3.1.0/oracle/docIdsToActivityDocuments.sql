-- the value of the DocIds variable is a comma-separated list of pm_files ids, e.g. 1,4.
-- pm_docids_copied holds the activitydata rows already copied, so each call of copy_docids
-- copies the next p_limit rows (skipping p_offset of them).
-- the pieces of this script are separated by lines holding only the separator word.
create table pm_docids_copied (
    oid number(19,0) not null primary key
)
GO
create or replace procedure copy_docids(p_offset in number, p_limit in number) as
begin
    -- the documents of the batch first, then the batch is marked as copied
    -- (an empty string is null in oracle, so "is not null" also leaves out empty values)
    insert into pm_activity_document (activityid, fileid)
    with batch as (
        select r.oid, r.activity, r.variablevaluevchar
        from (
            select a.oid, a.activity, a.variablevaluevchar,
                   row_number() over (order by a.oid) as rn
            from activitydata a
            where a.variabledefinitionid = 'DocIds'
              and a.variablevaluevchar is not null
              and a.oid not in (select c.oid from pm_docids_copied c)
        ) r
        where r.rn > p_offset and r.rn <= p_offset + p_limit
    ), docid_parts (activity, docids, n) as (
        select b.activity, b.variablevaluevchar, 1
        from batch b
        union all
        select p.activity, p.docids, p.n + 1
        from docid_parts p
        where p.n < regexp_count(p.docids, '[^,]+')
    )
    select distinct p.activity, f.id
    from docid_parts p
    join pm_files f on to_char(f.id) = regexp_substr(p.docids, '[^,]+', 1, p.n);

    insert into pm_docids_copied (oid)
    select r.oid
    from (
        select a.oid,
               row_number() over (order by a.oid) as rn
        from activitydata a
        where a.variabledefinitionid = 'DocIds'
          and a.variablevaluevchar is not null
          and a.oid not in (select c.oid from pm_docids_copied c)
    ) r
    where r.rn > p_offset and r.rn <= p_offset + p_limit;
end;
