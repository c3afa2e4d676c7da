/*
 * Supplies MSSQL's column types, boolean literals and procedure calls, and an MSSQL form of the
 * position-user move, as overrides of BaseSqlUpgrader. MicrosoftSqlImportedUpgrader extends it and
 * changes only the script folder.
 */
package com.valdador.upgrader.v31;

import java.sql.Types;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * MSSQL: booleans are bit columns holding 1 and 0, procedures are started with exec, and an
 * UPDATE takes no alias for its table.
 */
@Component("msUpgrader")
@Lazy(true)
public class MicrosoftSqlUpgrader extends BaseSqlUpgrader {

    @Override
    public String getScriptDirectory() {
        return "mssql";
    }

    @Override
    protected String getStringType() {
        // nvarchar holds Unicode text.
        return "nvarchar(255)";
    }

    @Override
    protected String getBooleanType() {
        return "bit";
    }

    @Override
    protected int getSqlBooleanType() {
        return Types.BIT;
    }

    @Override
    public String getBooleanValue(boolean val) {
        return val ? "1" : "0";
    }

    @Override
    protected void executeProcedure(String name, Object... args) {
        // exec takes its arguments without parentheses: name p with 1 and 2 gives exec p 1,2.
        jdbc.getJdbcTemplate().execute("exec " + name + " " + args[0] + "," + args[1]);
    }

    @Override
    protected void moveUserPositionRelation() {
        // With no alias, the outer row is named by its table, PM_POSITIONS.ID, inside the
        // subquery.
        execute("UPDATE PM_POSITIONS SET USERID=(SELECT UT." + cfg.getSharkIdColumn() + " "
                + "FROM PM_USERPOSITION UP LEFT JOIN USERTABLE UT ON UT.USERID=UP.USERID "
                + "WHERE UP.POSITIONID=CAST(PM_POSITIONS.ID AS VARCHAR(20))) WHERE USERID IS NULL");
    }

}
