/*
 * Gives the metadata browser a cell for a Google Analytics item and leaves all other behaviour to
 * the base class.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class GoogleAnalyticsMetadataBrowserDSH extends MetadataBrowserBaseDSH {
    /**
     * Passes every argument unchanged to the base constructor.
     */
    public GoogleAnalyticsMetadataBrowserDSH(CPGridViewColumnDefinition columnDef, MetadataItem metadataItem, BaseDataSource resourceSource, CPObjectDelegate delegate, ExecutionBlock changeDataSourceClicked, ObjectBlock searchChanged) {
        super(columnDef, metadataItem, resourceSource, delegate, changeDataSourceClicked, searchChanged);
    }

    @Override
    public MetadataBrowserCellBase getMetadataBrowserCell() {
        // The cell takes the item's display name, a subtitle built from the resource data source,
        // and the providers of both the item's data source and the resource source, plus both
        // objects themselves. Three arguments are passed as null.
        MetadataBrowserCellBase cell = new MetadataBrowserCellBase("descriptionCell",
                "GA",
                null,
                _metadataItem.getDisplayName(),
                RPDatasourceHelper.getSubtitleForDataSource(_resourceSource),
                _metadataItem.getDataSource().getProvider(),
                _resourceSource.getProvider(),
                null,
                _metadataItem,
                _resourceSource,
                null);

        return cell;
    }
}
