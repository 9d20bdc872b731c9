/*
 * Shows a popup listing the children of a data source provider's root metadata item as radio-style
 * rows under one section header that shows the login account name, so the user can pick one and
 * continue. The constructor stores the catalog context and builds the grid, the Done button and
 * the grid's data source helper. popupFinishedShowing starts loadAccounts, which fetches
 * repository items that already use the provider, then the root, then its children, and ends in
 * updateGrid. Tapping a row sets _selectedAccount, rebuilds the rows and enables Done.
 * doneButtonPressed copies the selection into the data source, builds or updates a catalog data
 * source and hands it to the basic settings view; subclasses supply the sub-account property key
 * and can override the icon, texts and completion step.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public abstract class RVConfigurableDataSourceHierPropView extends RVPopupContentView
{
    ArrayList _alreadyAddedItems;

    CPIconLabelButton _doneButton;

    CPButtonAreaView _buttonArea;

    CPGridView _grid;

    RPEditorSettingsDSH _dsh;

    protected RVCatalogDatasourceCellData _catalogData;

    String _loginAccountName;

    String _accountId;

    String _workspaceId;

    String _repoId;

    ObjectBlock _successBlock;

    boolean _isEditing;

    MetadataItem _selectedAccount;

    ArrayList _children;

    public RVConfigurableDataSourceHierPropView(RVCatalogDatasourceCellData catalogData, String workspaceId, String repositoryId, ObjectBlock successBlock)
    {
        _workspaceId = workspaceId;
        _repoId = repositoryId;
        // True only when a catalog data source exists and already has an identifier;
        // doneButtonPressed uses this to choose between updating that entry and creating a new
        // one.
        _isEditing = (catalogData.getCatalogDs() != null && (catalogData.getCatalogDs().getIdentifier() != null) ? true : false);
        _catalogData = catalogData;
        _loginAccountName = catalogData.getCatalogDs().getDefaultName();
        // The account id is read from the data source's properties under the engine's account id
        // key and passed on to the settings view when Done is pressed.
        _accountId = (String) (_catalogData.getDataSource().getProperties().getObjectValue(EngineConstants.accountIdPropertyName));
        _successBlock = successBlock;
        loadSubviews();
    }

    /**
     * Builds one settings row per entry in _children, in list order, so it depends on _children
     * having been filled by the children callback in loadAccounts.
     */
    protected ArrayList resolveGridItems()
    {
        ArrayList result = new ArrayList();
        for (int i = 0; i < _children.size(); i++)
        {
            MetadataItem current = (MetadataItem) (_children.get(i));
            // Each row is radial, titled with the child's display name and valued with the login
            // account name; the first block handles a tap and the second fills in the row's icon,
            // selection mark and subtitle.
            RPEditorSettingsInfo gridItem = RPEditorSettingsInfo.createProperty(current.getDisplayName(), _loginAccountName, RPEditorSettingsDisplayValueType.RADIAL, new ObjectBlock()
            {

                public void invoke(Object value)
                {
                    // Stores the tapped child, then rebuilds all rows so the radio mark moves,
                    // then enables or disables Done to match.
                    _selectedAccount = (MetadataItem) ((RPEditorSettingsInfo) value).displayObject;
                    updateGrid();
                    toogleDoneButton();
                }

            }, new ObjectBlock()
            {

                public void invoke(Object asyncInfoObject)
                {
                    RPEditorSettingsInfo asyncInfo = (RPEditorSettingsInfo) asyncInfoObject;
                    asyncInfo.titleIcon = getChildIcon();
                    MetadataItem metadataItem = (MetadataItem) asyncInfo.displayObject;

                    // Selection is matched by object identity, so a child counts as selected only
                    // if it is the same instance the user tapped.
                    asyncInfo.displayBool = _selectedAccount == metadataItem;

                    if (alreadyConnectedDatabase(metadataItem))
                        asyncInfo.displaySubNameLocalizationKey = EMLocalizationKeys.alreadyAdded;
                }

            });
            gridItem.displayObject = current;
            gridItem.displayBool = _selectedAccount == current;
            result.add(gridItem);
        }
        return result;
    }

    /**
     * Returns true when any repository item's property under the subclass key equals the item's
     * id; for example, id "x7" matches an existing item whose property is "x7". A null or empty
     * list gives false.
     */
    private boolean alreadyConnectedDatabase(MetadataItem item)
    {
        if (_alreadyAddedItems == null || _alreadyAddedItems.size() == 0)
            return false;

        String id = item.getId();
        for (int i = 0; i < _alreadyAddedItems.size(); i++)
            if (id.equals(((RevealDataCatalogDataSource) (_alreadyAddedItems.get(i))).getProperties().resolveStringForKey(getSubAccountPropertyName())))
                return true;

        return false;
    }

    protected abstract String getSubAccountPropertyName();

    protected PathIcon getChildIcon()
    {
        return EMIcons.icons().getCrmAccountsIcon();
    }

    /**
     * Replaces the helper's rows with a fresh build from _children, invalidates them, then tells
     * the grid to reload.
     */
    protected void updateGrid()
    {
        _dsh.setData(resolveGridItems());
        _dsh.invalidateData();
        _grid.updateData(true);
    }

    /**
     * With a non-null item and at least one visible cell, it re-assigns each visible cell's own
     * data, skipping the cell that holds gridItem, without rebuilding the rows; otherwise it falls
     * back to a full updateGrid.
     */
    protected void refreshData(RPEditorSettingsInfo gridItem)
    {
        ArrayList visibleCells = _grid.getVisibleCellsPaths();
        if ((gridItem != null) && (visibleCells.size() > 0))
        {
            for (int i = 0; i < visibleCells.size(); i++)
            {
                CPCellPath current = (CPCellPath) (visibleCells.get(i));
                CPGridViewCellBase cell = _grid.cellAtPath(current);
                if (cell.getData() != gridItem)
                {
                    cell.setData(cell.getData());
                }
            }
        }
        else
        {

            updateGrid();
        }
    }

    @Override
    public void sizeChanged(int width, int totalHeight)
    {
        super.sizeChanged(width, totalHeight);
        int buttonHeight = _buttonArea.getCalculatedHeight(width);
        // The button area gets its natural height for this width and the grid takes the rest; with
        // totalHeight 500 and buttons 60 high, the grid spans 0 to 440 and the buttons start at y
        // 440.
        int gridHeight = totalHeight - buttonHeight;

        measureView(_grid, 0, 0, width, totalHeight - buttonHeight, 1);
        measureView(_buttonArea, 0, gridHeight, width, buttonHeight, 1);
    }

    public void loadSubviews()
    {
        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.setScrollBarVisiblitity(false, true);
        addView(_grid);

        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);
        _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAndContinue), new PointExecutionBlock()
        {

            public void invoke(int x, int y)
            {
                doneButtonPressed();
            }

        }, CPIconButtonStyle.ACCENT);
        // Done starts disabled and is enabled only by toogleDoneButton once a row is chosen.
        _doneButton.disable();

        _dsh = new RPEditorSettingsDSH();
        _dsh.setAlwaysDisplaySectionHeaders(true);
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock()
        {
            public CPGridViewCellBase invoke(CPGridView gv, CPCellPath path)
            {
                return createSectionCell(gv, path);
            }
        };
        _grid.setDataSource(_dsh);
    }

    /**
     * Reuses header cells registered under "s" and styles only newly created ones; the text is set
     * on every call, so a reused cell always shows the current login account name.
     */
    private CPGridViewCellBase createSectionCell(CPGridView gv, CPCellPath path)
    {
        CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell) gv.dequeueReusableCellWithIdentifier("s");
        if (cell == null)
        {
            cell = new CPGridViewItemSectionHeaderCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "s");
            cell.setFont(ThemeManager.theme().getBoldFont());
            cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            cell.disable();
            cell.setIgnoreDisabledOpacity(true);
            cell.setCornerRadius(0);
        }
        String sectionName = _loginAccountName;
        cell.getTextLabel().setText(sectionName);
        return cell;
    }

    protected String getTitleLocalizationKey()
    {
        return EMLocalizationKeys.addAccount;
    }

    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(getTitleLocalizationKey());
    }

    /**
     * Groups the values the nested loadAccounts callbacks share; the local holding it is final so
     * anonymous classes can capture it, while its fields stay writable.
     */
    class LoadAccountsState
    {
        public ExecutionBlock loadProviderAccounts;
        public IMetadataProviderNativeClient metadataClient;
        public TaskHandle getChildrenRequest;
    }

    @Override
    public void popupFinishedShowing()
    {
        super.popupFinishedShowing();
        loadAccounts();
        // The row count is checked right after loadAccounts returns, and focus goes to the first
        // cell only when section 0 has a row.
        if (_grid.getDataSource().getNumberOfRowsInSection(0) > 0)
        {
            _grid.setFocusToCell(new CPCellPath(0, 0, 0));
        }
    }

    /**
     * Loading runs in two stages. First it fetches the repository items that already use this
     * provider. Then it fetches the provider root and its children. The second stage runs even
     * when the first fails. Progress is shown here and hidden in the root error callback or the
     * children callbacks.
     */
    private void loadAccounts()
    {
        final LoadAccountsState state = new LoadAccountsState();
        ProgressHelper.showProgress(this);
        // Kept in state so both the success and the error callback of the repository request can
        // start the second stage.
        state.loadProviderAccounts = new ExecutionBlock()
        {

            public void invoke()
            {
                state.metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(_catalogData.getCatalogDs().getProvider());

                // Shared by getRoot and getChildren: hides progress, shows the account error text
                // with "%@" replaced by the login account name, and closes the popup when OK is
                // pressed.
                final ObjectBlock errorBlock = new ObjectBlock()
                {
                    public void invoke(Object errorObject)
                    {
                        ProgressHelper.hideProgress(RVConfigurableDataSourceHierPropView.this, true);

                        CPPopupManager.alert(RVConfigurableDataSourceHierPropView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeStringUtility.replace(
                                getAccountErrorMessage(), "%@", _loginAccountName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
                        {

                            public void invoke(Object value)
                            {
                                close(true);
                            }

                        });
                    }
                };

                state.metadataClient.getRoot(_catalogData.getDataSource(), new ObjectBlock()
                {

                    public void invoke(Object rootObject)
                    {
                        MetadataItem root = (MetadataItem) rootObject;

                        state.getChildrenRequest = null;

                        state.getChildrenRequest = state.metadataClient.getChildren(_catalogData.getDataSource(), root, new ObjectBlock()
                        {
                            public void invoke(Object childrenObject)
                            {
                                // no need to do anything if we got cancelled in the meantime.
                                if (state.getChildrenRequest != null && state.getChildrenRequest.getIsCancelled())
                                {
                                    return;
                                }

                                // Clearing the handle marks the request finished before the result
                                // is used.
                                state.getChildrenRequest = null;
                                ProgressHelper.hideProgress(RVConfigurableDataSourceHierPropView.this, false);
                                _children = (ArrayList) childrenObject;
                                // An empty child list shows a "no accounts found" alert and closes
                                // the popup instead of showing an empty grid.
                                if (_children.size() == 0)
                                {
                                    CPPopupManager.alert(RVConfigurableDataSourceHierPropView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeStringUtility.replace(
                                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.noXFound), "%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.accounts)), NativeEMLocalizeUtil
                                            .localize(EMLocalizationKeys.ok), null, new ObjectBlock()
                                    {

                                        public void invoke(Object value)
                                        {
                                            close(true);
                                        }

                                    });
                                }
                                else
                                {

                                    updateGrid();
                                }
                            }
                        }, errorBlock);
                    }
                }, errorBlock);

            }
        };

        // The repository id for this request is resolved from the workspace's group document, not
        // taken from _repoId.
        EMGroupBase currentGroup = (EMGroupBase) EMManager.getDocumentByIdWithSuffix(_workspaceId);
        String repositoryId = RevealDataCatalogItemManager.manager().resolveRepoId(currentGroup);

        RevealDataCatalogItemManager.manager().requestRepositoryItems(repositoryId, null, _catalogData.getCatalogDs().getProvider(), new ListBlock()
        {
            @Override
            public void invoke(ArrayList value)
            {
                // Kept for alreadyConnectedDatabase, which marks rows whose id is already used.
                _alreadyAddedItems = value;
                state.loadProviderAccounts.invoke();
            }
        }, new CloudErrorBlock()
        {
            // On failure _alreadyAddedItems stays as it was (null on first load), so no row is
            // marked as already added.
            @Override
            public void invoke(CloudError error)
            {
                // we are ignoring this error.
                state.loadProviderAccounts.invoke();
            }
        });
    }

    protected String getAccountErrorMessage()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorGettingAccounts);
    }

    /**
     * Done is enabled exactly when a child is selected.
     */
    public void toogleDoneButton()
    {
        if (_selectedAccount != null)
        {
            enableDone();
        }
        else
        {
            disableDone();
        }
    }

    protected void enableDone()
    {
        _doneButton.enable();
        // Layout is re-run after the button state changes.
        triggerSizeChanged();
    }

    protected void disableDone()
    {
        _doneButton.disable();
        triggerSizeChanged();
    }

    /**
     * Lets the finish block read the catalog item after the editing branch has replaced it.
     */
    class DoneButtonState
    {
        public RevealDataCatalogDataSource catalogDsItem;

    }

    protected void doneButtonPressed()
    {
        final DoneButtonState state = new DoneButtonState();

        // Properties are copied first so the conversion on the next line sees the selected child's
        // values.
        copyProperties(_selectedAccount, _catalogData.getDataSource());

        state.catalogDsItem = RVDataCatalogHelper.convertToCatalogDataSource(_catalogData.getDataSource(), _selectedAccount.getDataSourceItem(), null, null, null);

        // When editing, the existing catalog entry keeps its identity and takes the converted
        // properties, name, description and original name, and the data source takes that entry's
        // identifier; a new entry is named after the selection and has no identifier.
        if (_isEditing)
        {
            _catalogData.getDataSource().setId(_catalogData.getCatalogDs().getIdentifier());
            _catalogData.getCatalogDs().setProperties(state.catalogDsItem.getProperties());
            _catalogData.getCatalogDs().setName(state.catalogDsItem.getName());
            _catalogData.getCatalogDs().setDescription(state.catalogDsItem.getDescription());
            _catalogData.getCatalogDs().setOriginalName(state.catalogDsItem.getOriginalName());
            state.catalogDsItem = _catalogData.getCatalogDs();
        }
        else
        {
            state.catalogDsItem.setName(_selectedAccount.getDisplayName());
            state.catalogDsItem.setIdentifier(null);
        }

        // The default completion runs the finish block at once; subclasses can do more work before
        // calling it.
        completeDataSourceCreation(_catalogData.getDataSource(), new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                closeAndShowAdditionalSettings(state.catalogDsItem);
            }
        });
    }

    /**
     * The settings view is created before this popup closes, then shown once it has closed.
     */
    protected void closeAndShowAdditionalSettings(RevealDataCatalogDataSource dataSource)
    {
        RVDataSourceBasicSettingsView view = new RVDataSourceBasicSettingsView(dataSource, _workspaceId, _repoId, _isEditing, _accountId, _successBlock);
        close(true);
        view.show(null);
    }

    protected void copyProperties(MetadataItem selectedObject, BaseDataSource dataSource)
    {
        // The provider's subsite model copies the selection's properties; the account name is then
        // written to the popup's own data source, which is the one doneButtonPressed passes in.
        DatasourceUIMetadata.getInstance().getMetadataForProvider(dataSource.getProvider()).getSubsiteProviderModel().copyProperties(selectedObject, dataSource);
        _catalogData.getDataSource().getProperties().setObjectValue(EngineConstants.accountNamePropertyName, _loginAccountName);
    }

    protected void completeDataSourceCreation(BaseDataSource dataSource, ExecutionBlock finishBlock)
    {
        finishBlock.invoke();
    }

    @Override
    protected int getPopupSize()
    {
        return 1;
    }
}
