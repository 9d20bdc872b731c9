/*
 * Lets the user pick one Google Search site inside the shared metadata browser. viewDidLoad
 * triggers loadData, which gives the metadata item an empty data source item if it has none and
 * then asks the metadata client for its children. Results go to setData, which fills the grid, and
 * failures are shown through the base error popup. Clicking a radio cell records the selection;
 * setSelectedMetadataItem disables Done for null and enables it otherwise.
 * getSelectedDataSourceItem returns the chosen site's data source item with its site URL copied
 * onto it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.googlesearch.GoogleSearchProviderModel;

import java.util.ArrayList;

public class RPGoogleSearchMetadataBrowserViewController extends RPBaseMetadataBrowserViewController
        implements CPGridViewCellSetupDelegate {
    /**
     * The site picked by the user; null until a row is clicked or a selected row is bound.
     */
    private MetadataItem _selectedMetadataItem;

    public RPGoogleSearchMetadataBrowserViewController(BaseDataSource ds,
            MetadataItem dsi, boolean isEditing, ObjectBlock onDataSourceItemSelected,
            ExecutionBlock onCancel) {
        super(ds, dsi, isEditing, onDataSourceItemSelected, onCancel);
    }

    @Override
    protected void openHelp() {
        // Resolves the Google Search help topic for the REVEAL product to a URL and opens it.
        NativeUIUtility.utility()
                .openUrl(EMHelpManager.urlFor(EMHelpManager.googleSearch, EMProductType.REVEAL));

    }

    /**
     * Stores the selection and toggles Done: null disables it and any item enables it. Returns the
     * value passed in.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem value) {
        this._selectedMetadataItem = value;
        if (_selectedMetadataItem == null)
            disableDone();
        else
            enableDone();
        return value;
    }

    public MetadataItem getSelectedMetadataItem() {
        return _selectedMetadataItem;
    }

    @Override
    public String getScreenTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData);
    }

    @Override
    public String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectTableForVis);
    }

    @Override
    public PathIcon getPreviewTitleIcon() {
        return EMIcons.icons().getGoogleSearchSiteIcon();
    }

    @Override
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
        // Builds the helper with a single column whose cells come from createCell and whose setup
        // callbacks return to this controller.
        return new GoogleSearchMetadataBrowserDSH(
                new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {

                    @Override
                    public CPGridViewCellBase invoke(String reuseId) {
                        return createCell(reuseId);
                    }
                }), getMetadataItem(), getResourceSource(), null,
                _changeDataSourceClicked, metadataFilteredBlock);
    }

    @Override
    protected BaseDataSourceItem getSelectedDataSourceItem() {
        // Copies the site URL from the selected item's properties onto its data source item when
        // present, and returns that same data source item; it relies on a selection being set.
        BaseDataSourceItem dataSourceItem = getSelectedMetadataItem().getDataSourceItem();
        String siteUrl = (String)getSelectedMetadataItem().getProperties()
                .getObjectValue(GoogleSearchProviderModel.SITE_URL_PROPERTY);

        if (siteUrl != null) {
            GoogleSearchProviderModel.setSiteUrl(dataSourceItem, siteUrl);
        }

        return dataSourceItem;
    }

    private CPGridViewCellBase createCell(String reuseIdentifier) {
        RPGridViewRadioButtonCell cell = new RPGridViewRadioButtonCell(reuseIdentifier);
        return cell;
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem)cell.getData();
        // Reference comparison, so re-clicking the selected row does not call the setter again.
        if (getSelectedMetadataItem() != item) {
            setSelectedMetadataItem(item);
        }
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem)cell.getData();
        RPGridViewRadioButtonCell RPcell = (RPGridViewRadioButtonCell)cell;
        // The base class decides whether this row is the current one.
        boolean selected = this.isMetadataItemSelected(item);

        // When a row reports as selected and nothing has been picked yet, this selects that
        // row's item, which enables Done.
        if (getSelectedMetadataItem() == null && selected == true) {
            this.setSelectedMetadataItem(item);
        }

        RPcell.getTextLabel().setText(item.getDisplayName());

        RPcell.setSelected(selected, false);
        RPcell.setIconOutline(false);
        // Each row shows the Google Search site icon.
        RPcell.setIcon(getPreviewTitleIcon());
        RPcell.setOverflowVisiblity(false);

    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();
        // Data is requested only after the base view has loaded.
        this.loadData();
    }

    /**
     * Works in two passes: without a data source item, one is created and loadData recurses once,
     * so the second pass always reaches the fetch.
     */
    public void loadData() {
        if (getMetadataItem().getDataSourceItem() != null) {
            // The item type is set before the children request is made.
            getMetadataItem().setItemType(GoogleSearchProviderModel.googleSearchSiteItemType);
            getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(),
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object value) {
                            RPGoogleSearchMetadataBrowserViewController.this.setData((ArrayList)value);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object value) {
                            // Failures go to the base error popup, unlike an empty result, which
                            // shows the no-items alert.
                            RPGoogleSearchMetadataBrowserViewController.this.stopAndPopUpErrorObject(value);
                        }
                    });
        } else {
            getMetadataItem().setDataSourceItem(new DataSourceItem());
            loadData();
        }
    }

    private void stopAndPopUpErrorObject(Object error) {
        // The error object from the client is cast to ReportPlusError, so any other type makes the
        // cast throw.
        this.stopAndPopUpError((ReportPlusError)error);
    }

    public void setData(ArrayList data) {
        // An empty list raises an alert whose callback pops this controller; the grid is still
        // refreshed with the empty list.
        if (data.size() == 0) {
            CPPopupManager.alertRich(this.getView(),
                    NativeStringUtility.replace(
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.noXFound), "%@",
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlViews)),
                    "", null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null,
                    new ObjectBlock() {

                        @Override
                        public void invoke(Object value) {
                            RPGoogleSearchMetadataBrowserViewController.this.getNavigationController()
                                    .popViewController(false);
                        }
                    });
        }
        _dsh.invalidateData();
        // The base class's applyItemsFilter narrows the list before binding, and the grid is
        // pointed at _dsh again on each call.
        _dsh.setData(this.applyItemsFilter(data));
        _grid.setDataSource(_dsh);
        _grid.updateData(true);
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // No overflow items; overflow is hidden in cellDataSet.
        return null;
    }

    @Override
    protected TabularDataSpec getDataSpec() {
        return null;
    }

}
