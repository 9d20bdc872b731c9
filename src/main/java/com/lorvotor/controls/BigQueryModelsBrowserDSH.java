/*
 * Metadata browser data source helper for choosing a BigQuery model. It builds the header cell
 * from _ds and gives every section header the same localized models label. The rest of the
 * browsing behavior comes from MetadataBrowserBaseDSH.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class BigQueryModelsBrowserDSH extends MetadataBrowserBaseDSH {
    public BigQueryModelsBrowserDSH(BaseDataSource ds, CPGridViewColumnDefinition column, MetadataItem item, BaseDataSource bigQueryDataSource, CPObjectDelegate delegate, ObjectBlock searchChanged, ExecutionBlock changeDataSourceClicked) {
        // The base takes changeDataSourceClicked before searchChanged. _ds feeds only the header
        // cell, while bigQueryDataSource goes to the base.
        super(column, item, bigQueryDataSource, delegate, changeDataSourceClicked, searchChanged);
        _ds = ds;
    }

    @Override
    public MetadataBrowserCellBase getMetadataBrowserCell() {
        // The description uses the data source's DisplayName, or datasetId when that is missing.
        // If both are absent it stays null.
        String description = (String)_ds.getProperties().getObjectValue("DisplayName");
        if (description == null) {
            description = (String)_ds.getProperties().getObjectValue("datasetId");
        }
        // The provider is passed for both of the two provider arguments.
        MetadataBrowserCellBase cell = new MetadataBrowserCellBase("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningSelectBigQueryModel), NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningSelectBigQueryModel), description, RPDatasourceHelper.getSubtitleForDataSource(_ds), _ds.getProvider(), _ds.getProvider(), null, _metadataItem, null, null);
        cell.hideRefreshCell();
        cell.setProviderIcon(EMDataSourceIcons.icons().getGoogleMLIcon());
        return cell;
    }

    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section) {
        // The cast expects the base class to build an RPMetadataViewSectionHeaderCell. The section
        // index does not affect the text.
        RPMetadataViewSectionHeaderCell cell = (RPMetadataViewSectionHeaderCell)super.getSectionHeaderCell(gridView, section); 
        cell.setSectionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryModels));
        return cell;
    }

    private BaseDataSource _ds;
}
