begin
    -- distinction values are no longer limited in length
    -- (a varchar2 column cannot be modified to clob: a clob column is added, filled, and takes the name of the old one)
    execute immediate 'alter table pm_variable_distinguish add distinctionvalue_clob clob';
    execute immediate 'update pm_variable_distinguish set distinctionvalue_clob = distinctionvalue';
    execute immediate 'alter table pm_variable_distinguish drop column distinctionvalue';
    execute immediate 'alter table pm_variable_distinguish rename column distinctionvalue_clob to distinctionvalue';
end;
