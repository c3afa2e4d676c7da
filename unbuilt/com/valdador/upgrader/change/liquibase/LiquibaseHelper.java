/*
 * Runs Liquibase XML change logs and single change sets against a JDBC connection and turns
 * Liquibase outcomes into ExecutionStatus values. Each run happens inside a Liquibase Scope child
 * whose resource accessor is a LiquibaseTaskResourceAccessor, so resources resolve through the
 * Spring ResourceLoader and an optional base resource. initDataBase wraps the connection and
 * rejects databases Liquibase cannot identify. Single change sets and rollbacks read their
 * connection and resource from ChangeContext, so that context must be set before they are called.
 */
package com.valdador.upgrader.change.liquibase;

import com.google.common.collect.ImmutableMap;
import com.valdador.upgrader.change.ChangeContext;
import com.valdador.upgrader.change.ChangeResource;
import com.valdador.upgrader.change.ExecutionStatus;

import java.sql.Connection;

import liquibase.Scope;
import liquibase.changelog.ChangeSet;
import liquibase.changelog.DatabaseChangeLog;
import liquibase.database.Database;
import liquibase.database.DatabaseConnection;
import liquibase.database.DatabaseFactory;
import liquibase.database.core.UnsupportedDatabase;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.ChangeLogParseException;
import liquibase.exception.DatabaseException;
import liquibase.exception.MigrationFailedException;
import liquibase.exception.RollbackFailedException;
import liquibase.parser.core.xml.XMLChangeLogSAXParser;
import liquibase.resource.ClassLoaderResourceAccessor;
import liquibase.resource.ResourceAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class LiquibaseHelper {

    private static final Logger log = LoggerFactory.getLogger(LiquibaseHelper.class);

    /**
     * Runs with no base resource, so the path must not start with a dot.
     */
    public static void executeChangeLog(String path, ResourceLoader resourceLoader, Connection connection) throws ChangeLogParseException, DatabaseException, MigrationFailedException {
        executeChangeLog(path, null, resourceLoader, connection);
    }

    /**
     * Parses the log and runs every change set inside one Scope; the three declared exceptions
     * propagate unchanged, while any other exception, including LiquibaseExecutionException from a
     * FAILED status, is wrapped in RuntimeException.
     */
    public static void executeChangeLog(String path, Resource relativeTo, ResourceLoader resourceLoader, Connection connection) throws ChangeLogParseException, DatabaseException, MigrationFailedException {

        LiquibaseTaskResourceAccessor accessor = new LiquibaseTaskResourceAccessor(new ClassLoaderResourceAccessor(resourceLoader.getClassLoader()), relativeTo, resourceLoader);
        try {
            // The accessor is the scope's resource accessor only while the lambda runs, so parsing
            // and execution must both happen inside it.
            Scope.child(ImmutableMap.of(Scope.Attr.resourceAccessor.name(), accessor), () -> {
                DatabaseChangeLog changeLog = getChangeLog(path, relativeTo, accessor);
                Database db = initDataBase(connection);
                executeChangeSets(changeLog, db);
            });
        } catch (ChangeLogParseException | DatabaseException | MigrationFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Failed to execute change sets", e);
        }
    }

    private static DatabaseChangeLog getChangeLog(String path, Resource relativeTo, ResourceAccessor accessor) throws ChangeLogParseException {
        // A relative path needs a base resource to resolve against, so with relativeTo null a path
        // like "./x.xml" is rejected.
        if (relativeTo == null && path.startsWith(".")) {
            throw new IllegalArgumentException("Path can not be relative");
        }

        XMLChangeLogSAXParser xmlChangeLogSAXParser = new XMLChangeLogSAXParser();
        return xmlChangeLogSAXParser.parse(path, null, accessor);
    }


    public static Database initDataBase(Connection connection) throws DatabaseException {
        DatabaseConnection dBConection = new JdbcConnection(connection);
        Database db = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(dBConection);
        // Liquibase returns UnsupportedDatabase when no implementation matches the connection;
        // this is turned into an exception before any SQL runs.
        if (db instanceof UnsupportedDatabase) {
            throw new DatabaseException("Unsupported database.");
        }
        return db;
    }

    private static void executeChangeSets(DatabaseChangeLog changeLog, Database db) throws MigrationFailedException {
        for (ChangeSet changeSet : changeLog.getChangeSets()) {
            // make a failing change set stop the execution with an exception
            changeSet.setFailOnError(true);
            // Each result is checked at once, so change sets after a FAILED one are never run.
            ChangeSet.ExecType execType = changeSet.execute(changeLog, db);
            assertExecutionResult(executionStatusOf(execType));
        }
    }

    /**
     * Builds its scope from the current ChangeContext resource and loader. DatabaseException and
     * MigrationFailedException pass through, and any other failure, including a FAILED status, is
     * rethrown as MigrationFailedException for this change set, so a normal return is EXECUTED or
     * SKIPPED.
     */
    public static ExecutionStatus executeChangeSet(ChangeSet changeSet) throws DatabaseException, MigrationFailedException {

        try {
            ChangeResource changeResource = ChangeContext.changeResource();
            LiquibaseTaskResourceAccessor accessor = new LiquibaseTaskResourceAccessor(new ClassLoaderResourceAccessor(changeResource.getResourceLoader().getClassLoader()), changeResource.get(), changeResource.getResourceLoader());
            return Scope.child(ImmutableMap.of(Scope.Attr.resourceAccessor.name(), accessor), () -> {
                ChangeSet.ExecType execType = changeSet.execute(changeSet.getChangeLog(), getDatabase());
                ExecutionStatus executionStatus = executionStatusOf(execType);
                log.debug("Changed ExecType [{}] to ExecutionStatus [{}]", execType, executionStatus);
                assertExecutionResult(executionStatus);
                return executionStatus;
            });
        } catch (DatabaseException | MigrationFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new MigrationFailedException(changeSet, "Failed to execute change set", e);
        }
    }

    /**
     * Rolls back against a database built from the current ChangeContext connection; Liquibase
     * failures propagate unchanged.
     */
    public static void rollbackChangeSet(ChangeSet changeSet) throws RollbackFailedException, DatabaseException {
        changeSet.rollback(getDatabase());
    }

    private static Database getDatabase() throws DatabaseException {
        Connection connection = ChangeContext.get().getConnection();
        return initDataBase(connection);
    }

    private static void assertExecutionResult(ExecutionStatus executionStatus) throws LiquibaseExecutionException {
        if (executionStatus == ExecutionStatus.FAILED) {
            throw new LiquibaseExecutionException("Execution of change didn't throw exception though return FAILED status. Check logs.");
        }
    }

    /**
     * Every ExecType other than EXECUTED and SKIPPED counts as FAILED, which makes both callers
     * throw.
     */
    private static ExecutionStatus executionStatusOf(ChangeSet.ExecType result) {
        switch (result) {
            case EXECUTED:
                return ExecutionStatus.EXECUTED;
            case FAILED:
                return ExecutionStatus.FAILED;
            case SKIPPED:
                return ExecutionStatus.SKIPPED;
            default:
                return ExecutionStatus.FAILED;
        }
    }
}
