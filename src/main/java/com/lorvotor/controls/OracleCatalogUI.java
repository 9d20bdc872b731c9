package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**

 The UI implementation which represents a Oracle datasource(s) in the UI

 */
public class OracleCatalogUI extends RVDatabaseCatalogUI {
    public OracleCatalogUI(String contextId){
        super(contextId);
    }
    protected String getProviderKey(){
        // Oracle provider key used to pick this entry in the database catalog.
        return ProviderKeys.oracleProviderKey;
    }
    protected String getHelpUrl(){
        return RVHelpConstants.oracle;
    }
    /**
     * Returning true marks Oracle sources as reachable through a data agent.
     */
    public boolean getSupportsDataAgent() {
        return true;
    }
}
