/*
 * Sybase catalog UI: supplies the Sybase provider key and help link to the inherited catalog UI
 * and reports that a data agent is supported.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class SybaseCatalogUI extends RVDatabaseCatalogUI {

    public SybaseCatalogUI(String contextId) {
		super(contextId);
	}
	
	@Override
	protected String getProviderKey() {
		return ProviderKeys.sybaseProviderKey;
	}
	
	@Override 
    protected String getHelpUrl(){
        return RVHelpConstants.sybase;
    }
	
	
	@Override
	public boolean getSupportsDataAgent() {
		return true;
	}

}
