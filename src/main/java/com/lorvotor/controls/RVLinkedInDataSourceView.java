/*
 * Configures RVConfigurableDataSourceHierPropView for LinkedIn. Construction arguments pass
 * unchanged to the base view, and the only override supplies the provider's sub-account property
 * name.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.linkedin.LinkedInProviderModel;

public class RVLinkedInDataSourceView extends RVConfigurableDataSourceHierPropView

{
    public RVLinkedInDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repositoryId,
                                    ObjectBlock successBlock) {
        super(cellData, workspaceId, repositoryId, successBlock);
    }

    /**
     * The base view reads this provider's AD_ACCOUNT_ID_PROPERTY as the sub-account property name.
     */
    protected String getSubAccountPropertyName()
    {
        return LinkedInProviderModel.AD_ACCOUNT_ID_PROPERTY;
    }
}
