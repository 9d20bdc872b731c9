/*
 * Shows a content view for a visual item that has no help button and loads no data, and enables
 * its Done action once its popup has finished showing, after the base class's own handling.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVVisualItemView extends RVItemContentViewBase {

    protected boolean showHelpButton() {
        return false;
    }

    public RVVisualItemView(RVCatalogDatasourceCellData data, MetadataItem item, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
        super(data, item, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    public RVVisualItemView(String contextId, RVCatalogDatasourceCellData data, MetadataItem item, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(data, item, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    @Override
    protected void loadData() {
        //No loading needed
    }

    public void popupFinishedShowing() {
        super.popupFinishedShowing();
        // Enabling happens only after the superclass has finished reacting to the popup appearing.
        super.enableDone();
    }

}
