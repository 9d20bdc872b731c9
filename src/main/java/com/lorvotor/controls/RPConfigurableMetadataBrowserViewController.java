/*
 * Browses the children of one metadata item, grouped by item type, and lets the user pick one
 * child as the selected data-source item. Each time the view appears, loadEntities fetches the
 * children asynchronously and wraps each in DataSourceItemMetadata. It buckets them into _groups
 * keyed by item type, hands the groups to the configurable helper and shows the first group. A
 * plain cell click selects directly, while the cell's own callback opens a preview dialog that
 * commits only on a true result. _selectedDataSourceItemMetadata holds the selection, and
 * setSelectedDataSourceItemMetadata also toggles the Done button.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RPConfigurableMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate
{
    /**
     * screenTitle is kept as a localization key and resolved in getScreenTitle; helpUrl is a key
     * resolved by the help manager when help is opened.
     */
    public RPConfigurableMetadataBrowserViewController(BaseDataSource dataSource, MetadataItem parent, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked, String screenTitle, String helpUrl)
    {
        super(dataSource, parent, isEditing, dataSourceItemSelected, changeDataSourceClicked);

        _screenTitle = screenTitle;
        _helpUrl = helpUrl;
    }

    @Override
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);

        // Runs after the superclass's handling on every appearance, so returning to this screen
        // refetches the children and rebuilds the groups.
        loadEntities();
    }

    @Override
    public String getScreenTitle()
    {
        return NativeEMLocalizeUtil.localize(_screenTitle);
    }

    @Override
    public String getPreviewTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    @Override
    public PathIcon getPreviewTitleIcon()
    {
        return EMContentIcons.icons().getDataTableIcon();
    }

    @Override
    protected TabularDataSpec getDataSpec()
    {
        // When nothing is selected, a wrapper around the browsed parent item supplies the spec
        // instead. The cast below assumes that spec is tabular.
        DataSourceItemMetadata selectedDataSourceItemMetadata = getSelectedDataSourceItemMetadata() == null ? new DataSourceItemMetadata(getMetadataItem()) : getSelectedDataSourceItemMetadata();
        TabularDataSpec result = (TabularDataSpec) selectedDataSourceItemMetadata.getDataSpec();

        return result;
    }

    @Override
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH()
    {
        // Cells come from createCell, and group selection calls changeSelectedGroup with the group
        // key. The filter and change-data-source blocks are passed through to the helper as they
        // are.
        return new ConfigurableMetadataBrowserDSH(
                new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
                {
                    @Override
                    public CPGridViewCellBase invoke(String identifier)
                    {
                        return createCell(identifier);
                    }
                }
                ), getMetadataItem(), getResourceSource(),
        new ObjectBlock()
        {    // groupSelectedAction
             @Override
             public void invoke(Object arg0)
             {
                 changeSelectedGroup((String) arg0);
             }
        }, metadataFilteredBlock, _changeDataSourceClicked);
    }

    @Override
    protected BaseDataSourceItem getSelectedDataSourceItem() {
        // Falls back to the browsed parent item when nothing is selected, the same fallback as
        // getDataSpec.
        MetadataItem metadata = getSelectedDataSourceItemMetadata() == null ? getMetadataItem() : getSelectedDataSourceItemMetadata();
        return metadata.getDataSourceItem();
    }

    /**
     * The helper filters all groups by the current _filterText, with forceFilter passed through;
     * the grid is then redrawn to show the result.
     */
    @Override
    protected void filterItems(boolean forceFilter)
    {
        ((RPTabbedMetadataBrowserDSH)_dsh).filterGroup(forceFilter, _groups, _filterText, filterBlock());
        _grid.updateData(true);
    }

    @Override
    protected void openHelp()
    {
        // The stored help key is turned into a full URL for the REVEAL product type before
        // opening.
        String helpUrl = EMHelpManager.urlFor(_helpUrl, EMProductType.REVEAL);
        NativeUIUtility.utility().openUrl(helpUrl);
    }

    ////////////////////
    // CPGridViewCellSetupDelegate overrides
    ////////////////////

    public void cellClicked(CPGridViewCellBase cell)
    {
        DataSourceItemMetadata item = (DataSourceItemMetadata) cell.getData();
        // Compares by reference, so clicking the already selected item does not call the setter or
        // touch Done again.
        if (getSelectedDataSourceItemMetadata() != item){
            setSelectedDataSourceItemMetadata(item);
        }
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        DataSourceItemMetadata dataItem = (DataSourceItemMetadata) cell.getData();
        // The cast assumes every grid cell is a radio-button cell; createCell builds
        // RPMetadataItemCell instances.
        RPGridViewRadioButtonCell metadataCell = (RPGridViewRadioButtonCell) cell;

        metadataCell.getTextLabel().setText(dataItem.getDisplayName());
        // The radio state is checked by object identity, so only the cell bound to the selected
        // object shows as checked, with no animation.
        metadataCell.setSelected(dataItem == getSelectedDataSourceItemMetadata(), false);
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // Cells offer no overflow menu items.
        return null;
    }

    ////////////
    // Loading
    ////////////

    private void loadEntities()    {
        showInitLoadingProgress();

        // The request handle is kept in _currentDataRequest. Both callbacks return at once if
        // isRequestCancelled reports true, so a late reply does not touch the view.
        _currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock() {

            public void invoke(Object result)
            {
                if(isRequestCancelled()) return;

                ProgressHelper.hideProgress(getView(), false);

                // group collections
                ArrayList dataArray = (ArrayList) result;
                ArrayList dataResult = new ArrayList();
                // A new map replaces the old one on every load. Items whose item type is null go
                // under the empty-string key. For example, children typed A, B, A give A holding
                // the first and third items and B the second, and A is shown first.
                _groups = new HashMap();

                String firstGroup = null;
                for (int i = 0; i < dataArray.size(); i++) {
                    DataSourceItemMetadata dItemMetadata = new DataSourceItemMetadata((MetadataItem) dataArray.get(i));

                    dataResult.add(dItemMetadata);

                    String itemTypeGroup = dItemMetadata.getItemType() != null ? dItemMetadata.getItemType() : "";
                    ArrayList group = (ArrayList) _groups.get(itemTypeGroup);
                    if (group == null) {
                        group = new ArrayList();
                        _groups.put(itemTypeGroup, group);
                    }

                    group.add(dItemMetadata);

                    if(firstGroup == null){
                        firstGroup = itemTypeGroup;
                    }
                }

                ((ConfigurableMetadataBrowserDSH)_dsh).setGroups(_groups);

                // With no children, firstGroup stays null and no group is selected.
                if(firstGroup != null){
                    changeSelectedGroup(firstGroup);
                }
            }
        },
        new ObjectBlock()
        {
                public void invoke(Object result)
                {
                    if(isRequestCancelled()) return;

                    ProgressHelper.hideProgress(getView(), false);

                    // The failure result is cast to ReportPlusError, and its message is shown in
                    // an alert with a single OK button.
                    ReportPlusError error = (ReportPlusError) result;
                    CPPopupManager.alert(
                            getView(),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(),
                            NativeDataLayerLocalizeUtil.localize(EMLocalizationKeys.ok),
                            null,
                            null);
                }
            });
    }

    ////////////
    // Data Source Item Metadata Configuration
    ////////////

    public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata selectedDataSourceItemMetadata) {
        // Null disables Done and any non-null item enables it; the argument is returned as given.
        _selectedDataSourceItemMetadata = selectedDataSourceItemMetadata;
        if(_selectedDataSourceItemMetadata == null) disableDone();
        else
        {
            enableDone();
        }

        return selectedDataSourceItemMetadata;
    }

    public DataSourceItemMetadata getSelectedDataSourceItemMetadata() {
        return _selectedDataSourceItemMetadata;
    }

    ////////////
    // Private methods
    ////////////

    private CPGridViewCellBase createCell(String reuseIdentifier)
    {
        // Holds state shared between the outer and inner callbacks, which can only capture final
        // locals: the popup id, the previewed item and the selection from before the preview.
        final CreateCellState state = new CreateCellState();

        RPMetadataItemCell cell = new RPMetadataItemCell(reuseIdentifier, new ObjectBlock() {
            @Override
            public void invoke(Object result)
            {
                state._previewPopupId = null;
                state.data = (DataSourceItemMetadata) result;
                // The previewed item becomes the selection for the time the dialog is open, and
                // the previous one is kept so a cancel can restore it.
                state.previous = _selectedDataSourceItemMetadata;
                _selectedDataSourceItemMetadata = state.data;

                RPPreviewDataViewController previewDataViewController = new RPPreviewDataViewController(state.data, getResourceSource(), getPreviewTitle(),
                        getPreviewTitleIcon(), false, new ObjectBlock() {
                    @Override
                    public void invoke(Object result)
                    {
                        // A true result commits through the setter, which also enables Done, and
                        // redraws the grid. A false result only restores the earlier selection
                        // without touching Done.
                        CPPopupManager.closePopup(state._previewPopupId, false);
                        if ((Boolean) result) {
                            setSelectedDataSourceItemMetadata(state.data);
                            _grid.updateData(true);
                        }
                        else {
                            _selectedDataSourceItemMetadata = state.previous;
                        }
                    }
                }, null);

                // The id is stored after the dialog opens; the close callback reads it from state
                // to close the popup.
                state._previewPopupId = CPPopupManager.showModalDialog(getView(), previewDataViewController, false);
            }
        });
        return cell;
    }

    private void changeSelectedGroup(String newGroup)    {
        // Choosing the group already shown does nothing. A key missing from _groups gives setData
        // a null list.
        if(_selectedGroup != null && _selectedGroup.equals(newGroup)) return;

        _selectedGroup = newGroup;
        _dsh.setData((ArrayList) _groups.get(newGroup));

        ((ConfigurableMetadataBrowserDSH)_dsh).setSelectedGroup(_selectedGroup);
        _grid.updateData(true);
    }

    class CreateCellState{
        public String _previewPopupId;
        public DataSourceItemMetadata data;
        public DataSourceItemMetadata previous;
    }

    ////////////
    // Private members
    ////////////
    private HashMap _groups;
    /**
     * Null until a cell click, a setter call or an open preview sets it.
     */
    private DataSourceItemMetadata _selectedDataSourceItemMetadata;
    /**
     * Key of the group currently shown, compared in changeSelectedGroup to skip repeats.
     */
    private String _selectedGroup;
    private String _screenTitle;
    private String _helpUrl;
}
