/*
 * Base class for pagination schemes that read the next-page value from each response while it is
 * flattened. prepare builds a JSON path listener from the config's path list, registers it on the
 * execution's flattener, and stores it in the execution variables. A subclass's process then reads
 * the listener's last value through nextPageValue, so prepare must run on the same execution
 * before process.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathValueListener;

import java.util.ArrayList;
import java.util.HashMap;

abstract public class RestApiFlattenerListenerPagination implements IRestApiRequestPreparer, IRestApiResponseProcessor
{
	private String stateUID;
	private HashMap config;

	protected RestApiFlattenerListenerPagination()
	{
	}

	public RestApiFlattenerListenerPagination(HashMap config)
	{
		this.config = config;
		// The key is the config's JSON plus the class name, so paginators that differ in class or
		// config use separate entries in the execution variables.
		this.stateUID = (config != null ? NativeDataLayerUtility.serializeToJson(config, null) : "") + "_" + (NativeDataLayerUtility.getSerializationClassName(this));
	}

	public void prepare(RestApiExecution cx)
	{
		ArrayList jsonPath = (ArrayList)JsonUtility.loadObject(config, "path");

		JSONPathValueListener valueListener = new JSONPathValueListener();
		Object[] jsonPathArray = new Object[jsonPath.size()];
		for(int i = 0; i < jsonPath.size(); i++)
		{
			jsonPathArray[i] = jsonPath.get(i);
		}
		valueListener.setPathComponents(jsonPathArray);
		cx.getJsonFlattener().getPathListeners().add(valueListener);
		cx.getExecutionVariables().put(stateUID, valueListener);
	}

	abstract public void process(RestApiExecution cx);

	protected String nextPageValue(RestApiExecution cx)
	{
		// The listener is looked up by stateUID, so it is found only if prepare stored it on this
		// same execution.
		JSONPathValueListener valueListener = (JSONPathValueListener)cx.getExecutionVariables().get(stateUID);
		return (String)valueListener.getLastValue();
	}
}
