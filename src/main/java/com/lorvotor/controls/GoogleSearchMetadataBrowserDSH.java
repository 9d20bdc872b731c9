/*
 * Metadata browser helper for Google Search that passes its inputs unchanged to
 * MetadataBrowserBaseDSH and builds one description cell. The cell's description and first
 * provider come from the metadata item's data source. The subtitle and second provider come from
 * the resource data source, so both data sources must be non-null when the cell is requested.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class GoogleSearchMetadataBrowserDSH extends MetadataBrowserBaseDSH {

    public GoogleSearchMetadataBrowserDSH(CPGridViewColumnDefinition column,  MetadataItem metadataItem, BaseDataSource resourceSource, CPObjectDelegate delegate, ExecutionBlock changeDataSourceClicked, ObjectBlock searchChanged)
    {
        super(column,  metadataItem, resourceSource, delegate, changeDataSourceClicked, searchChanged);
    }

    public MetadataBrowserCellBase getMetadataBrowserCell()
    {
        MetadataBrowserCellBase cellData = new MetadataBrowserCellBase("descriptionCell", "GS", null, _metadataItem. getDataSource().getDescription(),RPDatasourceHelper.getSubtitleForDataSource(_resourceSource), _metadataItem. getDataSource().getProvider(),_resourceSource.getProvider(), null, _metadataItem, _resourceSource, null);

        return cellData;
    }

}
