/*
 * Lets the user pick filter values from a stack of views: a title and search cell, a header
 * showing value and selection counts, an optional fixed "All" row, and a scrolling grid of values.
 * All selection state lives in the FilterInfoSnapshot, and updateFilterGrid rebuilds the grid's
 * rows from it through createData. If the snapshot is not loaded and a loader block is given, the
 * constructor shows progress and hands this view to the block; dataReady or dataLoadingFailed then
 * ends the progress. Checkbox changes come back through cellCheckedStateChanged, which edits
 * selectedFilterValues and allItemsSelected and keeps the All row in step.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class SelectFilterValuesView extends CPViewBase implements CPCheckedItemStateDelegate, CPGridViewCellSetupDelegate
{
    public static final String All_VALUES_CELL_ID = "AllValuesCell";
    public static final String HEADER_CELL_ID = "HeaderCell";
    public static final String SEARCH_CELL_ID = "SearchCell";
    /**
     * Shared with the grid data source, which gets the same filter info, so every change made here
     * is what the grid and the header read.
     */
    FilterInfoSnapshot _snapshot;
    boolean _loadingData;
    FilterEditorGridDSH _dsh;
    CPGridView _filterValuesGrid;
    /**
     * Backing data for the All row; setAllCellCheckedStatus changes its checkedState in place
     * rather than replacing it.
     */
    FilterEditorCellInfo _allCellDataInfo;
    SearchFiltersGridCell _titleAndSearchView;
    FilterEditorGridHeaderCell _selectionInfoView;
    FilterEditorGridCell _fixedTopRow;

    /**
     * createSelectedItems runs first so that the selection is built before the All row state and
     * the header counts are read from the snapshot.
     */
    public SelectFilterValuesView(FilterInfoSnapshot filterInfo, DoubleObjectBlock loadDataBlock, String headerCellText)
    {
        _snapshot = filterInfo;
        _loadingData = true;
        _snapshot.createSelectedItems();
        ExecutionBlock searchBlock = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // After a search, the All row, the header counts and the grid are all refreshed
                // from whatever the snapshot now holds.
                if (_snapshot.allItemsSelected)
                    setAllCellCheckedStatus(CPCheckedState.CHECKED);
                else
                    setAllCellCheckedStatus(CPCheckedState.NOT_CHECKED);
                updateSelectionInfoView();
                updateFilterGrid();
            }
        };
        ExecutionBlock clearSearchBlock = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {

            }
        };
        ObjectBlock textEditedBlock = new ObjectBlock()
        {
            @Override
            public void invoke(Object param)
            {

            }
        };

        ExecutionBlock onClick = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // The header click switches between the full list and the selected-only list, but
                // does nothing while allItemsSelected is set.
                if (!_snapshot.allItemsSelected)
                {
                    _snapshot.showSelectedItemsOnly = !_snapshot.showSelectedItemsOnly;
                    updateSelectionInfoView();
                    updateFilterGrid();
                }
            }
        };
        CreateNewCellBlock newCellBlock = new CreateNewCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(String param)
            {
                return createNewCell(param);
            }
        };
        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(this, newCellBlock);
        _dsh = new FilterEditorGridDSH(colDef);
        _dsh.filterInfo = filterInfo;
        _filterValuesGrid = new CPGridView();
        _filterValuesGrid.headerHeight = 0;
        _filterValuesGrid.rowSeparatorHeight = 0;
        // Rows and section headers use the same medium hit size that sizeChanged uses for the
        // fixed rows above the grid.
        _filterValuesGrid.rowHeight = _filterValuesGrid.sectionHeaderHeight = ThemeManager.theme().getMediumHitSize();
        _filterValuesGrid.rowSpacing = FilterEditorViewControllerBase.CELL_SPACING;
        _filterValuesGrid.columnSpacing = FilterEditorViewControllerBase.CELL_SPACING;
        _filterValuesGrid.setScrollBarVisiblitity(false, true);
        _filterValuesGrid.setAlwaysBounceHorizontal(false);
        _filterValuesGrid.setAlwaysBounceVertical(true);
        _filterValuesGrid.setDataSource(_dsh);
        addView(_filterValuesGrid);
        _allCellDataInfo = new FilterEditorCellInfo();
        _allCellDataInfo.text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
        _allCellDataInfo.checkedState = getCheckedStateForAllValuesCell();
        _titleAndSearchView = new SearchFiltersGridCell(SEARCH_CELL_ID,searchBlock, clearSearchBlock, textEditedBlock);
        _titleAndSearchView.setTitleText(headerCellText == null ? filterInfo.getFilterFriendlyName() : headerCellText);
        _titleAndSearchView.setData(filterInfo);
        _titleAndSearchView.setIsHidden(false);
        addView(_titleAndSearchView);
        _selectionInfoView = new FilterEditorGridHeaderCell(CPTheme.itemGuideStyleMedium, HEADER_CELL_ID, onClick);
        _selectionInfoView.disable();
        // Until the data is loaded, the header is hidden and the title/search cell is disabled;
        // dataReady turns both on.
        _selectionInfoView.setIsHidden(!filterInfo.isLoaded);
        _titleAndSearchView.setEnabled(filterInfo.isLoaded);
        updateSelectionInfoView();
        _selectionInfoView.setIsFocusable(false);
        addView(_selectionInfoView);
        _fixedTopRow = new FilterEditorGridCell(CPTheme.itemGuideStyleMedium, All_VALUES_CELL_ID);
        // The All row appears only when the data is loaded and multiple selection is allowed.
        _fixedTopRow.setIsHidden(!filterInfo.isLoaded || !filterInfo.allowMultipleSelection);
        _fixedTopRow.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        _fixedTopRow.setCheckedStateDelegate(this);
        _fixedTopRow.setData(_allCellDataInfo);
        _fixedTopRow.onAttached();
        addView(_fixedTopRow);
        // Data is built at once when the snapshot is already loaded, and also when it is not
        // loaded but no loader block was passed.
        if (!filterInfo.isLoaded && loadDataBlock != null)
        {
            ProgressHelper.showProgress(this);
            loadDataBlock.invoke(this, filterInfo);
        }
        else
        {
            _dsh.setData(createData());
        }
    }

    /**
     * Stacks the views from the top: with a hit size of 40 and spacing of 4, the title sits at y
     * 0, the header at 44 and the All row at 88. The grid then starts at 128 plus the theme's
     * padding, or at 88 when the All row is hidden, and takes the remaining height.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        int size = ThemeManager.theme().getMediumHitSize();
        measureView(_titleAndSearchView, 0, 0, width, size);
        int y = FilterEditorViewControllerBase.CELL_SPACING + size;
        measureView(_selectionInfoView, 0, y, width, size);
        y += FilterEditorViewControllerBase.CELL_SPACING + size;
        if (!_fixedTopRow.getIsHidden())
        {
            measureView(_fixedTopRow, 0, y, width, size);
            y += size + ThemeManager.theme().getPadding10();
        }
        measureView(_filterValuesGrid, 0, y, width, height - y);
    }

    /**
     * Builds one FilterEditorCellInfo per row from either the selected list or the full value
     * list, chosen by showSelectedItemsOnly. It returns an empty list only when both lists are
     * null.
     */
    public ArrayList createData()
    {
        ArrayList data = new ArrayList();
        if (_snapshot.selectedFilterValues == null && _snapshot.values == null)
            return data;

        ArrayList list = _snapshot.showSelectedItemsOnly ? _snapshot.selectedFilterValues : _snapshot.values;
        int length = list.size();
        for (int i = 0; i < length; i++)
        {
            FilterEditorCellInfo info = new FilterEditorCellInfo();
            info.displayedItem = _snapshot.getSelectedItem(i, _snapshot.showSelectedItemsOnly);
            info.hasHierarchy = _snapshot.hasHierarchy;
            if (_snapshot.showSelectedItemsOnly)
            {
                info.text = _snapshot.getSelectedItemName(i);
                info.checkedState = CPCheckedState.CHECKED;
                // In selected-only mode every row is checked, and the row index is not a position
                // in values, so valueIndex is -1.
                info.valueIndex = -1;
            }
            else
            {
                info.text = _snapshot.getFilterValueStringAt(i);
                info.checkedState = _snapshot.getCheckedStateAt(i);
                // In the full list, the row index equals the value's position, so checked state
                // and text come from index i.
                info.valueIndex = i;
            }
            info.allowMultipleSelection = _snapshot.allowMultipleSelection;
            data.add(info);
        }
        return data;
    }

    public void updateSelectionInfoView()
    {
        // The title shows the total value count, marked when the list is truncated, and the second
        // line shows how many are selected.
        _selectionInfoView.setTitleText(FiltersUtility.utility().getHeaderCellValueCountString(_snapshot.values.size(), _snapshot.isTruncated));
        _selectionInfoView.setSelectionText(FiltersUtility.utility().getHeaderCellSelectedItemsCountString(_snapshot));
    }

    /**
     * Updates the shared All row data and has the cell redraw its checkbox from it.
     */
    protected void setAllCellCheckedStatus(CPCheckedState checkedState)
    {
        FilterEditorCellInfo data = (FilterEditorCellInfo)_fixedTopRow.getData();
        data.checkedState = checkedState;
        _fixedTopRow.ensureChecked(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
    }

    public CPCheckedState getCheckedStateForAllValuesCell()
    {
        return _snapshot.allItemsSelected ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
    }

    /**
     * The All row either copies every value into the selection or clears it, and it always leaves
     * selected-only mode. A value row removes its item on uncheck, which also drops
     * allItemsSelected. On check it adds a new item, clearing the list first in single selection.
     * When the selection count reaches the value count, for example 3 of 3, all items become
     * selected and the All row is checked. The grid is rebuilt only when allItemsSelected flipped
     * or in single selection, because other rows' checks may have changed.
     */
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkedState)
    {
        FilterEditorGridCell diCell = (FilterEditorGridCell)cell;
        FilterEditorCellInfo info = (FilterEditorCellInfo)cell.getData();
        boolean previousAllItemsState = _snapshot.allItemsSelected;
        if (cell.getIdentifier().equals(All_VALUES_CELL_ID))
        {
            _snapshot.showSelectedItemsOnly = false;
            if (checkedState == CPCheckedState.CHECKED) //user checks all values
            {
                _snapshot.allItemsSelected = true;
                _snapshot.selectedFilterValues = ArrayUtility.copyCPList(_snapshot.values);
            }
            else
            {
                _snapshot.allItemsSelected = false;
                _snapshot.selectedFilterValues.clear();
            }
        }
        else  //user set up a value
        {
            info.checkedState = checkedState;
            if (checkedState == CPCheckedState.NOT_CHECKED)
            {
                if (_snapshot.allItemsSelected)
                {
                    _snapshot.allItemsSelected = false;
                    setAllCellCheckedStatus(CPCheckedState.NOT_CHECKED);
                }
                // Removal relies on displayedItem matching an element of selectedFilterValues.
                _snapshot.selectedFilterValues.remove(info.displayedItem);
            }
            else
            {
                Object item = _snapshot.createSelectedItem(info);
                if (!_snapshot.allowMultipleSelection)
                    _snapshot.selectedFilterValues.clear();
                _snapshot.selectedFilterValues.add(item);
                _snapshot.previouslySelectedItem = item;
                if ( _snapshot.selectedFilterValues.size() == _snapshot.values.size())
                {
                    _snapshot.allItemsSelected = true;
                    setAllCellCheckedStatus(CPCheckedState.CHECKED);
                }
            }
        }
        updateSelectionInfoView();
        if (previousAllItemsState != _snapshot.allItemsSelected || !_snapshot.allowMultipleSelection)
            updateFilterGrid();
    }

    /**
     * Checkbox state is read straight from the row's stored info, which createData and
     * cellCheckedStateChanged keep current.
     */
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        FilterEditorCellInfo info = (FilterEditorCellInfo)cell.getData();
        return info.checkedState;
    }

    protected FilterEditorGridCell createNewCell(String identifier)
    {
        FilterEditorGridCell cell = new FilterEditorGridCell(CPTheme.itemGuideStyleMedium, identifier);
        // Rows of hierarchical data toggle only from the checkbox area; other rows toggle from
        // anywhere in the cell.
        if (_snapshot.hasHierarchy)
        {
            cell.setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
        }
        else
        {
            cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        }
        cell.setCheckedStateDelegate(this);
        return cell;
    }

    /**
     * Rebuilds the selected items from the loaded data and refreshes the grid. It shows the
     * header, enables search and shows the All row only for multiple selection, then triggers
     * layout, because the All row's visibility moves the grid's top edge.
     */
    public void dataReady()
    {
        _loadingData = false;
        ProgressHelper.hideProgress(this, false);
        _snapshot.createSelectedItems();
        updateFilterGrid();
        if (_selectionInfoView != null)
        {
            _selectionInfoView.setIsHidden(false);
            _titleAndSearchView.setEnabled(true);
        }
        if (_fixedTopRow != null)
        {
            _fixedTopRow.setIsHidden(!_snapshot.allowMultipleSelection);
            if (!_fixedTopRow.getIsHidden())
                setAllCellCheckedStatus(getCheckedStateForAllValuesCell());
        }
        updateSelectionInfoView();
        triggerSizeChanged();
    }

    /**
     * On failure only the progress is hidden; the header and All row stay hidden and search stays
     * disabled.
     */
    public void dataLoadingFailed(ReportPlusError error)
    {
        _loadingData = false;
        ProgressHelper.hideProgress(this, false);
    }

    /**
     * Rebuilds rows from the snapshot, reloads the grid and re-runs layout.
     */
    public void updateFilterGrid()
    {
        _dsh.setData(createData());
        _filterValuesGrid.updateData(true);
        triggerSizeChanged();
    }

    /**
     * These callbacks from the cell setup delegate take no action, and overflow resolution returns
     * null.
     */
    public void cellDataSet(CPGridViewCellBase cell)
{
}
    public void cellClicked(CPGridViewCellBase cell)
{
}
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
{
return null;
}
}
