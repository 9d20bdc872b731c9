/*
 * Reads a tabular JSON data source configuration, held as a raw map, and turns it into column
 * metadata. getColumnsConfig and getTableSchemaColumns both walk the columnsConfig list in the
 * same order, so the i-th metadata entry and the i-th schema column describe the same column.
 * setKeyFromConfig parses each column key into components. For keys that climb with '..', it also
 * sets a depth relative to the iterationDepth setting. Static helpers convert between integer type
 * codes and DashboardDataType and find a column's raw config by name.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.CPDateTimeFormatter;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.HashMap;

public class TabularDataSourceConfig
{
	/**
	 * Date format used for DATE columns whose config has no dateFormat.
	 */
	public static String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * Date format used for DATE_TIME columns whose config has no dateFormat.
	 */
	public static String DEFAULT_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
	private static ILogger logger = LoggerFactory.getInstance().getLogger("TabularDataSourceConfig");
	/**
	 * Raw configuration map; every getter reads its key on each call, so nothing is cached.
	 */
	private HashMap json;
	
	public TabularDataSourceConfig(HashMap json)
	{
		this.json = json;
	}
	
	public String getServiceURL()
	{
		return JsonUtility.loadString(this.json, "serviceUrl");
	}
	
	public int getIterationDepth()
	{
		return JsonUtility.loadInt(this.json, "iterationDepth", 0);
	}
	
	public boolean getGenerateRowsWithAnything()
	{
                Boolean b = JsonUtility.loadOptionalBool(this.json, "generateRowsWithAnything");
                // A missing or null generateRowsWithAnything setting counts as false.
                return !NativeDataLayerUtility.isNull(b) ? NativeDataLayerUtility.unwrapBool(b) : false;
	}
	
	public ArrayList getColumnsConfig()
	{
                // An absent columnsConfig yields an empty list, not null.
                ArrayList cc = (ArrayList)JsonUtility.loadObject(this.json, "columnsConfig");
		ArrayList columns = new ArrayList();
                if (cc == null)
                   return columns;
                for (int i = 0; i < cc.size(); i++)
                {
                    HashMap columnConfig = NativeDataLayerUtility.getJsonObject(cc.get(i));
                    JSONMetadataEntry entry = new JSONMetadataEntry();
                    // The column index is the position in columnsConfig, which lines up with
                    // getTableSchemaColumns.
                    entry.setColumnIndex(i);
                    if (JsonUtility.containsKey(columnConfig, "depth"))
                    {
                        // An explicit depth set here may be overwritten below when the key climbs
                        // levels with '..'.
                        entry.setDepth(JsonUtility.loadInt(columnConfig, "depth"));
                    }
                    Number m = JsonUtility.loadOptionalInt(columnConfig, "mappingType");
                    if (!NativeDataLayerUtility.isNull(m))
                    {
                        entry.setMappingType(intToMappingType(NativeDataLayerUtility.unwrapInt(m)));
                    }
                    // Must run before uniqueName is set, since the uniqueName fallback reads the
                    // key stored here; a null key returns early without setting a key.
                    setKeyFromConfig(entry, JsonUtility.loadString(columnConfig, "key"), this.getIterationDepth());
                    entry.setUniqueName(JsonUtility.containsKey(columnConfig, "uniqueName") ? JsonUtility.loadString(columnConfig, "uniqueName") : entry.getKey());
                    // A missing type reads as 0, which maps to STRING1.
                    entry.setType(intToDashboardDataType(JsonUtility.loadInt(columnConfig, "type", 0)));
                    ValueConverter vc = null;
                    if (JsonUtility.containsKey(columnConfig, "valueConverter"))
                    {
                        // The map value is cast directly, so the config map may carry a
                        // ValueConverter object rather than JSON text; a value of any other type
                        // here throws ClassCastException.
                        vc = (ValueConverter)columnConfig.get("valueConverter");
                    }
                    // An explicit converter takes precedence, so a date column that has one gets
                    // no date format or formatter.
                    if (vc != null)
                    {
                        entry.setValueConverter(vc);
                    }
                    else if (entry.getType() == DashboardDataType.DATE || entry.getType() == DashboardDataType.DATE_TIME || entry.getType() == DashboardDataType.TIME)
                    {
                        // Without a dateFormat, DATE uses DEFAULT_DATE_PATTERN, DATE_TIME uses
                        // DEFAULT_DATE_TIME_PATTERN and TIME uses HH:mm; the formatter is built
                        // once per column here.
                        String dateFrmConfig = JsonUtility.loadString(columnConfig, "dateFormat");
                        if (dateFrmConfig == null)
                        {
                            if (entry.getType() == DashboardDataType.DATE)
                            {
                                dateFrmConfig = TabularDataSourceConfig.DEFAULT_DATE_PATTERN;
                            }
                            else if (entry.getType() == DashboardDataType.DATE_TIME)
                            {
                                dateFrmConfig = TabularDataSourceConfig.DEFAULT_DATE_TIME_PATTERN;
                            }
                            else
                            {
                                dateFrmConfig = "HH:mm";
                            }
                        }
                        entry.setDateFormat(dateFrmConfig);
                        entry.setDateFormatter(new CPDateTimeFormatter(dateFrmConfig));
                    }
                    columns.add(entry);
                }
                return columns;
        }
        
        /**
         * Maps mappingType codes 0, 1 and 2 to path, dictionary key and dictionary value; any
         * other code falls back to path.
         */
        private JSONMappingType intToMappingType(int number)
        {
            switch (number)
            {
                case 0: 
                    return JSONMappingType.JSONMAPPING_TYPE_PATH;
                case 1: 
                    return JSONMappingType.JSONMAPPING_TYPE_DICTIONARY_KEY;
                case 2: 
                    return JSONMappingType.JSONMAPPING_TYPE_DICTIONARY_VALUE;
                default:
                    return JSONMappingType.JSONMAPPING_TYPE_PATH;
            }
        }
	
	/**
	 * Builds one schema column per columnsConfig entry. columnName falls back to key, uniqueName
	 * falls back to columnName, and then columnName falls back to uniqueName. So an entry with
	 * only uniqueName 'u' gets 'u' for both, and one with only key 'k' gets 'k' for both.
	 */
	public ArrayList<TableSchemaColumn> getTableSchemaColumns()
	{
		ArrayList<TableSchemaColumn> columns = new ArrayList<TableSchemaColumn>();
                ArrayList cc = (ArrayList)JsonUtility.loadObject(this.json, "columnsConfig");
                if (cc == null)
                   return columns;
		
                for (int i = 0; i < cc.size(); i++)
                {
                    HashMap columnConfig = NativeDataLayerUtility.getJsonObject(cc.get(i));
                    String columnName = JsonUtility.loadString(columnConfig, "columnName");
                    if (columnName == null)
                        columnName = JsonUtility.loadString(columnConfig, "key");
                    String uniqueName = JsonUtility.loadString(columnConfig, "uniqueName");
                    if (uniqueName == null)
                        uniqueName = columnName;
                    if (columnName == null)
                        columnName = uniqueName;

                    DashboardDataType type = intToDashboardDataType(JsonUtility.loadInt(columnConfig, "type", 0));
                    columns.add(new TableSchemaColumn(columnName, uniqueName, type));
                }
                return columns;
	}
	
	public ArrayList getIterationLevelConfig()
	{
                // Unlike columnsConfig, an absent iterationLevelConfig yields null rather than an
                // empty list.
                ArrayList ia = (ArrayList)JsonUtility.loadObject(this.json, "iterationLevelConfig");
                if (ia == null)
                    return null;
                ArrayList includes = new ArrayList();
		
                for (int i = 0; i < ia.size(); i++)
                {
                    Object level = ia.get(i);
                    // Each level adds exactly one entry, in order. A null level, or one without
                    // include, contributes a null passed through wrapNull, which keeps positions
                    // aligned with levels.
                    Object include = !NativeDataLayerUtility.isNull(level) ? NativeDataLayerUtility.getJsonObject(level).get("include") : null;
                    include = NativeDataLayerUtility.wrapNull(include);
                    includes.add(include);
                }
                return includes;
	}
	
	public String getSuggestedTitle()
	{
		return JsonUtility.loadString(this.json, "suggestedTitle");
	}
	
	/**
	 * Maps type codes 0 to 4 to STRING1, NUMBER, DATE, DATE_TIME and TIME; any other code is
	 * logged and read as STRING1.
	 */
	public static DashboardDataType intToDashboardDataType(int number)
	{
		switch (number)
		{
			case 0:
				return DashboardDataType.STRING1;
			case 1:
				return DashboardDataType.NUMBER;
			case 2:
				return DashboardDataType.DATE;
			case 3:
				return DashboardDataType.DATE_TIME;
			case 4:
				return DashboardDataType.TIME;
			default:
				logger.info("Unexpected dashboard type: {}", Integer.valueOf(number));
				return DashboardDataType.STRING1;
		}
	}
	
	/**
	 * Inverse of intToDashboardDataType for the five mapped types; STRING1 and any other type give
	 * 0.
	 */
	public static int dashboardDataTypeToInt(DashboardDataType type)
	{
		switch (type)
		{
			case NUMBER: 
				return 1;
			case DATE: 
				return 2;
			case DATE_TIME: 
				return 3;
			case TIME: 
				return 4;
			default: 
				return 0;
		}
	}
	
	/**
	 * Splits a column key into components and may set the entry's depth. A key starting with '/'
	 * is split on '/' after skipping the leading slash, a key starting with '..' is split on '/',
	 * and any other key is a single component; a null key returns without touching the entry.
	 */
	public static void setKeyFromConfig(JSONMetadataEntry entry, String key, int iterationDepth)
	{
		if (key == null)
			return;
                ArrayList<Object> keyComponents = new ArrayList<Object>();
                String[] c;
                if (NativeStringUtility.startsWith(key, "/"))
                    c = NativeStringUtility.split(NativeStringUtility.substring(key, 1, key.length() - 1), "/");
                else if (NativeStringUtility.startsWith(key, ".."))
                    c = NativeStringUtility.split(key,"/");
                else
                    c = new String[]{ key };

                int depthDelta = 0;
                for (int i = 0; i < c.length; i++)
                {
                    String component = c[i];
                    // Non-numeric components convert to -1, so only non-negative integers become
                    // index components.
                    int number = NativeStringUtility.convertToInt(component, -1);
                    if (number >= 0)
                    {
                        keyComponents.add(Integer.valueOf(number));
                    }
                    else if (component.equals(".."))
                    {
                        depthDelta--;
                    }
                    else if (NativeStringUtility.startsWith(component, "[?(@."))
                    {
                        // Filter components of the form [?(@.left==right)] become a matcher: the
                        // text after the '[?(@.' prefix, minus the closing two characters, is
                        // split on '=='. A right side starting with a quote is taken as a string
                        // without its quotes, otherwise as a number.
                        String expText = NativeStringUtility.substringToIndex(component, 5, component.length() - 2);
                        String[] expComp = NativeStringUtility.split(expText, "==");
                        String left = expComp[0];
                        String right = expComp[1];
                        Object value;
                        if (NativeStringUtility.startsWith(right, "'"))
                            value = NativeStringUtility.substringToIndex(right, 1, right.length() - 1);
                        else
                            value = Double.valueOf(NativeDataLayerUtility.toDouble(right));
                        keyComponents.add(new JSONArraySelectorMatcher(left, value));
                    }
                    else {
                        keyComponents.add(component);
                    }
                }
                // Depth is set only when the key climbs; e.g. iterationDepth 2 and key
                // '../../name' give components ['name'], depthDelta -2 and depth 2 + 1 - 2 = 1.
                if (depthDelta < 0)
                {
                    entry.setDepth(iterationDepth + 1 + depthDelta);
                }
                entry.setKey(key);
                entry.setKeyComponents(keyComponents);
            }
	
	/**
	 * Returns the first raw column config whose columnName, or key when columnName is absent,
	 * equals name; returns null if columns is null or nothing matches. name must be non-null once
	 * the list has entries, since equals is called on it.
	 */
	public static HashMap columnConfigJson(ArrayList columns, String name)
	{
		if (columns == null)
			return null;
                for (int i = 0; i < columns.size(); i++)
                {
                    HashMap columnConfig = NativeDataLayerUtility.getJsonObject(columns.get(i));
                    String columnName = JsonUtility.loadString(columnConfig, "columnName");
                    if (columnName == null)
                        columnName = JsonUtility.loadString(columnConfig, "key");
                    if (name.equals(columnName))
                        return columnConfig;
                }
                return null;
	}
}
