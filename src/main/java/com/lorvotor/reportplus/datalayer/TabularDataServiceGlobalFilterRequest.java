/*
 * Holds what is needed to load the values of one tabular global filter. The request context, data
 * source, filter, provider and cache settings can only be given through the constructor, since
 * their setters are private. The search term, the other global filters, the required fields, the
 * expansion path, the connection info and the original request are optional and are set
 * afterwards. getDataRequest turns this into a plain TabularDataServiceRequest keyed by the
 * filter's id.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;

import java.util.ArrayList;

public class TabularDataServiceGlobalFilterRequest
{
	private RequestContext _requestContext;
	public RequestContext getRequestContext() { return _requestContext; }
	private RequestContext setRequestContext(RequestContext value) { _requestContext = value; return value; }

	private BaseDataSource _dataSource;
	public BaseDataSource getDataSource() { return _dataSource; }
	private BaseDataSource setDataSource(BaseDataSource value) { _dataSource = value; return value; }

	private TabularGlobalFilter _globalFilter;
	public TabularGlobalFilter getGlobalFilter() { return _globalFilter; }
	private TabularGlobalFilter setGlobalFilter(TabularGlobalFilter value) { _globalFilter = value; return value; }

	// Optional: other global filters which may limit the applicable values for this global filter
	private ArrayList<GlobalFilter> _globalFilters;
	/**
	 * This stays null unless a caller sets it, because the constructor initializes none of the
	 * optional members.
	 */
	public ArrayList<GlobalFilter> setGlobalFilters(ArrayList<GlobalFilter> value) { _globalFilters = value; return value; }
	public ArrayList<GlobalFilter> getGlobalFilters() { return _globalFilters; }

	private ITableDataProvider _dataProvider;
	public ITableDataProvider getDataProvider() { return _dataProvider; }
	private ITableDataProvider setDataProvider(ITableDataProvider value) { _dataProvider = value; return value; }

	private RequestCacheSettings _cacheSettings;
	public RequestCacheSettings getCacheSettings() { return _cacheSettings; }
	private RequestCacheSettings setCacheSettings(RequestCacheSettings value) { _cacheSettings = value; return value; }

	// The search term to apply for field values filtering (optional)
	private String _searchTerm;
	public String setSearchTerm(String value) { _searchTerm = value; return value; }
	public String getSearchTerm() { return _searchTerm; }

	// Optional: required fields
	private ArrayList<String> _requiredFields;
	public ArrayList<String> setRequiredFields(ArrayList<String> value) { _requiredFields = value; return value; }
	public ArrayList<String> getRequiredFields() { return _requiredFields; }

	private ArrayList<GlobalFilterValue> _expansionPath;
	// Path to specific item to be expanded/selected in hierarchical mode
	public ArrayList<GlobalFilterValue> setExpansionPath(ArrayList<GlobalFilterValue> value) { _expansionPath = value; return value; }
	public ArrayList<GlobalFilterValue> getExpansionPath() { return _expansionPath; }

	private boolean _returnSelectedValues;
	// Flag indicating whether to return selected values in hierarchical mode
	public boolean setReturnSelectedValues(boolean value) { _returnSelectedValues = value; return value; }
	/**
	 * The constructor does not set this, so it stays false unless a caller turns it on.
	 */
	public boolean getReturnSelectedValues() { return _returnSelectedValues; }

	private GlobalFilterDataRequest _originalRequest;
	public GlobalFilterDataRequest setOriginalRequest(GlobalFilterDataRequest value) { _originalRequest = value; return value; }
	public GlobalFilterDataRequest getOriginalRequest() { return _originalRequest; }

	private DataSourceConnectionInfo _connectionInfo;
	public DataSourceConnectionInfo setConnectionInfo(DataSourceConnectionInfo value) { _connectionInfo = value; return value; }
	public DataSourceConnectionInfo getConnectionInfo() { return _connectionInfo; }

	// Constructor
	public TabularDataServiceGlobalFilterRequest(RequestContext requestContext, BaseDataSource dataSource, TabularGlobalFilter globalFilter, ITableDataProvider dataProvider, RequestCacheSettings cacheSettings)
	{
		this.setRequestContext(requestContext);
		this.setDataSource(dataSource);
		this.setGlobalFilter(globalFilter);
		this.setDataProvider(dataProvider);
		this.setCacheSettings(cacheSettings);
	}

	/**
	 * Builds a new request on every call, using the filter's id as the widget id and the filter's
	 * own data spec, with null binding fields. Only the five constructor values reach it. The
	 * search term, other global filters, required fields, expansion path and connection info stay
	 * on this object. When the request context is a DashboardContext, the target constructor still
	 * picks up its global variables.
	 */
	public TabularDataServiceRequest getDataRequest()
	{
		return new TabularDataServiceRequest(this.getRequestContext(), this.getGlobalFilter().getId(),
			this.getDataSource(), this.getGlobalFilter().getDataSpec(),
			this.getDataProvider(), this.getCacheSettings(), null);
	}
}
