/*
 * Supplies the catalog-specific pieces to the database-server navigation view it extends: the
 * property name under which the selected SSAS catalog is recorded and the localized message shown
 * when none is found.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RVSSASServerNavigationView extends RVDatabaseServerNavigationView
{
    protected String getDatabasePropertyName()
    {
        return EngineConstants.sSASCatalogPropertyName;
    }

    protected String getNoDatabasesFoundMessage()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sQLNoDataCatalogFound);
    }

    /**
     * Re-runs the inherited database fetch; RVSSASServerNavigationViewItem.reloadView calls this
     * on its current view.
     */
    public void reloadCatalogs()
    {
        getDatabases();
    }

    public RVSSASServerNavigationView(RVSSASConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, EMPrimaryNavigationViewItem parentItem, ObjectBlock successBlock, ExecutionBlock closeBlock)
    {
        super(connection, teamId, repoId, editableDs, parentItem, successBlock, closeBlock);
    }
}
