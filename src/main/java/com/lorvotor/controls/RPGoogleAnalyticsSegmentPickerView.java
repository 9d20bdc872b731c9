/*
 * Shows a modal picker where the user chooses one Google Analytics segment or none. The
 * constructor builds the header, a None row, a tab bar of segment groups (all, system, custom), a
 * search cell, the grid and a Modify button, then loadSegments binds the full list and marks the
 * initially selected segment. Switching tabs rebuilds _filteredSegmentsList from _segmentsList and
 * re-runs the search, and typing filters that list again by display name; both end by refreshing
 * the grid through _dsh. Selection lives in _selectedMetadataItem, shared by the None cell, grid
 * cells and the Modify button, and doneClicked hands it to the completion block before closing the
 * popup.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

/** Modal view that lets the user pick a Google Analytics segment (or none), with tabs for
 segment groups and a search field to filter the list. */
public class RPGoogleAnalyticsSegmentPickerView extends CPViewBase
        implements CPGridViewCellSetupDelegate, CPPopupViewDelegate {
    /**
     * Last search text; reapplied whenever a tab change rebuilds the group list.
     */
    String _currentSeachVal;
    /**
     * Segments of the current tab, sorted by display name; the search filters this list, not
     * _segmentsList.
     */
    ArrayList _filteredSegmentsList;
    /**
     * Group keys; each one is also the localization key for its tab title, and tab indices follow
     * the order they are added to _supportedGroups.
     */
    public static String googleAnalyticsSegmentAll = "GA_ALL";
    public static String googleAnalyticsSegmentCustom = "GA_CUSTOM";
    public static String googleAnalyticsSegmentSystem = "GA_SYSTEM";

    ArrayList _segmentsList;
    ObjectBlock _completeBlock;
    /**
     * Segment that was selected when the picker opened; compared against the current choice to
     * decide whether Modify is enabled.
     */
    MetadataItem _selectedSegment;
    ArrayList _supportedGroups;
    int _rowHeight;
    CPModalHeaderLabel _header;
    RPGoogleAnalyticsSegmentNoneCell _noneCell;
    CPTabbedView _tabbedView;
    RPGridViewSearchCell _searchCell;
    CPGridView _gridView;
    CPButtonAreaView _buttonArea;

    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPIconLabelButton _doneButton;
    private String _popupId;
    /**
     * Current choice; null means None.
     */
    MetadataItem _selectedMetadataItem;

    public RPGoogleAnalyticsSegmentPickerView(ArrayList segments, MetadataItem selectedSegment,
            ObjectBlock completeBlock) {
        _segmentsList = segments;
        _completeBlock = completeBlock;
        _selectedSegment = selectedSegment;
        _supportedGroups = new ArrayList();
        _supportedGroups.add(googleAnalyticsSegmentAll);
        _supportedGroups.add(googleAnalyticsSegmentSystem);
        _supportedGroups.add(googleAnalyticsSegmentCustom);
        // Shared height for the None row, the tab header and the search cell, reused by
        // sizeChanged.
        _rowHeight = ThemeManager.theme().getLargeHitSize();

        _header = new CPModalHeaderLabel("x",
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsSegments),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsSelectSegments),
                null, null);
        _header.setShowSeparator(true);
        this.addView(_header);

        // The None row sits outside the grid; checking it clears the selection through
        // noneClicked.
        _noneCell = new RPGoogleAnalyticsSegmentNoneCell("noneCell", new ExecutionBlock() {
            @Override
            public void invoke() {
                RPGoogleAnalyticsSegmentPickerView.this.noneClicked();
            }
        });
        _noneCell.getTextLabel()
                .setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
        this.addView(_noneCell);

        _tabbedView = new CPTabbedView();
        _tabbedView.headerHeight = _rowHeight;
        _tabbedView.setFont(ThemeManager.theme().getFontSizeH4(),
                ThemeManager.theme().getRegularFont());

        _tabbedView.addTabNavigatedHandler(new IntBlock() {
            public void invoke(int index) {
                RPGoogleAnalyticsSegmentPickerView.this.tabChanged(index);
            }
        });

        // One tab per group, each with an empty content view, so the tabs only switch the filter
        // applied to the shared grid below.
        for (int i = 0; i < _supportedGroups.size(); i++) {
            String groupName = (String)_supportedGroups.get(i);
            _tabbedView.addItem(new CPViewBase(),
                    NativeEMLocalizeUtil.localize(groupName));
        }

        this.addView(_tabbedView);

        _searchCell = new RPGridViewSearchCell(new ObjectBlock() {
            @Override
            public void invoke(Object value) {
                RPGoogleAnalyticsSegmentPickerView.this.searchChanged((String)value);
            }
        });

        this.addView(_searchCell);

        _gridView = new CPGridView();
        this._gridView.headerHeight = 0;
        this.addView(_gridView);

        _buttonArea = new CPButtonAreaView();
        this.addView(_buttonArea);

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
                new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
                    @Override
                    public CPGridViewCellBase invoke(String reuseId) {
                        return createCell(reuseId);
                    }
                }));
        // Modify button; its enabled state is driven by setSelectedMetadataItem.
        _doneButton = _buttonArea.addCenterButton(null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.modify), new PointExecutionBlock() {

                    @Override
                    public void invoke(int arg1, int arg2) {
                        RPGoogleAnalyticsSegmentPickerView.this.doneClicked();
                    }
                }, CPIconButtonStyle.ACCENT);

        // Loading runs last, after _dsh, _gridView and _doneButton exist, because it sets the
        // selection, which touches the None cell and the Done button.
        this.loadSegments();
    }

    /**
     * Compares by reference with the segment the picker opened with: Done is disabled while the
     * choice equals it and enabled for anything else, None included. For example, opened with
     * segment A, clicking B enables Modify and clicking A again disables it; opened with null,
     * clicking None keeps it disabled.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem value) {
        this._selectedMetadataItem = value;
        this._noneCell.setSelected(_selectedMetadataItem == null, false);
        if (_selectedMetadataItem == this._selectedSegment)
            disableDone();
        else
            enableDone();
        return value;
    }

    public MetadataItem getSelectedMetadataItem() {
        return _selectedMetadataItem;
    }

    public void disableDone() {
        this._doneButton.disable();
    }

    public void enableDone() {
        this._doneButton.enable();
    }

    /**
     * Binds the unfiltered segment list, then restores the initial selection so the None cell and
     * Modify reflect it.
     */
    public void loadSegments() {
        this._dsh.invalidateData();
        this._dsh.setData(_segmentsList);
        _dsh.setAlwaysDisplaySectionHeaders(false);
        this._gridView.setDataSource(_dsh);
        this._gridView.updateData(true);
        this.setSelectedMetadataItem(_selectedSegment);

        // When a segment is preselected, its cell path is looked up in the helper and selected in
        // the grid, then the grid reloads to redraw it.
        if (this.getSelectedMetadataItem() != null) {
            CPCellPath selectedItemCellPath = _dsh
                    .resolveCellPathForData(this.getSelectedMetadataItem());
            this._gridView.selectCellAtPath(selectedItemCellPath, false);
            this._gridView.reloadData();
        }

    }

    /**
     * Passes the current choice, which is null for None, to the completion block, then closes the
     * popup by its stored id.
     */
    void doneClicked() {

        if (_completeBlock != null) {
            _completeBlock.invoke(getSelectedMetadataItem());
        }

        CPPopupManager.closePopup(this.getPopupId(), true);

    }

    /**
     * index is a position in _supportedGroups, which matches the tab order built in the
     * constructor.
     */
    void tabChanged(int index) {
        String groupname = (String)this._supportedGroups.get(index);
        // The all group reuses _segmentsList itself; the other groups keep items whose segmenttype
        // parameter is BUILT_IN for system or CUSTOM for custom.
        if (groupname.equals(RPGoogleAnalyticsSegmentPickerView.googleAnalyticsSegmentAll))
            _filteredSegmentsList = _segmentsList;
        else {
            _filteredSegmentsList = new ArrayList();
            for (int i = 0; i < _segmentsList.size(); i++) {
                MetadataItem item = (MetadataItem)_segmentsList.get(i);

                if (groupname.equals(RPGoogleAnalyticsSegmentPickerView.googleAnalyticsSegmentSystem)) {
                    if (item.getDataSourceItem().getParameters().getObjectValue("segmenttype")
                            .equals("BUILT_IN"))
                        _filteredSegmentsList.add(item);
                } else if (groupname
                        .equals(RPGoogleAnalyticsSegmentPickerView.googleAnalyticsSegmentCustom)) {
                    if (item.getDataSourceItem().getParameters().getObjectValue("segmenttype")
                            .equals("CUSTOM"))
                        _filteredSegmentsList.add(item);
                }
            }
        }
        // The group list is sorted alphabetically by DisplayName, then the last search text is
        // reapplied so switching tabs keeps the filter.
        _filteredSegmentsList = NativeSortUtility.sortListAlpha(
                new CPPropertySortConverter("DisplayName"),
                _filteredSegmentsList, true);
        searchChanged(_currentSeachVal);
    }

    /**
     * Case-insensitive substring match on display name against the current tab's list; null or
     * empty text shows the whole tab list. For example, "org" matches "Organic Traffic".
     */
    void searchChanged(String searchVal) {
        this._currentSeachVal = searchVal;
        ArrayList filtered = new ArrayList();
        if (searchVal != null && searchVal.length() > 0) {
            for (int i = 0; i < _filteredSegmentsList.size(); i++) {
                MetadataItem currentItem = (MetadataItem)_filteredSegmentsList.get(i);
                if (currentItem.getDisplayName().toLowerCase()
                        .contains(searchVal.toLowerCase())) {
                    filtered.add(currentItem);
                }
            }
        } else
            filtered = _filteredSegmentsList;

        // Skips the grid refresh while the grid or helper is still unset.
        if (_gridView != null && _dsh != null) {
            this._dsh.invalidateData();
            this._dsh.setData(filtered);
            this._gridView.updateData(true);
        }

    }

    /**
     * Stacks the header at its fitted height, then the None row, tabs and search cell at
     * _rowHeight each, inset by the modal padding; the button area is pinned to the bottom and the
     * grid takes the rest. For example, height 600 with a 60 header, 48 rows and 72 for buttons:
     * the grid starts at 204 and is 324 tall.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int top = 0;

        this._header.calculateSizeToFit(width);
        int headerHeight = this._header.getCalculatedHeight();
        measureView(_header, 0, top, width, headerHeight, 1);
        top += headerHeight;

        int leftPad = ThemeManager.theme().resolvePaddingForModal(width);
        measureView(_noneCell, leftPad, top, width - 2 * leftPad, _rowHeight, 1);
        top += _rowHeight;

        measureView(_tabbedView, leftPad, top, width - 2 * leftPad, _rowHeight, 1);
        top += _rowHeight;

        measureView(_searchCell, leftPad, top, width - 2 * leftPad, _rowHeight, 1);
        top += _rowHeight;

        int buttonHeight = this._buttonArea.getCalculatedHeight(width);
        measureView(_buttonArea, 0, height - buttonHeight, width, buttonHeight, 1);

        measureView(_gridView, leftPad, top, width - 2 * leftPad,
                height - top - buttonHeight, 1);

    }

    /**
     * Builds the picker and shows it as a modal dialog over the root view with the data filter
     * title and filter icon.
     */
    public static void show(ArrayList segments, MetadataItem selectedSegment,
            ObjectBlock completeBlock) {
        RPGoogleAnalyticsSegmentPickerView view = new RPGoogleAnalyticsSegmentPickerView(segments,
                selectedSegment, completeBlock);
        CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), view,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataFilter),
                EMIcons.icons().getFilterOutlineIcon(), true);
    }

    @Override
    public void cleanupAfterPopupCloses() {
    }

    @Override
    public void popupClosing() {
    }

    @Override
    public int getCalculatedHeight() {
        return 0;
    }

    @Override
    public void popupFinishedShowing() {
    }

    /**
     * The stored id is what doneClicked passes to closePopup.
     */
    @Override
    public String setPopupId(String value) {
        this._popupId = value;
        return value;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    @Override
    public int getCalculatedWidth() {
        return ThemeManager.theme().getMediumDialogWidth();
    }

    private RPGridViewRadioButtonCell createCell(String reuseIdentifier) {
        RPGridViewRadioButtonCell cell = new RPGridViewRadioButtonCell(reuseIdentifier);
        return cell;
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell) {

        // Selecting a grid row updates the None cell and Modify state, then redraws the visible
        // cells so only the new item shows as selected.
        this.setSelectedMetadataItem((MetadataItem)cell.getData());
        refreshSelection();
    }

    private void noneClicked() {
        // Null stands for no segment, which also checks the None cell.
        this.setSelectedMetadataItem(null);
        refreshSelection();
    }

    private void refreshSelection() {

        this._gridView.refreshVisibleCells(false);
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem)cell.getData();
        CPGridViewItemIconCell RPcell = (CPGridViewItemIconCell)cell;

        RPcell.getTextLabel().setText(item.getDisplayName());
        // A row is checked only when its item is the current selection by reference.
        RPcell.setSelected(item == this._selectedMetadataItem, false);
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // No overflow menu for segment rows.
        return null;
    }

}
