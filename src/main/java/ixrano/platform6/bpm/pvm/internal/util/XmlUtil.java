package ixrano.platform6.bpm.pvm.internal.util;

import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the process definition bindings.
 */
public abstract class XmlUtil {

  private XmlUtil() {
  }

  /** the direct child elements with the given tag name, in document order; never null */
  public static List<Element> elements(Element element, String tagName) {
    List<Element> elements = new ArrayList<Element>();
    if (element == null) {
      return elements;
    }
    NodeList nodeList = element.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node child = nodeList.item(i);
      if (child instanceof Element && tagName.equals(getTagLocalName((Element) child))) {
        elements.add((Element) child);
      }
    }
    return elements;
  }

  /** the first direct child element with the given tag name, or null */
  public static Element element(Element element, String tagName) {
    if (element == null) {
      return null;
    }
    NodeList nodeList = element.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node child = nodeList.item(i);
      if (child instanceof Element && tagName.equals(getTagLocalName((Element) child))) {
        return (Element) child;
      }
    }
    return null;
  }

  /** the value of the attribute, or null when the element doesn't carry it */
  public static String attribute(Element element, String attributeName) {
    if (element == null || !element.hasAttribute(attributeName)) {
      return null;
    }
    return element.getAttribute(attributeName);
  }

  /**
   * The value of an optional attribute, or null when it is absent. An attribute that is present
   * but blank also gives null, and a warning is added to the parse.
   */
  public static String attribute(Element element, String attributeName, Parse parse) {
    String value = attribute(element, attributeName);
    if (value != null && value.trim().length() == 0) {
      if (parse != null) {
        parse.addWarning("attribute '" + attributeName + "' of <" + getTagLocalName(element) + "> is empty", element);
      }
      return null;
    }
    return value;
  }

  /** the text (and CDATA) content of the element, trimmed; null when there is none */
  public static String getContentText(Element element) {
    if (element == null) {
      return null;
    }
    StringBuilder text = new StringBuilder();
    NodeList nodeList = element.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node child = nodeList.item(i);
      if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
        text.append(child.getNodeValue());
      }
    }
    String content = text.toString().trim();
    return content.length() == 0 ? null : content;
  }

  private static String getTagLocalName(Element element) {
    String localName = element.getLocalName();
    return localName != null ? localName : element.getTagName();
  }
}
