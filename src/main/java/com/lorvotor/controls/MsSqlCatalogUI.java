package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**

 The UI implementation which represents a MS SQL Server datasource(s) in the UI

 */
public class MsSqlCatalogUI extends RVDatabaseCatalogUI {
    public MsSqlCatalogUI(String contextId){
        super(contextId);
    }
    protected String getProviderKey(){
        // Returns the SQL Server provider key, the key that selects this provider among the
        // database catalog entries.
        return ProviderKeys.sQLServerProviderKey;
    }
    protected String getHelpUrl(){
        return RVHelpConstants.microsoftSQL;
    }
    /**
     * SQL Server sources can be reached through a data agent, unlike providers here that return
     * false.
     */
    public boolean getSupportsDataAgent() {
        return true;
    }
}
