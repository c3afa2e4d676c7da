/*
 * Upgrades one project's database by running changes parsed from a change file. The builder
 * collects a data source, project name, change file and resource loader; the constructor wires a
 * parser, change-log repository and executor, creating a default for any that was not injected.
 * Each upgrade call first makes sure a version row exists for the project. It then parses the
 * changes and selects those from a start version or up to a target version. It runs them in order
 * through the executor and collects the results in an UpgradeStatus. Construction and upgrades run
 * inside a Liquibase scope with a custom service locator, and the thread's context class loader is
 * temporarily switched to the resource loader's.
 */
package com.valdador.upgrader;

import com.google.common.collect.ImmutableMap;
import com.valdador.upgrader.change.Change;
import com.valdador.upgrader.change.ChangeExecutor;
import com.valdador.upgrader.change.ChangeResource;
import com.valdador.upgrader.change.ChangeResult;
import com.valdador.upgrader.change.Changes;
import com.valdador.upgrader.change.DefaultVersionComparator;
import com.valdador.upgrader.database.ChangeLogRepository;
import com.valdador.upgrader.database.DbVersion;
import com.valdador.upgrader.database.NoDbVersionException;
import com.valdador.upgrader.util.LiquibaseScope;
import com.valdador.upgrader.xml.ChangesParser;

import java.util.List;

import javax.sql.DataSource;

import liquibase.Scope;
import liquibase.servicelocator.PlusworkflowServiceLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.Assert;

public class Upgrader {

    private static final Logger log = LoggerFactory.getLogger(Upgrader.class);

    private final String project;

    private final ChangeResource changeResource;

    private final ChangesParser changesParser;

    private final ChangeExecutor changeExecutor;

    private final ChangeLogRepository changeLogRepository;

    /**
     * When true, an upgrade of a project with no stored version fails instead of inserting a new
     * row; it is set after build and defaults to false.
     */
    private boolean requiredDbVersion;

    public static Builder create() {
        return new Builder();
    }

    private Upgrader(Builder builder) {
        // resourceLoader must also be set, because its class loader is read below before anything
        // else.
        Assert.notNull(builder.dataSource, "[Assertion failed] - this argument is required; it must not be null");
        Assert.notNull(builder.project, "[Assertion failed] - this argument is required; it must not be null");
        ImmutableMap<String, Object> liquibaseScopeValues = ImmutableMap.of(Scope.Attr.serviceLocator.name(), new PlusworkflowServiceLocator());
        // Saved before switching, so the finally block restores the caller's loader even if one of
        // the constructors throws.
        ClassLoader previousContextClassLoader = Thread.currentThread().getContextClassLoader();
        try (LiquibaseScope liquibaseScope = new LiquibaseScope(liquibaseScopeValues)) {
        	Thread.currentThread().setContextClassLoader(builder.resourceLoader.getClassLoader());
            this.project = builder.project;
            this.changeResource = new ChangeResource(builder.changeFile, builder.resourceLoader);
            this.changesParser = builder.changesParser == null ? new ChangesParser() : builder.changesParser;
            this.changeLogRepository = builder.changeLogRepository == null ? new ChangeLogRepository(builder.dataSource) : builder.changeLogRepository;
            // A default executor shares this repository and change resource, so the results it
            // saves go to the same store that versions are read from.
            this.changeExecutor = builder.changeExecutor == null ? new ChangeExecutor(builder.dataSource, changeLogRepository, changeResource) : builder.changeExecutor;
        }  finally {
        	Thread.currentThread().setContextClassLoader(previousContextClassLoader);
        }
    }

    public UpgradeStatus upgrade() {
        // A null start means the project's stored version is used; see upgrade(String).
        return upgrade(null);
    }

    public UpgradeStatus upgrade(String fromVersion) {
        UpgradeStatus upgradeStatus = new UpgradeStatus();
        ImmutableMap<String, Object> liquibaseScopeValues = ImmutableMap.of(Scope.Attr.serviceLocator.name(), new PlusworkflowServiceLocator());
        ClassLoader previousContextClassLoader = Thread.currentThread().getContextClassLoader();
        try (LiquibaseScope liquibaseScope = new LiquibaseScope(liquibaseScopeValues)) {
            Thread.currentThread().setContextClassLoader(changeResource.getResourceLoader().getClassLoader());
	        // Runs before the version lookup, so that getDbVersion below finds a row instead of
	        // failing for a new project (unless requiredDbVersion is set).
	        initDbVersionForProject(project);

	        if (fromVersion == null) {
	            // A freshly inserted row holds a null version; in that case getChangesToExecute
	            // returns every change.
	            fromVersion = changeLogRepository.getDbVersion(project);
	        }
	        List<Change> changesList = changesParser.parse(changeResource, project);
	        Changes changes = new Changes(new DefaultVersionComparator(), changesList);
	        return executeChanges(changes, fromVersion, upgradeStatus, false);
        } catch (UpgradeFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new UpgradeFailedException(project, upgradeStatus, e);
        } finally {
            Thread.currentThread().setContextClassLoader(previousContextClassLoader);
        }
    }
    
