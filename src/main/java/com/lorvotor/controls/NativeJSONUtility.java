/*
 * Converts between JSON text and plain Java collections: parse and deserialize turn text into
 * trees of HashMap and ArrayList, and serialize goes back through JSONObject. The two convert
 * methods call each other recursively, so nested objects become HashMaps and nested arrays become
 * ArrayLists at every depth. Errors are not thrown to the caller; they yield an empty collection
 * or null instead.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeJSONUtility {
    public static String serialize(final HashMap input) {
        final JSONObject j = new JSONObject(input);
        return j.toString();
    }

    public static boolean containsKey(final HashMap input, final String key) {
        return input.containsKey(key);
    }

    public static ArrayList getKeys(final HashMap input) {
        return new ArrayList(input.keySet());
    }

    /**
     * A HashMap is returned as the same instance, any other Map is copied, and a JSONObject is
     * walked key by key; any other input, or an exception during the walk, gives an empty HashMap.
     */
    public static HashMap convertJsonObjectToDictionary(final Object input) {
        if (input instanceof HashMap)
            return (HashMap)input;
        if (input instanceof Map)
            return new HashMap((Map)input);
        if (input instanceof JSONObject) {
            try {
                final JSONObject j = (JSONObject)input;
                final HashMap map = new HashMap();
                Object value;
                for (Iterator<String> iter = j.keys(); iter.hasNext();) {
                    final String key = iter.next();
                    value = j.get(key);
                    if (value instanceof JSONArray) {
                        value = NativeJSONUtility.convertJsonArrayToList((JSONArray)value);
                    } else if (value instanceof JSONObject)
                        value = convertJsonObjectToDictionary((JSONObject)value);
                    // Unlike array elements, a member whose value is JSONObject.NULL is stored as
                    // that sentinel rather than as null, which isJSONNullValue can detect.
                    map.put(key, value);
                }
                return map;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        return new HashMap();
    }

    /**
     * Non-array input gives an empty list, except an ArrayList, which is returned unchanged;
     * exceptions are swallowed, so an array that fails partway also comes back as an empty list.
     */
    public static ArrayList convertJsonArrayToList(final Object input) {
        try {
            if (input instanceof JSONArray) {
                final JSONArray a = (JSONArray)input;
                final ArrayList list = new ArrayList();
                for (int i = 0; i < a.length(); i++) {
                    Object value = a.get(i);
                    if (value instanceof JSONArray)
                        value = convertJsonArrayToList((JSONArray)value);
                    else if (value instanceof JSONObject)
                        value = convertJsonObjectToDictionary((JSONObject)value);
                    else if (value == JSONObject.NULL)
                        value = null;

                    list.add(value);
                }
                return list;
            } else if (input instanceof ArrayList)
                return (ArrayList)input;
            else if (input == JSONObject.NULL)
                return new ArrayList();
        } catch (final Exception ex) {
            // throw away exceptions
        }
        return new ArrayList();
    }

    public static Object parse(final String input) {
        try {
            // Only the first non-blank character picks the shape: "[" yields an ArrayList, and
            // anything else is parsed as an object and yields a HashMap; malformed or null text
            // returns null.
            if (input.trim().startsWith("["))
                return convertJsonArrayToList(new JSONArray(input));
            else
                return convertJsonObjectToDictionary(new JSONObject(input));
        } catch (final Exception ex) {
            return null;
        }
    }

    public static HashMap deserialize(final String input) {
        try {
            if (input.trim().startsWith("[")) {
                final ArrayList list = convertJsonArrayToList(new JSONArray(input));
                final HashMap dict = new HashMap();
                // Top-level arrays are wrapped so callers always get a map, e.g. "[1,2]" becomes
                // {results=[1, 2]}.
                dict.put("results", list);
                return dict;
            } else {
                // A leading byte-order mark U+FEFF is stripped before parsing; only the first
                // character of the untrimmed text is checked.
                String cleanedInput = input.length() > 0 && input.charAt(0) == '\uFEFF' ? input.substring(1) : input;
                return convertJsonObjectToDictionary(new JSONObject(cleanedInput));
            }
        } catch (final Exception ex) {
            return null;
        }
    }

    public static boolean isJSONNullValue(final Object value) {
        return value == JSONObject.NULL;
    }
}
