/*
 * Reads a change XML document and turns each top-level child element into Change objects by
 * dispatching on its tag name to a registered ElementParser. The constructor registers three
 * parsers, each keyed by the tag it reports, and the include parser receives this instance so it
 * can call back into it. parse opens the resource stream, builds a DOM, walks the root's children
 * in document order and concatenates the parsers' results into one list. Any failure is wrapped in
 * ChangesParseException, and the stream is closed quietly in every case.
 */
package com.valdador.upgrader.xml;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdador.upgrader.change.Change;
import com.valdador.upgrader.change.ChangeResource;
import com.valdador.upgrader.xml.liquibase.LiquibaseElementParser;
import com.valdador.upgrader.xml.task.ChangeElementParser;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.springframework.util.Assert;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChangesParser {

    /**
     * Maps tag name to parser; a second parser reporting the same tag would replace the first.
     */
    private Map<String, ElementParser> elementParsers = Maps.newHashMap();

    public ChangesParser() {
        LiquibaseElementParser liquibase = new LiquibaseElementParser();
        ChangeElementParser change = new ChangeElementParser();
        IncludeElementParser include = new IncludeElementParser(this);
        elementParsers.put(liquibase.supportedElementTag(), liquibase);
        elementParsers.put(change.supportedElementTag(), change);
        elementParsers.put(include.supportedElementTag(), include);
    }

    public List<Change> parse(ChangeResource changeResource, String project) throws ChangesParseException {
        Assert.notNull(changeResource, "[Assertion failed] - this argument is required; it must not be null");
        // Declared outside the try so the finally block can close it; closeQuietly accepts null if
        // opening failed.
        InputStream stream = null;
        try {
            stream = changeResource.get().getInputStream();
            if (stream == null) {
                // This IllegalArgumentException is caught below and rewrapped, so callers see a
                // ChangesParseException.
                throw new IllegalArgumentException("Classpath resource [" + changeResource + "] not found");
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // external entities are not resolved
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(stream);
            return parseChanges(doc, changeResource, project);
        } catch (Exception e) {
            // The broad catch also wraps ChangesParseException and other errors thrown by element
            // parsers, keeping the original as the cause.
            throw new ChangesParseException("Error while parsing changes xml [" + changeResource + "]", e);
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }


    private List<Change> parseChanges(Document doc, ChangeResource changeResource, String project) throws Exception {
        Element changesEl = doc.getDocumentElement();
        List<Change> changes = Lists.newArrayList();

        NodeList changesList = changesEl.getChildNodes();
        // Only element nodes are dispatched; whitespace text and comments between elements are
        // skipped.
        for (int i = 0; i < changesList.getLength(); i++) {
            Node node = changesList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                List<Change> parsedChanges = readChange(((Element) node), changeResource, project);
                changes.addAll(parsedChanges);
            }
        }

        return changes;
    }

    private List<Change> readChange(Element changeNode, ChangeResource changeResource, String project) throws Exception {
        // The lookup uses the tag exactly as written, prefix included; an unregistered tag aborts
        // the whole parse.
        ElementParser parser = elementParsers.get(changeNode.getNodeName());
        if (parser == null) {
            throw new IllegalArgumentException("ElementParser for tag '" + changeNode.getNodeName() + "' doesn't exist");
        }
        return parser.parse(changeNode, project, changeResource);
    }


}
