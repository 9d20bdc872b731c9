/*
 * Describes one parameter of a REST API request, loaded from a JSON-like map, and turns a value
 * from the request context into a URL parameter entry. buildUrl takes the value from the context
 * or else the default. Only for query parameters does it join list values, add the prefix and
 * suffix, and write the result into the given map. process is an overridable hook that accepts
 * every context.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class RestApiRequestParameter
{
	private String _dateRangeFormat;
	private String _dateTimeFormat;
	private boolean _isQueryParameter;
	private boolean _required;
	private String _parameterName;
	private String _valuesSeparator;
	private String _prefix;
	private String _suffix;
	private String _defaultValue;
	private DashboardDataType _type;
	
	public RestApiRequestParameter() { }
	
	public RestApiRequestParameter(HashMap jObject)
	{
		setType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(jObject, "type")));
		setDateTimeFormat(JsonUtility.loadString(jObject, "dateTimeFormat"));
		setRequired(JsonUtility.loadBool(jObject, "required"));
		setDateRangeFormat(JsonUtility.loadString(jObject, "dateRangeFormat"));
		setIsQueryParameter(JsonUtility.loadBool(jObject, "isQueryParameter"));
		setParameterName(JsonUtility.loadString(jObject, "parameterName"));
		setValuesSeparator(JsonUtility.loadString(jObject, "valuesSeparator"));
		setPrefix(JsonUtility.loadString(jObject, "prefix"));
		setSuffix(JsonUtility.loadString(jObject, "suffix"));
		setDefaultValue(JsonUtility.loadString(jObject, "defaultValue"));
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
	
	public String setDateTimeFormat(String value)
	{
		_dateTimeFormat = value;
		return value;
	}
	
	public String getDateTimeFormat()
	{
		return _dateTimeFormat;
	}
	
	public boolean setRequired(boolean value)
	{
		_required = value;
		return value;
	}
	
	public boolean getRequired()
	{
		return _required;
	}
	
	public String setDateRangeFormat(String value)
	{
		_dateRangeFormat = value;
		return value;
	}
	
	public String getDateRangeFormat()
	{
		return _dateRangeFormat;
	}
	
	public boolean setIsQueryParameter(boolean value)
	{
		_isQueryParameter = value;
		return value;
	}
	
	public boolean getIsQueryParameter()
	{
		return _isQueryParameter;
	}
	
	public String setParameterName(String value)
	{
		_parameterName = value;
		return value;
	}
	
	public String getParameterName()
	{
		return _parameterName;
	}
	
	public String setValuesSeparator(String value)
	{
		_valuesSeparator = value;
		return value;
	}
	
	public String getValuesSeparator()
	{
		return _valuesSeparator;
	}
	
	public String setPrefix(String value)
	{
		_prefix = value;
		return value;
	}
	
	public String getPrefix()
	{
		return _prefix;
	}
	
	public String setSuffix(String value)
	{
		_suffix = value;
		return value;
	}
	
	public String getSuffix()
	{
		return _suffix;
	}
	
	public String setDefaultValue(String value)
	{
		_defaultValue = value;
		return value;
	}
	
	public String getDefaultValue()
	{
		return _defaultValue;
	}
	
	/**
	 * The context is looked up by parameter name, so that name is the shared key of both maps. The
	 * default value is used only when the context has no non-null entry, and when neither exists
	 * nothing is written.
	 */
	public void buildUrl(HashMap context, HashMap urlParameters)
	{
		Object parameterValue = context.get(this.getParameterName());
		if(parameterValue == null)
		{
			parameterValue = this.getDefaultValue();
		}
		
		if(parameterValue == null)
		{
			return;
		}
		
		// Non-query parameters are resolved here but never written to urlParameters.
		if(this.getIsQueryParameter())
		{
			// A list is joined only when a separator is set; otherwise the list object itself
			// moves on, and any prefix or suffix below concatenates its toString form.
			if(parameterValue instanceof ArrayList && this.getValuesSeparator() != null)
			{
				parameterValue = ArrayUtility.join((ArrayList)parameterValue, this.getValuesSeparator());
			}
			
			// Concatenation turns the value into a String. For example, value 42 with prefix "id:"
			// and suffix ";" becomes "id:42;", while a value with neither keeps its original
			// object type.
			if(this.getPrefix() != null)
			{
				parameterValue = this.getPrefix() + parameterValue;
			}
			
			if(this.getSuffix() != null)
			{
				parameterValue = parameterValue + this.getSuffix();
			}
			
			urlParameters.put(this.getParameterName(), parameterValue);
		}
	}
	
	/**
	 * Returns true for every context and error callback without using either; a subclass can
	 * override it to add its own check.
	 */
	public boolean process(BuildUrlContext context, DataLayerErrorBlock errorCallback)
	{
		return true;
	}
}
