/*
 * Fetches service metadata for a machine-learning web service by posting its Swagger URL under
 * "swaggerUrl". The reply becomes an AzureServiceMetadata on success, or a ReportPlusError when it
 * holds an "error" object. Both are returned from processJSONResponse as a plain Object, so the
 * caller must check which one it got.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadata;

import java.util.HashMap;

public class ReportPlusMLAzureGetMetadataRequest extends ReportPlusRequestBase
{
    /**
     * The service URL given to the constructor, sent unchanged as "swaggerUrl".
     */
    String _serviceURL;

    public ReportPlusMLAzureGetMetadataRequest(String service, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("RPAzureMLGetMetadata", successBlock, errorBlock);
        _serviceURL = service;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }


    @Override
    public String resolvePostContent()
    {
        CPJSONObject jsonMLService = new CPJSONObject();
        jsonMLService.setValueForKey("swaggerUrl", _serviceURL);
        return jsonMLService.convertToString();
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }


    /**
     * Overrides the ReportPlusRequestBase version, so an error reply is returned here as a value
     * instead of being passed to error(). A null response yields null.
     */
    @Override
    public Object processJSONResponse(CPJSONObject jsonResponse)
    {
        if (jsonResponse != null)
        {
            CPJSONObject jsonError = jsonResponse.containsKey("error") ? jsonResponse.resolveJSONForKey("error") : null;

            if (jsonError != null)
            {
                ReportPlusError error;

                // "errorCode" is mapped through ReportPlusErrorCode.valueOf, and "additionalInfo"
                // is attached only when present, using the five-argument constructor.
                int errorCode = com.lorvotor.reportplus.datalayer.JsonUtility.loadInt(jsonError.getJSONObject(), "errorCode");
                if (com.lorvotor.reportplus.datalayer.JsonUtility.containsKey(jsonError.getJSONObject(), "additionalInfo")) {
                    String message = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(jsonError.getJSONObject(), "errorMessage");
                    HashMap<String, Object> additionalInfoJson = (HashMap<String, Object>) com.lorvotor.reportplus.datalayer.JsonUtility.loadObject(jsonError.getJSONObject(), "additionalInfo");
                    error = new ReportPlusError(ReportPlusErrorCode.valueOf(errorCode), message, null, additionalInfoJson, null);
                } else {
                    String message = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(jsonError.getJSONObject(), "errorMessage");
                    error = new ReportPlusError(ReportPlusErrorCode.valueOf(errorCode), message, null);
                }

                return error;

            }
            else
            {
                // the response was successful so return the AzureServiceMetadata created from the result
                CPJSONObject metadata = jsonResponse.resolveJSONForKey("metadata");
                return new AzureServiceMetadata(metadata.getJSONObject());
            }
        }

        return null;
    }


    @Override
    public String resolveAction()
    {
        return "dashboard/ml/azure/servicemetadata";
    }
}
