/*
 * Provides a metadata browser screen for setting up an image or document item. Its rows come from
 * an ImageMetadataBrowserDSH. The screen title and Done label depend on whether the item is
 * flagged as an image and whether an existing item is being edited. The item it reports comes from
 * the explicitly selected metadata item, falling back to the browsed one. Its grid cell delegate
 * callbacks do nothing.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RPVisualizerMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate{
    /**
     * Null until set; getSelectedDataSourceItem then falls back to the browsed metadata item.
     */
    protected MetadataItem _selectedMetadataItem;

    /**
     * Returns the argument it was given.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem selectedMetadataItem) {
        this._selectedMetadataItem = selectedMetadataItem;
        return selectedMetadataItem;
    }

    public MetadataItem getSelectedMetadataItem() {
        return this._selectedMetadataItem;
    }

    @Override
    protected TabularDataSpec getDataSpec() {
        return null;
    }

    @Override
    public String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    @Override
    public PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }

    public RPVisualizerMetadataBrowserViewController(BaseDataSource imageMetadataBrowserDS, MetadataItem item, boolean isEditing, ObjectBlock onSelectItem, ExecutionBlock onLoadImageClicked) {
        super(imageMetadataBrowserDS, item, isEditing, onSelectItem,onLoadImageClicked);
    }

    @Override
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
        // The column definition takes this controller as its cell setup delegate. The base class's
        // change-data-source block is passed through.
        return new ImageMetadataBrowserDSH(new CPGridViewColumnDefinition(this, null), this.getMetadataItem(), this.getResourceSource(), this._changeDataSourceClicked);
    }


    private CPGridViewCellBase createCell(String renderTypeInformer) {
        CPGridViewCellBase cell = null;

        RPGridViewRadioButtonCell c = new RPGridViewRadioButtonCell(renderTypeInformer);
        cell = c;

        return cell;
    }

    @Override
    public void viewDidAppear(boolean animated){
        super.viewDidAppear(animated);

        // The navigation subtext is cleared each time the view appears.
        _navigationHeader.getSubTextLabel().setText("");
        // Label order: editing shows apply, otherwise an image item shows load image, and anything
        // else shows load document. Done is then enabled in every case.
        if(_isEditing)
            _doneButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply));
        else if (this.isImage())
            _doneButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadImage));
        else
            _doneButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadDocument));

        this.enableDone();
    }

    private boolean isImage(){
        // True only when a data source item exists, has the image key, and that key's value is
        // true; a missing key counts as a document.
        return this.getMetadataItem().getDataSourceItem() != null && this.getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.isImagePropertyName) &&
                this.getMetadataItem().getDataSourceItem().getProperties().getBoolValue(EngineConstants.isImagePropertyName);
    }

    @Override
    public String getScreenTitle() {
        String title = this.isImage() ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupImage) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupDocument);
        return title;
    }

    @Override
    protected BaseDataSourceItem getSelectedDataSourceItem() {
        // An explicit selection wins; otherwise the browsed metadata item's data source item is
        // used.
        return (this.getSelectedMetadataItem() == null ? this.getMetadataItem() : this.getSelectedMetadataItem()).getDataSourceItem();
    }

    public void cellClicked(CPGridViewCellBase cell) {
    }

    public void cellDataSet(CPGridViewCellBase cell) {
    }

    /**
     * No overflow items are offered for any cell.
     */
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }
}
