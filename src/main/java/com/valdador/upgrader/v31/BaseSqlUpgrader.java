/*
 * Upgrades an existing database in place to the 3.1.0 layout. Most steps first check whether a
 * table or column exists, or whether a column already has the target JDBC type, and only then
 * update data, cast or add columns, or run a bundled SQL script, so many of them do nothing on a
 * second run. Dialect behaviour sits in overridable hooks: type names, boolean literals,
 * castColumn, reorgTable, createProcedure and the UPDATE ... FROM helpers. afterPropertiesSet must
 * run before any step, since it sets tpl and runner. syncActivityDocuments fills
 * pm_activity_document in batches, and finishActivityDocumentsScript then runs the closing script
 * against that table.
 */
package com.valdador.upgrader.v31;

import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.ConfigUtils;
import com.valdador.upgrader.util.ScriptRunner;

import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Lazy(true)
public abstract class BaseSqlUpgrader implements SqlUpgrader, InitializingBean {

    private static Logger log = Logger.getLogger(BaseSqlUpgrader.class);
    @Autowired
    protected ConfigUtils cfg;
    @Autowired
    private ApplicationContext ctx;
    @Autowired
    private RoleUpgrader roleUpgrader;
    protected DataSource dataSource;
    @Autowired
    protected JdbcService jdbc;
    /**
     * Null until afterPropertiesSet; execute and the pm_docclasses query in syncFiles use it.
     */
    protected JdbcTemplate tpl;
    /**
     * Passed as the argument when the scriptRunner bean is created, so runner resolves the script
     * names below against it; getScript builds paths from getScriptDirectory instead.
     */
    protected final String scriptsDir = "3.1.0";
    /**
     * Script file names handed to runner.execute or runner.readSqlScript.
     */
    protected final String docIdsToActivityDocumentsScript = "docIdsToActivityDocuments.sql";
    protected final String finishActivityDocumentsScript = "FinishActivityDocuments.sql";
    protected final String distinctionValueScript = "distinctionValueType.sql";
    protected final String createPositionRoleTable = "create_pm_position_role.sql";
    protected final String createRoleTable = "create_pm_roles.sql";
    protected final String checkoutScript = "update_pm_file_versions.sql";
    protected final String notificationScript = "pm_notificationrecipient.sql";
    protected final String createActivityDocumentTable = "create_pm_activity_document.sql";
    protected final String deleteOldRoles = "delete_old_roles.sql";
    protected ScriptRunner runner;

    /**
     * Runs the distinction script only when pm_variable_distinguish exists; otherwise does
     * nothing.
     */
    @Override
    public void distinctionValue() {
        if (jdbc.doesTableExist("pm_variable_distinguish")) {
            runner.execute(distinctionValueScript);
        }
    }

    /**
     * Joins the subclass directory and the name, e.g. "db2as400/x.sql" for DB2AS400Upgrader.
     */
    public String getScript(String name) {
        return getScriptDirectory() + "/" + name;
    }

    /**
     * Spring calls this after injection. It takes the template from JdbcService and asks the
     * context for the bean named scriptRunner, giving scriptsDir as its argument.
     */
    public void afterPropertiesSet() throws Exception {
        tpl = jdbc.getJdbcTemplate();
        runner = (ScriptRunner) ctx.getBean("scriptRunner", scriptsDir);
    }

    public abstract String getScriptDirectory();

    /**
     * Column type names used when adding or casting columns. getSharkLongType is used for user-id
     * columns (pm_positions.userid, pm_userdata.userid, pm_files.uid) and getLongType for other id
     * columns.
     */
    protected String getSharkLongType() {
        return "numeric(19,0)";
    }

    protected String getLongType() {
        return "bigint";
    }

    protected String getStringType() {
        return "character varying(255)";
    }

    /**
     * The java.sql.Types code that isColumnType compares against to decide whether a bigint cast
     * is still needed.
     */
    protected int getSqlLongType() {
        return java.sql.Types.BIGINT;
    }

