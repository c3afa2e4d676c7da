/*
 * Reads and writes two tables through Spring JDBC: db_version, holding a version string per
 * project, and db_changelog, holding one row per change id and project with date, result, message
 * and version. The constructor calls UpgraderSchema.init on the data source before any query can
 * run. saveChangeResult looks up the (id, project) row and then updates or inserts it. The
 * isChange* checks treat EXECUTED and SKIPPED as done and FAILED as failed, and only addDbVersion
 * runs in an explicit transaction.
 */
package com.valdador.upgrader.database;

import com.google.common.collect.Lists;
import com.valdador.upgrader.UpgraderSchema;
import com.valdador.upgrader.change.Change;
import com.valdador.upgrader.change.ChangeResult;
import com.valdador.upgrader.change.ExecutionStatus;

import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class ChangeLogRepository {
    private static final Logger log = LoggerFactory.getLogger(ChangeLogRepository.class);
    public static final String db_version = "db_version";
    public static final String db_changelog = "db_changelog";
    private final DBChangeLogMapper mapper = new DBChangeLogMapper();
    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    private final PlatformTransactionManager transactionManager;

    public ChangeLogRepository(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
        this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
        this.transactionManager = new DataSourceTransactionManager(dataSource);
        UpgraderSchema.init(dataSource);
    }

    /**
     * Any DataAccessException, including no row or more than one row for the project, becomes
     * NoDbVersionException with a message naming the project.
     */
    public String getDbVersion(String project) throws NoDbVersionException {
        String select = "SELECT version FROM " + db_version + " WHERE project = ?";
        try {
            return jdbcTemplate.queryForObject(select, String.class, project);
        } catch (DataAccessException e) {
            throw new NoDbVersionException("For a given project: " + project + " does not set version.");
        }
    }

    public void addDbVersion(DbVersion dbVersion) {
        // The insert runs in its own transaction from the repository's
        // DataSourceTransactionManager; it commits on success and otherwise rolls back and
        // rethrows the same exception.
        DefaultTransactionDefinition transactionDefinition = new DefaultTransactionDefinition();
        TransactionStatus transactionStatus = transactionManager.getTransaction(transactionDefinition);
        try {
            String insert = "INSERT INTO " + db_version + " (project, version) VALUES (:project, :version)";
            namedParameterJdbcTemplate.update(insert, dbVersion.mapFieldsToMap());
            transactionManager.commit(transactionStatus);
            log.debug("To table '{}' added row ({}, {})", db_version, dbVersion.getProject(), dbVersion.getVersion());
        } catch (Exception ex) {
            transactionManager.rollback(transactionStatus);
            throw ex;
        }
    }

    public void updateDbVersion(DbVersion dbVersion) {
        // Matches on project alone, so every row for that project gets the new version, and
        // project is set to its own value; no explicit transaction is used here.
        String update = "UPDATE " + db_version + " SET project=:project, version=:version WHERE project=:project";
        namedParameterJdbcTemplate.update(update, dbVersion.mapFieldsToMap());
        log.debug("In table '{}' update row to value ({}, {})", db_version, dbVersion.getProject(), dbVersion.getVersion());
    }

    public List<DbChangeLog> getAllChanges(String id, String project) {
        String select = "SELECT id, project, change_date, change_result, message, version FROM " + db_changelog + " WHERE id = ? AND project = ?";
        Object[] parameters = {id, project};
        // Rows map through DBChangeLogMapper; an empty list means no matching row.
        return jdbcTemplate.query(select, parameters, new DBChangeLogMapper());
    }

    public DbChangeLog getChangeByPk(String id, String project) {
        String select = "SELECT * FROM " + db_changelog + " WHERE id = ? AND project = ?";
        Object[] parameters = {id, project};
        List<DbChangeLog> result = jdbcTemplate.query(select, parameters, new DBChangeLogMapper());
        // Returns the first match or null when none exists; callers read null as "never recorded".
        return result.isEmpty() ? null : result.get(0);
    }

    public int addChangeLog(DbChangeLog changeLog) {
        String insert = "INSERT INTO " + db_changelog + "(id, project, change_date, change_result, message, version)" +
                " VALUES (:id, :project, :date, :result, :message, :version)";
        // Returns the row count reported by the update call.
        return namedParameterJdbcTemplate.update(insert, changeLog.mapFieldsToMap());
    }

    public void updateChangeLog(DbChangeLog changeLog) {
        String update = "UPDATE " + db_changelog + " SET change_date=:date, change_result=:result, message=:message, version=:version " +
                "WHERE id=:id AND project=:project";
        namedParameterJdbcTemplate.update(update, changeLog.mapFieldsToMap());
    }

    /**
     * Updates when a row for the change's id and project exists and inserts otherwise. A
     * DataAccessException from the lookup or the write becomes DataAccessChangeLogException, but
     * mapping happens before the try, so its exceptions are not wrapped.
     */
    public void saveChangeResult(ChangeResult changeResult) throws DataAccessChangeLogException {
        DbChangeLog dbChangeLog = mapper.mapChangeResult(changeResult);
        try {
            if (isChangeInChangeLog(changeResult.getChange())) {
                updateChangeLog(dbChangeLog);
            } else {
                addChangeLog(dbChangeLog);
            }
        } catch (DataAccessException e) {
            throw new DataAccessChangeLogException("Error during saving changeLog", e);
        }
    }

    private boolean isChangeInChangeLog(Change change) {
        DbChangeLog result = getChangeByPk(change.getId(), change.getProject());
        return result != null;
    }

    public boolean isChangeExecuted(Change change) {
        DbChangeLog result = getChangeByPk(change.getId(), change.getProject());
        // A change counts as done only when its recorded row has status EXECUTED or SKIPPED; a
        // missing row or a FAILED row counts as not executed.
        return result != null && result.hasStatus(Lists.newArrayList(ExecutionStatus.EXECUTED, ExecutionStatus.SKIPPED));
    }

    public boolean isChangeExecuted(DbChangeLog dbChangeLog) {
        // Same test on an already loaded row, which saves a second query; null gives false.
        return dbChangeLog != null && dbChangeLog.hasStatus(Lists.newArrayList(ExecutionStatus.EXECUTED, ExecutionStatus.SKIPPED));
    }

    public boolean isChangeFailed(DbChangeLog dbChangeLog){
        // True only for a non-null row with FAILED status, so a missing row counts as neither
        // executed nor failed.
        return dbChangeLog != null && dbChangeLog.hasStatus(Lists.newArrayList(ExecutionStatus.FAILED));
    }
}
