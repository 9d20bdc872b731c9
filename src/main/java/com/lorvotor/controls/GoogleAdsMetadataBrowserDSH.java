/*
 * Sets up the tabbed metadata browser for Google Ads data sources. It defines two display groups
 * with localized titles, popular resources and all resources, always in that order, and builds a
 * header cell that describes the data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAdsMetadataBrowserDSH extends RPTabbedMetadataBrowserDSH
{
    public GoogleAdsMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource dataSource,
                                         ObjectBlock groupChanged, ObjectBlock searchChanged, ExecutionBlock searchExecute)
    {
        super(column, metadataItem, dataSource, groupChanged, searchChanged, searchExecute);
    }

    @Override
    protected HashMap getDisplayGroups() {
        HashMap displayGroups = new HashMap();
        displayGroups.put(GoogleAdsProviderModel.googleAdsResourceGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsPopularResources));
        displayGroups.put(GoogleAdsProviderModel.googleAdsAllResourceGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsAllResources));
        return displayGroups;
    }

    @Override
    protected ArrayList getOrderedKeys(HashMap displayGroupMemberKeys) {
        ArrayList displayGroups = new ArrayList();
        displayGroups.add(GoogleAdsProviderModel.googleAdsResourceGroupId);
        displayGroups.add(GoogleAdsProviderModel.googleAdsAllResourceGroupId);
        return displayGroups;
    }

    @Override
    protected String getSetupDescription() {
        // Returns a localization key, not display text; getMetadataBrowserCell localizes it.
        return EMLocalizationKeys.setupData;
    }

    /**
     * Builds the description cell from the data source's DisplayName property, the localized setup
     * title and select-data text, and the subtitle from RPDatasourceHelper; the provider is passed
     * as two separate arguments.
     */
    public MetadataBrowserCellBase getMetadataBrowserCell()
    {
        String dataSourceName = (String) _metadataItem.getDataSource().getProperties().getObjectValue("DisplayName");
        String potentialTitle = NativeEMLocalizeUtil.localize(getSetupDescription());
        String potentialDescription = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis);
        String subtitle = RPDatasourceHelper.getSubtitleForDataSource(_resourceSource);
        MetadataBrowserCellBase metadataBrowserCell = new MetadataBrowserCellBase("descriptionCell", potentialTitle, potentialDescription, dataSourceName, subtitle, this._resourceSource.getProvider(), this._resourceSource.getProvider(), null, _metadataItem, _resourceSource, null);
        return metadataBrowserCell;
    }
}
