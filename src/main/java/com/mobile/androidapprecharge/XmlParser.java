/*
 * Turns backend response strings into DOM documents and reads single values out of their elements.
 */
package com.mobile.androidapprecharge;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/** Parses the backend's XML answers. */
public class XmlParser {
    public Document parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            // Any parser or read failure becomes one unchecked IllegalArgumentException that keeps
            // the cause.
            throw new IllegalArgumentException("not XML: " + e.getMessage(), e);
        }
    }

    /** The text of the first element named tag inside e, "" when there is none. */
    public String getValue(Element e, String tag) {
        NodeList nodes = e.getElementsByTagName(tag);
        // getElementsByTagName searches all descendants in document order, so a nested element
        // with the same tag can be the one returned.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }
}
