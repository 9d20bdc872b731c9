/*
 * Keeps named settings as strings in a HashMap and offers typed reads and writes. Booleans are
 * stored as "1" or "0". Integers are parsed from the stored string when it is numeric. Every
 * getter returns the caller's default when the name is absent.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.NativeStringUtility;

import java.util.HashMap;

/**
 * Group of string settings with typed accessors
 */
public class SettingsGroup
{
    /**
     * Only "1" reads as true. Any other stored string, such as "true" or "yes", reads as false.
     */
    private static String trueValue = "1";
    private static String falseValue = "0";

    private HashMap properties;

    public void setProperty(String name, String value)
    {
        //overwrite.
        properties.put(name, value);
    }

    public String getStringProperty(String name, String defaultValue)
    {
        if (properties.containsKey(name))
        {
            return (String)properties.get(name);
        } else
        {
            return defaultValue;
        }
    }

    /**
     * A missing name or a non-numeric value returns defaultValue. A numeric value is narrowed by
     * an int cast, which drops any fraction of the parsed number.
     */
    public int getIntProperty(String name, int defaultValue)
    {
        if (properties.containsKey(name))
        {
            String strValue = (String)properties.get(name);
            if (NativeStringUtility.isNumeric(strValue))
            {
                return (int)NativeStringUtility.parseNumber(strValue);
            }
        }
        return defaultValue;
    }

    public void setBoolProperty(String name, boolean value)
    {
        String valueToSet = value ? trueValue : falseValue;
        properties.put(name, valueToSet);
    }

    /**
     * A name set with setProperty to a non-"1" string reads as false here, not as the default.
     */
    public boolean getBoolProperty(String name, boolean defaultValue)
    {
        if (properties.containsKey(name))
        {
            return ((String)properties.get(name)).equals(trueValue);
        }
        else {
            return defaultValue;
        }

    }

    public SettingsGroup()
    {
        properties = new HashMap();
    }


}
