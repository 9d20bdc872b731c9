/*
 * Forwards a dataset transformation to the service returned by context.getOnPremService() instead
 * of computing it here, choosing one of three agent requests from the shape of the incoming
 * request. Field-data requests send their wrapped original widget request, requests that carry a
 * global filter request send that, and all others send the widget request. Each reply is cast to a
 * HashMap, wrapped in the matching result type and passed to the success callback, errors go
 * straight to the error callback, and the task handle returned is the one from the service call.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.transformations.IDatasetTransformation;

import java.util.HashMap;

public class RemoteAgentDataTransformation implements IDatasetTransformation
{
    public String getTransformationName()
    {
        return "RemoteAgentDataTransformation";
    }

    public TaskHandle transform(
        IDataLayerContext context,
        TabularDataServiceRequest originRequest,
        TransformDataset dataset,
        DataLayerTransformDatasetSuccessBlock successCallback,
        DataLayerErrorBlock errorCallback)
    {
        // The field-data check runs first, so a field-data request that also carries a global
        // filter request is still sent as getFieldData.
        if (originRequest instanceof TabularDataServiceFieldDataRequest)
        {
            WidgetDataRequest originalRequest = ((TabularDataServiceFieldDataRequest)originRequest).getOriginalRequest();
            return context.getOnPremService().sendRequest(context, AgentRequest.getFieldData, originalRequest, new ObjectBlock() {
                public void invoke(Object res)
                {
                    successCallback.invoke(new ValuesResult((HashMap)res));
                }
            }, errorCallback);
        }
        
        else if (originRequest.getGlobalFilterDataRequest() != null)
        {
            return context.getOnPremService().sendRequest(context, AgentRequest.getGlobalFilter, originRequest.getGlobalFilterDataRequest(), new ObjectBlock() {
                public void invoke(Object res)
                {
                    successCallback.invoke(new GlobalFilterValuesResult((HashMap)res));
                }
            }, errorCallback);
        }
        else
        {
            // Fallback for any request that is neither a field-data request nor carries a global
            // filter request; its widget request is sent as getDataForWidget.
            return context.getOnPremService().sendRequest(context, AgentRequest.getDataForWidget, originRequest.getWidgetRequest(), new ObjectBlock() {
                public void invoke(Object res)
                {
                    successCallback.invoke(new DataTableResult((HashMap)res));
                }
            }, errorCallback);
        }
    }
}
