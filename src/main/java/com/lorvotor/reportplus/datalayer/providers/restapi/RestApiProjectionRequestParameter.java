/*
 * A request parameter that gathers field projection names into a build context's URL parameter
 * values, and also serves as its own factory. Values go under this parameter's name. First come
 * the configured initial value, split on the value separator, and then the projection name of each
 * requested field that targets this parameter. Repeated values are kept once, so the list behaves
 * as an insertion-ordered set.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class RestApiProjectionRequestParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory
{
    private String _initialValue;

    private String setInitialValue(String value)
    {
        _initialValue = value;
        return value;
    }
    private String getInitialValue()
    {
        return _initialValue;
    }

    public RestApiProjectionRequestParameter()
    {
    }

    public RestApiProjectionRequestParameter(HashMap config)
    {
        super(config);

        setInitialValue(JsonUtility.loadString(config, "initialValue"));
    }

    public boolean process(BuildUrlContext context, DataLayerErrorBlock errorHandler)
    {
        if (getInitialValue() != null)
        {
            String[] values = NativeStringUtility.split(getInitialValue(), getValuesSeparator());
            for (int i = 0; i < values.length; i++)
            {
                String value = values[i];
                addValue(context.getUrlParameterValues(), value);
            }
        }

        String defaultProjectionParameterName = context.getConfiguration().getDefaultProjectionUrlParameterName();

        ArrayList<String> namesOfFieldsToFetch = context.getNamesOfFieldsToFetch();

        for (String fieldName : namesOfFieldsToFetch) {
            RestApiProviderField field = context.getConfiguration().field(fieldName);
            // A field qualifies when it is included in the projection and either names this
            // parameter explicitly or names none while this parameter is the default projection
            // parameter. Example: with default fields, a field with no parameter name lands in
            // fields, and one naming select lands only in select.
            if (field.getIncludeInProjection() && (field.getProjectionParameterName() != null ? field.getProjectionParameterName().equals(getParameterName()) : (getParameterName().equals(defaultProjectionParameterName))))
            {
                addValue(context.getUrlParameterValues(), field.getProjectionName());
            }
        }

        // Reports success in every case.
        return true;
    }

    /**
     * The value list is created on first use. The contains check keeps each value once; for
     * example, initial value "id,name" split on a comma, plus a field projecting name, gives [id,
     * name].
     */
    private void addValue(HashMap<String, ArrayList<String>> urlParameterValues, String value)
    {
        ArrayList<String> parameterValues = urlParameterValues.get(getParameterName());
        if (parameterValues == null)
        {
            parameterValues = new ArrayList<String>();
            urlParameterValues.put(getParameterName(), parameterValues);
        }
        if (!parameterValues.contains(value))
            parameterValues.add(value);
    }

    /**
     * Each call builds a new instance from the given config; the no-argument constructor lets the
     * class stand as a factory without config.
     */
    public RestApiRequestParameter restApiRequestParameter(HashMap parameterConfig)
    {
        return new RestApiProjectionRequestParameter(parameterConfig);
    }
}
