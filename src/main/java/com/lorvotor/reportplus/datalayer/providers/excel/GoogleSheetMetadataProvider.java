/*
 * Builds the data source model for this ExcelMetadataProvider subclass, carrying the Google Sheet
 * data source id and provider key.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class GoogleSheetMetadataProvider extends ExcelMetadataProvider {	
	/**
	 * @return the data source model
	 */
	protected DataSource getProviderDataSource()
    {
	    DataSource source = new DataSource();
	    source.setId(ProviderKeys.googleSheetDataSourceKey);
	    source.setProvider(ProviderKeys.googleSheetProviderKey);
	    return source;
    }	
}
