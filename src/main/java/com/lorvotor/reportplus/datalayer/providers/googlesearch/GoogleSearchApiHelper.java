/*
 * Turns a failed request's raw JSON error text into a readable message. Only errors with code
 * OTHER whose text starts with "{" are changed; all others are returned as they are.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;

public class GoogleSearchApiHelper
{
    
   
    public ReportPlusError processError(ReportPlusError error)
    {
        if (error.getErrorCode() == ReportPlusErrorCode.OTHER)
        {
            // Use the "error.message" of a JSON error response as the error text, when present.
            CPJSONObject errorJson = createJsonFromErrorMessage(error.getErrorMessage());
            if (errorJson != null)
            {
                // The message is taken from the nested "error" object. If any level is missing,
                // the original error is kept.
                errorJson = errorJson.resolveJSONForKey("error");
                if (errorJson != null)
                {
                    String message = errorJson.resolveStringForKey("message");
                    if (message != null)
                        error = new ReportPlusError(ReportPlusErrorCode.OTHER, message, null);
                }
            }
        }
        return error;
    }
    
    private CPJSONObject createJsonFromErrorMessage(String errorMessage)
    {
        // Null or non-JSON text returns null, which leaves the error unchanged in processError.
        if (errorMessage != null && NativeStringUtility.startsWith(errorMessage, "{"))
            return CPJSONObject.createFromString(errorMessage);
        return null;
    }
    
}
