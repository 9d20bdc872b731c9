/*
 * Holds three arrays describing adapter properties: names, labels and property types. Each setter
 * stores the array reference itself and returns it, so later changes to the caller's array show
 * through here.
 */
package com.lorvotor.mobile.controls;

class DataSeriesAdapterPropertyInfo
{
	private String[] _names;
	public String[] setNames(String[] value)
	{
		return this._names = value;
	}

	public String[] getNames()
	{
		return this._names;
	}

	private String[] _labels;
	public String[] setLabels(String[] value)
	{
		return this._labels = value;
	}

	public String[] getLabels()
	{
		return this._labels;
	}

	private DataSeriesPropertyType[] _propertyTypes;
	public DataSeriesPropertyType[] setPropertyTypes(DataSeriesPropertyType[] value)
	{
		return this._propertyTypes = value;
	}

	public DataSeriesPropertyType[] getPropertyTypes()
	{
		return this._propertyTypes;
	}

}
