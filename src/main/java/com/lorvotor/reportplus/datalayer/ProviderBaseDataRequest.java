/*
 * Abstract base for provider requests tied to one widget, data source and data source item, set
 * once by the constructor on top of the request context and cache settings handled by
 * ProviderBaseRequest. The data source, item and widget id have private setters, so they can't
 * change after construction; only the row limit maxRows is publicly settable.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public abstract class ProviderBaseDataRequest extends ProviderBaseRequest {

	/**
	 * @return the dataSource
	 */
	private BaseDataSource setDataSource(BaseDataSource dataSource) {

		_dataSource = dataSource;
		return dataSource;
	}

	public BaseDataSource getDataSource() {

		return _dataSource;
	}
	private BaseDataSource _dataSource;
	/**
	 * @return the dataSourceItem
	 */
	private BaseDataSourceItem setDataSourceItem(BaseDataSourceItem dataSourceItem) {

		_dataSourceItem = dataSourceItem;
		return dataSourceItem;
	}

	public BaseDataSourceItem getDataSourceItem() {

		return _dataSourceItem;
	}
	private BaseDataSourceItem _dataSourceItem;
	/**
	 * @return the widgetId
	 */
	private String setWidgetId(String widgetId) {

		_widgetId = widgetId;
		return widgetId;
	}

	public String getWidgetId() {

		return _widgetId;
	}
	private String _widgetId;
	/**
	 * @return the maxRows
	 */
	public Number setMaxRows(Number maxRows) {

		_maxRows = maxRows;
		return maxRows;
	}

	public Number getMaxRows() {

		return _maxRows;
	}
	/**
	 * Boxed Number that stays null unless setMaxRows is called; the constructor doesn't set it.
	 */
	private Number _maxRows;
	
	public ProviderBaseDataRequest(RequestContext requestContext, String widgetId, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, RequestCacheSettings cacheSettings)
	{
		super(requestContext, cacheSettings);
		this.setDataSource(dataSource);
		this.setDataSourceItem(dataSourceItem);
		this.setWidgetId(widgetId);
	}
}
