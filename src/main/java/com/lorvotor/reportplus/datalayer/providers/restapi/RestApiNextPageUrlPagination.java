/*
 * Implements paging in which each response carries the next page's URL at a fixed JSON path.
 * prepare registers a path listener on the execution's JSON flattener and stores it in the
 * execution variables under a per-config key. process copies the listener's last value into the
 * next-page URL, so it needs prepare to have run and the response to have gone through the
 * flattener; a null value ends paging.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathValueListener;

import java.util.ArrayList;
import java.util.HashMap;

public class RestApiNextPageUrlPagination implements IRestApiRequestPreparer, IRestApiResponseProcessor
{
    private HashMap config;

    private String stateUID;

    public RestApiNextPageUrlPagination(HashMap config)
    {
        this.config = config;
        // The key combines the serialized config with the class name, so paginators with different
        // configs keep separate listeners in one execution.
        stateUID = (config != null ? NativeDataLayerUtility.serializeToJson(config, null) : "") + "_" + NativeDataLayerUtility.getSerializationClassName(this);
    }

    public void prepare(RestApiExecution execution)
    {
        // The config's path entry is read as a list, and its components are copied in order into
        // the array the listener expects.
        ArrayList path = (ArrayList)JsonUtility.loadObject(config, "path");

        JSONPathValueListener lastValueListener = new JSONPathValueListener();
        Object[] pathParts = new Object[path.size()];
        for (int i = 0; i < path.size(); i++)
            pathParts[i] = path.get(i);
        lastValueListener.setPathComponents(pathParts);
        execution.getJsonFlattener().getPathListeners().add(lastValueListener);

        execution.getExecutionVariables().put(stateUID, lastValueListener);
    }

    public void process(RestApiExecution execution)
    {
        execution.setNextPageRequestURL(nextPageValue(execution));
    }

    protected String nextPageValue(RestApiExecution execution)
    {
        return (String)((JSONPathValueListener)execution.getExecutionVariables().get(stateUID)).getLastValue();
    }

}
