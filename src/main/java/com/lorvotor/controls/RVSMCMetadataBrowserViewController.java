/*
 * Lists the children of a metadata item in a radio-button grid and tracks one selected item,
 * enabling Done only while something is selected. When the view appears, loadEntities reuses a
 * cached, non-empty child list or requests the children from the metadata client and caches the
 * result. displayEntities then filters the list, gives it to the grid's data helper and refreshes
 * the grid. cellDataSet adopts the first bound item that reports as selected when nothing is
 * chosen yet, so a preselected item enables Done without a click.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

public class RVSMCMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate {

    /**
     * Current selection; null means nothing chosen and keeps Done disabled.
     */
    private MetadataItem _selectedMetadataItem;

    public RVSMCMetadataBrowserViewController(BaseDataSource datasource, MetadataItem entityMetadataItem, boolean isEditing,
            ObjectBlock metadataItemSelectedBlock, ExecutionBlock didCancelBlock) {
        super(datasource, entityMetadataItem, isEditing, metadataItemSelectedBlock, didCancelBlock);
    }

    @Override
    protected BaseDataSourceItem getSelectedDataSourceItem(){
        // Dereferences the selection, so it needs an item to have been selected first.
        return getSelectedMetadataItem().getDataSourceItem();
    }

    @Override
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH(){
        // The column definition passes this controller, which implements the cell setup delegate,
        // plus a factory producing radio-button cells.
        CPGridViewColumnDefinition def1 = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String identifier) {
                return RVSMCMetadataBrowserViewController.this.createCell(identifier);
            }
        });
        return new RPSMCMetadataBrowserDSH(def1, getMetadataItem(), getResourceSource(), this.metadataFilteredBlock, this._changeDataSourceClicked);
    }

    private CPGridViewCellBase createCell(String identifier) {
        return new RPGridViewRadioButtonCell(identifier);
    }

    /**
     * Every assignment also updates Done: null disables it, any item enables it; the value is
     * returned unchanged.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem value) {
        this._selectedMetadataItem = value;
        if (this._selectedMetadataItem == null)
            this.disableDone();
        else
            this.enableDone();
        return value;
    }

    public MetadataItem getSelectedMetadataItem(){
        return this._selectedMetadataItem;
    }

    public String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    public PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }

    public String getScreenTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData);
    }

    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.salesforceMarketingCloud, EMProductType.REVEAL));
    }

    public void cellClicked(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem) cell.getData();
        // Compares references, so clicking the already selected item changes nothing.
        if (this.getSelectedMetadataItem() != item) {
            this.setSelectedMetadataItem(item);
        }
    }

    public void cellDataSet(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem) cell.getData();

        RPGridViewRadioButtonCell rc = (RPGridViewRadioButtonCell) cell;

        boolean selected = isMetadataItemSelected(item);

        // Adopts a preselected item only while the selection is null, so a later-bound cell cannot
        // override a choice already made.
        if(this.getSelectedMetadataItem()==null && selected){
            this.setSelectedMetadataItem(item);
        }

        rc.getTextLabel().setText(item.getDisplayName());
        rc.setSelected(selected, false);
        rc.setIconOutline(false);
        rc.setIcon(getPreviewTitleIcon());
        rc.setOverflowVisiblity(false);
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }

    /**
     * Cached children kept across appearances so that showing the view again does not repeat the
     * request.
     */
    private ArrayList _entities;

    protected TabularDataSpec getDataSpec() {
        return null;
    }

    public void viewDidAppear(boolean animated) {
        super.viewDidAppear(animated);
        this.loadEntities();
    }

    private void loadEntities() {
        this.showInitLoadingProgress();

        // An empty cached list is treated like no cache and triggers a new request.
        if (_entities != null && _entities.size() > 0) {
            this.displayEntities();
            ProgressHelper.hideProgress(getView(), false);
        } else {
            this._currentDataRequest = this.getMetadataClient().getChildren(super.getMetadataItem().getDataSource(), super.getMetadataItem(), new ObjectBlock() {
                public void invoke(Object result) {
                    // Results arriving after the request was cancelled are dropped, so neither the
                    // cache nor the grid changes.
                    if (!RVSMCMetadataBrowserViewController.this.isRequestCancelled()) {
                        RVSMCMetadataBrowserViewController.this._entities = (ArrayList) result;
                        RVSMCMetadataBrowserViewController.this.displayEntities();
                        ProgressHelper.hideProgress(RVSMCMetadataBrowserViewController.this.getView(), false);
                    }
                }
            }, new ObjectBlock() {
                public void invoke(Object error) {
                    if (!RVSMCMetadataBrowserViewController.this.isRequestCancelled()) {
                        // On error only the progress is hidden; _entities stays null, so the next
                        // appearance requests again.
                        ProgressHelper.hideProgress(RVSMCMetadataBrowserViewController.this.getView(), false);
                    }
                }
            });
        }
    }

    private void displayEntities(){
        // The filter is applied to the full cached list each time, so the cache itself stays
        // unfiltered.
        ArrayList filteredItems = this.applyItemsFilter(this._entities);
        this._dsh.setData(filteredItems);
        ProgressHelper.hideProgress(getView(), false);
        this._grid.updateData(true);
    }

}
