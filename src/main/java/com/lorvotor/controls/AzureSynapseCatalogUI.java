/*
 * Ties the Azure Synapse catalog screen to its provider key and help page, and files it under the
 * big-data provider group rather than the inherited group.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class AzureSynapseCatalogUI extends RVDatabaseCatalogUI
{
    public AzureSynapseCatalogUI(String theId)
    {
        super(theId);

    }

    @Override
    protected String getProviderKey()
    {
        return ProviderKeys.azureSynapseProviderKey;
    }

    @Override
    public String getCatalogGroup()
    {
        // Replaces the group inherited from the base catalog UI, so the catalog is listed among
        // the big-data providers.
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
    }

    @Override
    protected String getHelpUrl()
    {
        return RVHelpConstants.azureSynapseAnalytics;
    }

    @Override
    public boolean getSupportsDataAgent()
    {
        return false;
    }

}
