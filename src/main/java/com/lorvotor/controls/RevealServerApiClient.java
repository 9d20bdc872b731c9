/*
 * Verifies a data source's connection by serialising it to JSON and building a verification
 * request whose callbacks route to the caller. A verified response calls success. An unverified
 * response has its error code and message turned into a CloudError. That error, like a request
 * error, is converted before reaching the error block. The built request is returned to the
 * caller.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;

import java.util.HashMap;

public class RevealServerApiClient
{
    /**
     * Holds both callbacks so the anonymous blocks can reach them through one final reference.
     */
    static class VerifyConnectionCaptures
    {
        public DataLayerErrorBlock error;
        public ExecutionBlock success;
    }

    public static Request verifyConnection(BaseDataSource dataSource, ExecutionBlock success, DataLayerErrorBlock error)
    {
        final VerifyConnectionCaptures captures = new VerifyConnectionCaptures();

        captures.success = success;

        captures.error = error;

        // The data source must implement IDashboardModelObject; otherwise the cast throws
        // ClassCastException.
        HashMap dataSourceJSON = ((IDashboardModelObject)dataSource).toJson();

        VerifyConnectionByDataSourceRequest request = new VerifyConnectionByDataSourceRequest(new CPJSONObject(dataSourceJSON), new RequestSuccessBlock()
        {
            public void invoke(final RequestBase request, final Object response)
            {
                VerifyCredentialsResponse verifyResponse = (VerifyCredentialsResponse)response;

                if (verifyResponse.getVerified())
                {
                    captures.success.invoke();
                }
                else
                {
                    CloudError error = new CloudError();

                    error.setErrorCode(verifyResponse.getErrorCode());
                    error.setErrorMessage(verifyResponse.getErrorMessage());

                    captures.error.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(error));
                }
            }
        }, new RequestErrorBlock()
        {
            public void invoke(final RequestBase request, final CloudError error)
            {
                captures.error.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(error));
            }
        });

        return request;
    }
}
