/*
 * Base for one Google Analytics 4 field filter. Its toJson takes the subclass's inner JSON, adds
 * the field name and wraps the result under a "filter" key.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import java.util.HashMap;

public class GoogleAnalytics4FilterObject
{
    private String _fieldName;

    public GoogleAnalytics4FilterObject(String fieldName)
    {
        setFieldName(fieldName);
    }

    public String setFieldName(String value)
    {
        _fieldName = value;
        return value;
    }

    public String getFieldName()
    {
        return _fieldName;
    }

    /**
     * Example: field country with inner {"inListFilter":...} gives
     * {"filter":{"inListFilter":...,"fieldName":"country"}}.
     */
    public HashMap toJson()
    {
        HashMap ret = getInnerJson();
        ret.put("fieldName", getFieldName());
        HashMap root = new HashMap();
        root.put("filter", ret);
        return root;
    }

    protected HashMap getInnerJson()
    {
        return new HashMap();
    }
}
