/*
 * Abstract base for summarization fields, holding a field name and a description. It also provides
 * the factory that turns a JSON map into the matching concrete subclass.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public abstract class SummarizationBaseField
    implements IJSONSerializable
{
    private String _fieldName;

    public String setFieldName(String value)
    {
        _fieldName = value;
        return value;
    }

    public String getFieldName()
    {
        return _fieldName;
    }

    private String _description;

    public String setDescription(String value)
    {
        _description = value;
        return value;
    }

    public String getDescription()
    {
        return _description;
    }

    protected SummarizationBaseField()
    {
    }

    protected SummarizationBaseField(SummarizationBaseField sourceObj)
    {
        setFieldName(sourceObj.getFieldName());
        setDescription(sourceObj.getDescription());
    }

    protected SummarizationBaseField(HashMap json)
    {
        setFieldName(JsonUtility.loadString(json, "FieldName"));
        setDescription(JsonUtility.loadString(json, "Description"));
    }

    public static SummarizationBaseField fromJson(HashMap json)
    {
        // Dispatch is on the "_type" string; a map without "_type" throws NullPointerException at
        // type.equals, and an unknown value falls through and returns null, so callers must handle
        // a null result.
        String type = (String)json.get("_type");

        if (type.equals("SummarizationDateFieldType"))
        {
            return new SummarizationDateField(json);
        }
        else if (type.equals("SummarizationRegularFieldType"))
        {
            return new SummarizationRegularField(json);
        }
        else if (type.equals("SummarizationValueFieldType"))
        {
            return new SummarizationValueField(json);
        }

        return null;
    }

    public abstract HashMap toJson();
}
