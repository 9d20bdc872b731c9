/*
 * Ties the Azure SQL catalog screen to the Azure SQL provider key and help page, and reports that
 * it has no data agent support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class AzureSqlCatalogUI extends RVDatabaseCatalogUI
{
    public AzureSqlCatalogUI(String theId)
    {
        super(theId);

    }

    @Override
    protected String getProviderKey()
    {
        return ProviderKeys.azureSQLProviderKey;
    }

    @Override
    protected String getHelpUrl()
    {
        return RVHelpConstants.azureSql;
    }

    @Override
    public boolean getSupportsDataAgent()
    {
        return false;
    }
}