    /**
     * Unlike upgrade, this ignores the stored version and selects changes up to toVersion, or all
     * changes when toVersion is null. Changes already logged as executed come back from the
     * executor as ALREADY_EXECUTED.
     */
    public UpgradeStatus upgradeToVersion(String toVersion) {
        UpgradeStatus upgradeStatus = new UpgradeStatus();
        ImmutableMap<String, Object> liquibaseScopeValues = ImmutableMap.of(Scope.Attr.serviceLocator.name(), new PlusworkflowServiceLocator());
        ClassLoader previousContextClassLoader = Thread.currentThread().getContextClassLoader();
        try (LiquibaseScope liquibaseScope = new LiquibaseScope(liquibaseScopeValues)) {
            Thread.currentThread().setContextClassLoader(changeResource.getResourceLoader().getClassLoader());
            initDbVersionForProject(project);
            
            List<Change> changesList = changesParser.parse(changeResource, project);
            Changes changes = new Changes(new DefaultVersionComparator(), changesList);
            return executeChanges(changes, toVersion, upgradeStatus, true);

        } catch (UpgradeFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new UpgradeFailedException(project, upgradeStatus, e);
        } finally {
            Thread.currentThread().setContextClassLoader(previousContextClassLoader);
        }
    }

    /**
     * Makes sure a version row exists. A missing row is rethrown as NoDbVersionException when
     * requiredDbVersion is set; otherwise a row with a null version is inserted.
     */
    private void initDbVersionForProject(String project) {
        try {
            changeLogRepository.getDbVersion(project);
        } catch (NoDbVersionException e) {
            if (isRequiredDbVersion()) {
                throw e;
            } else {
                changeLogRepository.addDbVersion(new DbVersion(project, null));
            }
        }
    }

    /**
     * The toVersion flag decides whether version is read as an end point or a start point, both
     * for the log text and for which changes are selected.
     */
    private UpgradeStatus executeChanges(Changes changes, String version, UpgradeStatus upgradeStatus, boolean toVersion) {
        if (toVersion) {
        	log.info("Upgrading project '{}' to version {}. ", project, version != null ? version : "<none> (all changes will be executed)");
        } else {
        	log.info("Upgrading project '{}' to current version starting from {}. ", project, version != null ? version : "<none> (all changes will be executed)");
        }
        
        List<Change> changesToExecute = toVersion 
        		? getChangesToVersionToExecute(changes, version) 
        		: getChangesToExecute(changes, version);
        
        // Changes run in list order. Each result is recorded before the failure check, so the
        // status carried by a thrown exception includes the failing change.
        for (Change change: changesToExecute) {
            ChangeResult changeResults = changeExecutor.execute(change);
            upgradeStatus.addChangeResult(changeResults);
            // A failed change stops the run only if it is both fail-on-error and mandatory. A
            // failed optional change is logged and the loop continues. A failure with failOnError
            // off is not singled out at all.
            if (changeResults.isFailed() && change.isFailOnError()) {
                if (change.isMandatory()) {
                	log.info("Execution od changes was interrupted , because execution of mandatory change {} failed. Caused: ", change, changeResults.getException());
                    // The two-argument constructor takes its cause from the status's last
                    // exception.
                    throw new UpgradeFailedException(project, upgradeStatus);
                } else {
                	log.info("Execution of not mandatory change {} failed. Continuing execution of rest changes. Caused: ", change, changeResults.getException());
                }
            }
            log.info("Change {} executed with status: {}", change, changeResults.getExecutionStatus());
        }
        return upgradeStatus;
    }

    /**
     * A null start version selects the whole list.
     */
    private List<Change> getChangesToExecute(Changes changes, String fromVersion) {
        if (fromVersion != null) {
        	return changes.getChangesFromVersion(fromVersion);
        }
        return changes.getChanges();
    }
    
    private List<Change> getChangesToVersionToExecute(Changes changes, String toVersion) {
        if (toVersion != null) {
        	return changes.getChangesToVersion(toVersion);
        }
        return changes.getChanges();
    }

    public boolean isRequiredDbVersion() {
        return requiredDbVersion;
    }

    public void setRequiredDbVersion(boolean requiredDbVersion) {
        this.requiredDbVersion = requiredDbVersion;
    }

    /**
     * Fluent builder. The three package-private setters let same-package code inject a parser,
     * executor or repository; any left null are built from the data source in the constructor.
     */
    public static class Builder {

        private DataSource dataSource;

        private String project;

        private String changeFile;

        private ResourceLoader resourceLoader;

        private ChangesParser changesParser;

        private ChangeExecutor changeExecutor;

        private ChangeLogRepository changeLogRepository;

        public Builder dataSource(DataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder project(String project) {
            this.project = project;
            return this;
        }

        public Builder changeFile(String changeFile) {
            this.changeFile = changeFile;
            return this;
        }

        public Builder resourceLoader(ResourceLoader resourceLoader) {
            this.resourceLoader = resourceLoader;
            return this;
        }

        Builder changesParser(ChangesParser changesParser) {
            this.changesParser = changesParser;
            return this;
        }

        Builder changeExecutor(ChangeExecutor changeExecutor) {
            this.changeExecutor = changeExecutor;
            return this;
        }

        Builder changeLogRepository(ChangeLogRepository changeLogRepository) {
            this.changeLogRepository = changeLogRepository;
            return this;
        }

        public Upgrader build() {
            return new Upgrader(this);
        }
    }
}
