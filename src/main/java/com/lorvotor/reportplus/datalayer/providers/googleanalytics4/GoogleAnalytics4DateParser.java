/*
 * Converts Google Analytics 4 date values written as yyyyMMdd strings into dates with a native
 * date-time parser. It also serves as a factory that returns a fresh parser from configuration
 * data.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class GoogleAnalytics4DateParser implements ValueConverter, IConfigurationObjectFactory
{
    private NativeDateTimeParser _dateParser;

    public GoogleAnalytics4DateParser()
    {
        _dateParser = new NativeDateTimeParser(null, "yyyyMMdd", null);
    }

    public GoogleAnalytics4DateParser(HashMap configurationData)
    {
        this();
    }

    /**
     * The value must be a String; any other type fails the cast.
     */
    public Object convert(Object value)
    {
        return _dateParser.parseDate((String)value);
    }


    public Object create(HashMap configurationData)
    {
        return new GoogleAnalytics4DateParser(configurationData);
    }
}
