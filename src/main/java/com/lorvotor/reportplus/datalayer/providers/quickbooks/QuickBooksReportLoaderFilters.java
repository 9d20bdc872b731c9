package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.NativeStringUtility;

import java.util.ArrayList;

public class QuickBooksReportLoaderFilters
{
	private ArrayList _filters;
	
	public ArrayList setFilters(ArrayList value)
	{
		this._filters = value;
		return value;
	}
	
	public ArrayList getFilters()
	{
		return this._filters;
	}
	
	public QuickBooksReportLoaderFilters()
	{
	  setFilters(new ArrayList());
	}
	
	/**
	 * Returns true on the first match. A filter with no entities applies to every entity; when it
	 * does not match, the later filters are still checked. Each element that implements the
	 * interface is cast to QuickBooksReportLoaderStringFilter, and value must be a String.
	 */
	public boolean isValueFilteredOut(String entityName, Object value)
	{
		for (int i = 0; i < this.getFilters().size(); i++) 
		{
			if (this.getFilters().get(i) instanceof IQuickBooksReportLoaderFilter)
			{
				QuickBooksReportLoaderStringFilter stringFilter = (QuickBooksReportLoaderStringFilter)this.getFilters().get(i);
				if (stringFilter.getEntities().size() == 0 && NativeStringUtility.startsWith((String)value, (String)stringFilter.getValue()))
				{
					return true;
				}
				for (int j = 0; j < stringFilter.getEntities().size(); j++)
				{
					if
					(
					   (stringFilter.getEntities().get(j) instanceof String) &&
					    entityName.equals((String)stringFilter.getEntities().get(j)) &&
					    NativeStringUtility.startsWith((String)value, (String)stringFilter.getValue())
					)
					{
					    return true;
					}
				}
			} 
		}
		return false;
	}
}
