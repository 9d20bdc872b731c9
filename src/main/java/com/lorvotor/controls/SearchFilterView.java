/*
 * A search panel for filter values: a header with a close button and text field, a result-count
 * row and a grid of check-box cells. Each keystroke clears the results and restarts a debounce
 * timer. When the timer completes, performSearch either filters the snapshot's loaded values
 * locally or asks FiltersUtility for matching values, dropping replies for an outdated query.
 * handleTextChangedHelper fills the results, updates the count label and grid visibility, and
 * reports a new height through the height-changed block. Check-box changes are written back into
 * the snapshot and the grid is rebuilt from it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

import java.util.ArrayList;

public class SearchFilterView extends CPView implements CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate
{
	/**
	 * Feeds the results grid; its data is rebuilt from _results by createData whenever
	 * updateFilterGrid runs.
	 */
	FilterEditorGridDSH _dsh;

    CPTextView _searchField;

    /**
     * Current matches: cleared on each keystroke, then appended to by local filtering or replaced
     * by a copy of remote values.
     */
    ArrayList _results;

    FilterInfoSnapshot _snapshot;

    /**
     * The last query sent to performSearch; the async callbacks compare against it to ignore
     * replies for older text.
     */
    String _currentSearch;

    /**
     * Run by the close button, the Escape key and unload.
     */
    ExecutionBlock _closeBlock;

    CPGridViewItemCell _resultCountCell;

    CPGridView _resultsGridView;

    CPIconLabelButton _searchIcon;
    
    CPIconLabelButton _closeButton;

    CPTimer _searchTimer;
    
    CPTextView _dummyTextField;
    
    /**
     * Receives the panel's preferred height after every layout or result change.
     */
    ObjectBlock _heightChangedBlock;

    public SearchFilterView(FilterInfoSnapshot snapshot, ExecutionBlock closeBlock, ObjectBlock heightChangedBlock)
    {
        _closeBlock = closeBlock;
        _snapshot = snapshot;
        _heightChangedBlock = heightChangedBlock;

        setClipToBounds(true);
        setCornerRadius(ThemeManager.theme().getContainerCornerRadius());
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        // Must be created before createData runs below, since createData reads _results; the grid
        // therefore starts empty.
        _results = new ArrayList();

        // The single column creates its cells through createNewCell, so every cell reports check
        // changes back to this view.
        _dsh = new FilterEditorGridDSH(new CPGridViewColumnDefinition(SearchFilterView.this, new CreateNewCellBlock()
        {
			@Override
			public CPGridViewCellBase invoke(String reuseIdentifier)
			{
				return createNewCell(reuseIdentifier);
			}
		}));

        _dsh.filterInfo = _snapshot;
        _dsh.setData(createData());
        
        _dummyTextField = new CPTextView();
        _dummyTextField.setIsFocusable(false);
        addView(_dummyTextField);
        
        // Header
        _searchIcon = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _searchIcon.setIcon(EMIcons.icons().getSearchIcon());
        _searchIcon.disable();
        addView(_searchIcon);
        
        _searchField = new CPTextView();
        _searchField.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchValues));
        _searchField.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _searchField.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
        
        _searchField.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _searchField.registerTextChanged(new ExecutionBlock()
        {
            public void invoke()
            {
                handleTextChanged();
            }
        });
        
        // Escape closes the panel only when a close block was supplied.
        if(_closeBlock != null)
        {
            _searchField.registerEscapeKeyPressed(_closeBlock);
        }

        addView(_searchField);

        _closeButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
        _closeButton.addClickHandler(new PointExecutionBlock()
        {

            @Override
            public void invoke(int x, int y)
            {
                if(_closeBlock != null)
                {
                    _closeBlock.invoke();
                }
            }
        });
        addView(_closeButton);

        // Result Count
        _resultCountCell = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "resultCount");
        // The count row and the grid stay hidden until a non-empty search produces output.
        _resultCountCell.setIsHidden(true);
        _resultCountCell.setData(_snapshot);
        _resultCountCell.setIsFocusable(false);
        addView(_resultCountCell);

        _resultsGridView = new CPGridView();
        _resultsGridView.setDataSource(_dsh);
        _resultsGridView.setIsHidden(true);
        
        // Rows and section headers both use the medium hit size, the same height as the header
        // row.
        int rowHeight = ThemeManager.theme().getMediumHitSize();
        _resultsGridView.headerHeight = 0;
        _resultsGridView.rowSeparatorHeight = 0;
        _resultsGridView.rowHeight = rowHeight;
        _resultsGridView.sectionHeaderHeight = rowHeight;
        _resultsGridView.rowSpacing = FilterEditorViewControllerBase.CELL_SPACING;
        _resultsGridView.columnSpacing = FilterEditorViewControllerBase.CELL_SPACING;
        _resultsGridView.setScrollBarVisiblitity(false, true);
        _resultsGridView.setAlwaysBounceHorizontal(false);
        _resultsGridView.setAlwaysBounceVertical(true);

        addView(_resultsGridView);

        // One timer is reused for every keystroke's debounce.
        _searchTimer = new CPTimer();
    }
    
    public void unload()
    {
        // Tearing the view down also runs the close block, so owners get the same notification as
        // a close click.
        if (_closeBlock != null)
        {
            _closeBlock.invoke();
        }
        super.unload();
    }

	public void setFocus()
    {
        _searchField.setFocus();
    }

	/**
	 * Lays out a square close button and the search field across the top, the count row one
	 * CELL_SPACING below, and the grid in the rest. For example, with width 300, hit size 40 and
	 * spacing 4: the field is at x 40 with width 260, the count row at y 44, and the grid at y 84
	 * with height newHeight minus 84.
	 */
	public void sizeChanged(int newWidth, int newHeight)
    {
		super.sizeChanged(newWidth, newHeight);
		
        int topBannerHeight = ThemeManager.theme().getMediumHitSize();
        
        // Header
        int availableHeaderWidth = newWidth - 0;
        int xOffset = 0;

        measureView(_closeButton, xOffset, 0, topBannerHeight, topBannerHeight);
        xOffset += topBannerHeight;
       

        measureView(_searchField, xOffset, 0, availableHeaderWidth - topBannerHeight, topBannerHeight);
        int yOffset = topBannerHeight + 0;

        measureView(_resultCountCell, 0, yOffset + FilterEditorViewControllerBase.CELL_SPACING, newWidth, topBannerHeight);
        
        yOffset = yOffset + topBannerHeight + FilterEditorViewControllerBase.CELL_SPACING;
        int remainingHeight = newHeight - yOffset + 0;

        // A hidden grid is not measured, so it keeps its earlier bounds until shown again.
        if (!_resultsGridView.getIsHidden())
        {
            measureView(_resultsGridView, 0, yOffset, newWidth, remainingHeight);
        }
        
        updateContainerBounds();
    }
    
    /**
     * The text is captured at keystroke time, so the delayed search uses the text that started
     * this timer run.
     */
    private void handleTextChanged()
    {
        final class HandleTextChangedCapture
        {
            public String text;
        }
        HandleTextChangedCapture capture = new HandleTextChangedCapture();
        capture.text = _searchField.getText();

        // Clearing here matters because local filtering in handleTextChangedHelper appends to
        // _results rather than replacing it.
        _results.clear();
        
        // Debounce: search once the timer completes
        _searchTimer.start(0.5, false, new AnimationTickBlock()
        {
            public void invoke(double progress)
            {
                // The search fires only when progress reaches 1, and the timer is then stopped so
                // it fires once per run.
                if(progress == 1)
                {
                    performSearch(capture.text);
                    _searchTimer.stop();
                }
            }
        });        
    }

    private void performSearch(String text)
    {
        final class PerformSearchCapture
        {
            public String text;
        }
        PerformSearchCapture capture = new PerformSearchCapture();
        capture.text = text;
        
        // Recorded before any request so that callbacks from earlier, slower requests can detect
        // they are stale.
        _currentSearch = capture.text;
        
        // Empty text hides the count and the grid, and hides any progress indicator left by an
        // earlier request.
        if(capture.text.length() == 0)
        {
            handleTextChangedHelper(null, capture.text, false);
            
            ProgressHelper.hideProgress(this, false);
            
            return;
        }
        
        // A flat, untruncated snapshot already holds every value, so matching is done locally with
        // no progress indicator or request.
        if(!_snapshot.hasHierarchy && !_snapshot.isTruncated)
        {
            handleTextChangedHelper(_snapshot.values, capture.text, true);
            return;
        }
        
        ProgressHelper.showProgress(this);

        if (_snapshot.isGlobalFilter)
        {
            GlobalFilter globalFilter = (GlobalFilter)_snapshot.getFilter();
            FiltersUtility.utility().getGlobalFilterData(_snapshot.dashboard, null, globalFilter, capture.text, null, null, new ObjectBlock()
            {
                public void invoke(Object valuesObj)
                {
                    // A reply for older text is dropped without touching the results or the
                    // progress indicator.
                    if(!_currentSearch.equals(capture.text))
                    {
                        return;
                    }
                    
                    ProgressHelper.hideProgress(SearchFilterView.this, false);
    
                    GlobalFilterValuesResult valueRes = (GlobalFilterValuesResult)valuesObj;
                    
                    // The returned values are copied into a plain list before being handed to the
                    // helper.
                    final int valCount = valueRes.getValues().size();
                    ArrayList values = new ArrayList();
                    for (int i = 0; i < valCount; i++)
                    {
                        values.add(valueRes.getValues().get(i));
                    }
    
                    handleTextChangedHelper(values, capture.text, false);
                    
                }
            }, new DataLayerErrorBlock()
            {
    
                // On error only the progress indicator is hidden; the previous count and grid stay
                // as they were.
                @Override
                public void invoke(ReportPlusError error)
                {
                    ProgressHelper.hideProgress(SearchFilterView.this, false);
                }
            });
        }
        else
        {
            // The filter sent to the server depends on the snapshot. A hierarchical snapshot sends
            // its filterRef, as does a quick filter snapshot when there is no filter field or the
            // widget's data is not tabular. Tabular data with a field sends a temporary
            // QuickFilter.
            Object filter;
            if (_snapshot instanceof QuickHierarchicalFilterSnapshot)
            {
                QuickHierarchicalFilterSnapshot hierarchicalSnapshot = (QuickHierarchicalFilterSnapshot)_snapshot;
                filter = hierarchicalSnapshot.filterRef;
            }
            else if (_snapshot.getFilterField() == null || !_snapshot.widget.getDataSpec().getIsTabular())
            {
                if (_snapshot instanceof QuickFilterSnapshot)
                {
                    filter = ((QuickFilterSnapshot)_snapshot).filterRef;
                }
                else
                {
                    // Any other snapshot in this branch ends the search without a request.
                    return;
                }
            }
            else
            {
                QuickFilter quickFilter = new QuickFilter();
                quickFilter.setFieldName(_snapshot.getFilterField().getFieldName());
                quickFilter.setIsDynamic(_snapshot.isDynamic);
                filter = quickFilter;
            }
            
            FiltersUtility.utility().getQuickFilterData(_snapshot.dashboard, _snapshot.widget, filter, capture.text, null, null, new ObjectBlock()
            {
                public void invoke(Object valuesObj)
                {
                    if(!_currentSearch.equals(capture.text))
                    {
                        return;
                    }
                    
                    ProgressHelper.hideProgress(SearchFilterView.this, false);
    
                    ValuesResult valueRes = (ValuesResult)valuesObj;
                    
                    final int valCount = valueRes.getValues().size();
                    ArrayList values = new ArrayList();
                    for (int i = 0; i < valCount; i++)
                    {
                        values.add(valueRes.getValues().get(i));
                    }
    
                    handleTextChangedHelper(values, capture.text, false);
                    
                }
            }, new DataLayerErrorBlock()
            {
    
                @Override
                public void invoke(ReportPlusError error)
                {
                    ProgressHelper.hideProgress(SearchFilterView.this, false);
                }
            });
        }
    }
    
    /**
     * Either filters values by text or takes them all, then updates the count label, grid
     * visibility and container height.
     */
    private void handleTextChangedHelper(ArrayList values, String text, boolean performTextFiltering)
    {
        if(text.length() == 0)
        {
            _resultCountCell.setIsHidden(true);
            _resultsGridView.setIsHidden(true);
        }
        else
        {
            int counter = 0;
            
            if(performTextFiltering)
            {
                   // The index is used to read the display string from the snapshot, so values
                   // must be the snapshot's own value list in the same order. Matching is a
                   // case-insensitive substring test: "an" matches both "Canada" and "ANGOLA".
                   // Null strings are skipped.
                   for(int i = 0; i < values.size(); i++)
                    {
                        String valueString = _snapshot.getFilterValueStringAt(i);
                        if(valueString != null)
                        {
                            if(NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(valueString), StringHelper.toLowerCaseInvariant(text)))
                            {
                                _results.add(values.get(i));
                                counter++;
                            }
                        }
                    }
            }
            else
            {
                    // Remote values are already matched by the server, so all of them are kept and
                    // counted.
                    _results = ArrayUtility.copyCPList(values);
                    counter = values.size();
            }

            _resultCountCell.setIsHidden(false);
            
            // The singular key is used only for exactly one match; zero and two or more use the
            // plural.
            String resultKey = EMLocalizationKeys.resultsLowerCase;
            if(counter == 1)
            {
                resultKey = EMLocalizationKeys.resultLowerCase;
            }

            _resultCountCell.getTextLabel().setText(counter + " " + NativeEMLocalizeUtil.localize(resultKey));
            
            // The grid is shown and refreshed only when there is at least one match.
            if(counter > 0)
            {
                _resultsGridView.setIsHidden(false);                
                updateFilterGrid();
            }
            else
            {
                _resultsGridView.setIsHidden(true);
            }
        }
        
        updateContainerBounds();
    }
    
    /**
     * Reports the hit size when only the header shows, and the hit size doubled plus CELL_SPACING
     * when the count row also shows. With hit size 40 and spacing 4 that is 84. When the grid
     * shows, it reports -1 instead of a size.
     */
    private void updateContainerBounds()
    {
        getCurrentHeight();
        int newHeight = ThemeManager.theme().getMediumHitSize();
        if (!_resultCountCell.getIsHidden())
        {
            if (!_resultsGridView.getIsHidden())
            {
                newHeight = -1;
            }
            else
            {
                newHeight += newHeight + FilterEditorViewControllerBase.CELL_SPACING;
            }
        }
        
        if(_heightChangedBlock != null)
        {
            _heightChangedBlock.invoke(newHeight);
        }
    }
    
	/**
	 * Builds one cell info per result, taking its text and checked state from the snapshot at call
	 * time.
	 */
	public ArrayList createData()
    {
        ArrayList newDataList = new ArrayList();
        
        final int valCount = _results.size();
        for (int i = 0; i < valCount; i++)
        {
            FilterEditorCellInfo info = new FilterEditorCellInfo();
            info.displayedItem = _results.get(i);
            info.hasHierarchy = _snapshot.hasHierarchy;
            info.text = _snapshot.getFilterValueString(info.displayedItem);
            info.checkedState = _snapshot.getCheckedState(info.displayedItem);
            info.allowMultipleSelection = _snapshot.allowMultipleSelection;
            
            newDataList.add(info);
        }

        return newDataList;
    }
    
    protected FilterEditorGridCell createNewCell(String reuseIdentifier)
    {
		FilterEditorGridCell cell = new FilterEditorGridCell(CPTheme.itemGuideStyleMedium, reuseIdentifier);
		// The whole cell is the check-box hit area, and check changes come back to this view.
		cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		cell.setCheckedStateDelegate(this);
		return cell;
	}
	
	public void updateFilterGrid()
    {
        _dsh.setData(createData());
        _resultsGridView.updateData(true);
    }

	/**
	 * The snapshot records the new selection first, then the grid is rebuilt so every cell
	 * re-reads its checked state from the snapshot.
	 */
	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state)
	{
		FilterEditorCellInfo info = (FilterEditorCellInfo)cell.getData();
        _snapshot.updateSelectedItem(info.displayedItem, info, state);
        updateFilterGrid();
	}

	/**
	 * Returns the state stored when createData last ran, not a fresh read from the snapshot.
	 */
	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		FilterEditorCellInfo info = (FilterEditorCellInfo)cell.getData();
		return info.checkedState;
	}

	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
		
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
}
