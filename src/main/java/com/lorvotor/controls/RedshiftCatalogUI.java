/*
 * Catalog UI for the Redshift provider. It supplies the provider key, places the provider in the
 * big-data group, points to its help entry and reports no data-agent support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RedshiftCatalogUI extends RVDatabaseCatalogUI {
	protected String getProviderKey() { return ProviderKeys.redshiftProviderKey; }
	
	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
	}

	public RedshiftCatalogUI(String contextId) {
		super(contextId);
	}
	
    protected String getHelpUrl() {
        return RVHelpConstants.redshift;
    }
    
    public boolean getSupportsDataAgent() {
        return false;
    }
}
