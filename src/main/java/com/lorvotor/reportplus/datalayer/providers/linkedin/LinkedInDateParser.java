/*
 * Builds a UTC midnight date from a map holding year, month and day entries. A missing or
 * unconvertible part, which toInt turns into the fallback -1, makes the result null. A non-HashMap
 * value throws ClassCastException.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class LinkedInDateParser implements ValueConverter, IConfigurationObjectFactory
{

    public LinkedInDateParser(){}
    /**
     * The configuration is ignored; this constructor exists so create can pass it through.
     */
    public LinkedInDateParser(HashMap config) {
    }

    @Override
    public Object convert(Object value) {
        HashMap hm = (HashMap) value;
        int year = NativeDataLayerUtility.toInt(hm.get("year"), -1);
        int month = NativeDataLayerUtility.toInt(hm.get("month"), -1);
        int day = NativeDataLayerUtility.toInt(hm.get("day"), -1);
        // A part given literally as -1 is treated the same as a missing one.
        if (year == -1 || month == -1 || day == -1) {
            return null;
        }

        // Time components are all zero, so the date falls at the start of that UTC day.
        return NativeDateUtility.createUTCDateForYear(year, month, day, 0, 0, 0, 0.0, 0);
    }

    @Override
    public Object create(HashMap config) {
        return new LinkedInDateParser(config);
    }

}
