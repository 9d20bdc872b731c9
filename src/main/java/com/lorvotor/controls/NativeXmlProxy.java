/*
 * Parses an XML string into a DOM document once, in the constructor, and then answers lookups
 * against that document. Lookups by tag name walk the whole document in document order. Element
 * results come back wrapped in NativeXmlElementProxy, while the text lookup returns plain strings.
 * The parsed document is the only state, and every lookup reads it. If parsing throws, the
 * exception is printed and the document field stays null.
 */
package com.lorvotor.controls;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NativeXmlProxy {
    public NativeXmlProxy(String xmlString) {
        try {
            InputSource inputSource = new InputSource( new StringReader( xmlString ) );

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Keep external entities and DTDs from being loaded
            disableFeature( dbf, "http://xml.org/sax/features/external-general-entities" );
            disableFeature( dbf, "http://xml.org/sax/features/external-parameter-entities" );
            disableFeature( dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd" );
            DocumentBuilder db = dbf.newDocumentBuilder();
            _document = db.parse( inputSource );
            Element rootElement = _document.getDocumentElement();
            // normalize merges adjacent text nodes and drops empty ones across the whole tree, so
            // a later getTextContent or text walk sees one text node per run of text.
            rootElement.normalize();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one parser feature off. A parser that does not recognise the feature name throws
     * ParserConfigurationException, which is ignored so that building still goes ahead with that
     * feature at its default.
     */
    private static void disableFeature(DocumentBuilderFactory dbf, String feature) {
        try {
            dbf.setFeature( feature, false );
        }
        catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
    }

    /**
     * Package-private and set only by the constructor; every lookup below reads it.
     */
    Document _document;

    /**
     * Matches the tag name exactly as written in the document, including any prefix, and "*"
     * matches every element. Results keep document order, and the returned raw ArrayList is empty
     * when nothing matches.
     */
    public ArrayList findElementsByName(String name) {
        ArrayList<NativeXmlElementProxy> elementArray = new ArrayList<>();

        NodeList nodes = _document.getElementsByTagName(name);
        for ( int i = 0; i < nodes.getLength(); i++ ) {
            Node node = nodes.item( i );

            if ( node.getNodeType() == Node.ELEMENT_NODE ) {
                elementArray.add( new NativeXmlElementProxy( node ) );
            }
        }

        return elementArray;
    }

    /**
     * name() compares the full qualified name, so "ns:item" matches only elements written with
     * that prefix. Only the first match in document order is wrapped, and null is returned when
     * there is none.
     */
    public NativeXmlElementProxy findFirstElementByName(String name) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        NodeList nodeList = null;

        try {
            // Pass the name as a variable so it is not interpreted as XPath
            xPath.setXPathVariableResolver( variableName -> name );
            nodeList = (NodeList) xPath.evaluate("//*[name()=$name]", _document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        if ( nodeList.getLength() > 0 ) {
            return new NativeXmlElementProxy( nodeList.item( 0 ) );
        }
        return null;
    }
    /**
     * getTextContent joins the text of every descendant, so <a>x<b>y</b></a> yields "xy" for the
     * name "a". The returned list has one string per matching element, in document order.
     */
    public ArrayList findElementTextByName(String name) {
        ArrayList textArray = new ArrayList();

        NodeList nodes = _document.getElementsByTagName(name);
        for ( int i = 0; i < nodes.getLength(); i++ ) {
            Node node = nodes.item( i );

            if ( node.getNodeType() == Node.ELEMENT_NODE ) {
                textArray.add( node.getTextContent() );
            }
        }

        return textArray;
    }

    /**
     * Returns the Document typed as Object, so callers must cast it to use DOM methods.
     */
    public Object getXmlRoot() {
        return _document;
    }

    /**
     * Builds a new wrapper on each call rather than reusing one.
     */
    public NativeXmlElementProxy getXmlRootElement() {
        return new NativeXmlElementProxy( _document.getDocumentElement() );
    }

    public String resolvePrefixForNamespace(String namespaceUri) {
        // Delegates to a fresh wrapper around the root element, so prefixes are resolved from the
        // root's point of view.
        return ( new NativeXmlElementProxy( _document.getDocumentElement() ) ).resolvePrefixForNamespace( namespaceUri );
    }
}
