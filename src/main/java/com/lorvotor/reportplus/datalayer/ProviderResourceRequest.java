/*
 * Provider data request with no members of its own, passing context, widget id, data source, item
 * and cache settings straight to ProviderBaseDataRequest.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class ProviderResourceRequest extends ProviderBaseDataRequest {

	public ProviderResourceRequest(RequestContext requestContext, String widgetId, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, RequestCacheSettings cacheSettings)
	{
		super(requestContext, widgetId, dataSource, dataSourceItem, cacheSettings);
		
	}
}