    //tlumaczenie identyfikatorow
    @Override
    public void syncFiles() {
        // Gives each pm_files row the id of the document class whose index table holds its newest
        // version, then removes unclassified rows, but only if the column was just added.
        log.debug("Synchronizacja tabeli pm_files");
        if (jdbc.doesTableExist("pm_files")) {
            // False only when docclassid was added on this call, so a rerun never deletes rows.
            boolean exist = true;
            if (!jdbc.doesColumnExists("pm_files", "docclassid")) {
                log.debug("Kolumna docclassid nie istnieje w tabeli pm_files");
                jdbc.addColumn("pm_files", "docclassid", getLongType());
                log.debug("Dodano kolumnę docclassid do tabeli pm_files");
                exist = false;
            }
            // Every class id listed here must have a matching pm_idx000<id> table, since
            // importDocClass joins it directly.
            List<Long> dcIds = tpl.queryForList("select id from pm_docclasses", Long.class);
            log.debug("Pobrano listę id klas dokumentów: " + dcIds);

            for (Long id : dcIds) {
                log.debug("Wprowadzanie wartości kolumny docclassid do tabeli pm_files dla klasy o id: " + id);
                importDocClass(id);
            }
            if (!exist) {
                execute("delete from pm_files where docclassid is null");
            }
            reorgTable("pm_files");
        } else {
            log.debug("tabela pm_files nie istnieje");
        }
    }

    @Override
    public void convertCompressedColumn() {
        // Leaves the column alone if it is already boolean; otherwise normalises its text values
        // to boolean literals before casting, so the cast sees only values it can convert.
        if (!jdbc.isColumnType("pm_files", "compressed", getSqlBooleanType())) {
            prepareBooleanValues("pm_files", "compressed");
            castColumn("pm_files", "compressed", getBooleanType());
            reorgTable("pm_files");
        }
    }

    @Override
    public void convertEncryptedColumn() {
        if (!jdbc.isColumnType("pm_files", "encrypted", getSqlBooleanType())) {
            prepareBooleanValues("pm_files", "encrypted");
            castColumn("pm_files", "encrypted", getBooleanType());
            reorgTable("pm_files");
        }
    }

    @Override
    public void constraintFiles() {
        // Every pm_files row needs a docclassid for the NOT NULL constraint to hold; syncFiles
        // fills the column and, when it added the column, deletes the rows it could not classify.
        log.debug("Dodaje ograniczenie NOT NULL do kolumny docclassid tabeli pm_files");
        jdbc.addNotNullConstraint("PM_FILES", "DOCCLASSID", getLongType());
        reorgTable("pm_files");
    }

    /**
     * Hook for the column type change; DB2AS400Upgrader replaces it with castColumnBrutal.
     */
    protected void castColumn(String tableName, String columnName, String newType) {
        jdbc.castColumn(tableName, columnName, newType);
    }

    //dodanie klas do struktury plików
    protected void importDocClass(Long id) {
        // For id 5 this joins pm_idx0005, and for id 12 it joins pm_idx00012, because the number
        // is appended to the fixed prefix. Only files whose newest version is indexed there and
        // whose docclassid is still null are updated, so the first class that matches wins and
        // reruns overwrite nothing.
        String query = "UPDATE pm_files SET docclassid = " + id
                + " WHERE pm_files.id in (SELECT f.id FROM pm_files f "
                + "LEFT JOIN pm_file_versions fv ON f.id=fv.fileid "
                + "LEFT JOIN pm_idx000" + id + " pi ON fv.newest_fileid=pi.fileid "
                + "WHERE pi.fileid is NOT NULL AND f.docclassid IS NULL)";
        execute(query);
    }

