/*
 * Routes Liquibase's log calls into one fixed SLF4J logger, writing every message at trace level
 * with the current name in front. The level, change log and change set hooks store nothing, so
 * output is filtered only by how SLF4J configures that logger.
 */
package liquibase.ext.logging;

import liquibase.changelog.ChangeSet;
import liquibase.changelog.DatabaseChangeLog;
import liquibase.logging.core.AbstractLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiquibaseLogger extends AbstractLogger {

    private static final Logger log = LoggerFactory.getLogger("com.valdador.upgrader.liquibase");

    /**
     * Prefix used until Liquibase calls setName.
     */
    private String name = "liquibase";

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void severe(String message) {
        log.trace("{} {}", name, message);
    }

    @Override
    public void severe(String message, Throwable e) {
        // SLF4J treats a trailing Throwable beyond the two placeholders as the exception, so its
        // stack trace is logged.
        log.trace("{} {}", name, message, e);
    }

    @Override
    public void warning(String message) {
        log.trace("{} {}", name, message);
    }

    @Override
    public void warning(String message, Throwable e) {
        log.trace("{} {}", name, message, e);
    }

    @Override
    public void info(String message) {
        log.trace("{} {}", name, message);
    }

    @Override
    public void info(String message, Throwable e) {
        log.trace("{} {}", name, message, e);
    }

    @Override
    public void debug(String message) {
        log.trace("{} {}", name, message);
    }

    @Override
    public void debug(String message, Throwable e) {
        log.trace("{} {}", name, message, e);
    }

    @Override
    public void setLogLevel(String logLevel, String logFile) {
    }

    @Override
    public void setChangeLog(DatabaseChangeLog databaseChangeLog) {
    }

    @Override
    public void setChangeSet(ChangeSet changeSet) {
    }

    @Override
    public int getPriority() {
        // The largest possible int, so this logger outranks any other whose priority is lower.
        return Integer.MAX_VALUE;
    }

}
