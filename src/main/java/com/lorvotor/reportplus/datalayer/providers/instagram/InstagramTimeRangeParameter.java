/*
 * Turns the dashboard date filter into the "since" and "until" values of an Instagram REST
 * request. It reads the start and end dates from the data source item's parameters and fails with
 * an error when either is missing. The window is capped at 30 days after the start. The full range
 * end is stored under an internal key, so InstagramTimeBasedPagination can stop once pages start
 * past it, and buildUrl copies only "since" and "until" into the request.
 */
package com.lorvotor.reportplus.datalayer.providers.instagram;

import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.XmlaGaDataService;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;

import java.util.Calendar;
import java.util.HashMap;

public class InstagramTimeRangeParameter extends RestApiRequestParameter
    implements RestApiRequestParameterFactory
{
    /**
     * Internal key in the URL parameter values; buildUrl never copies it into the request.
     */
    public static String INTERNAL_DATE_RANGE_END_PARAM = "__date_range_end";

    @Override
    public RestApiRequestParameter restApiRequestParameter(HashMap configurationObject)
    {
        return new InstagramTimeRangeParameter();
    }

    //#region process
    @Override
    public boolean process(BuildUrlContext context, DataLayerErrorBlock errorBlock)
    {
        NativeTypedDictionary parameters = 
            context.getDataSourceItem().getParameters();
        // The dates come from the Google Analytics START_DATE and END_DATE parameter keys on the
        // data source item.
        Calendar startDate = 
            (Calendar) parameters.getObjectValue(XmlaGaDataService.START_DATE);
        Calendar endDate = 
            (Calendar) parameters.getObjectValue(XmlaGaDataService.END_DATE);

        if (NativeNullableUtility.isNullDateTime(startDate) || NativeNullableUtility.isNullDateTime(endDate))
        {
            errorBlock.invoke(
                new ReportPlusError(
                    "The Date filter is required but missing."
                ));
            return 
                false;
        }
        startDate = NativeNullableUtility.unwrapDateTime(startDate);
        // The end date is unwrapped and then shifted by addToUTCDate before it is used as the
        // range end.
        endDate = NativeDateUtility.addToUTCDate(NativeNullableUtility.unwrapDateTime(endDate), 0, 0, 1, 0, 0, -1);

        // A 90-day range gives "until" = start plus 30 days, while the range end still marks day
        // 90.
        Calendar limit = 
            calculateLimit(startDate, endDate);

        HashMap urlParameterValues = 
            context.getUrlParameterValues();

        // All three values go into the shared URL parameter map, which both buildUrl and the
        // pagination read; each is in Unix seconds.
        urlParameterValues.put("since", NativeDateUtility.toUnixTimeSeconds(startDate));
        urlParameterValues.put("until", NativeDateUtility.toUnixTimeSeconds(limit));
        urlParameterValues.put(InstagramTimeRangeParameter.INTERNAL_DATE_RANGE_END_PARAM, NativeDateUtility.toUnixTimeSeconds(endDate));

        return 
            true;
    }

    // Caps the requested window at 30 days after the start date
    public static Calendar calculateLimit(Calendar startDate, Calendar endDate)
    {
        Calendar maxEnd = 
            DateUtility.addToDate(startDate, 0, 0, 30, 0, 0);

        return 
            NativeDataLayerUtility.compareDates(endDate, maxEnd) <= 0 ? endDate : maxEnd;
    }
    //#endregion

    @Override
    public void buildUrl(HashMap parameters, HashMap result)
    {
        // Only these two keys are copied into the request parameters.
        result.put("since", parameters.get("since"));
        result.put("until", parameters.get("until"));
    }
}
