/*
 * Accumulates an XML string in one StringBuilder through chainable open, close and content calls.
 * It does no escaping and no nesting checks, so callers must close nodes in reverse order and pass
 * content that is already valid XML.
 */
package com.lorvotor.controls;

public class SalesForceMarketingCloudXmlBuilder {
    private StringBuilder _xml;
    
    public SalesForceMarketingCloudXmlBuilder()
    {
        _xml = new StringBuilder();
    }
    
    public String getString()
    {
        return NativeStringUtility.getStringFromBuilder(_xml);
    }
    
    public SalesForceMarketingCloudXmlBuilder openNode(String node, String attributes)
    {
        _xml.append("<");
        _xml.append(node);
        
        // A null attribute string writes only the tag name; for example, openNode("ID") gives
        // <ID>.
        if(attributes != null)
        {
            _xml.append(" ");
            _xml.append(attributes);
        }
        
        _xml.append(">");
        
        return this;
    }
    
    public SalesForceMarketingCloudXmlBuilder openNode(String node)
    {
        return openNode(node, null);
    }
    
    public SalesForceMarketingCloudXmlBuilder closeNode(String node)
    {
        _xml.append("</");
        _xml.append(node);
        _xml.append(">");
        
        return this;
    }
    
    public SalesForceMarketingCloudXmlBuilder addContent(String content)
    {
        // Appended verbatim; characters such as < or & are not escaped.
        _xml.append(content);
        
        return this;
    }
}
