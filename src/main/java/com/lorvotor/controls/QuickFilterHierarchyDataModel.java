/*
 * Tree node that wraps a hierarchical filter value. It copies the value's level name into the base
 * model and exposes the value's name and value as the item's name and value; the second
 * constructor also links the parent node.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;

public class QuickFilterHierarchyDataModel extends HierarchyDataModel
{
	public HierarchicalFilterValue filterValue;
	
	public QuickFilterHierarchyDataModel (HierarchicalFilterValue value)
	{
		super();
		filterValue = value;
		levelName = filterValue == null ? null : filterValue.getLevelName();
	}
	
	public QuickFilterHierarchyDataModel (HierarchicalFilterValue value, QuickFilterHierarchyDataModel parent)
	{
		super();
		filterValue = value;
		levelName = filterValue == null ? null : filterValue.getLevelName();
		this.parent = parent;
	}
	
	@Override
	public String getItemName()
	{
		// The constructors allow a null filterValue, but these accessors dereference it, so they
		// need a non-null value.
		return filterValue.getName();
	}
	
	@Override
	public Object getItemValue()
	{
		return filterValue.getValue();
	}
}
