/*
 * Turns each preset into a MetadataItem that wraps a DataSourceItem: the preset path becomes both
 * the item's path property and the metadata item's id, and the display name becomes both titles.
 * Group, item type and icon come from fields of AppFiguresBaseMetadataProvider.
 */
package com.lorvotor.reportplus.datalayer.providers.appfigures;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * The AppFigures presets: each one an item whose path property names the resource that
 * AppFiguresProvider requests.
 */
public class AppFiguresMetadataProvider extends AppFiguresBaseMetadataProvider {

    @Override
    protected String getMainProviderIcon() {
        return null;
    }

    @Override
    protected MetadataItem getPresetMetadataItem(BaseDataSource dataSource, MetadataItem parentItem, String path, String displayName) {
        DataSourceItem item = new DataSourceItem();
        item.setDataSourceId(dataSource.getId());
        item.setTitle(displayName);
        item.setHasTabularData(true);
        // The path is stored under EngineConstants.pathPropertyName in the item's properties and
        // reused as the metadata id below, so two presets with the same path get the same id.
        item.getProperties().setObjectValue(EngineConstants.pathPropertyName, path);

        MetadataItem metadataItem = new MetadataItem();
        metadataItem.setDataSource(dataSource);
        metadataItem.setDataSourceItem(item);
        metadataItem.setId(path);
        metadataItem.setDisplayName(displayName);
        metadataItem.setGroupId(appFiguresEntitiesGroupId);
        metadataItem.setItemType(appFiguresEntityItemType);
        // The icon id reuses the item type value, so every preset carries the same icon id.
        metadataItem.setIconId(appFiguresEntityItemType);
        metadataItem.setHasData(true);
        return metadataItem;
    }

    @Override
    protected String getProviderId() {
        return ProviderKeys.appFiguresProviderKey;
    }
}
