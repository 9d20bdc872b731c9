/*
 * Database catalog UI that supplies the snowflake provider key and help link to
 * RVDatabaseCatalogUI and reports no data agent support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class SnowflakeCatalogUI extends RVDatabaseCatalogUI {

	public SnowflakeCatalogUI(String contextId) {
		super(contextId);
	}

	@Override
	protected String getProviderKey() {
		return ProviderKeys.snowflakeProviderKey;
	}

	@Override
	public boolean getSupportsDataAgent() {
		return false;
	}

	@Override
	protected String getHelpUrl() {
		return RVHelpConstants.snowflake;
	}

}
