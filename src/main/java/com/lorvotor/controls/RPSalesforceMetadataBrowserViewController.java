/*
 * Drives a Salesforce picker where the user browses items in three groups (popular objects, all
 * objects, reports), picks one with radio-button cells and confirms it. The constructor sets the
 * starting group from the item being edited. viewDidAppear then calls loadGroups, which sets the
 * item type for that group and fetches children through the metadata client, or reuses the cached
 * all-objects group. Fetched children are wrapped and bucketed by group id into _groups, which
 * displayGroup hands to the grid's data source helper. Confirming a report first fetches its
 * parameters and pushes a parameters screen if any exist; otherwise the base selection flow runs.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.salesforce.SalesForceProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RPSalesforceMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate {

    /**
     * Lower-case ids of the objects that belong to the popular-objects group; getItemGroup
     * lower-cases an item id before looking it up here, so "Opportunity" matches "opportunity".
     */
    private static ArrayList _popularObjectsNames = new ArrayList();
    /**
     * Item picked on this screen; null until a cell is clicked or a cell matching the edited item
     * is bound, and readers then fall back to getMetadataItem().
     */
    private DataSourceItemMetadata _selectedMetadataItem;
    /**
     * Wrapped items keyed by group id, filled by processMetadataChildren and read by displayGroup,
     * filterItems and the all-objects cache check in loadGroups.
     */
    HashMap _groups = new HashMap();
    /**
     * True only until the first fetched children are processed, so the parameter check for an
     * edited item runs once.
     */
    boolean _isEditingInit;
    /**
     * Group currently shown; after construction it changes only through the group callback built
     * in getMetadataBrowserDSH.
     */
    private String _selectedGroup;

    static {
        _popularObjectsNames.add("opportunity");
        _popularObjectsNames.add("lead");
        _popularObjectsNames.add("task");
        _popularObjectsNames.add("account");
        _popularObjectsNames.add("contact");
        _popularObjectsNames.add("campaign");
        _popularObjectsNames.add("case");
    }

    public RPSalesforceMetadataBrowserViewController(BaseDataSource dataSource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked) {
        super(dataSource, metadataItem, isEditing, dataSourceItemSelected, changeDataSourceClicked);
        _isEditingInit = isEditing;
        // Must be set here because viewDidAppear passes it straight to loadGroups.
        _selectedGroup = getItemGroup(metadataItem);
    }

    /**
     * Items flagged IsReport map to reports, ids in the popular list map to popular objects, and
     * other objects map to all objects; an item with no data source item defaults to reports.
     * Example: id "Lead" lower-cases to "lead", which is in the list, so the popular group is
     * returned.
     */
    private String getItemGroup(MetadataItem item) {
        if (item.getDataSourceItem() != null) {
            // containsKey is checked first so getBoolValue is read only when the property exists.
            boolean isReport = item.getDataSourceItem().getProperties().containsKey("IsReport") && item.getDataSourceItem().getProperties().getBoolValue("IsReport");
            if (isReport) {
                return SalesForceProviderModel.salesForceAllReportsGroupId;
            }
            String dsItem = StringHelper.toLowerCaseInvariant(item.getDataSourceItem().getId());
            if (_popularObjectsNames.contains(dsItem)) {
                return SalesForceProviderModel.salesForceEntitiesGroupId;
            }
            return SalesForceProviderModel.salesForceAllEntitiesGroupId;
        }
        return SalesForceProviderModel.salesForceAllReportsGroupId;
    }

    /**
     * Keeps Done in step with the selection: null disables it, any item enables it; the argument
     * is returned unchanged.
     */
    public DataSourceItemMetadata setSelectedMetadataItem(DataSourceItemMetadata item) {
        _selectedMetadataItem = item;
        if (_selectedMetadataItem == null) {
            disableDone();
        } else {
            enableDone();
        }
        return item;
    }

    public DataSourceItemMetadata getSelectedMetadataItem() {
        return _selectedMetadataItem;
    }

    public String getScreenTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData);
    }

    public String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    public PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }

    /**
     * Every grid cell is a radio-button cell, which cellDataSet relies on when it casts.
     */
    private CPGridViewCellBase createCell(String cellId) {
        return new RPGridViewRadioButtonCell(cellId);
    }

    public void cellClicked(CPGridViewCellBase cell) {

        DataSourceItemMetadata item = (DataSourceItemMetadata) cell.getData();
        // Reference comparison, so clicking the already selected item does nothing.
        if (getSelectedMetadataItem() != item) {
            setSelectedMetadataItem(item);
        }
    }

    /**
     * Matches by data source item id against the picked item, or against the edited item while
     * nothing is picked; returns false when that item has no data source item.
     */
    protected boolean isMetadataItemSelected(MetadataItem item) {
        MetadataItem selectedItem;
        if (getSelectedMetadataItem() != null) {
            selectedItem = getSelectedMetadataItem();
        } else {
            selectedItem = getMetadataItem();
        }
        if (selectedItem.getDataSourceItem() != null) {
            return item.getDataSourceItem().getId().equals(selectedItem.getDataSourceItem().getId());
        }
        return false;
    }

    public void cellDataSet(CPGridViewCellBase cell) {
        DataSourceItemMetadata item = (DataSourceItemMetadata) cell.getData();
        RPGridViewRadioButtonCell radioCell = (RPGridViewRadioButtonCell) cell;
        boolean isSelected = isMetadataItemSelected(item);
        // While nothing is picked, binding the cell for the edited item adopts it as the
        // selection, which also enables Done.
        if (getSelectedMetadataItem() == null && isSelected) {
            setSelectedMetadataItem(item);
        }

        radioCell.getTextLabel().setText(item.getDisplayName());
        radioCell.setSelected(isSelected, false);

        radioCell.setIconOutline(false);
        // Reports get the report icon first; the seven popular objects get CRM icons by exact,
        // case-sensitive id; any other item gets the outlined table icon.
        if (item.getIconId().equals("Report")) {
            radioCell.setIcon(EMIcons.icons().getReportIcon());
        } else if (item.getId().equals("Case")) {
            radioCell.setIcon(EMIcons.icons().getCrmCasesIcon());
        } else if (item.getId().equals("Lead")) {
            radioCell.setIcon(EMIcons.icons().getCrmLeadsIcon());
        } else if (item.getId().equals("Opportunity")) {
            radioCell.setIcon(EMIcons.icons().getCrmOpportunitiesIcon());
        } else if (item.getId().equals("Account")) {
            radioCell.setIcon(EMIcons.icons().getCrmAccountsIcon());
        } else if (item.getId().equals("Campaign")) {
            radioCell.setIcon(EMIcons.icons().getCrmCampaignsIcon());
        } else if (item.getId().equals("Contact")) {
            radioCell.setIcon(EMIcons.icons().getCrmContactsIcon());
        } else if (item.getId().equals("Task")) {
            radioCell.setIcon(EMIcons.icons().getCrmTasksIcon());
        } else {
            radioCell.setIcon(EMContentIcons.icons().getDataTableIcon());
            radioCell.setIconOutline(true);
        }
        radioCell.setOverflowVisiblity(false);
    }

    /**
     * The group callback receives the tapped group id and reloads only when it differs from the
     * current group.
     */
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
        return new SalesforceMetadataBrowserDSH(
                new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String identifier) {
                return createCell(identifier);
            }
        }), getMetadataItem(), getResourceSource(), new ObjectBlock() {
            public void invoke(Object arg) {
                if (!_selectedGroup.equals((String) arg)) {
                    _selectedGroup = (String) arg;
                    loadGroups(_selectedGroup);
                }
            }
        }, metadataFilteredBlock, _changeDataSourceClicked);
    }

    public void viewDidAppear(boolean animated) {
        super.viewDidAppear(animated);

        loadGroups(_selectedGroup);
    }

    /**
     * Filters the cached groups by _filterText through the tabbed helper, then refreshes the grid.
     */
    protected void filterItems(boolean showLoading) {
        ((RPTabbedMetadataBrowserDSH) _dsh).filterGroup(showLoading, _groups, _filterText, filterBlock());
        _grid.updateData(true);
    }

    /**
     * Each branch sets the item type on the shared metadata item before getChildren reads that
     * item, and stamps the group id on it once results arrive. The request is kept in
     * _currentDataRequest, and every callback checks isRequestCancelled before touching the view.
     */
    public void loadGroups(String groupId) {
        showInitLoadingProgress();
        if (groupId.equals(SalesForceProviderModel.salesForceEntitiesGroupId)) {
            getMetadataItem().setItemType(SalesForceProviderModel.salesForceEntityItemType);

            _currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(),
                    new ObjectBlock() {
                @Override
                public void invoke(Object arg1) {
                    if (!isRequestCancelled()) {
                        getMetadataItem().setGroupId(SalesForceProviderModel.salesForceEntitiesGroupId);
                        processMetadataChildren((ArrayList) arg1);
                    }
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object arg1) {
                    if (!isRequestCancelled()) {
                        ProgressHelper.hideProgress(getView(), false);
                        displayError((ReportPlusError) arg1);
                    }
                }
            });
        } else if (groupId.equals(SalesForceProviderModel.salesForceAllEntitiesGroupId)) {
            getMetadataItem().setItemType(SalesForceProviderModel.salesForceAllEntityItemType);
            // All-objects results stay cached in _groups: a second visit shows them without a new
            // request and reapplies any current filter.
            if (NativeDictionaryUtility.containsKey(_groups, SalesForceProviderModel.salesForceAllEntitiesGroupId)) {
                ProgressHelper.hideProgress(getView(), false);
                displayGroup(groupId);
                if (_filterText != null && _filterText.length() > 0) {
                    filterItems(false);
                }
            } else {
                _currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(),
                        new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        if (!isRequestCancelled()) {
                            getMetadataItem().setGroupId(SalesForceProviderModel.salesForceAllEntitiesGroupId);
                            processMetadataChildren((ArrayList) arg1);
                            if (_filterText != null && _filterText.length() > 0) {
                                filterItems(false);
                            }
                        }
                    }
                }, new ObjectBlock() {
                    @Override
                    public void invoke(Object arg1) {
                        if (!isRequestCancelled()) {
                            ProgressHelper.hideProgress(getView(), false);
                            displayError((ReportPlusError) arg1);
                        }
                    }
                });
            }
        } else if (groupId.equals(SalesForceProviderModel.salesForceAllReportsGroupId)) {
            getMetadataItem().setItemType(SalesForceProviderModel.salesForceReportItemType);
            _currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(),
                    new ObjectBlock() {
                @Override
                public void invoke(Object arg1) {
                    if (!isRequestCancelled()) {
                        getMetadataItem().setGroupId(SalesForceProviderModel.salesForceAllReportsGroupId);
                        processMetadataChildren((ArrayList) arg1);
                    }
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object arg1) {
                    if (!isRequestCancelled()) {
                        ProgressHelper.hideProgress(getView(), false);
                        displayError((ReportPlusError) arg1);
                    }
                }
            });
        }
    }

    /**
     * Wraps each result in DataSourceItemMetadata and appends it to the list for its own group id,
     * creating that list when it is missing.
     */
    private void processMetadataChildren(ArrayList result) {
        ProgressHelper.hideProgress(getView(), false);
        for (int i = 0; i < result.size(); i++) {
            DataSourceItemMetadata item = new DataSourceItemMetadata((MetadataItem) result.get(i));
            String groupId = item.getGroupId();
            ArrayList group;
            if (!NativeDictionaryUtility.containsKey(_groups, groupId)) {
                group = new ArrayList();
                _groups.put(groupId, group);
            } else {
                group = (ArrayList) _groups.get(groupId);
            }
            // the group already holds all of these items, so they are not added again
            if (group.size() == result.size() && i == 0) {
                break;
            }
            group.add(item);
        }
        // On the first load for an edited item, parameters are checked before anything is shown;
        // the group is displayed only through the no-parameters block, so when parameters exist
        // the parameters screen is pushed instead.
        if (_isEditingInit) {
            _isEditingInit = false;
            showParameters(getMetadataItem(), true, _dataSourceItemSelected, false, new ExecutionBlock() {
                @Override
                public void invoke() {
                    displayGroup(_selectedGroup);
                }
            });
        } else {
            displayGroup(_selectedGroup);
        }
    }

    /**
     * Passes the whole group map and the current tab to the helper, then sets rows from the
     * requested group when it is cached; otherwise the previous rows stay.
     */
    public void displayGroup(String groupId) {
        SalesforceMetadataBrowserDSH dsh = (SalesforceMetadataBrowserDSH) _dsh;
        dsh.setAlwaysDisplaySectionHeaders(true);
        dsh.setGroups(_groups);
        dsh.setSelectedGroup(_selectedGroup);
        if (NativeDictionaryUtility.containsKey(_groups, groupId)) {
            _dsh.setData((ArrayList) _groups.get(groupId));
        }
        _grid.updateData(true);
    }

    @Override
    protected BaseDataSourceItem getSelectedDataSourceItem() {
        // Falls back to the edited item, and fills a missing data source id from the item's data
        // source before returning it.
        MetadataItem item;
        if (getSelectedMetadataItem() == null) {
            item = getMetadataItem();
        } else {
            item = getSelectedMetadataItem();
        }
        if (item.getDataSourceItem().getDataSourceId() == null) {
            item.getDataSourceItem().setDataSourceId(item.getDataSource().getId());
        }
        return item.getDataSourceItem();
    }

    @Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.salesforce, EMProductType.REVEAL));
    }

    /**
     * Only report items are checked for parameters: a null or empty list runs noParamsBlock,
     * otherwise the report parameters screen is pushed. Any other item type runs noParamsBlock at
     * once. On failure Done is disabled and the error is shown.
     */
    private void showParameters(MetadataItem metadataItem, final boolean isEditing, final ObjectBlock dataSourceItemSelected, final boolean loadDefaultParamsValue, final ExecutionBlock noParamsBlock) {
        if (metadataItem.getItemType().equals(SalesForceProviderModel.salesForceReportItemType)) {
            showInitLoadingProgress();
            getMetadataClient().getParameters(metadataItem.getDataSource(), metadataItem, new ObjectBlock() {
                @Override
                public void invoke(Object arg1) {
                    ProgressHelper.hideProgress(getView(), false);
                    ArrayList parameters = (ArrayList) arg1;
                    if (parameters == null || parameters.size() == 0) {
                        noParamsBlock.invoke();
                    } else {
                        RPSalesForceReportParametersViewController controller = new RPSalesForceReportParametersViewController(metadataItem.getDataSource(), metadataItem, parameters, isEditing, dataSourceItemSelected, loadDefaultParamsValue);
                        getNavigationController().pushViewController(controller, true);
                    }
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object arg1) {
                    ProgressHelper.hideProgress(getView(), false);
                    disableDone();
                    displayError((ReportPlusError) arg1);
                }
            });
        } else {
            noParamsBlock.invoke();
        }
    }

    /**
     * Copies the edited item's expiration onto the chosen item, then asks for default parameter
     * values; the base selection runs only when no parameters screen is pushed.
     */
    protected void datasourceItemSelected() {
        MetadataItem item = getSelectedMetadataItem() == null ? getMetadataItem() : getSelectedMetadataItem();
        item.setExpiration(getMetadataItem().getExpiration());

        showParameters(item, _isEditing, _dataSourceItemSelected, true, new ExecutionBlock() {
            @Override
            public void invoke() {
                baseDataSourceItemSelected();
            }
        });
    }

    /**
     * Gives the anonymous block in datasourceItemSelected a way to call the superclass method,
     * which super inside that block would not reach.
     */
    private void baseDataSourceItemSelected() {
        super.datasourceItemSelected();
    }

    /**
     * Shows the error message in a popup with a localized title and a single OK button.
     */
    private void displayError(ReportPlusError error) {
        CPPopupManager.alertRich(getView(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                error.getErrorMessage(),
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }

    protected TabularDataSpec getDataSpec() {
        return null;
    }
}
