/*
 * Holds the configuration strings of a data-processing task: an endpoint URL, a metadata URL, a
 * key, and the names of the input and output attributes. The map constructor reads these five keys
 * after the base constructor has read its part. toJson writes them alongside the inherited input
 * fields, output fields and parameters. clone goes through the copy constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class AzureMLDataProcessingTask extends DataProcessingTask implements IDashboardModelObject
{	
	private String _url;

	public String setUrl(String value)
	{
		return _url = value;
	}
	public String getUrl()
	{
		return _url;
	}

	private String _metadataUrl;

	public String setMetadataUrl(String value)
	{
		return _metadataUrl = value;
	}
	public String getMetadataUrl()
	{
		return _metadataUrl;
	}

	private String _key;

	public String setKey(String value)
	{
		return _key = value;
	}
	public String getKey()
	{
		return _key;
	}

	private String _inputAttributeName;

	public String setInputAttributeName(String value)
	{
		return _inputAttributeName = value;
	}
	public String getInputAttributeName()
	{
		return _inputAttributeName;
	}

	private String _outputAttributeName;

	public String setOutputAttributeName(String value)
	{
		return _outputAttributeName = value;
	}
	public String getOutputAttributeName()
	{
		return _outputAttributeName;
	}
	
	public AzureMLDataProcessingTask() {
		super();

		// A new task names its attributes input1 and output1; the map constructor never runs these
		// defaults and takes both names from the map instead.
		setInputAttributeName("input1");
		setOutputAttributeName("output1");
	}
	
	public AzureMLDataProcessingTask(AzureMLDataProcessingTask otherValue) {
		super(otherValue);
		
		// Strings are shared by reference, which leaves the copy independent because String is
		// immutable.
		this.setUrl(otherValue.getUrl());
		this.setMetadataUrl(otherValue.getMetadataUrl());
		this.setKey(otherValue.getKey());
		this.setInputAttributeName(otherValue.getInputAttributeName());
		this.setOutputAttributeName(otherValue.getOutputAttributeName());
	}

	public AzureMLDataProcessingTask(HashMap jobject) {
		super(jobject);
		
		this.setUrl(JsonUtility.loadString(jobject, "Url"));
		this.setMetadataUrl(JsonUtility.loadString(jobject, "MetadataUrl"));
		this.setKey(JsonUtility.loadString(jobject, "Key"));
		this.setInputAttributeName(JsonUtility.loadString(jobject, "InputAttributeName"));
		this.setOutputAttributeName(JsonUtility.loadString(jobject, "OutputAttributeName"));
	}
	
	public Object clone()
	{
		return new AzureMLDataProcessingTask(this);
	}
	
	public HashMap toJson() {		
		HashMap jobject = new HashMap();

		// The base-class containers are written here because toJson builds a fresh map rather than
		// adding to one from DataProcessingTask.
		JsonUtility.saveObject(jobject, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveContainer(jobject, "InputFields", this.getInputFields());
		JsonUtility.saveContainer(jobject, "OutputFields", this.getOutputFields());
		JsonUtility.saveContainer(jobject, "Parameters", this.getParameters());
		JsonUtility.saveObject(jobject, "Url", this.getUrl());
		JsonUtility.saveObject(jobject, "MetadataUrl", this.getMetadataUrl());
		JsonUtility.saveObject(jobject, "Key", this.getKey());
		JsonUtility.saveObject(jobject, "InputAttributeName", this.getInputAttributeName());
		JsonUtility.saveObject(jobject, "OutputAttributeName", this.getOutputAttributeName());
		
		return jobject;
	}
}