    @Override
    public void syncHigherPosition() {
        // Empty strings are set to NULL before the cast, because '' has no numeric value to
        // convert to.
        if (jdbc.doesTableExist("pm_positions")) {
            //w tabeli pozycji ma byc wartosc null nie pusta
            if (!jdbc.isColumnType("PM_POSITIONS", "HIGHERPOSITIONID", getSqlLongType())) {
                log.debug("Zmiana typu kolumny higherpositionid w tabeli pm_positions");
                execute("UPDATE PM_POSITIONS SET HIGHERPOSITIONID=NULL WHERE HIGHERPOSITIONID=''");
                castColumn("PM_POSITIONS", "HIGHERPOSITIONID", getLongType());
                reorgTable("pm_positions");
            }
        } else {
            log.debug("tabela PM_POSITIONS nie istnieje");
        }
    }

    @Override
    public void syncPositionOU() {
        log.debug("Synchronizacja tabeli pm_positions");
        if (jdbc.doesTableExist("pm_positions")) {
            //w tabeli pozycji ma byc wartosc null nie pusta
            if (!jdbc.isColumnType("PM_POSITIONS", "ORGANIZATIONALUNITID", getSqlLongType())) {
                log.debug("Zmiana typu kolumny organizationalunitid w tabeli pm_positions");
                execute("UPDATE PM_POSITIONS SET ORGANIZATIONALUNITID=NULL WHERE ORGANIZATIONALUNITID=''");
                castColumn("PM_POSITIONS", "ORGANIZATIONALUNITID", getLongType());
                reorgTable("pm_positions");
            }
        } else {
            log.debug("tabela PM_POSITIONS nie istnieje");
        }
    }

    @Override
    public void createPositionUser() {
        log.debug("Synchronizacja tabeli pm_positions");
        if (jdbc.doesTableExist("pm_positions")) {
            // Adds the column with the shark id type so that moveUserPositionRelation can store
            // user ids in it.
            if (!jdbc.doesColumnExists("pm_positions", "userid")) {
                jdbc.addColumn("PM_POSITIONS", "USERID", getSharkLongType());
                log.debug("Dodano kolumnę userid do tabeli pm_positions");
                reorgTable("pm_positions");
            }
        } else {
            log.debug("tabela PM_POSITIONS nie istnieje");
        }
    }

    @Override
    public void movePositionUser() {
        log.debug("Synchronizacja tabeli pm_positions");
        if (jdbc.doesTableExist("pm_positions")) {
            // The relation is copied only when pm_userposition exists, but the reorganisation runs
            // either way.
            if (jdbc.doesTableExist("pm_positions") && jdbc.doesTableExist("pm_userposition")) {
                moveUserPositionRelation();
            }
            reorgTable("pm_positions");
        } else {
            log.debug("tabela PM_POSITIONS nie istnieje");
        }
    }

    protected void moveUserPositionRelation() {
        // For each position whose USERID is null, this takes the shark id of the user that
        // pm_userposition links to it. pm_userposition stores position ids as text, hence the cast
        // of P.ID. The subquery must yield at most one value per position; positions with no link
        // stay null. Rows already filled are skipped.
        execute("UPDATE PM_POSITIONS P SET USERID=(SELECT UT." + cfg.getSharkIdColumn() + " "
                + "FROM PM_USERPOSITION UP LEFT JOIN USERTABLE UT ON UT.USERID=UP.USERID WHERE UP.POSITIONID=CAST(P.ID AS VARCHAR)) WHERE P.USERID IS NULL");
        log.debug("Uzupełniono wartości kolumny userid w tabeli pm_positions");
    }

    //zmiana dopuszczalnych wartosci
    @Override
    public void syncHigherOu() {
        log.debug("Synchronizacja tabeli pm_organizationalunits");
        // Same pattern as syncHigherPosition: blanks become NULL, then the column is cast to
        // bigint.
        if (jdbc.doesTableExist("pm_organizationalunits")) {
            if (!jdbc.isColumnType("PM_ORGANIZATIONALUNITS", "HIGHERORGANIZATIONALUNITID", getSqlLongType())) {
                log.debug("Zmiana typu kolumny higherorganizationalunitid w tabeli pm_organizationalunits");
                execute("UPDATE PM_ORGANIZATIONALUNITS SET HIGHERORGANIZATIONALUNITID=NULL WHERE HIGHERORGANIZATIONALUNITID=''");
                castColumn("PM_ORGANIZATIONALUNITS", "HIGHERORGANIZATIONALUNITID", getLongType());
                reorgTable("pm_organizationalunits");
            }
        } else {
            log.debug("tabela PM_ORGANIZATIONALUNITS nie istnieje");
        }
    }

