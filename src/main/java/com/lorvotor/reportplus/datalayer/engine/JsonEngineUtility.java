package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.Calendar;
import java.util.HashMap;

/// <summary>Static, engine specific helper methods for serializing/deserializing Json, which can contain dates.</summary>
public class JsonEngineUtility
{
    /// <summary>Serializes an object with knowledge of the native data layer concept of Date/Time</summary>
    /// <param name="dict">The dictionary to be serialized</param>
    public static String serialize(HashMap dict, DataLayerErrorBlock errorHandler)
    {
        HashMap resultDict = new HashMap();
        // Only top-level values are converted. A Calendar nested inside a list or map is passed on
        // as is.
        for (String key : NativeDataLayerUtility.getJsonKeysList(dict))
        {
            Object value = dict.get(key);
            // if value is of type date, serialize it to iso format and make a type string.
            if (value instanceof Calendar)
            {
                HashMap dateEntry = new HashMap();
                // JSON has no date type, so each date becomes a {"_type":"date","value":...} map
                // that deserialize turns back into a Calendar.
                dateEntry.put("_type", "date");
                dateEntry.put("value", NativeDataLayerUtility.serializeXmlDateTime((Calendar) value));
                value = dateEntry;
            }

            resultDict.put(key, value);
        }

        return NativeDataLayerUtility.serializeToJson(resultDict, errorHandler);
    }

    /// <summary>Deserializes a hash with knowledge of the native data layer concept of Date/Time</summary>
    /// <param name="jsonStr">Json string containing the serialized HashMap</param>
    public static HashMap deserialize(String jsonStr, DataLayerErrorBlock errorHandler)
    {
        HashMap resultedHashMap = NativeDataLayerUtility.deserializeFromJson(jsonStr, errorHandler);

        // A failed parse yields null here rather than an empty map.
        if (resultedHashMap == null)
            return null;

        for (String key : NativeDataLayerUtility.getJsonKeysList(resultedHashMap))
        {
            // if value is of type date, deserialize it
            Object value = resultedHashMap.get(key);
            if (value instanceof HashMap)
            {
                HashMap dictionaryEntry = (HashMap) value;

                Object type = dictionaryEntry.containsKey("_type") ? dictionaryEntry.get("_type") : null;
                // A map is treated as a date only if "_type" equals "date" and a "value" key
                // exists; other maps stay maps.
                if (type != null && type.equals("date") && dictionaryEntry.containsKey("value"))
                {
                    Object dateStrEntry = dictionaryEntry.get("value");
                    if (dateStrEntry instanceof String)
                    {
                        Calendar resultDate = NativeDataLayerUtility.deserializeXmlDateTime((String) dateStrEntry);
                        // A date string that cannot be parsed leaves the wrapper map in place.
                        if (resultDate != null)
                            resultedHashMap.put(key, resultDate);
                    }
                    else
                    {
                        // A non-string value replaces the whole wrapper, so
                        // {"_type":"date","value":5} becomes 5.
                        resultedHashMap.put(key, dateStrEntry);
                    }
                }
            }
        }

        return resultedHashMap;
    }
}
