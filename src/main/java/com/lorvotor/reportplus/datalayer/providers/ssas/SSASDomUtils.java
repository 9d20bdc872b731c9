package com.lorvotor.reportplus.datalayer.providers.ssas;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM look-ups used to read XMLA responses. Tag names are matched against the node name, so a
 * prefixed name such as "soap:Fault" matches the element as written in the response.
 */
public class SSASDomUtils {

	/**
	 * First element with this tag name anywhere below parent, in document order; null when none.
	 */
	public static Element getFirstElementByTagName(Element parent, String tagName) {
		if (parent == null)
			return null;
		NodeList list = parent.getElementsByTagName(tagName);
		return list.getLength() == 0 ? null : (Element)list.item(0);
	}

	/**
	 * Direct child elements of parent with this tag name, in document order.
	 */
	public static List<Element> getChildElementsByTagName(Element parent, String tagName) {
		List<Element> result = new ArrayList<Element>();
		if (parent == null)
			return result;
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName()))
				result.add((Element)child);
		}
		return result;
	}

	/**
	 * First direct child element whose attribute attributeName equals value; null when none.
	 */
	public static Element getFirstChildElementWithAttribute(Element parent, String attributeName, String value) {
		if (parent == null)
			return null;
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && value.equals(((Element)child).getAttribute(attributeName)))
				return (Element)child;
		}
		return null;
	}

	/**
	 * Text of the first element with this tag name below parent; null when there is no such element.
	 */
	public static String getFirstElementByTagNameStringValue(Element parent, String tagName) {
		Element element = getFirstElementByTagName(parent, tagName);
		return element == null ? null : element.getTextContent();
	}

	/**
	 * Integer text of the first element with this tag name below parent; 0 when it is missing or
	 * not a number.
	 */
	public static int getFirstElementByTagNameIntValue(Element parent, String tagName) {
		return parseInt(getFirstElementByTagNameStringValue(parent, tagName));
	}

	/**
	 * Integer value of the attribute; 0 when it is missing or not a number.
	 */
	public static int getIntAttributeValue(Element element, String attributeName) {
		return parseInt(element.getAttribute(attributeName));
	}

	private static int parseInt(String value) {
		if (value == null)
			return 0;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
