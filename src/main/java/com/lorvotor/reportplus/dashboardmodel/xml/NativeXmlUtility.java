package com.lorvotor.reportplus.dashboardmodel.xml;

import com.lorvotor.reportplus.dashboardmodel.NativeTypedDictionaryType;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the dashboard XML elements. The readers look up child elements by local name,
 * so a document migrated from the legacy form and a namespaced one are read alike; the namespace
 * manager argument callers pass is not needed for that and may be null. Values are written in the
 * XML Schema forms (true/false, xsd:dateTime).
 */
public class NativeXmlUtility
{
	private static final String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD_URI = "http://www.w3.org/2001/XMLSchema";
	private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

	private static DatatypeFactory _datatypeFactory;

	// region Reading

	/**
	 * The first child element of node named name, or null.
	 */
	public static Node selectSingleNode(Node node, Object nsmgr, String name)
	{
		if (node == null) {
			return null;
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (isElementNamed(child, name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * With itemName null: the child elements of node named name. Otherwise the children named
	 * itemName of the first child named name; an absent wrapper gives an empty list.
	 */
	public static NodeList selectNodeList(Node node, Object nsmgr, String name, String itemName)
	{
		NodeArrayList result = new NodeArrayList();
		Node parent = node;
		String childName = name;
		if (itemName != null) {
			parent = selectSingleNode(node, nsmgr, name);
			childName = itemName;
		}
		if (parent == null) {
			return result;
		}
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (isElementNamed(child, childName)) {
				result._nodes.add(child);
			}
		}
		return result;
	}

	/**
	 * The text of the child element named name, or defaultValue when there is no such child.
	 */
	public static String evaluateXPath(Node node, Object nsmgr, String name, String defaultValue)
	{
		Node child = selectSingleNode(node, nsmgr, name);
		if (child == null) {
			return defaultValue;
		}
		return getParseElementValue(child);
	}

	/**
	 * The text of the element; null for an element marked xsi:nil.
	 */
	public static String getParseElementValue(Node node)
	{
		if (node == null) {
			return null;
		}
		if (node instanceof Element && "true".equals(((Element)node).getAttributeNS(XSI_URI, "nil"))) {
			return null;
		}
		return node.getTextContent();
	}

	/**
	 * The xsi:type attribute as written (e.g. "xsd:int" or "WidgetType"), or null.
	 */
	public static String getXsiType(Node node, Object nsmgr)
	{
		if (!(node instanceof Element)) {
			return null;
		}
		Element element = (Element)node;
		String type = element.getAttributeNS(XSI_URI, "type");
		if (type == null || type.length() == 0) {
			type = element.getAttribute("xsi:type");
		}
		return (type == null || type.length() == 0) ? null : type;
	}

	public static String readString(String value)
	{
		return value;
	}

	public static boolean readBool(String value)
	{
		return readBool(value, false);
	}

	public static boolean readBool(String value, boolean defaultValue)
	{
		Boolean result = readBoolNullable(value);
		return result == null ? defaultValue : result;
	}

	public static Boolean readBoolNullable(String value)
	{
		if (isEmpty(value)) {
			return null;
		}
		String text = value.trim();
		if (text.equals("true") || text.equals("1")) {
			return true;
		}
		if (text.equals("false") || text.equals("0")) {
			return false;
		}
		return null;
	}

	public static int readInt(String value)
	{
		return readInt(value, 0);
	}

	public static int readInt(String value, int defaultValue)
	{
		Integer result = readIntNullable(value);
		return result == null ? defaultValue : result;
	}

	public static Integer readIntNullable(String value)
	{
		if (isEmpty(value)) {
			return null;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static double readDouble(String value)
	{
		return readDouble(value, 0);
	}

	public static double readDouble(String value, double defaultValue)
	{
		Double result = readDoubleNullable(value);
		return result == null ? defaultValue : result;
	}

	/**
	 * Accepts the XML Schema forms INF and -INF besides the usual ones.
	 */
	public static Double readDoubleNullable(String value)
	{
		if (isEmpty(value)) {
			return null;
		}
		String text = value.trim();
		if (text.equals("INF")) {
			return Double.POSITIVE_INFINITY;
		}
		if (text.equals("-INF")) {
			return Double.NEGATIVE_INFINITY;
		}
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Reads an xsd:dateTime. A value without a time zone is taken as UTC.
	 */
	public static Calendar readDateTimeNullable(String value)
	{
		if (isEmpty(value)) {
			return null;
		}
		try {
			XMLGregorianCalendar xmlCalendar = getDatatypeFactory().newXMLGregorianCalendar(value.trim());
			if (xmlCalendar.getTimezone() == DatatypeConstants.FIELD_UNDEFINED) {
				xmlCalendar.setTimezone(0);
			}
			return xmlCalendar.toGregorianCalendar();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// endregion

	// region Writing

	public static Element createElement(String name, String namespaceUri, Document document)
	{
		return document.createElementNS(namespaceUri, name);
	}

	/**
	 * Null for a null value, so that appendChildIfNotNull leaves absent values out. A Calendar is
	 * written as an xsd:dateTime, anything else as its string form.
	 */
	public static Element createElementWithValue(Object value, String name, String namespaceUri, Document document)
	{
		if (value == null) {
			return null;
		}
		Element element = createElement(name, namespaceUri, document);
		element.setTextContent(formatValue(value));
		return element;
	}

	public static Element createElementWithBoolValue(Boolean value, String name, String namespaceUri, Document document)
	{
		return createElementWithValue(value, name, namespaceUri, document);
	}

	public static Element createElementWithIntValue(Integer value, String name, String namespaceUri, Document document)
	{
		return createElementWithValue(value, name, namespaceUri, document);
	}

	public static Element createElementWithDoubleValue(Double value, String name, String namespaceUri, Document document)
	{
		return createElementWithValue(value, name, namespaceUri, document);
	}

	public static void appendChildIfNotNull(Node parent, Node child)
	{
		if (child != null) {
			parent.appendChild(child);
		}
	}

	/**
	 * An attribute in the XML Schema instance namespace gets the xsi prefix.
	 */
	public static void setAttribute(Element element, String name, String namespaceUri, String value)
	{
		if (element == null) {
			return;
		}
		if (namespaceUri == null) {
			element.setAttribute(name, value);
		} else if (namespaceUri.equals(XSI_URI)) {
			element.setAttributeNS(namespaceUri, "xsi:" + name, value);
		} else {
			element.setAttributeNS(namespaceUri, name, value);
		}
	}

	/**
	 * Writes a plain value (string, number, boolean, date or list of strings), with its xsi:type
	 * when writeType is set: the types readObject in DashboardModelDeserialization tells apart.
	 */
	public static Element writeObject(Object obj, String elementName, String namespaceUri, Document document, boolean writeType)
	{
		if (obj == null) {
			return null;
		}
		Element element;
		String type;
		if (obj instanceof List) {
			element = createElement(elementName, namespaceUri, document);
			for (Object item : (List)obj) {
				appendChildIfNotNull(element, createElementWithValue(item, "string", namespaceUri, document));
			}
			type = "ArrayOfString";
		} else {
			element = createElementWithValue(obj, elementName, namespaceUri, document);
			if (obj instanceof Integer) {
				type = "xsd:int";
			} else if (obj instanceof Double) {
				type = "xsd:double";
			} else if (obj instanceof Boolean) {
				type = "xsd:boolean";
			} else if (obj instanceof Calendar) {
				type = "xsd:dateTime";
			} else {
				type = "xsd:string";
			}
		}
		if (writeType) {
			if (type.startsWith("xsd:")) {
				element.setAttributeNS(XMLNS_URI, "xmlns:xsd", XSD_URI);
			}
			setAttribute(element, "type", XSI_URI, type);
		}
		return element;
	}

	/**
	 * Writes the value under key with the type the dictionary holds it as.
	 */
	public static Element writeDictionaryObject(NativeTypedDictionary dictionary, String key, String elementName, String namespaceUri, Document document)
	{
		NativeTypedDictionaryType type = dictionary.getType(key);
		Object value;
		if (type == NativeTypedDictionaryType.INT) {
			value = dictionary.getIntValue(key);
		} else if (type == NativeTypedDictionaryType.DOUBLE1) {
			value = dictionary.getDoubleValue(key);
		} else if (type == NativeTypedDictionaryType.BOOLEAN1) {
			value = dictionary.getBoolValue(key);
		} else {
			value = dictionary.getObjectValue(key);
		}
		return writeObject(value, elementName, namespaceUri, document, true);
	}

	// endregion

	private static String formatValue(Object value)
	{
		if (value instanceof Calendar) {
			Calendar calendar = (Calendar)value;
			GregorianCalendar gregorian = new GregorianCalendar(calendar.getTimeZone());
			gregorian.setTimeInMillis(calendar.getTimeInMillis());
			return getDatatypeFactory().newXMLGregorianCalendar(gregorian).toXMLFormat();
		}
		if (value instanceof Double) {
			double number = (Double)value;
			if (Double.isInfinite(number)) {
				return number > 0 ? "INF" : "-INF";
			}
		}
		return value.toString();
	}

	private static boolean isElementNamed(Node node, String name)
	{
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}
		String localName = node.getLocalName();
		return name.equals(localName != null ? localName : node.getNodeName());
	}

	private static boolean isEmpty(String value)
	{
		return value == null || value.trim().length() == 0;
	}

	private static synchronized DatatypeFactory getDatatypeFactory()
	{
		if (_datatypeFactory == null) {
			try {
				_datatypeFactory = DatatypeFactory.newInstance();
			} catch (DatatypeConfigurationException e) {
				throw new RuntimeException(e);
			}
		}
		return _datatypeFactory;
	}

	private static class NodeArrayList implements NodeList
	{
		private final ArrayList<Node> _nodes = new ArrayList<Node>();

		@Override
		public Node item(int index)
		{
			return index >= 0 && index < _nodes.size() ? _nodes.get(index) : null;
		}

		@Override
		public int getLength()
		{
			return _nodes.size();
		}
	}
}
