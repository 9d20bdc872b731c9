/*
 * Carries a tabular data request for one field's values. To the base request it adds a field name,
 * an optional search term and the widget request it came from, and construction marks it as a
 * quick-filter request.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;

import java.util.ArrayList;

public class TabularDataServiceFieldDataRequest extends TabularDataServiceRequest
{
	private boolean _isQuickFilter;
	/**
	 * Like every setter here, it returns the value it stores, so a call can be used as an
	 * expression.
	 */
	public boolean setIsQuickFilter(boolean value) { _isQuickFilter = value; return value; }
	public boolean getIsQuickFilter() { return _isQuickFilter; }

	private String _fieldName;
	public String setFieldName(String value) { _fieldName = value; return value; }
	public String getFieldName() { return _fieldName; }

	// The search term to apply for field values filtering (optional)
	private String _searchTerm;
	public String setSearchTerm(String value) { _searchTerm = value; return value; }
	public String getSearchTerm() { return _searchTerm; }

	private WidgetDataRequest _originalRequest;
	public WidgetDataRequest setOriginalRequest(WidgetDataRequest value) { _originalRequest = value; return value; }
	public WidgetDataRequest getOriginalRequest() { return _originalRequest; }

	// Constructor
	public TabularDataServiceFieldDataRequest(RequestContext context, String widgetId, BaseDataSource dataSource, TabularDataSpec dataSpec, ITableDataProvider dataProvider, RequestCacheSettings cacheSettings, ArrayList<Field> bindingFields)
	{
		super(context, widgetId, dataSource, dataSpec, dataProvider, cacheSettings, bindingFields);

		// This is set after the base constructor has run, so every new instance starts as a
		// quick-filter request. A caller can still clear it through the setter.
		this.setIsQuickFilter(true);
	}
}
