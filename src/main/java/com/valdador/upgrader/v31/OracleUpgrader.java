/*
 * Supplies Oracle's column types, boolean literals and procedure calls, and Oracle forms of the
 * SQL that fills user ids and user numbers, as overrides of BaseSqlUpgrader. Reserved column names
 * are written quoted in upper case, and importUsersIds is overridden whole so the added column is
 * created under its quoted name. Spring builds the bean lazily.
 */
package com.valdador.upgrader.v31;

import java.sql.Types;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Oracle: numbers are NUMBER columns, booleans NUMBER(1) holding 1 and 0, NUMBER and UID are
 * reserved words, and there is no UPDATE ... FROM, so correlated subqueries take its place.
 */
@Component
@Lazy(true)
public class OracleUpgrader extends BaseSqlUpgrader {

    @Override
    public String getScriptDirectory() {
        return "oracle";
    }

    @Override
    protected String getSharkLongType() {
        // NUMBER(19,0) holds every Java long, whose largest value has 19 digits.
        return "NUMBER(19,0)";
    }

    @Override
    protected String getLongType() {
        return "NUMBER(19,0)";
    }

    @Override
    protected String getStringType() {
        return "VARCHAR2(255)";
    }

    @Override
    protected int getSqlLongType() {
        // Oracle NUMBER columns are reported through JDBC as DECIMAL, so this matches getLongType.
        return Types.DECIMAL;
    }

    @Override
    protected String getBooleanType() {
        return "NUMBER(1)";
    }

    @Override
    protected int getSqlBooleanType() {
        // Matches the NUMBER(1) column of getBooleanType.
        return Types.DECIMAL;
    }

    @Override
    public String getBooleanValue(boolean val) {
        return val ? "1" : "0";
    }

    @Override
    protected String getUserNumberColumnName() {
        // Quoted, the name is case-sensitive, so it matches only a column stored as upper-case
        // NUMBER.
        return "\"NUMBER\"";
    }

    @Override
    protected void executeProcedure(String name, Object... args) {
        // Uses only the first two arguments, unquoted; fewer than two throws
        // ArrayIndexOutOfBoundsException.
        jdbc.getJdbcTemplate().execute("call " + name + "(" + args[0] + "," + args[1] + ")");
    }

    @Override
    protected void moveUserPositionRelation() {
        // Same position-user move as on DB2, but casting to VARCHAR2.
        execute("UPDATE PM_POSITIONS P SET USERID=(SELECT UT." + cfg.getSharkIdColumn() + " "
                + "FROM PM_USERPOSITION UP LEFT JOIN USERTABLE UT ON UT.USERID=UP.USERID WHERE UP.POSITIONID=CAST(P.ID AS VARCHAR2(20))) WHERE P.USERID IS NULL");
    }

    @Override
    protected void updateUserdata() {
        execute("update pm_userdata set userid = (select usertable." + cfg.getSharkIdColumn()
                + " from usertable where usertable.userid = pm_userdata.username)");
    }

    /**
     * UID is a reserved word on Oracle, so the column is named in quotes.
     */
    @Override
    public void importUsersIds() {
        // The column is added and filled together only when it is missing, so a rerun changes
        // nothing.
        if (!jdbc.doesColumnExists("pm_files", "uid")) {
            jdbc.addColumn("pm_files", "\"UID\"", getSharkLongType());
            importUsersIdsQuery();
        }
    }

    @Override
    protected void importUsersIdsQuery() {
        // Uploaders are matched first; the next statement gives the admin's id only to files still
        // left with a null UID.
        execute("update pm_files set \"UID\"=(select usertable." + cfg.getSharkIdColumn() + " from usertable where usertable.userid=pm_files.uploader)");
        execute("update pm_files set \"UID\"=(select usertable." + cfg.getSharkIdColumn() + " from usertable where usertable.userid='admin') where pm_files.\"UID\" is null");
    }

    @Override
    protected void importUserNumbers() {
        // The exists guard keeps the number of users with no pm_usernumber row instead of setting
        // it to null.
        execute("update usertable set \"NUMBER\"=(select pm_usernumber.usernumber from pm_usernumber where pm_usernumber.userid=usertable.userid) "
                + "where exists (select 1 from pm_usernumber where pm_usernumber.userid=usertable.userid)");
    }

}
