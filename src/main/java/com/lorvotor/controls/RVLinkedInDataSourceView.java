package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.linkedin.LinkedInProviderModel;

public class RVLinkedInDataSourceView extends RVConfigurableDataSourceHierPropView

{
    public RVLinkedInDataSourceView(RVCatalogDatasourceCellData cellData, String providerId, String providerDisplayName,
                                    ObjectBlock dataSourceListChanged) {
        super(cellData, providerId, providerDisplayName, dataSourceListChanged);
    }

    /**
     * The base view reads this provider's aD_ACCOUNT_ID_PROPERTY as the sub-account property name.
     */
    protected String getSubAccountPropertyName()
    {
        return LinkedInProviderModel.aD_ACCOUNT_ID_PROPERTY;
    }
}