    //zmiana dopuszczalnych wartosci
    @Override
    public void syncDirectorPosition() {
        log.debug("Synchronizacja tabeli pm_organizationalunits");
        // Same pattern: blank DIRECTORPOSITIONID values become NULL before the cast to bigint.
        if (jdbc.doesTableExist("pm_organizationalunits")) {
            if (!jdbc.isColumnType("PM_ORGANIZATIONALUNITS", "DIRECTORPOSITIONID", getSqlLongType())) {
                log.debug("Zmiana typu kolumny directorpositionid w tabeli pm_organizationalunits");
                execute("UPDATE PM_ORGANIZATIONALUNITS SET DIRECTORPOSITIONID=NULL WHERE DIRECTORPOSITIONID=''");
                castColumn("PM_ORGANIZATIONALUNITS", "DIRECTORPOSITIONID", getLongType());
                reorgTable("pm_organizationalunits");
            }
        } else {
            log.debug("tabela PM_ORGANIZATIONALUNITS nie istnieje");
        }
    }

    @Override
    public void syncPositionRole() {
        // Delegates to RoleUpgrader only when the old pm_positionrole table exists. That table is
        // not pm_position_role, which createPositionRoleTable creates.
        if (jdbc.doesTableExist("pm_positionrole")) {
            roleUpgrader.updateRoles();
        }
    }

    @Override
    public void createRoleTable() {
        // Creates pm_roles from its script only if the table is absent.
        if (!jdbc.doesTableExist("pm_roles")) {
            runner.execute(createRoleTable);
        }
    }

    @Override
    public void createPositionRoleTable() {
        // Creates pm_position_role from its script only if the table is absent.
        if (!jdbc.doesTableExist("pm_position_role")) {
            runner.execute(createPositionRoleTable);
        }
    }

    @Override
    public void syncActiveUserColumn() {
        log.debug("Synchronizacja tabeli usertable");
        log.debug("Sprawdzam czy istnieje kolumna active w tabeli usertable");
        // Adding the column with a default of true keeps existing users active.
        boolean activeColExist = jdbc.doesColumnExists("usertable", "active");
        if (!activeColExist) {
            log.debug("Kolumna active NIE istnieje w tabeli usertable");
            jdbc.addColumn("USERTABLE", "ACTIVE", getBooleanType(), getBooleanValue(true));
            log.debug("Dodano kolumnę active do tabeli usertable");
            reorgTable("usertable");
        }
    }

    /**
     * SQL text for a boolean value, "true" or "false" here. Overridable for dialects whose boolean
     * columns take other literals; prepareBooleanValues and the column defaults use it.
     */
    public String getBooleanValue(boolean val) {
        return String.valueOf(val);
    }

    //wprowadzenie struktury katalogow
    @Override
    public void syncDirectoryTable() {
        log.debug("Synchronizacja tabeli pm_directories");
        if (jdbc.doesTableExist("pm_directories")) {
            // Replaces 0 with NULL in ROOTDIRECTORYID; a rerun finds no zeros and changes nothing.
            execute("UPDATE PM_DIRECTORIES SET ROOTDIRECTORYID=NULL WHERE ROOTDIRECTORYID=0");
        } else {
            log.debug("tabela PM_DIRECTORIES nie istnieje");
        }
    }

