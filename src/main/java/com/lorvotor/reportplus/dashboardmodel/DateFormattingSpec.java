/*
 * Date formatting spec that adds a date format string to FormattingSpec and round-trips it through
 * a HashMap JSON form. The map constructor lets FormattingSpec read its keys before DateFormat is
 * loaded.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class DateFormattingSpec extends FormattingSpec implements IDashboardModelObject
{

    private String _dateFormat;
    public String setDateFormat(String value)
    {
        _dateFormat = value;
        return value;
    }
    public String getDateFormat()
    {
        return _dateFormat;
    }

    public DateFormattingSpec()
    {
    }

    public DateFormattingSpec(final DateFormattingSpec other)
    {
        super(other);

        this.setDateFormat(other.getDateFormat());

    }

    public DateFormattingSpec(HashMap json){
        super(json);

        this.setDateFormat(JsonUtility.loadString(json, "DateFormat"));

    }

    public Object clone()
    {

        return new DateFormattingSpec(this);

    }

    /**
     * Writes the _type tag, the inherited OverrideDefaultSettings flag and Locale, and DateFormat,
     * all into a new map on each call.
     */
    public HashMap toJson(){

        HashMap json = new HashMap();

        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveBool(json, "OverrideDefaultSettings", this.getOverrideDefaultSettings());

        JsonUtility.saveObject(json, "DateFormat", this.getDateFormat());

        JsonUtility.saveObject(json, "Locale", this.getLocale());

        return json;

    }

}
