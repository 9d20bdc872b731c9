package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**

 The UI implementation which represents a PostgreSQL datasource(s) in the UI

 */
public class PostgresCatalogUI extends RVDatabaseCatalogUI {
    public PostgresCatalogUI(String contextId){
        super(contextId);
    }
    protected String getProviderKey(){
        // PostgreSQL provider key used to pick this entry in the database catalog.
        return ProviderKeys.postgresProviderKey;
    }
    protected String getHelpUrl(){
        return RVHelpConstants.postgreSQL;
    }
    /**
     * Returning true marks PostgreSQL sources as reachable through a data agent.
     */
    public boolean getSupportsDataAgent() {
        return true;
    }
}
