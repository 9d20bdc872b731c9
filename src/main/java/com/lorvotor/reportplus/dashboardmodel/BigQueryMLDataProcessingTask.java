/*
 * Holds a data-processing task identified by a model id, on top of the inherited input fields,
 * output fields and parameters. The copy and map constructors add the model id after the base
 * constructor has run. toJson writes the three inherited containers plus ModelId under the class
 * type tag.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class BigQueryMLDataProcessingTask extends DataProcessingTask implements IDashboardModelObject
{	
	private String _modelId;

	public String setModelId(String value)
	{
		return _modelId = value;
	}
	public String getModelId()
	{
		return _modelId;
	}
	
	public BigQueryMLDataProcessingTask() {
		// No defaults are set here; the model id stays null until it is assigned.
		super();		
	}
	
	public BigQueryMLDataProcessingTask(BigQueryMLDataProcessingTask otherValue) {
		super(otherValue);
		
		this.setModelId(otherValue.getModelId());
	}

	public BigQueryMLDataProcessingTask(HashMap jobject) {
		super(jobject);
		
		this.setModelId(JsonUtility.loadString(jobject, "ModelId"));
	}
	
	public Object clone()
	{
		return new BigQueryMLDataProcessingTask(this);
	}
	
	public HashMap toJson() {		
		HashMap jobject = new HashMap();

		JsonUtility.saveObject(jobject, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveContainer(jobject, "InputFields", this.getInputFields());
		JsonUtility.saveContainer(jobject, "OutputFields", this.getOutputFields());
		JsonUtility.saveContainer(jobject, "Parameters", this.getParameters());
		JsonUtility.saveObject(jobject, "ModelId", this.getModelId());
		
		return jobject;
	}
}
