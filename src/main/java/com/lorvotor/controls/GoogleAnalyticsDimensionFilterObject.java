/*
 * Represents a filter on one named dimension. The operator, value, negation, case flag and
 * or-filter list come from the base class, and createJsonFilterObject reads all of them along with
 * the dimension name.
 */
package com.lorvotor.controls;

/**
 * @hidden()
 */
public class GoogleAnalyticsDimensionFilterObject extends GoogleAnalyticsFilterObjectBase
{

	/**
	* Name of the dimension to be filtered
	*
	* @property
	*/
	private String _dimensionName;
	public String setDimensionName(String value)
	{
		_dimensionName = value;
		return value;
	}

	public String getDimensionName() {
		return _dimensionName;
	}

	public GoogleAnalyticsDimensionFilterObject(String dimensionName,
										 boolean not,
										 String operator,
										 String filterValue,
										 boolean caseSensitive)
	{
		super(not, operator, filterValue, caseSensitive);

		this.setDimensionName(dimensionName);
	}
}
