/*
 * Catalog entry for the Databricks provider: it reuses RVDatabaseCatalogUI and supplies the
 * provider key, the big-data group, the help link and no data-agent support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class DatabricksCatalogUI extends RVDatabaseCatalogUI {

	public DatabricksCatalogUI(String name) {
		super(name);
	}

	@Override
	protected String getProviderKey() {
		return ProviderKeys.databricksProviderKey;
	}

	@Override
	public  String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
	}

	@Override
	public boolean getSupportsDataAgent() {
		return false;
	}

	@Override
	protected String getHelpUrl() {
		return RVHelpConstants.databricks;
	}
}
