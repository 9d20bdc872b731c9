/*
 * Item view for SSAS cubes. Before items are shown, checkRootMetadataItem turns a root metadata
 * item into the catalog named by the current data source item: it fetches the root's children,
 * takes the first whose id equals the catalog name, makes it the current item and continues. With
 * no catalog name or no match it shows an alert and closes the view after dismissal; request
 * errors are displayed. checkIfSelectedItem marks the cube whose id equals the stored cube name as
 * selected and carries over the current item's parameters and data spec.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.ssas.SsasProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RVSSASItemView extends RVItemContentViewBase {

    public RVSSASItemView(RVCatalogDatasourceCellData selectedDataSource, MetadataItem item, boolean isEditing, ObjectBlock dataSourceItemSelected,
            ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
        super(selectedDataSource, item, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    public RVSSASItemView(String contextId, RVCatalogDatasourceCellData selectedDataSource, MetadataItem item, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(selectedDataSource, item, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    /**
     * The tab is labelled with the localized cubes text.
     */
    protected String getTabLocalizationKey() {
        return EMLocalizationKeys.cubes;
    }

    /**
     * Cube-type items are drawn with the cube icon.
     */
    protected void loadIcons(HashMap iconsMap) {
        iconsMap.put(SsasProviderModel.cubeItemType, EMIcons.icons().getCubeIcon());
    }

    public void checkRootMetadataItem(final ExecutionBlock continueBlock) {
        // Only a root item needs resolving; any other item continues at once.
        if (this.getMetadataItem() instanceof DataSourceItemMetadataRoot) {
            currentDataRequest = this.getMetadataClient().getChildren(this.getMetadataItem().getDataSource(),
                    this.getMetadataItem(), new ObjectBlock() {
                        public void invoke(Object result) {
                            if (!RVSSASItemView.this.isRequestCancelled()) {
                                ArrayList entities = (ArrayList) result;
                                // The catalog name is read from the root item's data source and
                                // data source item, before the current item is replaced.
                                String catalogName = RPSSASMetadataBrowserViewController.getCatalogName(getMetadataItem().getDataSource(),
                                        getMetadataItem().getDataSourceItem());
                                if (catalogName != null) {
                                    for (int i = 0; i < entities.size(); i++) {
                                        MetadataItem item = (MetadataItem) entities.get(i);
                                        // The first child whose id equals the catalog name wins;
                                        // the return skips the alert below.
                                        if (item.getId().equals(catalogName)) {
                                            RVSSASItemView.this.setMetadataItem(item);
                                            continueBlock.invoke();
                                            return;
                                        }
                                    }
                                }
                                // Reached when the catalog name is null or no child matches, for
                                // example when the child list is empty.
                                hideProgress();
                                CPPopupManager.alert(RVSSASItemView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.sSASNoCatalogSelected), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                        null, new ObjectBlock() {
                                            public void invoke(Object result) {
                                                // The view closes only after the alert is dismissed;
                                                // continueBlock is never invoked on this path.
                                                close(true);
                                            }
                                        });
                            }
                        }
                    },
                    new ObjectBlock() {
                        public void invoke(Object error) {
                            // Errors after cancellation are ignored; otherwise progress is hidden
                            // and the error is shown.
                            if (!RVSSASItemView.this.isRequestCancelled()) {
                                RVSSASItemView.this.hideProgress();
                                RVSSASItemView.this.displayError(error, true);
                            }
                        }
                    });
        } else {
            continueBlock.invoke();
        }
    }

    protected void checkIfSelectedItem(DataSourceItemMetadata metadata) {
        String cubeName = RPSSASMetadataBrowserViewController.getCubeName(
                this.getMetadataItem().getDataSourceItem());
        // A null cube name selects nothing; otherwise ids must be equal exactly.
        if (cubeName != null && metadata.getId().equals(cubeName)) {
            this.setSelectedDataSourceItemMetadata(metadata);
            // Parameters of the current data source item are copied onto the matched cube's item
            // so existing settings survive reselection.
            metadata.getDataSourceItem().setParameters(this.getMetadataItem().getDataSourceItem().getParameters());
            // The data spec is carried over only when the current item is a
            // DataSourceItemMetadata.
            if (this.getMetadataItem() instanceof DataSourceItemMetadata) {
                this.getSelectedDataSourceItemMetadata().setDataSpec(((DataSourceItemMetadata)this.getMetadataItem()).getDataSpec());
            }
        }
    }

    protected CPGridViewCellBase createCell(String identifier) {
        return new RPGridViewRadioButtonCell(identifier);
    }

    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.analysisServices, EMProductType.REVEAL));
    }
}
