/*
 * Puts the start and end of the report date range into the URL parameter values before a request
 * is built. The range comes from a date-time filter on the date field when there is one, and
 * otherwise from the data source item's start and end date parameters. A missing bound either
 * stops the request with an error or falls back to a default window.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.XmlaPretenderUtils;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;

import java.util.Calendar;
import java.util.HashMap;

public class GoogleAnalytics4DateRangeParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory
{
    /**
     * Factory entry point used by the configuration; it returns a new parameter bound to the given
     * configuration data.
     */
    public RestApiRequestParameter restApiRequestParameter(HashMap configurationData)
    {
        return new GoogleAnalytics4DateRangeParameter(configurationData);
    }

    public GoogleAnalytics4DateRangeParameter()
    {
    }

    public GoogleAnalytics4DateRangeParameter(HashMap configurationData)
    {
        super(configurationData);
    }

    @Override
    public boolean process(BuildUrlContext context, DataLayerErrorBlock errorHandler)
    {
        NativeTypedDictionary parameters = context.getDataSourceItem().getParameters();
        Calendar dateFrom;
        Calendar dateTo;

        // If the date field has no filter, or has a filter of a type other than DateTimeFilter,
        // the dates come from the item parameters instead.
        Filter dateFilter = (Filter)context.getFiltersByFieldName().get(GoogleAnalytics4ProviderModel.DATE_FIELD);
        if (dateFilter instanceof DateTimeFilter)
        {
            dateFrom = ((DateTimeFilter)dateFilter).filterByRuleDateRangeFrom(context.getDataLayerContext());
            dateTo = ((DateTimeFilter)dateFilter).filterByRuleDateRangeTo(context.getDataLayerContext());
        }
        else
        {
            dateFrom = (Calendar)parameters.getObjectValue(XmlaPretenderUtils.START_DATE);
            dateTo = (Calendar)parameters.getObjectValue(XmlaPretenderUtils.END_DATE);
        }

        // If either bound is missing, both are replaced. A known end date is therefore dropped
        // even when only the start is missing.
        if (NativeNullableUtility.isNullDateTime(dateFrom) || NativeNullableUtility.isNullDateTime(dateTo))
        {
            // no date interval supplied: fail for pivot source data requests, otherwise default to the last 10 days
            boolean dateRequired = context.getDataSourceItem().getParameters().getBoolValue(EngineConstants.PIVOT_TABLE_SOURCE_DATA_REQUEST, false);
            if (dateRequired)
            {
                errorHandler.invoke(new ReportPlusError("The Date filter is required but missing."));
                // Returning false after reporting the error signals that this parameter could not
                // be processed.
                return false;
            }
            else
            {
                dateFrom = NativeDateUtility.addToUTCDate(context.getDataLayerContext().getDateTime().getUtcToday(), -9, 0, 0, 0, 0, 0);
                // In the default case there is no end date; the end is stored below as a wrapped
                // null rather than as a computed date.
                dateTo = null;
            }
        }

        HashMap urlParameterValues = context.getUrlParameterValues();
        urlParameterValues.put(GoogleAnalytics4ProviderModel.DATE_RANGE_START, dateFrom);
        urlParameterValues.put(GoogleAnalytics4ProviderModel.DATE_RANGE_END, NativeNullableUtility.wrapNull(dateTo));

        return true;
    }

    /**
     * Nothing is added here; this parameter contributes only through process.
     */
    @Override
    public void buildUrl(HashMap configurationData, HashMap extraData)
    {
    }
}
