/*
 * Wraps a global filter binding for the filters list. Its name is the source field's name when the
 * binding comes from a field source, otherwise an empty string, and its type is always the global
 * filter type.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;

public class RPEditorGlobalFilterWrapper extends RPEditorFilterWrapper
{
	
	//Fields
	Binding _filter;
	
	public RPEditorGlobalFilterWrapper(Binding filter)
	{
		super();
		
		_filter = filter;
	}
	
	public String getName()
	{
		String name = "";
		if(_filter.getSource() instanceof FieldBindingSource)
			name = ((FieldBindingSource)_filter.getSource()).getFieldName();
		return name;
	}
	
	public String getFilterType()
	{
		return filterTypeGlobal;
	}
}
