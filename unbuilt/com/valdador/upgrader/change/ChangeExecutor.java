/*
 * Runs one change against the database and records its result in the change log. It first looks up
 * the change's log entry and returns ALREADY_EXECUTED if that entry is marked executed. Otherwise
 * it runs the change in a transaction with ChangeContext bound to the connection, and skips the
 * change when the current database is not among its targets. The outcome is then saved. If saving
 * fails, a change that did execute is rolled back in a new transaction and reported as FAILED with
 * the save error.
 */
package com.valdador.upgrader.change;

import com.valdador.upgrader.change.liquibase.LiquibaseHelper;
import com.valdador.upgrader.change.task.TaskExecutionException;
import com.valdador.upgrader.database.ChangeLogRepository;
import com.valdador.upgrader.database.DataAccessChangeLogException;
import com.valdador.upgrader.database.DbChangeLog;
import com.valdador.upgrader.database.SupportedDatabase;
import com.valdador.upgrader.database.transaction.Transaction;
import com.valdador.upgrader.database.transaction.TransactionCallback;
import com.valdador.upgrader.database.transaction.TransactionFactory;
import com.valdador.upgrader.database.transaction.TransactionVoidCallback;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

import javax.sql.DataSource;

import liquibase.database.Database;
import liquibase.exception.DatabaseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeExecutor {

    private static final Logger log = LoggerFactory.getLogger(ChangeExecutor.class);

    private DataSource dataSource;

    private ChangeLogRepository changeLogRepository;
    
    private final ChangeResource changeResource;

    public ChangeExecutor(DataSource dataSource, ChangeLogRepository changeLogRepository, ChangeResource changeResource) {
        this.dataSource = dataSource;
        this.changeLogRepository = changeLogRepository;
        this.changeResource = changeResource;
    }

    public ChangeResult execute(final Change change) {
        log.info("Executing change [{}]", change);
        DbChangeLog dbChangeLog = changeLogRepository.getChangeByPk(change.getId(), change.getProject());
        // Only an executed entry short-circuits here; a change whose earlier run failed is run
        // again below.
        if (changeLogRepository.isChangeExecuted(dbChangeLog)) {
            log.info("Change [{}] was already executed with status [{}]", change, dbChangeLog.getResult());

            return new ChangeResult(change, ExecutionStatus.ALREADY_EXECUTED);
        }
        ChangeResult changeResult;
        try {
            if (changeLogRepository.isChangeFailed(dbChangeLog)) {
                log.info("Change [{}] was already executed with status [{}]", change, ExecutionStatus.FAILED);
            }
            changeResult = executeChangeInTransaction(change);
        } catch (Exception e) {
            changeResult = new ChangeResult(change, ExecutionStatus.FAILED, e);
        }

        try {
            log.debug("Saving change result [{}] in database", changeResult);
            changeLogRepository.saveChangeResult(changeResult);
        } catch (DataAccessChangeLogException e) {
            // The save error replaces the change's own exception in the returned result, so the
            // original is logged here to keep it visible.
            if (changeResult.isFailed()) {
                log.error("Original exception will be override by exception during saving change result. Original exception: ",
                        changeResult.getException());
            }

            // An executed change whose result could not be saved is undone, so the database does
            // not keep work that the log does not record; a rollback failure is only logged.
            if (changeResult.isExecuted()) {
                try {
                    rollbackChangeInTrasaction(change);
                } catch (Exception e1) {
                    log.error("FATAL ERROR! Can't rollback change!", e1);
                }
            }
            changeResult = new ChangeResult(change, ExecutionStatus.FAILED, e);
        }
        log.info("Change [{}] executed with status [{}]", changeResult.getChange().getId(), changeResult.getExecutionStatus());

        return changeResult;
    }

    private ChangeResult executeChangeInTransaction(final Change change) throws TaskExecutionException {
        Transaction transaction = TransactionFactory.getTransaction(dataSource);
        ChangeResult changeResult = transaction.execute(new TransactionCallback<ChangeResult>() {

            @Override
            public ChangeResult doInTransaction(Connection connection) throws TaskExecutionException, SQLException {
                try {
                    // The context is bound before the target check and cleared in finally, so it
                    // is removed whether the change runs, is skipped or throws.
                    ChangeContext.init(change, connection, changeResource);
                    if (!runOnThisDb(connection, change.getTarget())) {
                        log.debug("Change {} skipped, because current database wasn't definied in attribute 'target'.", change);
                        return new ChangeResult(change, ExecutionStatus.SKIPPED);
                    }
                    return change.run();
                } finally {
                    ChangeContext.clear();
                }
            }
        });
        return changeResult;
    }

    /**
     * An empty target set means the change runs on any database. Otherwise Liquibase's short name
     * for the connection's database is upper-cased and looked up in SupportedDatabase; for
     * example, short name "x" must match constant X. A DatabaseException during detection counts
     * as not a target. A name with no matching constant makes valueOf throw, and execute turns
     * that into a FAILED result.
     */
    private boolean runOnThisDb(Connection connection, Set<SupportedDatabase> target) {
        try {
            if (target.isEmpty()) {
                return true;
            }
            Database database = LiquibaseHelper.initDataBase(connection);
            if (!target.contains(SupportedDatabase.valueOf(database.getShortName().toUpperCase()))) {
                return false;
            }
            return true;
        } catch (DatabaseException e) {
            return false;
        }
    }

    /**
     * Runs the change's rollback in its own transaction, with the same ChangeContext binding and
     * cleanup that execution uses.
     */
    private void rollbackChangeInTrasaction(final Change change) throws TaskExecutionException {
        Transaction transaction = TransactionFactory.getTransaction(dataSource);
        transaction.execute(new TransactionVoidCallback() {

            @Override
            protected void doInTransactionVoid(Connection connection) {
                try {
                    ChangeContext.init(change, connection, changeResource);
                    change.rollback();
                } finally {
                    ChangeContext.clear();
                }

            }
        });
    }

}
