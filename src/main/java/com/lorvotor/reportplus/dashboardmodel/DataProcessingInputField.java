package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Represents a field that is an input to a data processing operation.
 */
@SuppressWarnings("rawtypes")
public class DataProcessingInputField implements IDashboardModelObject
{
	/**
	 * Gets or sets the name of the column in the table that is the result of the data processing operation.
	 */
	private String _resultColumnName;
	public String setResultColumnName(String value)
	{
	    this._resultColumnName = value;
	    return value;
	}
	public String getResultColumnName()
	{
	    return this._resultColumnName;
	}
	
	/**
	 * Gets or sets the name of the column or field (for Server based data sources) in the incoming data to match with the result column of the result table.
	 */
	private String _inputColumnName;
	public String setInputColumnName(String value)
	{
	    this._inputColumnName = value;
	    return value;
	}
	public String getInputColumnName()
	{
	    return this._inputColumnName;
	}
	
	/**
	 * Gets or sets the value of the parameter as a string.
	 */
	private String _fixedValue;
	public String setFixedValue(String value)
	{
	    this._fixedValue = value;
	    return value;
	}
	public String getFixedValue()
	{
	    return this._fixedValue;
	}
	
	/**
	 * This constructor creates a default DataProcessingInputField model.
	 */
	public DataProcessingInputField()
	{
	}
	
	/**
	 * This constructor creates a copy of the passed in DataProcessingInputField instance.
	 * @param source The instance to clone.
	 */
	public DataProcessingInputField(DataProcessingInputField source)
	{
	    // All three fields are Strings, which are immutable. Copying the references gives a copy
	    // that changes to the source cannot affect.
	    this.setResultColumnName(source.getResultColumnName());
	    this.setInputColumnName(source.getInputColumnName());
	    this.setFixedValue(source.getFixedValue());
	}
	
	/**
	 * This constructor creates an instance and loads it with data passed in from the specified JSON.
	 *  @param source The JSON data.
	 */
	public DataProcessingInputField(HashMap source)
	{
	    // These key names must match the ones written by toJson, so that a saved field loads back
	    // with the same three values.
	    this.setResultColumnName(JsonUtility.loadString(source, "ResultColumnName"));
	    this.setInputColumnName(JsonUtility.loadString(source, "InputColumnName"));
	    this.setFixedValue(JsonUtility.loadString(source, "FixedValue"));
	}
	
	/**
	 * Gets a deep copy of this instance.
	 * @return Cloned instance.
	 */
	public Object clone()
	{
	    // This delegates to the copy constructor, so any new field must be copied there to be
	    // cloned.
	    return new DataProcessingInputField(this);
	}
	
	/**
	 * Returns the contents of this instance in JSON format suitable for serialization.
	 * @return JSON object.
	 */
	public HashMap toJson()
	{
	    // Unlike the binding target, no _type entry is written; only the three values are saved,
	    // under the same keys the JSON constructor reads.
	    HashMap target = new HashMap();
	    JsonUtility.saveObject(target, "ResultColumnName", this.getResultColumnName());
	    JsonUtility.saveObject(target, "InputColumnName", this.getInputColumnName());
	    JsonUtility.saveObject(target, "FixedValue", this.getFixedValue());
	    return target;
	}
	
	/**
	 * Creates an instance of this class from the specified JSON.
	 * @param source The JSON data.
	 */
	@SuppressWarnings("unchecked")
	public static DataProcessingInputField fromJson(@SuppressWarnings("rawtypes") HashMap source)
	{
	    // This always builds a new instance and never returns null. That differs from factories
	    // whose null results the dashboard loader skips.
	    return new DataProcessingInputField(source);
	}
}
