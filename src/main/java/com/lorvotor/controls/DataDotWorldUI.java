/*
 * Adapts the database data-source UI to data.world: it reports the data.world provider key and
 * opens RPDataDotWorldDataSourceViewController, passing the data-ready callback through.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class DataDotWorldUI extends RVDatabaseUI {
	public DataDotWorldUI(String contextId)
	{
		super(contextId);
	}

  public DataDotWorldUI() {
    super();
  }

  protected String getProviderKey() {
    return ProviderKeys.dataDotWorldProviderKey;
  }


	public ViewControllerBase dataSourceViewController(
      BaseDataSource dataSource,
			boolean creatingDataSource,
      ObjectBlock dataReady) {
    return new RPDataDotWorldDataSourceViewController(dataSource, creatingDataSource, dataReady);
  }
}
