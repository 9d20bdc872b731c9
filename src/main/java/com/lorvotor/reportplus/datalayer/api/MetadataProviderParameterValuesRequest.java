/*
 * Request for the values of one named parameter, carrying the states of other parameters as
 * context. It builds on the parameters request, which holds the data source and data source item.
 * Name and context are set only in constructors, because their setters are private.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MetadataProviderParameterValuesRequest extends MetadataProviderParametersRequest implements IJSONDeserializable
{
	private String _parameterName;

	private String setParameterName(String value)
	{
				return _parameterName = value;
		}

	public String getParameterName()
	{
		return this._parameterName;
	}

	private ArrayList<ParameterState> _parametersContext;

	private ArrayList<ParameterState> setParametersContext(ArrayList<ParameterState> value)
	{
				return _parametersContext = value;
		}

	public ArrayList<ParameterState> getParametersContext()
	{
		return this._parametersContext;
	}

	/**
	 * Stores the given context list reference as is, so a null argument leaves the context null.
	 */
	public MetadataProviderParameterValuesRequest(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String parameterName, ArrayList<ParameterState> parametersContext)
	{
		super(dataSource, dataSourceItem);
		setParameterName(parameterName);
		setParametersContext(parametersContext);
	}

	/**
	 * Passes the input through transform before the superclass reads it, then reads paramName and
	 * paramsContext.
	 */
	public MetadataProviderParameterValuesRequest(HashMap $$json)
	{
		super(MetadataProviderParameterValuesRequest.transform($$json));
		
		if ($$json.containsKey("paramName"))
		{
			setParameterName((String)$$json.get("paramName"));
		}
		
		// The list is always created here, so without paramsContext the context is empty and not
		// null. Each entry is parsed with ParameterState.fromJson in list order.
		setParametersContext(new ArrayList<ParameterState>());
		if ($$json.containsKey("paramsContext"))
		{
			ArrayList $$list = NativeDataLayerUtility.getJsonList($$json,"paramsContext");
			for (int $$index = 0, $$count = $$list.size(); $$index < $$count; $$index++)
			{
				ParameterState $$item = ParameterState.fromJson(NativeDataLayerUtility.getJsonObject($$list.get($$index)));
				getParametersContext().add($$item);
			}
		}
		
	}

	/**
	 * Must be static because it runs inside the super call, where Java allows no instance method
	 * calls. It hands the caller's map to DTOUtil.rename and returns that same map object.
	 */
	private static HashMap transform(HashMap $$json)
	{
		DTOUtil.rename($$json, "dataSourceMetaDataItem", new String[]{"dataSourceMetaDataItem", "DataSourceItem"});
		return $$json;
	}

}
