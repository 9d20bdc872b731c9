/*
 * Reads and writes typed values on raw HashMap JSON objects for model serialization. Save helpers
 * leave a key out entirely when the value is null, or for the optional variants whatever
 * NativeDataLayerUtility counts as null, so absence rather than a null entry marks a missing
 * value. Load helpers mirror them: a missing key yields the caller's default, 0, false or null.
 * Dates written through saveDateToJson come back as Calendar values through loadObject. merge
 * overlays one JSON object onto another recursively.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class JsonUtility
{
    public static void saveObject(HashMap jsonObj, String key, Object value)
    {
        saveJsonObject(jsonObj, key, value);
    }

    /**
     * Dates are stored as a small tagged object, {"_type": "date", "value": XML date-time text},
     * which loadJsonObjectUnwrappingDates recognises when reading back.
     */
    public static HashMap saveDateToJson(Calendar dt)
    {
        HashMap jsonObjDate = new HashMap();
        jsonObjDate.put("_type", "date");
        jsonObjDate.put("value", NativeDataLayerUtility.serializeXmlDateTime(dt));

        return jsonObjDate;
    }

    public static void saveJsonObject(HashMap jsonObj, String key, Object value)
    {
        // Null values are skipped so no key is written, and readers then see the key as absent.
        if (NativeDataLayerUtility.isNull(value))
            return;

        if (value instanceof IDashboardModelObject)
        {
            IDashboardModelObject obj = (IDashboardModelObject)value;
            // Model objects nest as the map their own toJson produces.
            jsonObj.put(key, obj.toJson());
        }
        else if (value instanceof Calendar)
        {
            Calendar dt = (Calendar)value;
            jsonObj.put(key, saveDateToJson(dt));
        }
        else if (value instanceof Double && Double.isNaN((Double)value))
        {
            // NaN is treated as null, just do nothing
        }
        else
        {
            // Everything else, including strings, numbers, booleans and lists, is stored as given
            // without conversion.
            jsonObj.put(key, value);
        }
    }

    public static void saveStringList(HashMap jsonObj, String key, ArrayList<String> list)
    {
        // The list object itself is stored, so later changes to it show through the JSON map.
        if (list != null)
            jsonObj.put(key, (Object)list);
    }

    public static void saveInt(HashMap jsonObj, String key, int value)
    {
        jsonObj.put(key, value);
    }

    public static void saveDouble(HashMap jsonObj, String key, double value)
    {
        jsonObj.put(key, value);
    }

    public static void saveBool(HashMap jsonObj, String key, boolean value)
    {
        jsonObj.put(key, value);
    }

    public static void saveOptionalBool(HashMap jsonObj, String key, Boolean value)
    {
        if (!NativeDataLayerUtility.isNullBool(value))
            jsonObj.put(key, value);
    }

    public static void saveOptionalInt(HashMap jsonObj, String key, Number value)
    {
        if (!NativeDataLayerUtility.isNullInt(value))
            jsonObj.put(key, value);
    }

    public static void saveOptionalDouble(HashMap jsonObj, String key, Number value)
    {
        if (!NativeDataLayerUtility.isNullDouble(value))
            jsonObj.put(key, value);
    }

    public static void saveContainer(HashMap jsonObj, String key, Object container)
    {
        if (container == null)
            return;
        
        // Typed dictionaries go through typedDictionaryToJson; any other non-null container is
        // handed to listToJson, so callers must pass list-like objects here.
        if(container instanceof NativeTypedDictionary) {
        	NativeTypedDictionary td = (NativeTypedDictionary)container;
        	jsonObj.put(key, NativeDataLayerUtility.typedDictionaryToJson(td));
        }
        else {
        	jsonObj.put(key, NativeDataLayerUtility.listToJson(container));
        }
    }

    public static void saveObjectArray(HashMap jsonObj, String key, Object[] arr, boolean supportsArrays)
    {
        if (arr == null)
            return;

        jsonObj.put(key, NativeDataLayerUtility.objectArrayToJson(arr, supportsArrays));
    }

    public static void saveIntArray(HashMap jsonObj, String key, int[] arr)
    {
        if (arr == null)
            return;

        jsonObj.put(key, NativeDataLayerUtility.intArrayToJson(arr));
    }

    public static void saveDoubleArray(HashMap jsonObj, String key, double[] arr)
    {
        if (arr == null)
            return;

        jsonObj.put(key, NativeDataLayerUtility.doubleArrayToJson(arr));
    }

    public static String loadString(HashMap jsonObj, String key, String defaultValue)
    {
        String result = loadString(jsonObj, key);
        // The default is used only when the key is missing or holds null; an empty string is
        // returned as is.
        return result == null ? defaultValue : result;
    }

    public static String loadString(HashMap jsonObj, String key)
    {
        // A key mapped to null and a missing key both give null; non-string values are turned into
        // text with toString, so a stored 5 reads back as "5".
        Object obj = containsKey(jsonObj, key) ? jsonObj.get(key) : null;
        if (obj == null)
            return null;

        if (obj instanceof String)
            return (String)obj;

        return obj.toString();
    }

    public static int loadInt(HashMap jsonObj, String key, int defaultValue)
    {
        // The default covers a missing key and is also passed to toInt as its fallback for a
        // present value.
        return containsKey(jsonObj, key) ? NativeDataLayerUtility.toInt(jsonObj.get(key), defaultValue) : defaultValue;
    }

    public static double loadDouble(HashMap jsonObj, String key, double defaultValue)
    {
        return containsKey(jsonObj, key) ? NativeDataLayerUtility.toDouble(jsonObj.get(key)) : defaultValue;
    }

    public static int loadInt(HashMap jsonObj, String key)
    {
        return loadInt(jsonObj, key, 0);
    }

    public static boolean loadBool(HashMap jsonObj, String key)
    {
        return loadBool(jsonObj, key, false);
    }

    public static boolean loadBool(HashMap jsonObj, String key, boolean defaultValue)
    {
        return containsKey(jsonObj, key) ? NativeDataLayerUtility.toBoolean(jsonObj.get(key)) : defaultValue;
    }

    public static Number loadOptionalInt(HashMap jsonObj, String key)
    {
        // Returns null for a missing key so callers can tell absent from zero; a present value is
        // converted with toInt using 0 as the fallback.
        return containsKey(jsonObj, key) ? NativeDataLayerUtility.wrapInt(NativeDataLayerUtility.toInt(jsonObj.get(key), 0)) : null;
    }

    public static Number loadOptionalDouble(HashMap jsonObj, String key)
    {
        return containsKey(jsonObj, key) ? NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(jsonObj.get(key))) : null;
    }

    public static Boolean loadOptionalBool(HashMap jsonObj, String key)
    {
        return containsKey(jsonObj, key) ? NativeDataLayerUtility.wrapBool(NativeDataLayerUtility.toBoolean(jsonObj.get(key))) : null;
    }

    /**
     * Turns a stored date wrapper back into a date: a string value is parsed as XML date-time, a
     * Calendar value is returned as is, and any other value under a date tag yields null. Objects
     * without a date tag are returned as maps.
     */
    public static Object loadJsonObjectUnwrappingDates(Object value)
    {
        HashMap dict = NativeDataLayerUtility.getJsonObject(value);
        if (containsKey(dict, "_type"))
        {
            // _type must hold a string, otherwise this cast throws ClassCastException.
            String dtTypeStr = (String)dict.get("_type");
            if (dtTypeStr != null && dtTypeStr.equals("date") && containsKey(dict, "value"))
            {
                value = dict.get("value");
                if (value instanceof String)
                    return NativeDataLayerUtility.deserializeXmlDateTime((String)value);
                else if (value instanceof Calendar)
                    return (Calendar)value;

                return null;
            }
        }

        return dict;
    }

    public static Object loadObject(HashMap jsonObj, String key)
    {
        // Missing keys give null; present values pass through unwrapJsonNull before the type tests
        // below.
        Object value = containsKey(jsonObj, key) ? NativeDataLayerUtility.unwrapJsonNull(jsonObj.get(key)) : null;

        if (NativeDataLayerUtility.isJsonObject(value))
            return loadJsonObjectUnwrappingDates(value);
        else if (NativeDataLayerUtility.isJsonList(value))
            return NativeDataLayerUtility.getJsonList(jsonObj, key);
        else
            return value;
    }

    public static ArrayList<String> loadStringList(HashMap jsonObj, String key)
    {
        if (containsKey(jsonObj, key))
        {
            // Null elements are dropped and other non-strings become text, so ["a", 2, null] loads
            // as ["a", "2"]; a missing key gives an empty list, never null.
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonObj, key);
            ArrayList<String> stringsList = new ArrayList<String>();
            int length = list.size();
            for (int i = 0; i < length; i++)
            {
                Object val = list.get(i);
                if (val instanceof String)
                    stringsList.add((String)val);
                else if (val != null)
                    stringsList.add(val.toString());
            }

            return stringsList;
        }

        return new ArrayList<String>();
    }

    public static HashMap loadCPDictionary(HashMap jsonObj, String key)
    {
        // A missing key gives null; otherwise the typed dictionary is converted with
        // getParametersAsDictionary.
        NativeTypedDictionary typedDict = loadTypedDictionary(jsonObj, key);
        if (typedDict == null) {
            return null;
        }
        else {
        	return WebResourceUtils.getParametersAsDictionary(typedDict);
        }
    }

    public static NativeTypedDictionary loadTypedDictionary(HashMap jsonObj, String key)
    {
        if (containsKey(jsonObj, key))
        {
            HashMap dict = NativeDataLayerUtility.getJsonObject(jsonObj.get(key));
            NativeTypedDictionary typedDict = new NativeTypedDictionary();
            ArrayList keys = NativeDataLayerUtility.getJsonKeysList(dict);
            int keysCount = keys.size();

            for (int i = 0; i < keysCount; i++)
            {
                String obKey = (String)keys.get(i);
                // Each entry is read with loadObject, so nested dates become Calendar values;
                // entries that load as null are left out of the dictionary.
                Object obValue = loadObject(dict, obKey);
                if (obValue != null)
                    typedDict.setObjectValue(obKey, obValue);
            }

            return typedDict;
        }

        return null;
    }

    public static Calendar loadDateTime(HashMap jsonObj, String key)
    {
        // Only a stored date wrapper or a raw Calendar yields a date; a plain date string and any
        // other value give null.
        Object value = loadObject(jsonObj, key);
        if (value instanceof Calendar)
            return (Calendar)value;

        return null;
    }

    public static String getClassTypeName(Object obj)
    {
        // Appends "Type" to the serialization class name, so a name of Chart gives ChartType.
        return NativeDataLayerUtility.getSerializationClassName(obj) + "Type";
    }

    public static boolean containsKey(HashMap jsonObj, String key)
    {
        // jsonObj must not be null; a key present with a null value still counts as contained.
        return jsonObj.containsKey(key);
    }

    public static CPJSONObject getCPJSONObject(Object val)
    {
        HashMap jsonObj = NativeDataLayerUtility.getJsonObject(val);
        return new CPJSONObject(jsonObj);
    }

    public static JsonObjectWrapper loadJsonObjectWrapper(HashMap jsonObj, String key)
    {
        Object value = containsKey(jsonObj, key) ? NativeDataLayerUtility.unwrapJsonNull(jsonObj.get(key)) : null;
        // Only object values are wrapped; a missing key, a JSON null or a non-object value gives
        // null.
        if (NativeDataLayerUtility.isJsonObject(value))
            return new JsonObjectWrapper(getCPJSONObject(value));

        return null;
    }

    public static void saveJsonObjectWrapper(HashMap jsonObj, String key, JsonObjectWrapper obj)
    {
        if (obj != null)
            jsonObj.put(key, obj.getJSONObject().getJSONObject());
    }

    /**
     * Deep-merges custom into job in place: when both sides hold maps under a key the merge
     * recurses, otherwise custom's value replaces or adds job's. For example job {a:{x:1,y:2},
     * b:1} merged with {a:{y:3}, b:{z:1}} becomes {a:{x:1,y:3}, b:{z:1}}. Values from custom are
     * inserted as the same objects, so job and custom then share them.
     */
    public static void merge(HashMap job, HashMap custom)
    {
        ArrayList keys = NativeJSONUtility.getKeys(custom);
        int count = keys.size();

        for (int i = 0; i < count; i++)
        {
            String key = (String)keys.get(i);
            Object nestedValue = custom.get(key);

            if (job.containsKey(key))
            {
                Object v = job.get(key);

                if (v instanceof HashMap && nestedValue instanceof HashMap)
                    merge((HashMap)v, (HashMap)nestedValue);
                else
                    job.put(key, nestedValue);
            }
            else
            {
                job.put(key, nestedValue);
            }
        }
    }
}
