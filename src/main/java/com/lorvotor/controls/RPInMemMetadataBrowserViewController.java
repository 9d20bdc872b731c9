package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

/**
 * This class is for viewing and selecting tables for an InMemory data source.
 */
public class RPInMemMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate {


    /**
     * Initializes a new instance of the RPInMemMetadataBrowserViewController class.
     * @param datasource 
     * @param metadataItem 
     * @param isEditing 
     * @param dataSourceItemSelected 
     * @param changeDataSourceClicked
     */
    public RPInMemMetadataBrowserViewController(BaseDataSource datasource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked) {
        // Passes every argument to the base browser; this subclass keeps no extra state.
        super(datasource, metadataItem, isEditing, dataSourceItemSelected, changeDataSourceClicked);
    }




    /**
     * Get the DSH responsible for displaying the metadata.
     */
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
        // Cells come from createCell, so every row of this browser is an
        // RPEditorSettingsStringCell.
        return new InMemMetadataBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {


            /**
             * Factory method used to create cells for the grid view.
             */
           public CPGridViewCellBase invoke(String reuseIdentifier) {
               return createCell(reuseIdentifier);
           }


        }), getMetadataItem(), getResourceSource(), _changeDataSourceClicked, metadataFilteredBlock);
    }


    /**
     * Called when the view appears.  Make sure you call the super method.
     */
    public void viewDidAppear(boolean animated) {
        // Only forwards to super; any work added here must still call super first.
        super.viewDidAppear(animated);
    }


    /**
     * Gets  title of preview page.
     */
    public String getPreviewTitle() {
        // The preview title uses the csvPreview localization key.
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.csvPreview);
    }


    /**
     * Returns an icon for the preview view.
     */
    public PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }


    /**
     * Returns the title for the screen.
     */
    public String getScreenTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData);
    }

    /**
     * Factory for the grid's reusable cells; the reuse identifier is passed through untouched.
     */
    private CPGridViewCellBase createCell(String reuseIdentifier) {
        return new RPEditorSettingsStringCell(reuseIdentifier);
    }

    /**
     * Gets the selected data source item.
     */
    protected BaseDataSourceItem getSelectedDataSourceItem() {
        // Selection here is always the browser's own metadata item; no row is tracked separately.
        return getMetadataItem().getDataSourceItem();
    }


    /**
     * Gets the data specification for the selected data source item.
     */
    protected TabularDataSpec getDataSpec() {
        // Null unless the metadata item is a DataSourceItemMetadata.
        if (getMetadataItem() instanceof DataSourceItemMetadata)
            return (TabularDataSpec)(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
        return null;
    }


    /**
     * Event raised when the cell is clicked.
     */
    public void cellClicked(CPGridViewCellBase cell) {
    }


    /**
     * Event raised when the cell data is set.
     */
    public void cellDataSet(CPGridViewCellBase cell) {
    }


/**
 * Resolves the overflow items for the given cell; none are provided here.
 */
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }


}
