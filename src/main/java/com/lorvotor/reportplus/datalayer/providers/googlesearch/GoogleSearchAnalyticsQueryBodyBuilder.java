/*
 * Builds the JSON body of a search analytics query from a BuildUrlContext and returns it as a
 * string. body runs three builders in turn on one shared CPJSONObject: a start and end date, the
 * list of dimensions to group by, and optional dimension filter groups. Each builder only adds
 * keys, so the dimension and filter keys are left out when they have nothing to add.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.IRequestBodyProducer;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

import java.util.ArrayList;
import java.util.Calendar;

public class GoogleSearchAnalyticsQueryBodyBuilder implements IRequestBodyProducer
{

    @Override
    public String body(BuildUrlContext context)
    {

        CPJSONObject bodyJson = new CPJSONObject();
        // The dates are read from the URL parameter values under DATE_RANGE_START and
        // DATE_RANGE_END, where GoogleSearchDateRangeParameter.process stores them, so that step
        // has to run before the body is built.
        buildDateRange(context, bodyJson);
        buildDimensions(context, bodyJson);
        buildFilters(context, bodyJson);
        return bodyJson.convertToString();
    }

    
    /**
     * Formats dates as year-month-day with zero padding, for example 2024-03-05. One instance
     * serves both dates of every body this builder produces.
     */
    private NativeSqlBaseDateTimeFormatter _dateTimeFormatter = new NativeSqlBaseDateTimeFormatter(null, "yyyy-MM-dd", null); 
    
    private void buildFilters(BuildUrlContext context, CPJSONObject bodyJson)
    {
        GoogleSearchFilterBuilder filterBuilder = new GoogleSearchFilterBuilder();
        // Each filter is wrapped in a new Field that carries only its name and filter, because
        // GoogleSearchFilterBuilder takes a list of fields.
        ArrayList keys = NativeDataLayerUtility.getCPDictionaryKeys(context.getFiltersByFieldName());
        ArrayList<Field> fields = new ArrayList<Field>();
        for (Object key: keys)
        {
            Filter filter = (Filter)context.getFiltersByFieldName().get(key);
            Field field = new Field();
            field.setFieldName((String)key);
            field.setFilter(filter);
            fields.add(field);
        }
        filterBuilder.processFilters(fields);
        ArrayList dimensionFilters = filterBuilder.getDimensionFilterGroupsJson();
        // A null result means there are no filter groups, so the "dimensionFilterGroups" key is
        // left out instead of being sent as null.
        if (dimensionFilters != null)
            bodyJson.add("dimensionFilterGroups", dimensionFilters);
    }
    

    private void buildDateRange(BuildUrlContext context, CPJSONObject bodyJson)
    {
        Calendar startDate = (Calendar)context.getUrlParameterValues().get(GoogleSearchProviderModel.DATE_RANGE_START);
        Calendar endDate = (Calendar)context.getUrlParameterValues().get(GoogleSearchProviderModel.DATE_RANGE_END);
        bodyJson.setValueForKey("startDate", _dateTimeFormatter.formatDate(startDate));
        bodyJson.setValueForKey("endDate", _dateTimeFormatter.formatDate(endDate));
    }
    
    private void buildDimensions(BuildUrlContext context, CPJSONObject bodyJson)
    {
        ArrayList dimensions = new ArrayList();
        ArrayList<String> fieldsToFetch = context.getNamesOfFieldsToFetch();
        for (int i = 0; i < fieldsToFetch.size(); ++i)
        {
            String internalName = fieldsToFetch.get(i);
            RestApiProviderField field = context.getConfiguration().fieldByInternalName(internalName);     
            // Fields with includeInProjection off are skipped. A projection name is added only
            // once: arrayContains returns -1 when the name is absent. For example, two fetched
            // fields that both project "query" give ["query"].
            if (field.getIncludeInProjection() && ArrayUtility.arrayContains(field.getProjectionName(), dimensions) == -1)
                dimensions.add(field.getProjectionName());
        }
        // An empty list is left out, so no "dimensions" key is sent.
        if (dimensions.size() > 0)
            bodyJson.setValueForKey("dimensions", dimensions);
    }
    
}
