/*
 * Handles the liquibase element: it reads the required changelog attribute, loads that Liquibase
 * XML changelog and emits one LiquibaseChange per changeSet. Version, project, mandatory flag and
 * comment come from the wrapping element for every change. Target databases come from either the
 * element's target or the changeSet's dbms, never both. One SAX changelog parser is created per
 * instance and reused for each call.
 */
package com.valdador.upgrader.xml.liquibase;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdador.upgrader.change.Change;
import com.valdador.upgrader.change.ChangeResource;
import com.valdador.upgrader.change.liquibase.LiquibaseChange;
import com.valdador.upgrader.change.liquibase.LiquibaseExecutionException;
import com.valdador.upgrader.change.liquibase.LiquibaseTaskResourceAccessor;
import com.valdador.upgrader.database.SupportedDatabase;
import com.valdador.upgrader.xml.ChangeNode;
import com.valdador.upgrader.xml.ElementParser;
import com.valdador.upgrader.xml.XmlUtils;

import java.util.List;
import java.util.Set;

import liquibase.Scope;
import liquibase.changelog.ChangeSet;
import liquibase.changelog.DatabaseChangeLog;
import liquibase.exception.ChangeLogParseException;
import liquibase.parser.core.xml.XMLChangeLogSAXParser;
import liquibase.resource.ClassLoaderResourceAccessor;

import org.springframework.core.io.ResourceLoader;
import org.springframework.util.Assert;
import org.w3c.dom.Element;

public class LiquibaseElementParser implements ElementParser {

    private final static String TAG_NAME = "liquibase";

    private XMLChangeLogSAXParser changeLogParser;

    public LiquibaseElementParser() {
        this.changeLogParser = new XMLChangeLogSAXParser();
    }

    @Override
    public String supportedElementTag() {
        return TAG_NAME;
    }

    @Override
    public List<Change> parse(Element element, String project, ChangeResource resource) throws Exception {
        Assert.notNull(element, "[Assertion failed] - this argument is required; it must not be null");
        ChangeNode changeNode = new ChangeNode(element);
        String changeLog = XmlUtils.reguiredAttribute(element, "changelog");
        DatabaseChangeLog databaseChangeLog = getChangeLog(changeLog, resource);
        List<Change> changes = Lists.newArrayList();
        for (ChangeSet changeSet : databaseChangeLog.getChangeSets()) {
            Set<SupportedDatabase> target = mergeTargetAndDbms(changeNode.getTarget(), changeSet.getDbmsSet());
            // A changeSet that leaves failOnError unset is treated as failing on error.
            boolean failOnError = changeSet.getFailOnError() == null ? true : changeSet.getFailOnError();
            changes.add(new LiquibaseChange(changeLog, changeSet, changeNode.getVersion(), project, changeNode.isMandatory(), target, changeNode.getComment(), failOnError));
        }
        return changes;
    }

    /**
     * Example: target {A} with dbms null gives {A}; empty target with dbms {"x"} gives
     * {SupportedDatabase.valueOf("X")}; empty target with null dbms gives an empty set. A
     * non-empty target combined with any non-null dbms set, even an empty one, throws.
     */
    Set<SupportedDatabase> mergeTargetAndDbms(Set<SupportedDatabase> target, Set<String> dbmsSet) {
        if (!target.isEmpty() && dbmsSet != null) {
            throw new LiquibaseExecutionException("Change "+this+" has defined 'target' on <liquibase> element and 'dbms' on <changeSet> element. You can specify only one of them.");
        }
        if (!target.isEmpty()) {
            return target;
        } else if (dbmsSet != null) {
            return convertDbmsToTarget(dbmsSet);
        }
        return Sets.newHashSet();
    }

    private Set<SupportedDatabase> convertDbmsToTarget(Set<String> dbmsSet) {
        Set<SupportedDatabase> target = Sets.newHashSet();
        for (String item : dbmsSet) {
            // Each name is upper-cased before valueOf, so its case does not matter, but a name
            // with no matching constant throws IllegalArgumentException.
            target.add(SupportedDatabase.valueOf(item.toUpperCase()));
        }
        return target;
    }

    private DatabaseChangeLog getChangeLog(String path, ChangeResource changeResource) throws ChangeLogParseException {

        // Normalizes the path so that both "a.xml" and "./a.xml" become "./a.xml".
        if (!path.startsWith("./")) {
            path = "./" + path;
        }
        // An effectively final copy is needed because the lambda below captures it, and path
        // itself was reassigned.
        String finalPath = path;

        ResourceLoader resourceLoader = changeResource.getResourceLoader();
        // The changelog path is resolved through this accessor, which receives a
        // class-loader-based accessor, the owning resource and its resource loader.
        LiquibaseTaskResourceAccessor liquibaseTaskResourceAccessor = new LiquibaseTaskResourceAccessor(new ClassLoaderResourceAccessor(resourceLoader.getClassLoader()), changeResource.get(), resourceLoader);

        try {
            // Runs the parse in a Liquibase child scope whose classLoader attribute is the
            // resource loader's class loader; the cast selects the value-returning overload of
            // Scope.child.
            return Scope.child(ImmutableMap.of(Scope.Attr.classLoader.name(), resourceLoader.getClassLoader()), (Scope.ScopedRunnerWithReturn<DatabaseChangeLog>) () -> changeLogParser.parse(finalPath, null, liquibaseTaskResourceAccessor));
        } catch (ChangeLogParseException e) {
            // A ChangeLogParseException passes through unchanged, and any other failure inside the
            // scope is wrapped in one.
            throw e;
        } catch (Exception e) {
            throw new ChangeLogParseException("Failed to parse change log", e);
        }
    }

}
