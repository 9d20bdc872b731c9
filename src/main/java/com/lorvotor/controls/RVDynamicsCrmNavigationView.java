/*
 * Adapts the database-server navigation view to Dynamics CRM, where organizations take the place
 * of databases. It shows an organization icon and records the chosen entry under the organization
 * property name.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RVDynamicsCrmNavigationView extends RVDatabaseServerNavigationView
{
    public RVDynamicsCrmNavigationView(RVDynamicsCrmConnection connection, String userWorkspaceId, String repositoryId, RevealDataCatalogDataSource editableDs, RVDynamicsCrmNavigationViewItem item, ObjectBlock successBlock, ExecutionBlock closeBlock)
    {
        super(connection, userWorkspaceId, repositoryId, editableDs, item, successBlock, closeBlock);
    }

    protected PathIcon getDatabaseIcon()
    {
        return EMIcons.icons().getOrganizationIcon();
    }

    protected String getDatabasePropertyName()
    {
        return EngineConstants.orgPropertyName;
    }
    
    @Override
    protected void setDatasourceProperties()
    {
        // The base properties are written first. The selected item's id is then stored as the
        // organization property, replacing any value the base set under that key.
        super.setDatasourceProperties();
        getSelectedItem().getDataSource().getProperties().setObjectValue(EngineConstants.orgPropertyName, getSelectedItem().getId());
    }
}