    @Override
    public void syncDocClassConditionProtectionClassId() {
        log.debug("Synchronizacja tabeli pm_docclassconditionprotection");
        if (jdbc.doesTableExist("pm_docclassconditionprotection")) {
            // Casts DOCCLASSID to bigint only if it is not already that type; no blank-to-NULL
            // step runs first.
            if (!jdbc.isColumnType("PM_DOCCLASSCONDITIONPROTECTION", "DOCCLASSID", getSqlLongType())) {
                castColumn("PM_DOCCLASSCONDITIONPROTECTION", "DOCCLASSID", getLongType());
                reorgTable("pm_docclassconditionprotection");
            }
        } else {
            log.debug("tabela PM_DOCCLASSCONDITIONPROTECTION nie istnieje");
        }
    }

    //zmiana dopuszczalnych wartosci
    @Override
    public void syncDocClassConditionProtectionGroup() {
        log.debug("Synchronizacja tabeli pm_docclassconditionprotection");
        if (jdbc.doesTableExist("pm_docclassconditionprotection")) {
            // Normalises then casts ISGROUP, as in convertCompressedColumn.
            if (!jdbc.isColumnType("PM_DOCCLASSCONDITIONPROTECTION", "ISGROUP", getSqlBooleanType())) {
                prepareBooleanValues("PM_DOCCLASSCONDITIONPROTECTION", "ISGROUP");
                castColumn("PM_DOCCLASSCONDITIONPROTECTION", "ISGROUP", getBooleanType());
                reorgTable("pm_docclassconditionprotection");
            }
        } else {
            log.debug("tabela PM_DOCCLASSCONDITIONPROTECTION nie istnieje");
        }
    }

    /**
     * Builds UPDATE t SET c = (CASE WHEN (c = 'true') THEN '<true literal>' ELSE '<false literal>'
     * END). With the default literals, 'true' stays 'true', while 'yes' or NULL becomes 'false',
     * since a NULL comparison falls to ELSE.
     */
    protected void prepareBooleanValues(String tableName, String columnName) {
        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE ").append(tableName);
        sb.append(" SET ").append(columnName);
        sb.append(" = (CASE WHEN (").append(columnName);
        sb.append(" = 'true') THEN '").append(getBooleanValue(true));
        sb.append("' ELSE '").append(getBooleanValue(false)).append("' END)");
        execute(sb.toString());
    }

    protected String getBooleanType() {
        return "boolean";
    }

    /**
     * Hibernate's SQL type code for BOOLEAN, which isColumnType uses to tell whether a column is
     * already boolean.
     */
    protected int getSqlBooleanType() {
        return StandardBasicTypes.BOOLEAN.sqlType();
    }

    /**
     * Hook for the pieces of the DocIds script; the base class runs them like any other statement.
     */
    protected void createProcedure(String sql) {
        execute(sql);
    }

    /**
     * Every statement is logged at debug level before it runs; a DataAccessException from the
     * template propagates and ends the step.
     */
    protected void execute(String sql) {
        log.debug(sql);
        tpl.execute(sql);
    }

    @Override
    public void syncUserData() {
        // Order matters here: the update reads username, rows left without a user are deleted so
        // the NOT NULL constraint can hold, and username is dropped last.
        if (jdbc.doesTableExist("pm_userdata")) {
            if (!jdbc.doesColumnExists("pm_userdata", "userid")) {
                jdbc.addColumn("pm_userdata", "userid", getSharkLongType());
            }
            if (jdbc.doesColumnExists("pm_userdata", "username")) { //sprawdza czy istnieje bo pri ponownym wykonaniu skyptu tu strzela
                updateUserdata();
                execute("delete from pm_userdata where userid is null");
                jdbc.addNotNullConstraint("pm_userdata", "userid", getSharkLongType());
                jdbc.dropColumn("pm_userdata", "username");
            }
            reorgTable("pm_userdata");
        }
    }

    protected void updateUserdata() {
        // Uses UPDATE ... FROM, joining usertable.userid to the old username; overridable for
        // dialects without that form.
        execute("update pm_userdata set userid = usertable."+cfg.getSharkIdColumn()+" from usertable where usertable.userid = pm_userdata.username");
    }

