/*
 * Static helper for reading DOM attributes that must be present.
 */
package com.valdador.upgrader.xml;

import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

public class XmlUtils {

    public static String reguiredAttribute(Element element, String attr) {
        String value = element.getAttribute(attr);
        // Element.getAttribute returns an empty string for a missing attribute, so hasText rejects
        // both absent and whitespace-only values.
        if (!StringUtils.hasText(value)) {
            throw new ChangesParseException("Attribute '" + attr + "' is required");
        }
        return value;
    }

}
