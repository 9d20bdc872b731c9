/*
 * Abstract, stateless base for XMLA filter rules. fromJson builds an XmlaNumberFilterRule or
 * XmlaStringFilterRule according to the "_type" string and returns null for any other type. A map
 * without "_type" throws a NullPointerException.
 */
package com.lorvotor.reportplus.dashboardmodel;

public abstract class XmlaFilterRule implements IJSONSerializable
{
    protected XmlaFilterRule()
    {
    }
    
    protected XmlaFilterRule(XmlaFilterRule other)
    {
    }
    
    protected XmlaFilterRule(java.util.HashMap json)
    {
    }
    
    public static XmlaFilterRule fromJson(java.util.HashMap json)
    {
        String type = (String)json.get("_type");
        if (type.equals("XmlaNumberFilterRuleType"))
            return new XmlaNumberFilterRule(json);
        if (type.equals("XmlaStringFilterRuleType"))
            return new XmlaStringFilterRule(json);
        return null;
    }
    
    public abstract java.util.HashMap toJson();
}
