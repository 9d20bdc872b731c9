/*
 * Field filter that matches a field against a list of values. It is emitted as an inListFilter
 * holding the values and a case-sensitivity flag, and case sensitivity starts off false.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAnalytics4InListFilterObject extends GoogleAnalytics4FilterObject
{
    private ArrayList _values;
    private boolean _caseSensitive;

    public GoogleAnalytics4InListFilterObject(String fieldName)
    {
        super(fieldName);

        setCaseSensitive(false);
    }

    public ArrayList setValues(ArrayList value)
    {
        // The list is stored and emitted by reference, so later changes to it show up in the JSON.
        _values = value;
        return value;
    }

    public ArrayList getValues()
    {
        return _values;
    }

    public boolean setCaseSensitive(boolean value)
    {
        _caseSensitive = value;
        return value;
    }

    public boolean getCaseSensitive()
    {
        return _caseSensitive;
    }

    @Override
    protected HashMap getInnerJson()
    {
        HashMap ret = new HashMap();
        HashMap innerFilter = new HashMap();
        innerFilter.put("values", getValues());
        innerFilter.put("caseSensitive", getCaseSensitive());
        ret.put("inListFilter", innerFilter);
        return ret;
    }
}
