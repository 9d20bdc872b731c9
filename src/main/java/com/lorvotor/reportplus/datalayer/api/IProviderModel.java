/*
 * Contract for a provider to return its key and a subtitle string computed for a given data
 * source.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public interface IProviderModel
{
	String getProviderKey();
	
	String dataSourceSelectorSubtitle(BaseDataSource dataSource);

}
