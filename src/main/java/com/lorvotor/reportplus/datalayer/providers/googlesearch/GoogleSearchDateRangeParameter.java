/*
 * Works out the query's start and end dates and stores them in the context's URL parameter values,
 * where the body builder reads them. A DateTimeFilter on the date field takes priority over the
 * data source item's start and end parameters. If either date is still missing, a pivot table
 * source-data request fails through errorBlock and process returns false. Any other request gets a
 * fixed, wide default range instead.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.XmlaGaDataService;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;

import java.util.Calendar;
import java.util.HashMap;

public class GoogleSearchDateRangeParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory
{
    
    @Override
    public RestApiRequestParameter restApiRequestParameter(HashMap parameters)
    {
        // The new parameter is built with the given map, which is passed on to the base class.
        return (RestApiRequestParameter)new GoogleSearchDateRangeParameter(parameters);
    }
    
    public GoogleSearchDateRangeParameter()
    {
        
    }
        
    public GoogleSearchDateRangeParameter(HashMap parameters)
    {        
        super(parameters);
    }

   
    
    @Override
    public boolean process(BuildUrlContext context, DataLayerErrorBlock errorBlock)
    {
        NativeTypedDictionary dataSourceFilters = context.getDataSourceItem().getParameters();
        Calendar fromDate = null;
        Calendar toDate = null;
        Filter filter = (Filter)context.getFiltersByFieldName().get(GoogleSearchProviderModel.DATE_FIELD); 
        // When there is no filter for the date field, or it is not a DateTimeFilter, instanceof is
        // false and the data source parameters are used.
        if (filter instanceof DateTimeFilter)
        {
            fromDate = ((DateTimeFilter)filter).filterByRuleDateRangeFrom(context.getDataLayerContext());
            toDate = ((DateTimeFilter)filter).filterByRuleDateRangeTo(context.getDataLayerContext());
        }
        else
        {
            fromDate = (Calendar)dataSourceFilters.getObjectValue(XmlaGaDataService.START_DATE);
            toDate = (Calendar)dataSourceFilters.getObjectValue(XmlaGaDataService.END_DATE);
        }
        // Either date missing is enough to take this branch. A range with only one end is never
        // sent.
        if (NativeNullableUtility.isNullDateTime(fromDate) || NativeNullableUtility.isNullDateTime(toDate))
        {
            if (GoogleSearchProviderModel.getPivotTableSourceDataRequestFlag(context.getDataSourceItem()))
            {
                // No dates are stored on this path, so the request must not go on to build its
                // body.
                errorBlock.invoke(new ReportPlusError("The Date filter is required but missing."));
                return false;
            }
            else
            {
                // The default range runs from the start of the first year shown to the start of
                // the second, both in UTC, so almost any data falls inside it.
                fromDate = NativeDateUtility.createUTCDateForYear(2020, 1, 1, 0, 0, 0, 0.0, 0);
                toDate = NativeDateUtility.createUTCDateForYear(2045, 1, 1, 0, 0, 0, 0.0, 0);
            }
        }
        
        // This is the same map the query body builder later reads. Putting the keys replaces any
        // values left from earlier.
        HashMap pValues = context.getUrlParameterValues();
        pValues.put(GoogleSearchProviderModel.DATE_RANGE_START,fromDate);
        pValues.put(GoogleSearchProviderModel.DATE_RANGE_END,toDate);
        return true;
    }

    /**
     * No URL parameters are added here. The dates reach the request only through the body.
     */
    @Override
    public void buildUrl(HashMap urlParameters, HashMap valuesDictionary)
    {
        
    }
    
    
}
