/*
 * Handles the Google Analytics 4 step of the data source picker. It reuses the parent controller's
 * flow and overrides how the next level is created and which values are copied from the chosen
 * item into the data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPGoogleAnalytics4DataSourceViewController extends RPGoogleAnalyticsDataSourceViewController
{
    public RPGoogleAnalytics4DataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditMode, ObjectBlock createResult)
    {
        super(contextId, dataSource, isEditMode, createResult);
    }

    public RPGoogleAnalytics4DataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditMode, ObjectBlock createResult, boolean firstLevelSelected, MetadataItem currentItem)
    {
        super(contextId, dataSource, isEditMode, createResult, firstLevelSelected, currentItem);
    }
    
    @Override
    protected ViewController createNextViewController(BaseDataSource dataSource, boolean isEditMode, ObjectBlock createResult, boolean firstLevelSelected, MetadataItem currentItem)
    {
        // The chosen item is marked with the properties item type before the next controller of
        // this same class is created for it.
        currentItem.setItemType(GoogleAnalytics4ProviderModel.propertiesItemType);
        return new RPGoogleAnalytics4DataSourceViewController(getContextId(), dataSource, isEditMode, createResult, firstLevelSelected, currentItem);
    }
    
    @Override
    protected void copyProperties(MetadataItem currentItem, BaseDataSource dataSource)
    {
        // Items without a data source item copy nothing, not even the description.
        if (currentItem.getDataSourceItem() == null)
            return;

        String accountId = GoogleAnalytics4ProviderModel.getAccountId(currentItem.getDataSourceItem());
        // Each id or name is written only when present, so a null leaves any earlier value of that
        // property in place.
        if (accountId != null)
            dataSource.getProperties().setObjectValue(GoogleAnalytics4ProviderModel.accountIdProperty, accountId);

        String propertyId = GoogleAnalytics4ProviderModel.getPropertyId(currentItem.getDataSourceItem());
        if (propertyId != null)
            dataSource.getProperties().setObjectValue(GoogleAnalytics4ProviderModel.propertyIdProperty, propertyId);

        String propertyName = GoogleAnalytics4ProviderModel.getPropertyName(currentItem.getDataSourceItem());
        if (propertyName != null)
            dataSource.getProperties().setObjectValue(GoogleAnalytics4ProviderModel.propertyNameProperty, propertyName);

        // Once a data source item exists, the description always takes the item's display name.
        dataSource.setDescription(currentItem.getDisplayName());
    }
}
