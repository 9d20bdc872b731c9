/*
 * Decides whether the REST execution should fetch another page. It reads the "since" value from
 * the API's next-page URL and compares it with the current request's "since" and the requested
 * range end. The next page is kept only when it moves forward and still starts inside the range.
 * The class also acts as a factory, producing configured instances from a configuration object.
 */
package com.lorvotor.reportplus.datalayer.providers.instagram;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiNextPageUrlPagination;

import java.util.HashMap;

public class InstagramTimeBasedPagination extends RestApiNextPageUrlPagination implements IConfigurationObjectFactory
{
    /**
     * The no-argument constructor builds the instance that is registered as a factory; create then
     * builds a configured one.
     */
    public InstagramTimeBasedPagination()
    {
        super(
            null);
    }
    public InstagramTimeBasedPagination(HashMap configurationObject)
    {
        super(configurationObject);
    }

    @Override
    public Object create(HashMap configurationObject)
    {
        return new InstagramTimeBasedPagination(
            configurationObject);
    }

    //#region process
    @Override
    public void process(RestApiExecution execution)
    {
        // Clearing first means every early return leaves no next page.
        execution.setNextPageRequestURL(null);
        String nextPageUrl = nextPageValue(execution);
        if (nextPageUrl == null)
        {
            return;
        }
        HashMap queryParameters = 
            CPStringUtility.getQueryParametersDictionary(nextPageUrl);

        // A next-page URL without "since" gives -1. When the current since is set, -1 is never
        // greater than it, so paging stops.
        long requestFrom = 
            longFromStringValue(queryParameters, "since");

        long filteredTo = 
            longValueOrDefault(execution.getBuildUrlContext().getUrlParameterValues(), "since", -1);
        long windowEnd = 
            longValueOrDefault(execution.getBuildUrlContext().getUrlParameterValues(), 
                InstagramTimeRangeParameter.INTERNAL_DATE_RANGE_END_PARAM, -1);
        // Stop paging when the next page does not move past the current start or begins after the requested range end
        if (((filteredTo != -1) && (requestFrom <= filteredTo)) ||
            ((windowEnd != -1) && (requestFrom > windowEnd)))
        {
            return;
        }
        execution.setNextPageRequestURL(nextPageUrl);
    }
    //#endregion

    private static long longFromStringValue(
    HashMap dictionary, 
    String key)
    {
        String value = 
            (String) dictionary.get(key);
        if (value == null)
            return 
                -1;
        return 
            (long) NativeStringUtility.parseCultureInvariantNumber(value);
    }

    private static long longValueOrDefault(
    HashMap dictionary, 
    String key, 
    long defaultValue)
    {
        // The stored value must unbox to long; a missing key gives defaultValue.
        return 
            dictionary.containsKey(key) ?
                (long) dictionary.get(key) : defaultValue;
    }
}
