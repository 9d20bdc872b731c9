/*
 * Lets the user pick one Google Analytics view for a data source inside the shared metadata
 * browser. On viewDidLoad, loadData makes sure the metadata item has a data source item, seeded
 * with account and profile ids when the data source carries both. It then asks the metadata client
 * for the item's children and hands the result to setData, which fills the grid through the base
 * class's data source helper. Grid cells are radio-button cells, and clicking one records it as
 * the selected item. setSelectedMetadataItem disables Done for null and enables it otherwise, and
 * getSelectedDataSourceItem returns the chosen item's data source item to the base class.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.GoogleAnalyticsProviderModel;

import java.util.ArrayList;

public class RPGoogleAnalyticsMetadataBrowserViewController extends RPBaseMetadataBrowserViewController
        implements CPGridViewCellSetupDelegate {
    /**
     * The view the user has picked; null until a cell is clicked or a selected row is bound, and
     * kept in step with the Done button by setSelectedMetadataItem.
     */
    private MetadataItem _selectedMetadataItem;

    /**
     * Creates a metadata browser for Google Analytics views.
     * @param dataSource the used BaseDataSource
     * @param dataSourceItem the passed metadataItem
     * @param isEditing true when an existing item is edited, false when one is added
     * @param onDataSourceItemSelected Objectblock to handle tasks after selecting data source item
     * @param onCancel ExecutionBlock to handle tasks after canceling the operation
     */
    public RPGoogleAnalyticsMetadataBrowserViewController(BaseDataSource dataSource,
            MetadataItem dataSourceItem, boolean isEditing, ObjectBlock onDataSourceItemSelected,
            ExecutionBlock onCancel) {
        super(dataSource, dataSourceItem, isEditing, onDataSourceItemSelected, onCancel);
    }

    @Override
    protected void openHelp() {
        // Resolves the Google Analytics help topic for the REVEAL product to a URL and opens it.
        NativeUIUtility.utility()
                .openUrl(EMHelpManager.urlFor(EMHelpManager.googleAnalytics, EMProductType.REVEAL));

    }

    /**
     * Stores the selection and toggles Done: a null value disables it and any item enables it, so
     * Done reflects whether a view is chosen. Returns the value passed in.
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
        return EMIcons.icons().getGoogleAnalyticsViewIcon();
    }

    @Override
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
        // Builds the grid's data source helper with one column whose cells come from createCell
        // and whose setup callbacks (cellDataSet, cellClicked) come back to this controller; the
        // change-data-source and filter blocks are the base class's.
        return new GoogleAnalyticsMetadataBrowserDSH(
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
        // Hands the chosen view's data source item to the base class; this relies on a selection
        // having been made.
        return getSelectedMetadataItem().getDataSourceItem();
    }

    private CPGridViewCellBase createCell(String reuseIdentifier) {
        RPGridViewRadioButtonCell cell = new RPGridViewRadioButtonCell(reuseIdentifier);
        return cell;
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem)cell.getData();
        // Compares by reference, so re-clicking the already selected item does not call the setter
        // again.
        if (getSelectedMetadataItem() != item) {
            setSelectedMetadataItem(item);
        }
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem)cell.getData();
        RPGridViewRadioButtonCell RPcell = (RPGridViewRadioButtonCell)cell;
        // Asks the base class whether this row's item is the current one, which drives the radio
        // state set below.
        boolean selected = this.isMetadataItemSelected(item);

        if (getSelectedMetadataItem() == null && selected == true) {
            this.setSelectedMetadataItem(this.getMetadataItem());
        }

        RPcell.getTextLabel().setText(item.getDisplayName());

        RPcell.setSelected(selected, false);
        RPcell.setIconOutline(false);
        // Every row shows the same Google Analytics view icon that the preview title uses.
        RPcell.setIcon(getPreviewTitleIcon());
        RPcell.setOverflowVisiblity(false);

    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();
        // Loading follows super.viewDidLoad so the base setup runs first.
        this.loadData();
    }

    /**
     * True only when the data source properties contain both the accountId and profileId keys;
     * having the keys does not mean their values are non-null.
     */
    private static boolean isDataSourceWithProfile(BaseDataSource ds) {
        return ds.getProperties().containsKey("accountId")
                && ds.getProperties().containsKey("profileId");
    }

    /**
     * Ensures the metadata item has a data source item when the data source has a profile, then
     * fetches the views under the metadata item.
     */
    public void loadData() {
        // This branch builds a data source item when none exists and the data source has the
        // account/profile pair. The ids are copied only when both read back non-null.
        if (getMetadataItem().getDataSourceItem() == null
                && isDataSourceWithProfile(getMetadataItem().getDataSource())) {
            getMetadataItem().setDataSourceItem(new DataSourceItem());
            String accountId = (String)getMetadataItem().getDataSource().getProperties()
                    .getObjectValue("accountId");
            String profileId = (String)getMetadataItem().getDataSource().getProperties()
                    .getObjectValue("profileId");
            if ((accountId != null) && (profileId != null)) {
                getMetadataItem().getDataSourceItem().getParameters().setObjectValue("accountId",
                        accountId);
                getMetadataItem().getDataSourceItem().getParameters().setObjectValue("profileId",
                        profileId);
            }
            // The second call finds a data source item in place, so it takes the else branch and
            // the recursion stops after one level; a data source without both keys goes straight
            // to the fetch.
            loadData();
        } else {
            // The item type is set before getChildren so the request is made for the views item
            // type.
            getMetadataItem().setItemType(GoogleAnalyticsProviderModel.googleAnalyticsViewsItemType);
            getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(),
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object value) {
                            RPGoogleAnalyticsMetadataBrowserViewController.this.setData((ArrayList)value);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object value) {
                            // A failed fetch is treated as an empty result, so the user sees the
                            // no-items alert instead of an error.
                            RPGoogleAnalyticsMetadataBrowserViewController.this.setData(new ArrayList());
                        }
                    });
        }
    }

    public void setData(ArrayList data) {
        // An empty list shows an alert whose callback pops this controller off the navigation
        // stack; the grid is still refreshed below with the empty list.
        if (data.size() == 0) {
            CPPopupManager.alertRich(this.getView(),
                    NativeStringUtility.replace(
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.noXFound), "%@",
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlViews)),
                    "", null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null,
                    new ObjectBlock() {

                        @Override
                        public void invoke(Object value) {
                            RPGoogleAnalyticsMetadataBrowserViewController.this.getNavigationController()
                                    .popViewController(false);
                        }
                    });
        }
        _dsh.invalidateData();
        // The base class's applyItemsFilter narrows the list before it reaches the helper, and the
        // grid is re-bound to the helper on each call.
        _dsh.setData(this.applyItemsFilter(data));
        _grid.setDataSource(_dsh);
        _grid.updateData(true);
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // No overflow menu items, matching setOverflowVisiblity(false) in cellDataSet.
        return null;
    }

    @Override
    protected TabularDataSpec getDataSpec() {
        return null;
    }

}
