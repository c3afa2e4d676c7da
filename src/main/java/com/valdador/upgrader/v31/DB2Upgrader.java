/*
 * Supplies DB2's column types, boolean literals, procedure and table-reorganization calls, and DB2
 * forms of the SQL that fills user ids and user numbers, as overrides of BaseSqlUpgrader. Spring
 * builds it lazily under the bean name db2upgrader, so it exists only once asked for. Each
 * data-moving statement here is a correlated subquery, run through the inherited execute helper.
 */
package com.valdador.upgrader.v31;

import java.sql.Types;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * DB2: booleans are SMALLINT columns holding 1 and 0, procedures are started with CALL, there is
 * no UPDATE ... FROM, and a table whose columns changed is reorganized before further use.
 */
@Component("db2upgrader")
@Lazy(true)
public class DB2Upgrader extends BaseSqlUpgrader {

    @Override
    public String getScriptDirectory() {
        // Name of the script folder for this database.
        return "db2";
    }

    @Override
    protected String getSharkLongType() {
        // Nineteen digits cover every Java long, whose largest value, 9223372036854775807, has 19
        // digits.
        return "DECIMAL(19,0)";
    }

    @Override
    protected String getStringType() {
        return "VARCHAR(255)";
    }

    @Override
    protected String getBooleanType() {
        return "SMALLINT";
    }

    @Override
    protected int getSqlBooleanType() {
        // Must agree with the SMALLINT column from getBooleanType.
        return Types.SMALLINT;
    }

    @Override
    public String getBooleanValue(boolean val) {
        return val ? "1" : "0";
    }

    @Override
    protected void executeProcedure(String name, Object... args) {
        // Uses only the first two arguments, pasted in unquoted, so fewer than two throws
        // ArrayIndexOutOfBoundsException; name p with 1 and 2 gives CALL p(1,2).
        jdbc.getJdbcTemplate().execute("CALL " + name + "(" + args[0] + "," + args[1] + ")");
    }

    @Override
    protected void reorgTable(String tableName) {
        // REORG is a DB2 command rather than an SQL statement, so it goes through
        // SYSPROC.ADMIN_CMD; PM_FILES gives CALL SYSPROC.ADMIN_CMD('REORG TABLE PM_FILES').
        execute("CALL SYSPROC.ADMIN_CMD('REORG TABLE " + tableName + "')");
    }

    @Override
    protected void moveUserPositionRelation() {
        // Only positions whose USERID is still null are filled, so a rerun leaves set values
        // alone; the id is cast because POSITIONID holds it as text.
        execute("UPDATE PM_POSITIONS P SET USERID=(SELECT UT." + cfg.getSharkIdColumn() + " "
                + "FROM PM_USERPOSITION UP LEFT JOIN USERTABLE UT ON UT.USERID=UP.USERID WHERE UP.POSITIONID=CAST(P.ID AS VARCHAR(20))) WHERE P.USERID IS NULL");
    }

    @Override
    protected void updateUserdata() {
        // Every pm_userdata row is rewritten; a username with no usertable row gets a null userid,
        // since the subquery then returns no row.
        execute("update pm_userdata set userid = (select usertable." + cfg.getSharkIdColumn()
                + " from usertable where usertable.userid = pm_userdata.username)");
    }

    @Override
    protected void importUsersIdsQuery() {
        // Order matters: uploaders are matched first, and the next statement gives the admin's id
        // only to files still left with a null uid.
        execute("update pm_files set uid=(select usertable." + cfg.getSharkIdColumn() + " from usertable where usertable.userid=pm_files.uploader)");
        execute("update pm_files set uid=(select usertable." + cfg.getSharkIdColumn() + " from usertable where usertable.userid='admin') where pm_files.uid is null");
    }

    @Override
    protected void importUserNumbers() {
        // The exists guard keeps the number of users without a pm_usernumber row; without it they
        // would be set to null.
        execute("update usertable set number=(select pm_usernumber.usernumber from pm_usernumber where pm_usernumber.userid=usertable.userid) "
                + "where exists (select 1 from pm_usernumber where pm_usernumber.userid=usertable.userid)");
    }

}
