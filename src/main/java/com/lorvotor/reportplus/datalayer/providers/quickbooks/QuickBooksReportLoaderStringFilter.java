/*
 * Prefix filter: its value is matched against the start of a row's text, either for the listed
 * entities or, when the list is empty, for every entity.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import java.util.ArrayList;

public class QuickBooksReportLoaderStringFilter implements IQuickBooksReportLoaderFilter
{

	private ArrayList _entities;
	private Object _value;
	
	public ArrayList setEntities(ArrayList value) {
		this._entities = value;
		return value;
	}
	
	public ArrayList getEntities() {
		return this._entities;
	}
	
	public Object setValue(Object value) {
		this._value = value;
		return value;
	}
	
	public Object getValue() {
		return this._value;
	}
	
	/**
	 * Starts with an empty, mutable entity list that callers add names to.
	 */
	public QuickBooksReportLoaderStringFilter(String value)
	{
	  this.setEntities(new ArrayList());
	  this.setValue(value);
	}

}
