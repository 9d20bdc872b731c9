/*
 * Describes how one output column is read from the JSON stream: where its value sits (a depth and
 * key components), how it is mapped (by path, dictionary key or dictionary value), and how the raw
 * value is converted to the column's data type. JSONFlattener uses the effective depth to decide
 * whether a value comes from the row container or from an ancestor level. It calls
 * getConvertedAndMappedValueFrom on every non-null value before writing that value into the row.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.CPDateTimeFormatter;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;

import java.util.ArrayList;
import java.util.HashMap;

public class JSONMetadataEntry {
    
    /**
     * -1 marks an entry that has no explicit depth.
     */
    private static int DEPTH_DEFAULT = -1;
    
    
    public boolean setDateIsUnixTimestamp(boolean value)
    {
        _dateIsUnixTimestamp = value;
        return value;
    }
    
    public boolean getDateIsUnixTimestamp()
    {
        return _dateIsUnixTimestamp;
    }
    
    private boolean _dateIsUnixTimestamp;
    
    public int setColumnIndex(int value)
    {
        _columnIndex = value;
        return value;
    }
    
    public int getColumnIndex()
    {
        return _columnIndex;
    }
    private int _columnIndex;
    
    public int setDepth(int value)
    {
        _depth = value;
        return value;
    }
    private int getDepth()
    {
        return _depth;
    }
    private int _depth;
    
    public boolean getUseDefaultDepth() { return getDepth() == DEPTH_DEFAULT; }
    
    /**
     * The default depth resolves to one level below the iteration level, which is the row
     * container itself; with iteration level 2 that gives 3. An explicit depth is returned
     * unchanged.
     */
    public int getEffectiveDepth(int JSONDataSourceIterationLevel) {
        int finalDepth = (getUseDefaultDepth()) ? (JSONDataSourceIterationLevel + 1) : getDepth();
        return finalDepth;
    }
    
    public String setKey(String value)
    {
        _key = value;
        return value;
    }
    public String getKey()
    {
        return _key;
    }
    private String _key;
    
    public String setUniqueName(String value)
    {
        _uniqueName = value;
        return value;
    }
    public String getUniqueName()
    {
        return _uniqueName;
    }
    private String _uniqueName;
    
    public DashboardDataType setType(DashboardDataType value)
    {
        _type = value;
        return value;
    }
    public DashboardDataType getType()
    {
        return _type;
    }
    private DashboardDataType _type;    

    public JSONMappingType setMappingType(JSONMappingType value)
    {
        _mappingType = value;
        return value;
    }
    public JSONMappingType getMappingType()
    {
        return _mappingType;
    }
    private JSONMappingType _mappingType;
    
    /**
     * JSONFlattener reads these components as follows: Strings index dictionaries, Integers index
     * arrays, IJSONPathComponentMatcher objects compute the next value, and ~ stands for the row
     * id.
     */
    public ArrayList setKeyComponents(ArrayList value)
    {
        _keyComponents = value;
        return value;
    }
    public ArrayList getKeyComponents()
    {
        return _keyComponents;
    }
    private ArrayList _keyComponents;
    
    public String setDateFormat(String value)
    {
        _dateFormat = value;
        return value;
    }
    public String getDateFormat()
    {
        return _dateFormat;
    }
    private String _dateFormat;
    
    /**
     * Must be set for DATE, TIME and non-timestamp DATE_TIME entries that receive string values,
     * because it is used without a null check.
     */
    public CPDateTimeFormatter setDateFormatter(CPDateTimeFormatter value)
    {
        _dateFormatter = value;
        return value;
    }
    public CPDateTimeFormatter getDateFormatter()
    {
        return _dateFormatter;
    }
    private CPDateTimeFormatter _dateFormatter;
    
    /**
     * When set, this converter replaces all type-based conversion.
     */
    public ValueConverter setValueConverter(ValueConverter value)
    {
        _valueConverter = value;
        return value;
    }
    public ValueConverter getValueConverter()
    {
        return _valueConverter;
    }
    private ValueConverter _valueConverter;
    
    /**
     * A new entry starts with the default depth and path mapping.
     */
    public JSONMetadataEntry()
    {
        setDepth(DEPTH_DEFAULT);
        setMappingType(JSONMappingType.JSONMAPPING_TYPE_PATH);
    }
    
    public Object getConvertedAndMappedValueFrom(Object val)
    {
            if (getValueConverter() != null)
            {
                val = getValueConverter().convert(val);
            }
            else
            {
                // Only strings are parsed. A non-string value keeps its form, except under
                // STRING1, which turns it into text.
                if (val instanceof String)
                {
                    if (getType() == DashboardDataType.DATE_TIME)
                    {
                        if (getDateIsUnixTimestamp())
                        {
                            // The string is parsed as a number and cast to long before being read
                            // as a Unix timestamp.
                            val = NativeDateTimeParser.parseUnixTimestamp((long)NativeStringUtility.parseNumber((String)val));
                        }
                        else
                        {
                            val = getDateFormatter().tryParse((String)val);
                        }
                    }
                    else if (getType() == DashboardDataType.TIME)
                    {
                        val = getDateFormatter().tryParse((String)val);
                    }
                    else if (getType() == DashboardDataType.DATE)
                    {
                        val = getDateFormatter().tryParseDateOnly((String)val);
                    }
                    else if (getType() == DashboardDataType.NUMBER)
                    {
                        val = NativeDataLayerUtility.toDouble(val);
                        
                        // A NaN result becomes null, so the flattener writes a null to that
                        // column.
                        if (Double.isNaN((Double)val))
                        {
                            val = null;
                        }
                    }
                }
                else if (getType() == DashboardDataType.STRING1)
                {
                    // Containers are not serialized: any list becomes [] and any map becomes {}.
                    if (val instanceof ArrayList)
                    {
                        val = "[]";
                    }
                    else if (val instanceof HashMap)
                    {
                        val = "{}";
                    }
                    else
                    {
                        val = NativeStringUtility.toString(val);
                    }
                }
            }
            
            return val;
    }
}
