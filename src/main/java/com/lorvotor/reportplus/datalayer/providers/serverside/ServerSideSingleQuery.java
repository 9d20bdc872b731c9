/*
 * Carries the widget, data spec and filters of one summarization request, which a server-side
 * provider reads back through the getters.
 */
package com.lorvotor.reportplus.datalayer.providers.serverside;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;

import java.util.ArrayList;

public class ServerSideSingleQuery implements IQuery
{
	private WidgetContext _widgetContext;
	private TabularDataSpec _dataSpec;		
	private ArrayList<Field> _filters;
	
	public ServerSideSingleQuery(WidgetContext widgetContext, TabularDataSpec dataSpec, ArrayList<Field> filters)
	{
		_widgetContext = widgetContext;
		_dataSpec = dataSpec;
		// The filter list is kept as the same reference the caller passed, so later changes to
		// that list show through getFilters.
		_filters = filters;
	}
	
	public WidgetContext getWidgetContext()
	{
		return _widgetContext;
	}
	
	public ArrayList<Field> getFilters()
	{
		return _filters;
	}

	public TabularDataSpec getDataSpec()
	{
		return _dataSpec;
	}

	@Override
	public ArrayList<DatasetField> getResultFields() 
	{	
		return null;
	}
}