    //def skyptu importu docid
    @Override
    public void syncActivityDocuments() {
        // The uid column must exist and pm_activity_document must be in place before the script
        // defines the copy function and syncDocuments calls it.
        importUsersIds();
        createActivityDocumentTable();

        String sql = runner.readSqlScript(docIdsToActivityDocumentsScript);
        // The script is split on each line that holds only the case-sensitive text GO. Each
        // piece runs as its own statement.
        String[] queries = sql.split("(?m)^\\s*GO\\s*$");
        for (String q : queries) {
            createProcedure(q);
        }
        log.debug("Utworzono funkcję synchornizujaca dokumenty");
        syncDocuments();
    }

    public void importUsersIds() {
        // Fills uid only when the column is created here, so the fill happens once.
        if (!jdbc.doesColumnExists("pm_files", "uid")) {
            jdbc.addColumn("pm_files", "uid", getSharkLongType());
            importUsersIdsQuery();

            reorgTable("pm_files");
        }
    }

    protected void importUsersIdsQuery() {
        // The first statement maps each uploader to that user's shark id; the second gives any
        // file still without one the id of the user admin. Swapping them would overwrite real
        // uploaders.
        execute("update pm_files set uid=usertable." + cfg.getSharkIdColumn() + " from usertable where usertable.userid=pm_files.uploader");
        execute("update pm_files set uid=usertable." + cfg.getSharkIdColumn() + " from usertable where pm_files.uid is null and usertable.userid='admin'");
    }

    //import ID do nowej tabeli
    protected void syncDocuments() {
        // Counts DocIds rows with a non-empty value; this number is used only when docids.total is
        // not configured.
        String count = "SELECT count(*)  from activitydata ";
        count += "WHERE variabledefinitionid='DocIds'";
        count += "AND variablevaluevchar IS NOT NULL";
        count += " AND variablevaluevchar != '' ";

        Long total = readTotal();
        if (total == null) {
            total = jdbc.getJdbcTemplate().queryForObject(count, Long.class);
        }
        log.info("Liczba wierszy do przetworzenia: " + total);
        Long i = 0l;
        Long limit = getDocsLimit(); //stala ilosc przetworzonych wierszy
        log.info("Liczba wierszy pojedynczej synchronizacji: " + limit);

        long startTime = System.currentTimeMillis();
        long estimatedTime = System.currentTimeMillis() - startTime;
        // Each pass calls copy_docids(0, limit) with the first argument always 0, so each call
        // must move on to rows not yet copied. With total 45000 and limit 20000 it calls three
        // times and reports 44.44%, 88.89% and 133.33%. With total 0 it never calls.
        for (; i < total; i += limit) {
            executeProcedure("copy_docids", 0, limit);
            double percent = (double) (i + limit) / total;
            percent *= 100;
            estimatedTime = System.currentTimeMillis() - startTime;
            log.info("Wykonano: " + percent + "%  Czas: " + estimatedTime); //raport
        }
        estimatedTime = System.currentTimeMillis() - startTime;
        reorgTable("pm_activity_document");
        log.info("Zakonczono synchronizację. Czas: " + estimatedTime);
    }

    protected void executeProcedure(String name, Object... args) {
        // Uses only the first two arguments and needs at least two, e.g. "select
        // copy_docids(0,20000)".
        jdbc.getJdbcTemplate().execute("select " + name + "(" + args[0] + "," + args[1] + ")");
    }

    private Long readTotal() {
        // A blank or missing property gives null, so syncDocuments counts rows itself; a
        // non-numeric value throws NumberFormatException.
        String s = (String) cfg.getProperties().get("docids.total");
        if (StringUtils.isBlank(s)) {
            return null;
        }
        return Long.valueOf(s);
    }

    private Long getDocsLimit() {
        // Batch size per copy_docids call: 20000 when docids.limit is blank or missing.
        // Non-numeric text throws NumberFormatException.
        String s = (String) cfg.getProperties().get("docids.limit");
        if (StringUtils.isBlank(s)) {
            return 20000l;
        }
        Long limit = Long.valueOf(s);
        if (limit == null) {
            return 20000l;
        }
        return limit;
    }

