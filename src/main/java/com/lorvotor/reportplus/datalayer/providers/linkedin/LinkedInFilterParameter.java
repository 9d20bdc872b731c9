/*
 * Turns a dashboard filter into a list-style URL parameter. process collects the URL-encoded
 * selected values of the filter named by fieldName, and buildUrl joins them into a List(...) value
 * under the parameter name.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.NativeRequestUtility;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedInFilterParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory
{
	private String _fieldName;
	public String setFieldName(String value)
    {
        _fieldName=value;
		return value;
    }
	public String getFieldName()
    {
        return _fieldName;
    }

    public LinkedInFilterParameter() {
        super();
    }
	private LinkedInFilterParameter(HashMap config)
	{
		super(config);
		// fieldName in the configuration picks which filter, matched by field name, supplies the
		// values.
		setFieldName(JsonUtility.loadString(config, "fieldName"));
	}

    public RestApiRequestParameter restApiRequestParameter(HashMap config)
	{
		return new LinkedInFilterParameter(config);
	}

	public boolean process(BuildUrlContext context, DataLayerErrorBlock errorBlock)
	{
		HashMap parameterValues = context.getUrlParameterValues();

		// With no filter for this field nothing is stored, so buildUrl adds no parameter; process
		// returns true in both cases.
		Filter f = (Filter)context.getFiltersByFieldName().get(getFieldName());

		if (f != null)
		{
			ArrayList values = new ArrayList();
			for (int ii = 0; ii < f.getSelectedValues().size(); ii++)
			{
				FilterValue value = f.getSelectedValues().get(ii);
				// Each selected value is cast to String and URL-encoded before it is stored, so
				// buildUrl joins text that is already encoded.
				values.add(NativeRequestUtility.utility().uRLEncodeString((String)value.getValue()));
			}

			parameterValues.put(getParameterName(), values);
		}

		return true;
	}

	public void buildUrl(HashMap parameterValues, HashMap urlParams)
	{
		Object entry = parameterValues.get(getParameterName());

		if (entry != null)
		{
			ArrayList value = (ArrayList)entry;
			String joined = ArrayUtility.join(value, ",");
			// Stored values a and b give List(a,b).
			urlParams.put(getParameterName(), "List(" + joined + ")");
		}
	}

}
