/*
 * Settings page for a workspace's map image tiles. It is a grid of cells for the tile provider,
 * its token and, for user documents, an always-use-my-provider switch, with an optional footer
 * Update button. loadData copies the workspace's resolved provider settings into
 * _pendingProviderInfo, which the provider and token cells edit directly. With a footer, edits
 * only set _hasChanges and enable Update, and saveChanges writes the pending info to the
 * workspace; without one, each edit is written straight away. The provider cell's refresh also
 * re-evaluates the token and always-use cells.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPDashboardsSettingsView extends EMPrimaryNavigationViewBase
{
    public RPDashboardsSettingsView(EMPrimaryNavigationViewItem item, String workspaceId)
    {
        super(item);

        // getSupportsFooter returns true here but is an overridable protected method, and every
        // use of _buttonArea and _doneButton sits behind it or a null check.
        if (getSupportsFooter()) {
            _buttonArea = new CPButtonAreaView();
            this.addView(_buttonArea);

            _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    // Passing null gives the save no callback and no error handler.
                    saveChanges(null, null);
                }
            }, CPIconButtonStyle.ACCENT);
            // The button starts disabled, since _hasChanges is still false.
            ensureDoneButtonState();
        }

        _workspaceId = workspaceId;
        _currentTheme = ThemeManager.theme().getName() + "Theme";

        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
        this.addView(_grid);

        CPGridViewColumnDefinition col1 = new CPGridViewColumnDefinition();
        col1.setDataIsListOfCells(true);
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(col1);
        _dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
            @Override
            public int invoke(int rowIndex, int sectionIndex) {
                return heightForRow(rowIndex);
            }
        };

        // loadData fills the list before it is handed to the data source, and the grid receives
        // the data source last.
        _cells = new ArrayList();
        this.loadData(_cells);
        _dsh.setData(_cells);
        _grid.setDataSource(_dsh);
    }

    boolean _hasChanges;

    /**
     * Pending value of the always-use switch; its callback also stores it in the user state at
     * once, so it does not wait for Update.
     */
    boolean _pendingAlwaysUse;

    /**
     * Working copy of the provider settings cloned in loadData and shared by reference with the
     * provider and token cells; it is written back through update(workspace).
     */
    MapTeamTileProviderInfo _pendingProviderInfo;

    CPButtonAreaView _buttonArea;

    CPIconLabelButton _doneButton;

    private String _workspaceId;

    private String _currentTheme;

    private CPGridView _grid;

    private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    private ArrayList _cells;

    public int heightForRow(int rowIndex)
    {
        // Every row uses the same theme-derived height.
        return _grid.rowHeight;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int buttonAreaHeight = 0;

        if (this.getSupportsFooter()) {
            // The footer takes its own height at the bottom: with height 600 and a 60-high footer,
            // it sits at y 540 and the grid gets the top 540.
            buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
            this.measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight);
        }

        this.measureView(_grid, 0, 0, width, height - buttonAreaHeight);
    }

    public String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    protected void loadData(final ArrayList items) {
        // The anonymous blocks below capture this final holder, so they can reach cells that are
        // assigned to its fields later.
        final LoadDataState state = new LoadDataState();

        state.workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId);

        CPGridViewItemSectionHeaderCell headerCell = createHeaderCell("mapImageTiles", NativeEMLocalizeUtil.localize(EMLocalizationKeys.mapImageTiles));
        headerCell.enable();
        headerCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.mapImageTiles, EMProductType.REVEAL));
            }
        });

        items.add(headerCell);

        MapTileProviderInfo mapProviderInfo = new MapTileProviderInfo(state.workspace, false);
        _pendingAlwaysUse = mapProviderInfo.getAlwaysUsePersonal();
        // A clone is edited, so the workspace's resolved info is untouched until update is called.
        _pendingProviderInfo = new MapTeamTileProviderInfo(mapProviderInfo.getResolvedInfo().cloneJSON());
        // The always-use switch exists only for user documents; otherwise it stays null and every
        // later use checks for that.
        state.alwaysUseMyProviderCell = DocumentLink.isUser(state.workspace.getDocType()) ? new RPDashboardsSettingsAlwaysUseProviderCell(EMLocalizationKeys.alwaysUseMyTileProvider, mapProviderInfo, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean arg1) {
                _pendingAlwaysUse = arg1;
                RPTeamUserState.resolveUserState().setMapUserPersonalProvider(_pendingAlwaysUse);
            }
        }) : null;

        // The token cell is created before the provider cell because the provider's refresh block
        // uses state.tokenCell. It is added after it, so the rows read header, provider, token,
        // always-use.
        state.tokenCell = new RPDashboardsSettingsMapTileProviderTokenCell(getSizingGuide(), _workspaceId, _pendingProviderInfo, new ExecutionBlock() {
            @Override
            public void invoke() {
                if (getSupportsFooter()) {
                    _hasChanges = true;
                    ensureDoneButtonState();
                }
                else {
                    _pendingProviderInfo.update(state.workspace);
                }
            }
        });

        items.add(new RPDashboardsSettingsMapTileProviderCell(this.getSizingGuide(), _workspaceId, _pendingProviderInfo, new ExecutionBlock() {
            @Override
            public void invoke() {
                if (getSupportsFooter()) {
                    _hasChanges = true;
                    ensureDoneButtonState();
                }
                else {
                    _pendingProviderInfo.update(state.workspace);
                }

                // Runs in both branches, so switching to NONE or UNSET makes the token cell
                // read-only, and any other provider makes it editable.
                state.tokenCell.updateState(_pendingProviderInfo, true);
                if (state.alwaysUseMyProviderCell != null)
                    state.alwaysUseMyProviderCell.updateState(_pendingAlwaysUse, _pendingProviderInfo.getProvider());
            }
        }));

        // The initial state is set without a UI update, since the cell is not shown yet.
        state.tokenCell.updateState(_pendingProviderInfo, false);
        items.add(state.tokenCell);
        if (state.alwaysUseMyProviderCell != null)
            items.add(state.alwaysUseMyProviderCell);
    }

    protected CPGridViewItemSectionHeaderCell createHeaderCell(String key, String title) {
        CPGridViewItemSectionHeaderCell headerCell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), key, false);
        headerCell.getTextLabel().setText(title);

        return headerCell;
    }

    @Override
    public boolean hasChanges() {
        return _hasChanges;
    }

    protected void ensureDoneButtonState() {
        if (getSupportsFooter() && _doneButton != null) {
            if (this.hasChanges())
                _doneButton.enable();
            else
                _doneButton.disable();

            this.triggerSizeChanged();
        }
    }

    @Override
    public boolean saveChanges(ExecutionBlock callback, CloudErrorBlock errorBlock) {
        // The base save runs first, then the workspace is looked up again by id rather than
        // reusing the one from loadData.
        super.saveChanges(callback, errorBlock);

        EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId);
        _pendingProviderInfo.update(workspace);

        _hasChanges = false;
        ensureDoneButtonState();
        if (callback != null)
            callback.invoke();
        // Returns false in every case, after running any callback synchronously.
        return false;
    }

    @Override
    protected void viewInsetsChanged() {
        super.viewInsetsChanged();

        // The grid gets the view's bottom inset and reloads, so its last rows are not hidden
        // behind the inset area.
        _grid.gridBottomInset = this.getBottomInset();
        _grid.updateData(true);
    }

    protected boolean getSupportsFooter()
    {
        return true;
    }

    @Override
    protected boolean getSupportsInsets()
    {
        return true;
    }

    class LoadDataState {

        public EMWorkspaceBase workspace;

        public RPDashboardsSettingsMapTileProviderTokenCell tokenCell;

        public RPDashboardsSettingsAlwaysUseProviderCell alwaysUseMyProviderCell;
    }
}
