/*
 * Extends the provider data source contract with subsite handling. An implementation reads a
 * subsite identifier from a data source, copies properties from a metadata item into a data
 * source, and configures a data source from a subsite and a provider.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.controls.ProviderBase;
import com.lorvotor.controls.SharePointSubsite;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public interface ISubsiteProviderModel extends IProviderBaseDataSource
{
	String subsiteIdentifier(BaseDataSource dataSource);

	void copyProperties(MetadataItem item, BaseDataSource dataSource);

	void setupDataSource(BaseDataSource dataSource, SharePointSubsite subsite, ProviderBase provider);

}
