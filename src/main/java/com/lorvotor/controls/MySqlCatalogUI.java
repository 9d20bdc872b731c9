package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**

 The UI implementation which represents a MySQL datasource(s) in the UI

 */
public class MySqlCatalogUI extends RVDatabaseCatalogUI {
    public MySqlCatalogUI(String contextId){
        super(contextId);
    }
    protected String getProviderKey(){
        return ProviderKeys.mySQLProviderKey;
    }
    protected String getHelpUrl(){
        return RVHelpConstants.mySQL;
    }
    /**
     * Returning true marks MySQL sources as reachable through a data agent.
     */
    public boolean getSupportsDataAgent() {
        return true;
    }
}
