/*
 * Wraps a DOM Element so callers can read attributes and text and find descendants by name, with
 * each match returned as a new proxy. Names with a namespace prefix such as "ns:item" can match a
 * plain name through the part after the first colon.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NativeXmlElementProxy {
    private Element _element;

    /**
     * A non-Element argument leaves the element null. Only findElementsByName and getChildNodes guard
     * against that.
     */
    public NativeXmlElementProxy(Object element){
        if(element instanceof  Element){
            _element = (Element) element;
        }
    }

    public String getElementAttribute(String name){
        // Returns null for a missing attribute, because DOM getAttribute would return an empty
        // string.
        String value = null;

        if(_element.hasAttribute(name)){
            value = _element.getAttribute(name);
        }

        return value;
    }

    public String getElementText(){
        return _element.getTextContent();
    }

    public ArrayList findElementsByName(String elementName){
        NodeList list;
        ArrayList proxyElements = new ArrayList();
        if(_element == null){
            return proxyElements;
        }

        list = _element.getElementsByTagName(elementName);
        // When the name has a prefix and no descendant carries it exactly, the search ends empty.
        if (list.getLength() == 0 && elementName.contains(":"))
            return proxyElements;

        // First adds direct children whose prefixed name has this local part. For "item", a child
        // "ns:item" is added here, and descendants named exactly "item" follow from the loop
        // below.
        int length = _element.getChildNodes().getLength();
        for(int i = 0; i < length; i++){
            Node node = _element.getChildNodes().item(i);

            int index = node.getNodeName().indexOf(":");
            // a prefixed child matches by its local name
            if(index != -1){
                if(node.getNodeName().substring(index + 1).equals(elementName)){
                    NativeXmlElementProxy proxy = new NativeXmlElementProxy(node);
                    proxyElements.add(proxy);
                }
            }
        }

        for(int i = 0; i < list.getLength(); i++){
            Node node = list.item(i);
            if(node.getNodeType() == Element.ELEMENT_NODE){
                NativeXmlElementProxy proxy = new NativeXmlElementProxy(node);
                proxyElements.add(proxy);
            }
        }

        return proxyElements;
    }

    /**
     * Searches direct children only and returns the first match, or null when none match.
     */
    public NativeXmlElementProxy findFirstChildByName(String elementName){
        int length = _element.getChildNodes().getLength();
        for(int i = 0; i < length; i++){
            Node node = _element.getChildNodes().item(i);

            if(matchNodeByName(node, elementName)){
                return new NativeXmlElementProxy(node);
            }
        }

        return null;
    }

    private boolean matchNodeByName(Node node, String nodeName) {
        // A prefixed name must match the whole node name, while a plain name matches the part
        // after the first colon.
        if (nodeName.contains(":"))
            return node.getNodeName().equals(nodeName);

        return getNodeLocalName(node).equals(nodeName);
    }

    private String getNodeLocalName(Node node) {
        int index = node.getNodeName().indexOf(":");

        if (index == -1)
            return node.getNodeName();

        return node.getNodeName().substring(index + 1);
    }

    public ArrayList getChildNodes(){
        NodeList children;
        ArrayList proxyElements = new ArrayList();
        if(_element == null) return proxyElements;

         children = _element.getChildNodes();
        for(int i = 0; i < children.getLength(); i++){
            Node node = children.item(i);
            if(!(node instanceof Element)) continue;
            NativeXmlElementProxy proxy = new NativeXmlElementProxy(node);
            proxyElements.add(proxy);
        }

        return proxyElements;
    }

    public String getElementName() {
        return _element.getTagName();
    }

    public String resolvePrefixForNamespace(String ns)  {
        NamedNodeMap map = _element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node node = map.item(i);

            // Only "xmlns:" declarations are matched, so a default namespace yields null. For
            // xmlns:a="urn:x" and ns "urn:x" the result is "a".
            if (ns.equals(node.getNodeValue()) && node.getNodeName().startsWith("xmlns:")) {
                return node.getNodeName().substring(6);
            }
        }

        return null;
    }


}
