/*
 * Builds a reflection-based description of a class for JSON data-source use. create collects
 * public no-argument get methods and public fields, tags each with a value kind from its declared
 * type, and commit freezes them into parallel arrays. Callers then read values item by item
 * through resolveValue or resolveFieldValue, which wrap object-kind values into nested data-source
 * items whose schema is cached per property name on this instance. Entries added with addGetMethod
 * or addField only appear in the public arrays after commit, and renderDate formats dates and
 * calendars as UTC text.
 */
package com.lorvotor.mobile;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

class JsonDataSourceSchema
{
    /**
     * Value kind given to each member; resolveSchemaType picks one from the member's declared Java
     * type.
     */
    public enum JsonDataSourceSchemaType
    {
        DOUBLE_VALUE,
        INT_VALUE,
        LONG_VALUE,
        STRING_VALUE,
        CALENDAR_VALUE,
        DATE_TIME_VALUE,
        BOOLEAN_VALUE,
        OBJECT_VALUE,
        DECIMAL_VALUE,
        BYTE_VALUE,
        SHORT_VALUE,
        SINGLE_VALUE
    }

    /**
     * Filled by commit; methods, methodNames and methodTypes share indexes, as do fields and
     * fieldTypes.
     */
    public Method[] methods;
    public String[] methodNames;
    public JsonDataSourceSchemaType[] methodTypes;
    public Field[] fields;
    public JsonDataSourceSchemaType[] fieldTypes;
    public boolean isDataSource = false ;

    /**
     * Takes public methods with no parameters whose names start with "get", and public fields whose names contain no
     * "$". Members declared by Object are skipped, so getClass() is never listed.
     */
    public static JsonDataSourceSchema create(Class clazz)
    {
        JsonDataSourceSchema result = new JsonDataSourceSchema();
        Method[] methods = clazz.getMethods();
        Field[] fields = clazz.getFields();

        for (int i = 0; i < methods.length; ++i)
        {
            Method meth = methods[i];
            // getMethods also returns inherited public methods, so this check is what drops
            // getClass and the other Object members.
            if (meth.getDeclaringClass() != Object.class)
                if (Modifier.isPublic(meth.getModifiers()))
                    if (meth.getName().startsWith("get") && meth.getParameterTypes().length == 0)
                    {
                        result.addGetMethod(meth);
                    }
        }
        for (int i = 0; i < fields.length; ++i)
        {
            Field meth = fields[i];
            // getFields also returns inherited public fields; any name containing "$" is skipped.
            if (meth.getDeclaringClass() != Object.class)
                if (!meth.getName().contains("$"))
                    if (Modifier.isPublic(meth.getModifiers()))
                    {
                        result.addField(meth);
                    }
        }
        // Until commit runs, the public arrays stay null.
        result.commit();
        return result;
    }

    /**
     * Property names whose first non-null value has already been checked for being an array or
     * Iterable.
     */
    private HashMap<String, Boolean> _checkedArray = new HashMap<String, Boolean>();

    /**
     * Invokes the getter on item. Object-kind results are wrapped by getSubObject and every other
     * kind is returned as is. An inaccessible or throwing getter yields null instead of an
     * exception.
     */
    public Object resolveValue(String name, Object item, Method method, JsonDataSourceSchemaType currentType)
    {
        try
        {
            Object result = method.invoke(item);
            if (currentType == JsonDataSourceSchemaType.OBJECT_VALUE)
            {
                return getSubObject(name, result);
            }
            else
            {
                return result;
            }
        }
        catch (IllegalAccessException e)
        {
            return null;
        }
        catch (InvocationTargetException e)
        {
            return null;
        }
    }

    /**
     * Schema per property name, taken from the first non-null value seen and reused for every
     * later item, even if a later value has a different shape.
     */
    private HashMap<String, JsonDataSourceSchema> _subSchemas = new HashMap<String, JsonDataSourceSchema>();


    /**
     * A null value is wrapped with no schema and doesn't fill the cache, so a later non-null value
     * still sets it. For example, if the first item's Tags is null and the second holds a list,
     * the list's schema is extracted on the second call and kept.
     */
    private Object getSubObject(String name, Object result)
    {
        if (!_checkedArray.containsKey(name) && result != null)
        {
            _checkedArray.put(name, true);
            if (result.getClass().isArray() || result instanceof Iterable)
            {
                _subSchemas.put(name, JsonDataSourceItem.extractSchema(result));
            }
        }

        if (!_subSchemas.containsKey(name))
        {
            if(result == null)
                return JsonDataSourceItem.create(result, null);
            else
            _subSchemas.put(name, JsonDataSourceItem.extractSchema(result));
        }
        return JsonDataSourceItem.create(result, _subSchemas.get(name));
    }


    /**
     * Field counterpart of resolveValue; an inaccessible field gives null.
     */
    public Object resolveFieldValue(String name, Object item, Field field, JsonDataSourceSchemaType currentType)
    {
        try
        {
            Object result = field.get(item);
            if (currentType == JsonDataSourceSchemaType.OBJECT_VALUE)
            {
                return getSubObject(name, result);
            }
            else
            {
                return result;
            }
        }
        catch (IllegalAccessException e)
        {
            return null;
        }
    }