    // finish procedure DocIds
    @Override
    public void finishActivityDocumentsScript() {
        // Splits on GO lines like syncActivityDocuments, but runs each piece through execute
        // rather than createProcedure.
        String sql = runner.readSqlScript(finishActivityDocumentsScript);
        String[] queries = sql.split("(?m)^\\s*GO\\s*$");
        for (String q : queries) {
            execute(q);
        }
        reorgTable("pm_activity_document");
        log.debug("Zakończono import DocIds do tabeli pm_activity_document");
    }

    //wstawianie nowej tabeli
    @Override
    public void createActivityDocumentTable() {
        // The newestfile check also runs when the table already existed, so a table created
        // without that column still gets it.
        if (!jdbc.doesTableExist("pm_activity_document")) {
            log.debug("Tworze tabele pm_activity_document");
            runner.execute(createActivityDocumentTable);
        } else {
            log.debug("Tabela pm_activity_document jest już utworzona");
        }
        if (!jdbc.doesColumnExists("pm_activity_document", "newestfile")) {
            jdbc.addColumn("pm_activity_document", "newestfile", getLongType());
            reorgTable("pm_activity_document");
        }
    }

    @Override
    public void syncFileVersions() {
        if (jdbc.doesTableExist("pm_file_versions")) {
            // Clears checkout_user on versions that have no checkout_date.
            execute("UPDATE pm_file_versions SET checkout_user = null WHERE checkout_date is null");
        }
    }

    @Override
    public void syncNotifications() {
        // Runs the notification script only when both tables exist.
        if (jdbc.doesTableExist("pm_notificationrecipient") && jdbc.doesTableExist("pm_notifications")) {
            runner.execute(notificationScript);
        }
    }

    //zmiana wartosci na ostateczne
    @Override
    public void syncDocumentClassEncoding() {
        log.debug("Synchronizacja tabeli pm_docclasses");
        // Normalises and casts DOCCLASSENCODING to boolean unless it already is.
        if (jdbc.doesTableExist("pm_docclasses")) {
            if (!jdbc.isColumnType("PM_DOCCLASSES", "DOCCLASSENCODING", getSqlBooleanType())) {
                prepareBooleanValues("PM_DOCCLASSES", "DOCCLASSENCODING");
                castColumn("PM_DOCCLASSES", "DOCCLASSENCODING", getBooleanType());
                reorgTable("pm_docclasses");
            }
        } else {
            log.debug("tabela PM_DOCCLASSES nie istnieje");
        }
    }

    //zmiana wartosci na ostateczne
    @Override
    public void syncDocumentClassCompressing() {
        log.debug("Synchronizacja tabeli pm_docclasses");
        // Same boolean conversion for DOCCLASSCOMPRESSING.
        if (jdbc.doesTableExist("pm_docclasses")) {
            if (!jdbc.isColumnType("PM_DOCCLASSES", "DOCCLASSCOMPRESSING", getSqlBooleanType())) {
                prepareBooleanValues("PM_DOCCLASSES", "DOCCLASSCOMPRESSING");
                castColumn("PM_DOCCLASSES", "DOCCLASSCOMPRESSING", getBooleanType());
                reorgTable("pm_docclasses");
            }
        } else {
            log.debug("tabela PM_DOCCLASSES nie istnieje");
        }
    }

    //zmiana wartosci na ostateczne
    @Override
    public void syncDocumentClassIndex() {
        log.debug("Synchronizacja tabeli pm_docclasses");
        // Same boolean conversion for DOCCLASSINDEX.
        if (jdbc.doesTableExist("pm_docclasses")) {
            if (!jdbc.isColumnType("PM_DOCCLASSES", "DOCCLASSINDEX", getSqlBooleanType())) {
                prepareBooleanValues("PM_DOCCLASSES", "DOCCLASSINDEX");
                castColumn("PM_DOCCLASSES", "DOCCLASSINDEX", getBooleanType());
                reorgTable("pm_docclasses");
            }
        } else {
            log.debug("tabela PM_DOCCLASSES nie istnieje");
        }
    }

