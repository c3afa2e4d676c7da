/*
 * Contract for turning one XML element, with the tag that supportedElementTag reports, into zero
 * or more Changes for a project.
 */
package com.valdador.upgrader.xml;

import com.valdador.upgrader.change.Change;
import com.valdador.upgrader.change.ChangeResource;

import java.util.List;

import org.w3c.dom.Element;

public interface ElementParser {

    String supportedElementTag();

    List<Change> parse(Element element, String project, ChangeResource changeResource) throws Exception;

}