    private DateFormat _dateFormat = null;

    /**
     * The formatter is built on the first call and reused. A Date or Calendar is printed in UTC,
     * so the epoch instant becomes 1970-01-01T00:00:00Z. Anything else, null included, gives the
     * text null.
     */
    public String renderDate(Object date)
    {
        if (_dateFormat == null)
        {
            TimeZone tz = TimeZone.getTimeZone("UTC");
            _dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset

            _dateFormat.setTimeZone(tz);
        }
        if (date instanceof Date)
        {

            return _dateFormat.format((Date) date);
        }

        if (date instanceof Calendar)
        {
            return _dateFormat.format(((Calendar) date).getTime());
        }
        if (date instanceof GregorianCalendar)
        {
            return _dateFormat.format(((GregorianCalendar) date).getTime());
        }
        return "null";
    }

    private JsonDataSourceSchema _itemSchema = null;

    public JsonDataSourceSchema getItemSchema()
    {
        return _itemSchema;
    }

    public void setItemSchema(JsonDataSourceSchema value)
    {
        _itemSchema = value;
    }

    /**
     * Checks run in order and the first match wins. Primitives and their wrappers map alike, and
     * any Date or Calendar subclass maps to DATE_TIME_VALUE. Anything unmatched, such as char,
     * arrays or collections, becomes OBJECT_VALUE.
     */
    private JsonDataSourceSchemaType resolveSchemaType(Class<?> returnType)
    {

        if (returnType == double.class || returnType == Double.class)
        {
            return JsonDataSourceSchemaType.DOUBLE_VALUE;
        }
        if (returnType == boolean.class || returnType == Boolean.class)
        {
            return JsonDataSourceSchemaType.BOOLEAN_VALUE;
        }
        if (returnType == String.class)
        {
            return JsonDataSourceSchemaType.STRING_VALUE;
        }

        if (returnType == float.class || returnType == Float.class)
        {
            return JsonDataSourceSchemaType.SINGLE_VALUE;
        }
        if (returnType == int.class || returnType == Integer.class)
        {
            return JsonDataSourceSchemaType.INT_VALUE;
        }
        if (returnType == short.class || returnType == Short.class)
        {
            return JsonDataSourceSchemaType.SHORT_VALUE;
        }
        if (returnType == byte.class || returnType == Byte.class)
        {
            return JsonDataSourceSchemaType.BYTE_VALUE;
        }
        if (returnType == BigDecimal.class)
        {
            return JsonDataSourceSchemaType.DECIMAL_VALUE;
        }
        if (returnType == long.class || returnType == Long.class)
        {
            return JsonDataSourceSchemaType.LONG_VALUE;
        }
        if (returnType == Date.class ||
                returnType == Calendar.class ||
                returnType == GregorianCalendar.class ||
                Calendar.class.isAssignableFrom(returnType) ||
                Date.class.isAssignableFrom(returnType))
        {

            return JsonDataSourceSchemaType.DATE_TIME_VALUE;
        }
        return JsonDataSourceSchemaType.OBJECT_VALUE;
    }

    /**
     * Staging lists kept index-aligned: each add puts the member and its kind at the same
     * position.
     */
    private ArrayList<Method> _buildingMethods = new ArrayList<Method>();
    private ArrayList<JsonDataSourceSchemaType> _buildingMethodsTypes = new ArrayList<JsonDataSourceSchemaType>();

    public void addGetMethod(Method m)
    {
        _buildingMethods.add(m);
        JsonDataSourceSchemaType type = resolveSchemaType(m.getReturnType());
        _buildingMethodsTypes.add(type);
    }

    private ArrayList<Field> _buildingFields = new ArrayList<Field>();
    private ArrayList<JsonDataSourceSchemaType> _buildingFieldsTypes = new ArrayList<JsonDataSourceSchemaType>();

    public void addField(Field m)
    {
        _buildingFields.add(m);
        JsonDataSourceSchemaType type = resolveSchemaType(m.getType());
        _buildingFieldsTypes.add(type);
    }

    /**
     * Copies the staging lists into arrays and names each method by dropping its first three
     * characters, so getPercentValue gives PercentValue. The staging lists are never cleared, so a
     * second call rebuilds the arrays with everything added so far.
     */
    public void commit()
    {
        methods = new Method[_buildingMethods.size()];
        _buildingMethods.toArray(methods);
        methodTypes = new JsonDataSourceSchemaType[_buildingMethodsTypes.size()];
        _buildingMethodsTypes.toArray(methodTypes);
        methodNames = new String[_buildingMethods.size()];
        for (int i = 0; i < _buildingMethods.size(); i++)
        {
            methodNames[i] = _buildingMethods.get(i).getName().substring(3, 4) + _buildingMethods.get(i).getName().substring(4);
        }
        fields = new Field[_buildingFields.size()];
        _buildingFields.toArray(fields);
        fieldTypes = new JsonDataSourceSchemaType[_buildingFieldsTypes.size()];
        _buildingFieldsTypes.toArray(fieldTypes);
    }

}
