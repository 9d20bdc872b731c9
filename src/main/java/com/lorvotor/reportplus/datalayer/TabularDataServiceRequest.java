/*
 * Describes one tabular data load. The context, data source, data spec, provider, cache settings,
 * widget id and binding fields are fixed at construction through private setters. Row and cell
 * limits, the formatting and aggregation flags, the widget request and the connection info have
 * public setters and are set afterwards. The first constructor applies defaults and takes global
 * variables from a DashboardContext. The second constructor copies an existing request under a
 * different data spec.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;

import java.util.ArrayList;
import java.util.HashMap;

public class TabularDataServiceRequest
{
	private RequestContext _requestContext;
	public RequestContext getRequestContext() { return _requestContext; }
	private RequestContext setRequestContext(RequestContext value) { _requestContext = value; return value; }

	private BaseDataSource _dataSource;
	public BaseDataSource getDataSource() { return _dataSource; }
	private BaseDataSource setDataSource(BaseDataSource value) { _dataSource = value; return value; }

	private TabularDataSpec _dataSpec;
	public TabularDataSpec getDataSpec() { return _dataSpec; }
	private TabularDataSpec setDataSpec(TabularDataSpec value) { _dataSpec = value; return value; }

	private ITableDataProvider _dataProvider;
	public ITableDataProvider getDataProvider() { return _dataProvider; }
	private ITableDataProvider setDataProvider(ITableDataProvider value) { _dataProvider = value; return value; }

	private RequestCacheSettings _cacheSettings;
	public RequestCacheSettings getCacheSettings() { return _cacheSettings; }
	private RequestCacheSettings setCacheSettings(RequestCacheSettings value) { _cacheSettings = value; return value; }

	// The dashboard Global Variables context
	private HashMap _globalVariablesContext;
	/**
	 * This is filled by the first constructor only when the request context is a DashboardContext;
	 * otherwise it is null until a caller sets it.
	 */
	public HashMap setGlobalVariablesContext(HashMap value) { _globalVariablesContext = value; return value; }
	public HashMap getGlobalVariablesContext() { return _globalVariablesContext; }

	private String _widgetId;
	public String getWidgetId() { return _widgetId; }
	private String setWidgetId(String value) { _widgetId = value; return value; }

	// Optional: the binding fields definitions
	private ArrayList<Field> _bindingFields;
	public ArrayList<Field> getBindingFields() { return _bindingFields; }
	private ArrayList<Field> setBindingFields(ArrayList<Field> value) { _bindingFields = value; return value; }

	// Flag indicating whether the execution may ignore data calculation formatting
	private boolean _ignoreMkFormatting;
	public boolean setIgnoreMkFormatting(boolean value) { _ignoreMkFormatting = value; return value; }
	public boolean getIgnoreMkFormatting() { return _ignoreMkFormatting; }

	// Flag indicating whether the resulting data preferably must be returned as a Dataset
	private boolean _isDatasetPreferred;
	public boolean setIsDatasetPreferred(boolean value) { _isDatasetPreferred = value; return value; }
	public boolean getIsDatasetPreferred() { return _isDatasetPreferred; }

	// Flag indicating whether aggregate fields should be calculated in-memory proactively,
	// regardless of capabilities of DataProvider
	private boolean _aggregateInMemory;
	public boolean setAggregateInMemory(boolean value) { _aggregateInMemory = value; return value; }
	public boolean getAggregateInMemory() { return _aggregateInMemory; }

	// Optional: Limits the max number of rows to load for the source
	private Number _maxRows;
	/**
	 * Boxed, so it can be left null when no limit is given.
	 */
	public Number setMaxRows(Number value) { _maxRows = value; return value; }
	public Number getMaxRows() { return _maxRows; }

	// Optional: Limits the max number of cells to load for each widget and in total
	private Number _maxCells;
	public Number setMaxCells(Number value) { _maxCells = value; return value; }
	public Number getMaxCells() { return _maxCells; }

	private WidgetDataRequest _widgetRequest;
	public WidgetDataRequest setWidgetRequest(WidgetDataRequest value) { _widgetRequest = value; return value; }
	public WidgetDataRequest getWidgetRequest() { return _widgetRequest; }

	// the connection info containing connection string
	private DataSourceConnectionInfo _connectionInfo;
	public DataSourceConnectionInfo setConnectionInfo(DataSourceConnectionInfo value) { _connectionInfo = value; return value; }
	public DataSourceConnectionInfo getConnectionInfo() { return _connectionInfo; }

	// Constructor
	public TabularDataServiceRequest(RequestContext requestContext, String widgetId, BaseDataSource dataSource, TabularDataSpec dataSpec, ITableDataProvider dataProvider, RequestCacheSettings cacheSettings, ArrayList<Field> bindingFields)
	{
		this.setRequestContext(requestContext);
		this.setDataSource(dataSource);
		this.setDataSpec(dataSpec);
		this.setDataProvider(dataProvider);
		this.setCacheSettings(cacheSettings);
		this.setWidgetId(widgetId);
		this.setBindingFields(bindingFields);
		// Formatting is ignored unless a caller clears this flag after construction.
		this.setIgnoreMkFormatting(true);		// By default

		// This only restates the field's default. A dataset result is not preferred unless set
		// later.
		this.setIsDatasetPreferred(false);

		// For any other kind of context, the global variables map stays null.
		if (requestContext instanceof DashboardContext)
		{
			this.setGlobalVariablesContext(((DashboardContext)requestContext).getGlobalVariablesContext());
		}
	}

	public TabularDataServiceRequest(TabularDataServiceRequest copy, TabularDataSpec dataSpec)
	{
		this.setRequestContext(copy.getRequestContext());
		this.setDataSource(copy.getDataSource());
		this.setDataSpec(dataSpec);
		this.setDataProvider(copy.getDataProvider());
		this.setCacheSettings(copy.getCacheSettings());
		this.setWidgetId(copy.getWidgetId());
		this.setBindingFields(copy.getBindingFields());
		this.setIgnoreMkFormatting(copy.getIgnoreMkFormatting());
		this.setIsDatasetPreferred(copy.getIsDatasetPreferred());
		this.setConnectionInfo(copy.getConnectionInfo());
		this.setWidgetRequest(copy.getWidgetRequest());
		this.setAggregateInMemory(copy.getAggregateInMemory());
	}
}
