/*
 * Tells the REST reader where each field's value sits in a Google Analytics 4 report row, as a
 * path into the row's dimension or metric value arrays. It also attaches a yyyyMMdd date converter
 * to date fields.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.IFieldJsonReadDynamicConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

import java.util.HashMap;

public class GoogleAnalytics4FieldValueReader implements IFieldJsonReadDynamicConfiguration
{
    public HashMap configuration(RestApiProviderField field, RestApiExecution execution)
    {
        HashMap configuration = new HashMap();

        String fieldKey = getFieldPath(field, execution.getBuildUrlContext());
        configuration.put("key", fieldKey);

        // This is a prefix match, so any field whose internal name begins with the date field name
        // gets the converter.
        if (NativeStringUtility.startsWith(field.getInternalName(), GoogleAnalytics4ProviderModel.DATE_FIELD))
            configuration.put("valueConverter", new GoogleAnalytics4DateParser());

        return configuration;
    }

    /**
     * The position counts only fields of the same kind, dimensions or measures, among the fields
     * to fetch, in fetch order. Example: fetching date (dimension), sessions (measure) and country
     * (dimension) gives country "/dimensionValues/1/value" and sessions "/metricValues/0/value".
     */
    private String getFieldPath(RestApiProviderField field, BuildUrlContext context)
    {
        int index = 0;
        for (int i = 0; i < context.getNamesOfFieldsToFetch().size(); i++)
        {
            String name = context.getNamesOfFieldsToFetch().get(i);
            RestApiProviderField otherField = context.getConfiguration().fieldByInternalName(name);
            if (field.getIsDimension() && otherField.getIsDimension() || field.getIsMeasure() && otherField.getIsMeasure())
            {
                if (field.getInternalName().equals(name))
                    return field.getIsDimension() ? "/dimensionValues/" + index + "/value" : "/metricValues/" + index + "/value";

                index++;
            }
        }

        return field.getIsDimension() ? "/dimensionValues/" + index + "/value" : "/metricValues/" + index + "/value";
    }

    public Object create(HashMap configurationData)
    {
        return new GoogleAnalytics4FieldValueReader();
    }
}
