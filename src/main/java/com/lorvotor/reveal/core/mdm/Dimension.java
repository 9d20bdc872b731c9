/*
 * Models a cube dimension with an XMLA dimension type, optional child dimensions as hierarchy
 * levels, and a three-state date formatting flag that can be derived from a data type.
 */
package com.lorvotor.reveal.core.mdm;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;

import java.util.ArrayList;

public class Dimension extends Attribute
{
	private DashboardXmlaDimensionEnumType _dimensionType;

	private ArrayList<Dimension> _hierarchyLevels;
	
	/**
	 * 
	 * A null value here means no value has been provided. true means format as date. False means don't format as date.
	 */
	private Boolean _formatAsDate;

	public Dimension()
	{
		// The dimension type begins at its default, while the hierarchy levels and the date flag
		// begin null.
		_dimensionType = DashboardXmlaDimensionEnumType.__DEFAULT;
	}

	public DashboardXmlaDimensionEnumType setDimensionType(DashboardXmlaDimensionEnumType value)
	{
		this._dimensionType = value;
		return value;
	}
	public DashboardXmlaDimensionEnumType getDimensionType()
	{
		return _dimensionType;
	}
	public ArrayList<Dimension> setHierarchyLevels(ArrayList<Dimension> value)
	{
		this._hierarchyLevels = value;
		return value;
	}
	public ArrayList<Dimension> getHierarchyLevels()
	{
		return _hierarchyLevels;
	}
	/**
	 * True only when the list is non-null and holds at least one level, so a null list and an
	 * empty list both mean no hierarchy.
	 */
	public boolean getHasHierarchy()
	{
		return this.getHierarchyLevels() != null && this.getHierarchyLevels().size() > 0;
	}
	
	public Boolean setFormatAsDate(Boolean value)
	{
		this._formatAsDate = value;
		return value;
	}
	public Boolean getFormatAsDate()
	{
		return(_formatAsDate);
	}
	
	
	/**
	 * DATE yields the wrapped value true, and DATE_TIME and TIME yield the wrapped value false.
	 * Any other type, e.g. a number, yields null, which leaves the flag unset.
	 */
	public static Boolean formatAsDateFromType(DashboardDataType dataType)
		{
			if (dataType == DashboardDataType.DATE)
			{
				return NativeNullableUtility.wrapBool(true);
			}
			else if (dataType == DashboardDataType.DATE_TIME || dataType == DashboardDataType.TIME)
			{
				return NativeNullableUtility.wrapBool(false);
			}
	
			return null;
		}
}
