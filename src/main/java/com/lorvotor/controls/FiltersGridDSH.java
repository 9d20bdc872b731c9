/*
 * Supplies columns, widths and cells for a one-row grid of filters: after the filter columns from
 * the base helper come an optional add-filter column and a final placeholder column used for
 * padding. getNumberOfColumnsInGrid caches the column count, which the width, data-object and cell
 * lookups then use to find the add column at count minus two and the placeholder at count minus
 * one. The add column offers a visualization filter inside the editor for a non-global filter, or
 * a dashboard filter in edit mode outside the editor for a global one. Add and placeholder
 * backgrounds come from the application theme, the dashboard background or the widget background,
 * chosen by the two theme flags.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class FiltersGridDSH extends CPGridViewSingleRowSingleFieldDataSourceHelper
{
    /**
     * Selects edit or display layout only for the measuring cell in getWidthForColumn.
     */
    boolean _isInEditMode = false;
    public WidgetEditorDelegate widgetEditorDelegate;
    public WidgetViewDelegate dashboardDelegate;
    public WidgetViewFeaturesDelegate featuresDelegate;

    
    private boolean _useApplicationTheme = false;
    private boolean _useDashboardBackground = false;
    
    /**
     * Written only by getNumberOfColumnsInGrid; the width, data and cell lookups all locate the
     * add and placeholder columns from it, so the count must be taken before they are called.
     */
    int _cachedNumColumns;
    /**
     * Recomputed on every column count; read only by getWidthForColumn, while
     * resolveDataObjectForRow and getCell re-read the delegate.
     */
    boolean _showAddfilterCell = false;
    
    public FiltersGridDSH(CPGridViewColumnDefinition columnDefinition,
	                      String dashboardThemeId,
	                      boolean isInEditMode,
	                      boolean useApplicationTheme,
	                      boolean useDashboardBackground,
	                      FiltersInEditModeDelegate filtersInEditModeDelegate,
	                      WidgetEditorDelegate widgetEditorDelegate,
	                      WidgetViewDelegate dashboardDelegate,
	                      WidgetViewFeaturesDelegate featuresDelegate)
    {
        super(columnDefinition);
        this.dashboardThemeId = dashboardThemeId;
        this._useApplicationTheme = useApplicationTheme;
        this._useDashboardBackground = useDashboardBackground;
        this._isInEditMode = isInEditMode;
        this.filtersInEditModeDelegate = filtersInEditModeDelegate;
        this.widgetEditorDelegate = widgetEditorDelegate;
        this.dashboardDelegate = dashboardDelegate;
        this.featuresDelegate = featuresDelegate;
    	
    	// One off-screen cell is reused for every width measurement, so each measurement
    	// overwrites its data and edit state.
    	_tempMeasureCell = new FiltersGridCell("temp", isInEditMode, this.filtersInEditModeDelegate, this.widgetEditorDelegate);
    	// _theme starts from the id given here; applyTheme replaces it without changing
    	// dashboardThemeId, which new add-global-filter cells still receive.
    	_theme = DashboardThemeManager.getTheme(this.dashboardThemeId);
    }

    FiltersGridCell _tempMeasureCell;
    public String dashboardThemeId;
    public FiltersInEditModeDelegate filtersInEditModeDelegate;
	private DashboardTheme _theme;
    
    public void applyTheme(DashboardTheme theme) {
    	// Only cells handed out after this call get backgrounds from the new theme.
    	_theme = theme;
    }

    public int getNumberOfColumnsInGrid()
    {
        // Reset first, so a count taken when no add cell qualifies clears one shown earlier.
        _showAddfilterCell = false;
    	
    	int columnCount = super.getNumberOfColumnsInGrid();
    	
    	// add a placeholder column to the right - this will be used for padding
    	columnCount += 1;
        
    	// Example: with 3 filters inside the editor for a visualization filter the count is 3 + 1
    	// + 1 = 5, with data in columns 0 to 2, the add cell at 3 and the placeholder at 4.
    	if (filtersInEditModeDelegate.getIsInsideEditor() && !filtersInEditModeDelegate.isGlobalFilter())
    	{
            columnCount += 1;
            _showAddfilterCell = true;
    	}
    	else
    	{
    		// A global filter gets its add cell only in edit mode outside the editor; this and the
    		// first condition never hold together, so at most one extra column is added.
    		if (filtersInEditModeDelegate.isGlobalFilter() && filtersInEditModeDelegate.getIsInEditMode() && !filtersInEditModeDelegate.getIsInsideEditor())
    		{
    			columnCount += 1;
                _showAddfilterCell = true;
    		}
    	}
    	
    	_cachedNumColumns = columnCount;
    	return _cachedNumColumns;
    }

    public CPColumnWidth getWidthForColumn(int columnIndex)
    {
    	CPColumnWidth retValue = null;
    	
    	// Both indices derive from the cached count, so the add column is second to last; with 5
    	// columns the placeholder is 4 and the add column 3.
    	int placeholderColumnIndex = _cachedNumColumns - 1;
    	int actualColumnIndex = columnIndex;
    	int columnCountExcludingPlaceHolder = _cachedNumColumns - 1;
    	
    	if (columnIndex == placeholderColumnIndex)
    	{
    		// return a variable column
            retValue = CPColumnWidth.createWithPercentWidth(1, 0);
    	}
    	else if (_showAddfilterCell)
        {
            int addFilterColumnIndex = columnCountExcludingPlaceHolder - 1;
            if (columnIndex == addFilterColumnIndex)
            {
            	// return a fixed width column sized to fit the label
	            CPLabel fm = new CPLabel();
                String addFilterText = NativeEMLocalizeUtil.localize(filtersInEditModeDelegate.isGlobalFilter() ? EMLocalizationKeys.addFilter : EMLocalizationKeys.addVisualizationFilter);
                fm.setText(addFilterText);
	            fm.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
	            fm.calculateSizeToFit();
	            // The add column fits its localized label, measured in the body font, plus
	            // getPadding20() and one large hit size.
	            double addFilterCellWidth = fm.getCalculatedWidth() + ThemeManager.theme().getPadding20() + ThemeManager.theme().getLargeHitSize();
	            retValue = CPColumnWidth.createWithFixedWidth((int)addFilterCellWidth);
            }
        }
    	
    	if (null == retValue)
    	{
    		// Data columns come first, so the column index indexes the data list directly.
    		FilterInfoSnapshot report = (FilterInfoSnapshot)getData().get(actualColumnIndex);
	        if (_isInEditMode)
	        {
	        	// The mode is set before every measurement because the shared cell keeps whatever
	        	// mode the previous measurement left.
	        	_tempMeasureCell.enterEditMode();
	        }
	        else
	        {
	        	_tempMeasureCell.exitEditMode();
	        }	        
	        _tempMeasureCell.setData(report);
	        _tempMeasureCell.calculateSizeToFit();

	        retValue = CPColumnWidth.createWithFixedWidth(_tempMeasureCell.getCalculatedWidth());    		
    	}
    		
        return retValue;
    }
    
    /**
     * Returns the add button marker for the add filter column, otherwise the data object for the path.
     */
    public Object resolveDataObjectForRow(CPCellPath cellPath)
    {
    	Object retValue = null;
    	
    	// Same test as in getCell: the delegate is read again rather than _showAddfilterCell,
    	// which matches the count only while the delegate state is unchanged since it was taken.
    	if (cellPath.columnIndex == (_cachedNumColumns - 2) &&
    		(getShowAddVizFilterCell() || getShowAddGlobalFilterCell()))
    	{
    		retValue = "addButton";
    	}
    	else
    	{
    		CPCellPath modifiedCellPath = normalizePath(cellPath);
	        retValue = lookupObjectforPath(modifiedCellPath);
    	}
    	
        return retValue;
    }
    
    private boolean getShowAddGlobalFilterCell() {
		// Mirrors the second add-cell condition of getNumberOfColumnsInGrid.
		return filtersInEditModeDelegate.getIsInEditMode() && 
				!filtersInEditModeDelegate.getIsInsideEditor() && 
				filtersInEditModeDelegate.isGlobalFilter();
	}

	private boolean getShowAddVizFilterCell() {
		// Mirrors the first add-cell condition of getNumberOfColumnsInGrid.
		return filtersInEditModeDelegate.getIsInsideEditor() && !filtersInEditModeDelegate.isGlobalFilter();
	}

	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
    {
    	CPGridViewCellBase retValue = null;
    	
    	if (cellPath.columnIndex == (_cachedNumColumns - 2) &&
    		(getShowAddVizFilterCell() || getShowAddGlobalFilterCell()))
        {
            if (filtersInEditModeDelegate.isGlobalFilter())
            {
                boolean hasDateFilter = false;

            	// Only GlobalFilterSnapshot entries flagged isDateFilter count; once one is found,
            	// the check skips the remaining entries.
            	ArrayList snapshotList = filtersInEditModeDelegate.getSnapshotList();
                
                for (int i = 0; i < snapshotList.size(); ++i)
                {
                	Object snap = snapshotList.get(i);
                	if (!hasDateFilter)
                    {
                		if (snap instanceof GlobalFilterSnapshot && ((GlobalFilterSnapshot)snap).isDateFilter)
                        {
                            hasDateFilter = true;
                        }
                    }
                }

                // let's see if we can create a date filter for a new date field
                if (!hasDateFilter && featuresDelegate.canAddDateFilter())
                {
                	// a date filter can still be added
                }
                else if (!featuresDelegate.canAddDashboardFilter())
                {
                	// no filter can be added
                	return retValue;
                }
                
                // add a Cell with a "Add Global Filter" label
                
                CPGridViewCellBase cell;
                // Reached only when a date filter can still be added or canAddDashboardFilter is
                // true; otherwise null was returned and the add column has no cell.
                final String addGlobalFilterReuseId = "addGlobalFilterCell";
    			cell = gridView.dequeueReusableCellWithIdentifier(addGlobalFilterReuseId);
    			// Text is set only on newly built cells; dequeued cells keep theirs, while the
    			// background below is reapplied on every call.
    			if (null == cell)
    			{
            		// pass in our blocks
            		cell = new RPEditorAddDashboardFilterCell(addGlobalFilterReuseId,
            												// dummy block
		        											new ObjectBlock() {
														@Override
														public void invoke(Object object) {
													}},
												// actual block to handle the tap on the cell
	        											new ObjectBlock() {
														@Override
														public void invoke(Object object) {
															((RPEditorAddDashboardFilterCell)object).showGlobalFilterPicker();
													}},
												this.dashboardThemeId,
												this.dashboardDelegate);
            		
    				cell.setData(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addGlobalFilter));
    			}

				if (_useApplicationTheme)
				{
					cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
				}
				else
				{
					// Unlike the other columns, the dashboard-background case hands the whole
					// theme to the cell through updateTheme instead of setting one color.
					if (_useDashboardBackground)
					{
						((RPEditorAddDashboardFilterCell)cell).updateTheme(_theme);
					}
					else
					{
						cell.setBackgroundColor(_theme.resolveNativeColor(_theme.getWidgetBackgroundColor()));
					}
				}

    			retValue = cell;
            	
            }
            else
            {
                // add a Cell with a "Add Visualization Filter" label
                
                CPGridViewCellBase cell;
                final String addVizFilterReuseId = "addVizFilterCell";
    			cell = gridView.dequeueReusableCellWithIdentifier(addVizFilterReuseId);
    			if (null == cell)
    			{
            		// pass in our blocks
            		cell = new RPEditorAddVisualizationFilterCell(addVizFilterReuseId,
												// dummy block
	        											new ObjectBlock() {
						@Override
						public void invoke(Object object) {
					}}
				, // actual block to handle the tap on the cell
		            						new ObjectBlock() {
												@Override
												public void invoke(Object object) {
													((RPEditorAddVisualizationFilterCell)object).showAvailableFilterFields();
												}},
								this.filtersInEditModeDelegate,
								this.widgetEditorDelegate,
								this.dashboardDelegate,
								this.featuresDelegate);
    				
    				cell.setData(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addVisualizationFilter));
    			}

				if (_useApplicationTheme)
				{
					cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
				}
				else
				{
					if (_useDashboardBackground)
					{
						cell.setBackgroundColor(_theme.resolveNativeColor(_theme.getDashboardBackgroundColor()));
					}
					else
					{
						cell.setBackgroundColor(_theme.resolveNativeColor(_theme.getWidgetBackgroundColor()));
					}
				}

    			retValue = cell;                
            }
        }
    	else if (cellPath.columnIndex == (_cachedNumColumns - 1))
        {
    		// we don't really need to setup a data -> cell mapping here

            // the returned cell is a plain cell with
            // a custom background color
            CPGridViewCellBase cell;
            final String padReuseId = "spacer";
			cell = gridView.dequeueReusableCellWithIdentifier(padReuseId);
            
			// Spacer cells carry no data; only their background is set, using the same three-way
			// theme choice as the add cells.
			if (null == cell)
            {
                cell = new CPGridViewCellBase(padReuseId);
            }
            
			if (_useApplicationTheme)
			{
				cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
			}
			else
			{
				if (_useDashboardBackground)
				{
					cell.setBackgroundColor(_theme.resolveNativeColor(_theme.getDashboardBackgroundColor()));
				}
				else
				{
					cell.setBackgroundColor(_theme.resolveNativeColor(_theme.getWidgetBackgroundColor()));
				}
			}
            retValue = cell;
        }
        else
        {
            // Everything else is a filter column; the base helper must return a FiltersGridCell
            // for this cast to hold.
            FiltersGridCell gridViewCell = (FiltersGridCell)super.getCell(gridView, cellPath);
            retValue = gridViewCell;        	
        }
    	
    	return retValue;
    }

	/**
	 * Changes how widths are measured; the column count and whether the global add cell shows
	 * follow the delegate, not this flag.
	 */
	public void enterEditMode() {
		_isInEditMode = true;
	}

	public void exitEditMode() {
		// Like enterEditMode, this only affects later width measurements.
		_isInEditMode = false;
	}
}