    @Override
    public void syncActivityStatus() {
    }

    //nowe pole z wartoscia domyslna
    @Override
    public void syncDelegatedActivity() {
        log.debug("Synchronizacja tabeli pm_delegatedactivities");
        log.debug("Sprawdzam czy istnieje kolumna inactive w tabeli pm_delegatedactivities");

        // A default of false marks every existing delegation as not inactive.
        if (jdbc.doesTableExist("pm_delegatedactivities")) {
            boolean activeColExist = jdbc.doesColumnExists("pm_delegatedactivities", "inactive");
            if (!activeColExist) {
                log.debug("Kolumna inactive NIE istnieje w tabeli pm_delegatedactivities");
                jdbc.addColumn("pm_delegatedactivities", "inactive", getBooleanType(), getBooleanValue(false));
                log.debug("Dodano kolumnę inactive do tabeli pm_delegatedactivities");
                reorgTable("pm_delegatedactivities");
            }
        } else {
            log.debug("Tabela pm_delegatedactivities nie istnieje");
        }
    }

    @Override
    public void syncUserNumber() {
        // Checks for the name number but adds the column under getUserNumberColumnName(), which is
        // also number here; importUserNumbers writes to number.
        if (!jdbc.doesColumnExists("usertable", "number")) {
            jdbc.addColumn("usertable", getUserNumberColumnName(), getStringType());
        }

        if (jdbc.doesTableExist("pm_usernumber")) {
            importUserNumbers();
        }
        reorgTable("usertable");
    }

    @Override
    public void deleteProcessDocumentTable() {
        // Drops pm_process_document only when it exists, so a rerun does nothing.
        if (jdbc.doesTableExist("pm_process_document")) {
            execute("drop table pm_process_document");
            log.debug("Usunięto tabelę: pm_process_document");
        }
    }

    @Override
    public void checkFileVersionIntegrity1() {
        // Clears parent_fileid where it names a file missing from pm_files.
        execute("update pm_file_versions set parent_fileid= null where id in (select fv.id from pm_file_versions fv "
                + "left join pm_files f on f.id=fv.parent_fileid where f.id is null and fv.parent_fileid is not null)");

    }

    @Override
    public void checkFileVersionIntegrity2() {
        // Clears newest_fileid where it names a missing file; if integrity check 4 runs
        // afterwards, those versions are deleted.
        execute("update pm_file_versions set newest_fileid= null where id in (select fv.id from pm_file_versions fv "
                + "left join pm_files f on f.id=fv.newest_fileid where f.id is null and fv.newest_fileid is not null)");

    }

    @Override
    public void checkFileVersionIntegrity3() {
        // Deletes versions whose fileid names a file missing from pm_files.
        execute("delete from pm_file_versions where id in (select fv.id from pm_file_versions fv "
                + "left join pm_files f on f.id=fv.fileid where f.id is null and fv.fileid is not null)");

    }

    @Override
    public void checkFileVersionIntegrity4() {
        // Deletes versions lacking a fileid or a newest_fileid, including any nulled by check 2.
        execute("delete from pm_file_versions where fileid is null or newest_fileid is null");
    }

    @Override
    public void checkFileVersionIntegrity5() {
        // Deletes files that have no version rows; run after checks 3 and 4, it also removes files
        // whose versions those checks deleted.
        execute("delete from pm_files where id in (select f.id from pm_files f "
                + "left join pm_file_versions fv on fv.fileid=f.id where fv.fileid is null)");
    }

    protected void importUserNumbers() {
        // Copies each user's number from pm_usernumber, matched on userid, using UPDATE ... FROM.
        execute("update usertable set number=pm_usernumber.usernumber "
                + "from pm_usernumber where  pm_usernumber.userid=usertable.userid");
    }

    /**
     * Empty here; called after each structural change so a dialect that needs table reorganisation
     * can do it there.
     */
    protected void reorgTable(String tableName) {
    }

    protected String getUserNumberColumnName() {
        return "number";
    }

}
