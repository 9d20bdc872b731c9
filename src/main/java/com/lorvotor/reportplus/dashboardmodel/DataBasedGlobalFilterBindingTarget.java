package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Represents the binding target.
 */
@SuppressWarnings("rawtypes")
public class DataBasedGlobalFilterBindingTarget extends BindingTarget implements IDashboardModelObject
{
	/**
	 * Gets or sets the id of the Data Based Global Filter that is bound to this target.
	 */
	private String _globalFilterId;
	public String setGlobalFilterId(String value)
	{
	    this._globalFilterId = value;
	    return value;
	}
	public String getGlobalFilterId()
	{
	    return this._globalFilterId;
	}
	
	/**
	 * Gets or sets the name of the field used by the underlying Data Based Global Filter.
	 */
	private String _globalFilterFieldName;
	public String setGlobalFilterFieldName(String value)
	{
	    this._globalFilterFieldName = value;
	    return value;
	}
	public String getGlobalFilterFieldName()
	{
	    return this._globalFilterFieldName;
	}
	
	/**
	 * This constructor creates a default DataBasedGlobalFilterBindingTarget model.
	 */
	public DataBasedGlobalFilterBindingTarget()
	{
	}
	
	/**
	 * This constructor creates a copy of the passed in DataBasedGlobalFilterBindingTarget instance.
	 * @param source The instance to clone.
	 */
	public DataBasedGlobalFilterBindingTarget(DataBasedGlobalFilterBindingTarget source)
	{
	    // The base class copies its own fields first, and then the two filter fields are copied.
	    super(source);
	    this.setGlobalFilterId(source.getGlobalFilterId());
	    this.setGlobalFilterFieldName(source.getGlobalFilterFieldName());
	}
	
	/**
	 * This constructor creates an instance and loads it with data passed in from the specified JSON.
	 *  @param source The JSON data.
	 */
	public DataBasedGlobalFilterBindingTarget(HashMap source)
	{
		// The base constructor reads its fields from the same map before the filter id and field
		// name are loaded.
		super(source);
	    this.setGlobalFilterId(JsonUtility.loadString(source, "GlobalFilterId"));
	    this.setGlobalFilterFieldName(JsonUtility.loadString(source, "GlobalFilterFieldName"));
	}
	
	/**
	 * Gets a deep copy of this instance.
	 * @return Cloned instance.
	 */
	public Object clone()
	{
	    // This delegates to the copy constructor, so a new field must also be copied there.
	    return new DataBasedGlobalFilterBindingTarget(this);
	}
	
	/**
	 * Returns the contents of this instance in JSON format suitable for serialization.
	 * @return JSON object.
	 */
	public HashMap toJson()
	{
	    HashMap target = new HashMap();
	    // The _type entry records the concrete class name next to the data. Only _type and this
	    // class's two fields are written here; nothing from BindingTarget is added by this method.
	    JsonUtility.saveObject(target, "_type", JsonUtility.getClassTypeName(this));
	    JsonUtility.saveObject(target, "GlobalFilterId", this.getGlobalFilterId());
	    JsonUtility.saveObject(target, "GlobalFilterFieldName", this.getGlobalFilterFieldName());
	    return target;
	}
}
