/*
 * Sends a report query as a POST with a JSON body. It overrides its parent's base URL and action,
 * so it targets the reporting batchGet endpoint instead of the management paths.
 */
package com.lorvotor;

import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionContentType;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.TokenState;

public class GoogleAnalyticsDataRequest extends GoogleAnalyticsRequestBase
{
    protected GoogleAnalyticsDataObject _dataObject;

    public GoogleAnalyticsDataRequest(String clientID, String redirect, TokenState ts, GoogleAnalyticsDataObject dataObject, String quotaUser, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(clientID, redirect, ts, quotaUser, success, error);
        _dataObject = dataObject;
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }

    /**
     * The body is rebuilt from the held data object on each call. Changes made to that object
     * before this runs appear in the request.
     */
    public String resolvePostContent()
    {
        return _dataObject.dataObjectToJSON();
    }

    public String resolveBaseURL()
    {
        return "https://analyticsreporting.googleapis.com/v4/";
    }

    public String resolveAction()
    {
        return "reports:batchGet";
    }
}
