/*
 * Fetches the metadata of a machine learning web service through the data layer's Azure metadata
 * client, using the shared data layer context. The client's typed success and error blocks are
 * adapted to plain ObjectBlock callbacks, and the TaskHandle it returns is passed back to the
 * caller.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadataClient;

public class RPMachineLearningService
{
        
    /**
     * Each handler is invoked without a null check, so both must be supplied for whichever outcome
     * occurs.
     */
    public static TaskHandle getAzureServiceMetadata(String serviceUrl, final ObjectBlock successHandler, final ObjectBlock errorHandler)
    {
        return AzureServiceMetadataClient.getServiceMetadata(DataLayerContextManager.context(), serviceUrl, 
                new DataLayerObjectSuccessBlock()
                {
                    public void invoke(final Object obj)
                    {
                        successHandler.invoke(obj);
                    }
                },
                new DataLayerErrorBlock()
                {
                    public void invoke(final ReportPlusError error)
                    {
                        errorHandler.invoke(error);
                    }
                }
        );
    }
    
}
