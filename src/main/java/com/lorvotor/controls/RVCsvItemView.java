package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

/**
 * @class RVCsvItemView
 * @param {RVCatalogDatasourceCellData} catalogData
 * @param {MetadataItem} metadataItem
 * @param {boolean} isEditing indicates if there selection UI should be shown
 * @param {ObjectBlock(MetadataItem)} dataSourceItemSelected
 * @param {ExecutionBlock} changeDatasourceBlock
 * @param {ExecutionBlock} closeAndRefreshBlock
 * @extends RVItemContentViewBase
 */

public class RVCsvItemView extends RVItemContentViewBase {
    
    public RVCsvItemView(RVCatalogDatasourceCellData catalogData, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
        super(catalogData, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    public RVCsvItemView(String contextId, RVCatalogDatasourceCellData catalogData, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(catalogData, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    /**
     * Use this to indicate if the help button is shown
     * @method
     * @return {boolean}
     * @protected
     */

    @Override
    protected boolean showHelpButton() {
        // CSV previews never show a help button.
        return false;
    }

    /**
     * Returns localization key for the data tab
     * @method
     * @return {string}
     * @protected
     */

    @Override
    protected String getTabLocalizationKey() {
        return EMLocalizationKeys.data;
    }

    /**
     * Gets the title for the data preview
     * @method
     * @name getPreviewTitle
     * @return {string}
     */

    @Override
    protected String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    @Override
    protected PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }

    /**
     * Retrieves data to be shown for the current resource
     * @method
     * @protected
     */

    @Override
    protected void loadData() {
        this.showInitLoadingProgress();
        // The CSV item is built only after the catalog metadata is loaded. The progress is hidden
        // right after, because building the item is synchronous.
        this.loadCatalogMetadataAndCheckRoot(new ExecutionBlock() {
            @Override
            public void invoke() {
                RVCsvItemView.this.loadCsvData();
                RVCsvItemView.this.hideProgress();
            }
        });
    }

    /**
     * Needs no request. The grid always holds exactly one item, made from the current metadata
     * item, and it replaces any earlier selection.
     */
    private void loadCsvData() {
        
        ArrayList items = new ArrayList();
        
            this.setSelectedDataSourceItemMetadata(new DataSourceItemMetadata(this.getMetadataItem()));
        items.add(this.getSelectedDataSourceItemMetadata());
        this.setDataItems(items);
        this.refreshGridData();
        // Set only after the grid has been refreshed.
        this.setIsDataLoaded(true);
    }

}
