/*
 * Describes one field that a REST API data provider exposes, with its names, data type,
 * projection, filtering and aggregation settings. Instances come from a parsed JSON-like map
 * through the map constructor, or from a column configuration map through createWithColumnConfig.
 * Every other member is a plain getter, or a setter that returns the value it stores. The internal
 * name is the root of several fallbacks: provider name, projection name and filtering name default
 * to it, and the provider label defaults to the provider name.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;

import java.util.HashMap;

public class RestApiProviderField
{
	/**
	 * Holds the raw column configuration map exactly as passed to setColumnConfig; of the two
	 * builders, only createWithColumnConfig fills it.
	 */
	private HashMap _columnConfig;
	private String _columnConfigEntryName;
	private HashMap _customProps;
	private String _expression;
	private DashboardDateAggregationType _dateAggregationType;
	private String _filteringName;
	private String _internalName;
	/**
	 * The map constructor reads this flag and the measure flag independently; only the measure
	 * flag also changes the type.
	 */
	private boolean _isDimension;
	private boolean _isMeasure;
	private String _providerLabel;
	private String _providerName;
	private String _jsonConfiguratorName;
	private String _jsonDynamicConfiguratorName;
	private String _level;
	private String _projectionName;
	private boolean _projectionImplicit;
	private String _projectionParameterName;
	private DashboardDataType _type;
	private boolean _useDefaultFilteringParameterName;
	private boolean _aggregatable;
	private String _aggregationExpression;
	private String _aggregationExpressionBuilder;
	private String _category;
	private String _description;
	
	/**
	 * Leaves every reference field null and every flag false, including
	 * useDefaultFilteringParameterName, which the map constructor defaults to true.
	 */
	public RestApiProviderField() { }
	
	/**
	 * The internal and filtering names come from the "key" entry, and the provider name comes from
	 * "columnName" or else the key. The type comes from the integer "type" entry, with 0 passed as
	 * its default. For example, {key: "amt", columnName: "Amount"} gives internal name amt and
	 * provider name Amount, while {key: "amt"} gives amt for both.
	 */
	public static RestApiProviderField createWithColumnConfig(HashMap columnConfig)
	{
		RestApiProviderField field = new RestApiProviderField();
		String columnName = JsonUtility.loadString(columnConfig, "columnName");
		String key = JsonUtility.loadString(columnConfig, "key");
		field.setInternalName(key);
		field.setProviderName(columnName != null ? columnName : key);
		// This reads the internal name back, so the key must be stored before this line.
		field.setFilteringName(field.getInternalName());
		field.setColumnConfig(columnConfig);
		field.setType(TabularDataSourceConfig.intToDashboardDataType(JsonUtility.loadInt(columnConfig, "type", 0)));
		
		return field;
	}
	
	/**
	 * Statement order matters because later defaults read values set earlier. For example, with
	 * only internalName "id" present, providerName, providerLabel, projectionName and
	 * filteringName all become "id".
	 */
	public RestApiProviderField(HashMap jObject)
	{
		setInternalName(JsonUtility.loadString(jObject, "internalName"));
		setProviderName(JsonUtility.loadString(jObject, "providerName", this.getInternalName()));
		setProviderLabel(JsonUtility.loadString(jObject, "providerLabel", this.getProviderName()));
		setProjectionParameterName(JsonUtility.loadString(jObject, "projectionParameterName"));
		setProjectionName(JsonUtility.loadString(jObject, "projectionName", this.getInternalName()));
		setType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(jObject, "type")));
		setProjectionImplicit(JsonUtility.loadBool(jObject, "projectionImplicit"));
		setExpression(JsonUtility.loadString(jObject, "expression"));
		setIsDimension(JsonUtility.loadBool(jObject, "isDimension"));
		setIsMeasure(JsonUtility.loadBool(jObject, "isMeasure"));
		
		// A measure is always typed NUMBER, which overrides whatever the "type" entry gave.
		if (getIsMeasure())
		{
			setType(DashboardDataType.NUMBER);
		}
		
		setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(JsonUtility.loadString(jObject, RestApiProviderField.pROPERTY_dateAggregationType)));
		// This flag defaults to true when the key is absent, while aggregatable below defaults to
		// false.
		setUseDefaultFilteringParameterName(JsonUtility.loadBool(jObject, "useDefaultFilteringParameterName", true));
		setFilteringName(JsonUtility.loadString(jObject, "filteringName", this.getInternalName()));
		setLevel(JsonUtility.loadString(jObject, "level"));
		setAggregatable(JsonUtility.loadBool(jObject, "aggregatable", false));
		setAggregationExpression(JsonUtility.loadString(jObject, "aggregationExpression"));
		setAggregationExpressionBuilder(JsonUtility.loadString(jObject, "aggregationExpressionBuilder"));
		setColumnConfigEntryName(JsonUtility.loadString(jObject, "columnConfigEntryName"));
		setCategory(JsonUtility.loadString(jObject, "category"));
		// Assigned directly because the class has no setter for the description; getDescription is
		// its only accessor.
		_description = JsonUtility.loadString(jObject, "description");
		setJsonConfiguratorName(JsonUtility.loadString(jObject, "jsonConfiguratorName"));
		setJsonDynamicConfiguratorName(JsonUtility.loadString(jObject, "jsonDynamicConfiguratorName"));
		// The customProps entry is cast to HashMap, so a value of any other type throws
		// ClassCastException.
		setCustomProps((HashMap)JsonUtility.loadObject(jObject, "customProps"));
	}
	
	/**
	 * A field joins the projection only when it is neither implicitly projected nor computed from
	 * an expression. For example, projectionImplicit false with expression null gives true, and
	 * any non-null expression gives false.
	 */
	public boolean getIncludeInProjection()
	{
		return !getProjectionImplicit() && getExpression() == null;
	}
	
	/**
	 * Like every setter in this class, stores the value and returns it so the call can be used
	 * inline.
	 */
	public String setProviderLabel(String value)
	{
		_providerLabel = value;
		return value;
	}
	
	public String getProviderLabel()
	{
		return _providerLabel;
	}
	
	public String setProviderName(String value)
	{
		_providerName = value;
		return value;
	}
	
	public String getProviderName()
	{
		return _providerName;
	}
	
	public String setInternalName(String value)
	{
		_internalName = value;
		return value;
	}
	
	public String getInternalName()
	{
		return _internalName;
	}
	
	public DashboardDataType setType(DashboardDataType value)
	{
		_type = value;
		return value;
	}
	
	public DashboardDataType getType()
	{
		return _type;
	}
	
	public boolean setProjectionImplicit(boolean value)
	{
		_projectionImplicit = value;
		return value;
	}
	
	public boolean getProjectionImplicit()
	{
		return _projectionImplicit;
	}
	
	public String setExpression(String value)
	{
		_expression = value;
		return value;
	}
	
	public String getExpression()
	{
		return _expression;
	}
	
	public String setProjectionParameterName(String value)
	{
		_projectionParameterName = value;
		return value;
	}
	
	public String getProjectionParameterName()
	{
		return _projectionParameterName;
	}
	
	public boolean setUseDefaultFilteringParameterName(boolean value)
	{
		_useDefaultFilteringParameterName = value;
		return value;
	}
	
	public boolean getUseDefaultFilteringParameterName()
	{
		return _useDefaultFilteringParameterName;
	}
	
	public HashMap setColumnConfig(HashMap value)
	{
		_columnConfig = value;
		return value;
	}
	
	public HashMap getColumnConfig()
	{
		return _columnConfig;
	}
	
	public String setColumnConfigEntryName(String value)
	{
		_columnConfigEntryName = value;
		return value;
	}
	
	public String getColumnConfigEntryName()
	{
		return _columnConfigEntryName;
	}
	
	public String setJsonDynamicConfiguratorName(String value)
	{
		_jsonDynamicConfiguratorName = value;
		return value;
	}
	
	public String getJsonDynamicConfiguratorName()
	{
		return _jsonDynamicConfiguratorName;
	}
	
	public String setJsonConfiguratorName(String value)
	{
		_jsonConfiguratorName = value;
		return value;
	}
	
	public String getJsonConfiguratorName()
	{
		return _jsonConfiguratorName;
	}
	
	public String setFilteringName(String value)
	{
		_filteringName = value;
		return value;
	}
	
	public String getFilteringName()
	{
		return _filteringName;
	}
	
	public String setProjectionName(String value)
	{
		_projectionName = value;
		return value;
	}
	
	public String getProjectionName()
	{
		return _projectionName;
	}
	
	public boolean setAggregatable(boolean value)
	{
		_aggregatable = value;
		return value;
	}
	
	public boolean getAggregatable()
	{
		return _aggregatable;
	}
	
	public String setAggregationExpression(String value)
	{
		_aggregationExpression = value;
		return value;
	}
	
	public String getAggregationExpression()
	{
		return _aggregationExpression;
	}
	
	public String setAggregationExpressionBuilder(String value)
	{
		_aggregationExpressionBuilder = value;
		return value;
	}
	
	public String getAggregationExpressionBuilder()
	{
		return _aggregationExpressionBuilder;
	}
	
	/**
	 * JSON key under which the map constructor reads the date aggregation type.
	 */
	public static String pROPERTY_dateAggregationType = "dateAggregationType";
	
	public DashboardDateAggregationType setDateAggregationType(DashboardDateAggregationType value)
	{
		_dateAggregationType = value;
		return value;
	}
	
	public DashboardDateAggregationType getDateAggregationType()
	{
		return _dateAggregationType;
	}
	
	public boolean setIsDimension(boolean value)
	{
		_isDimension = value;
		return value;
	}
	
	public boolean getIsDimension()
	{
		return _isDimension;
	}
	
	public boolean setIsMeasure(boolean value)
	{
		_isMeasure = value;
		return value;
	}
	
	public boolean getIsMeasure()
	{
		return _isMeasure;
	}
	
	public String setLevel(String value)
	{
		_level = value;
		return value;
	}
	
	public String getLevel()
	{
		return _level;
	}
	
	public HashMap setCustomProps(HashMap value)
	{
		_customProps = value;
		return value;
	}
	
	public HashMap getCustomProps()
	{
		return _customProps;
	}
	
	public String setCategory(String value)
	{
		_category = value;
		return value;
	}
	
	public String getCategory()
	{
		return _category;
	}
	
	/**
	 * Only the map constructor sets this value; fields built by createWithColumnConfig or the
	 * default constructor return null.
	 */
	public String getDescription()
	{
		return _description;
	}
}
