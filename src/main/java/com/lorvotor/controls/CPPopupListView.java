/*
 * Drives a popup list as a grid whose row heights come from the items themselves. setData or
 * replaceData push an item list into one shared single-field data source helper, which can lay
 * items out over several columns and spread chosen items across a whole row. Every row height
 * lookup goes through resolveHeightForRow, which scales the item's height and notes whether any
 * item wants focus. forceRender then moves focus to that item. calculateSizeToFit adds up the same
 * row heights to get the popup's height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPPopupListView extends CPGridView
{
	/**
	 * Total height of all rows plus separators and spacing, set by calculateSizeToFit and returned
	 * by getCalculatedHeight.
	 */
	int _calcHeight;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	/**
	 * Set when a row height lookup meets an item with hasFocus, cleared by internalSetData and by
	 * forceRender once focus has been placed or on touch input.
	 */
	boolean _checkForFocus;

	public CPPopupListView(int numberOfColumns)
	{
		super();
		headerHeight = 0;
		selectionType = CPGridViewSelectionType.CELL;
		rowSeparatorHeight = 0;
		rowSeparatorColor = ThemeManager.theme().getMainBackgroundColor().getNative();
		rowHeight = ThemeManager.theme().getPopupListSizingGuide().getHeight();
		
		setAlwaysBounceVertical(true);
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPPopupListViewColumn("col"));
		_dsh.numberOfColumns = numberOfColumns;
		if (numberOfColumns > 1)
		{
			_dsh.setSupportsStretchRows(true);
		}
		
		// The grid asks this block for each row's height, so the items' calculatedHeight values
		// and the scale factor override the fixed rowHeight above.
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock() 
        {
            public int invoke(int row, int section)
            {
                return resolveHeightForRow(row);
            }
        };

        setShouldSteaFocusFromTextEditors(false);
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
	}
	
	/**
	 * Multiplies every item height in resolveHeightForRow, and through it the total from
	 * calculateSizeToFit.
	 */
	public double scale = 1.0d;
	
	public void setData(CPPopupContainerView popup, ArrayList data)
	{
		CPPopupListViewColumn col = (CPPopupListViewColumn)_dsh.getColumn();
		// The column keeps the popup and hands it to every cell it builds, so a click can hide the
		// popup.
		col.popup = popup;
		internalSetData(data);	
	}
	
	public void replaceData(ArrayList data)
	{		
		internalSetData(data);
		// Unlike setData, this also tells the grid to reload, for a list that is already showing.
		updateData(true);
	}
	
	private void internalSetData(ArrayList data)
	{
		_checkForFocus = false;
		if (_dsh.numberOfColumns > 1)
		{
			// setup stretch
			ArrayList stretchRows = new ArrayList();
			ArrayList stretchCells = new ArrayList();

			for (int i = 0; i < data.size(); i++)
			{
				CPPopupListItemBase item = (CPPopupListItemBase)data.get(i);
				if (item.shouldStretch)
				{
					// row counts the stretch items before i, so i - row counts the normal items
					// before it. Their row count is that number divided by the column count,
					// rounded up. Example with 3 columns where items 0 to 4 are normal and item 5
					// stretches: 5 / 3 = 1.67, which rounds to 2, so the stretch row goes at row 0
					// + 2 = 2.
					int row = stretchRows.size();
					int adjustedRow = i - row;
					float adjRow = (float)adjustedRow / (float)_dsh.numberOfColumns;
					if (adjRow > (int)adjRow)
					{
						adjRow = (int)adjRow;
						adjRow++;
					}
					// Each stretch item adds its grid row (row + adjRow, which shifts by one for
					// each earlier stretch) and its own index in the data.
					stretchRows.add(new CPRowPath((int)(row + adjRow), 0));
					stretchCells.add(new CPCellPath(i, 0, 0));
				}
			}

			// With stretch rows the grid takes the main background. Without them it takes the item
			// background, and any stretch paths left from earlier data are cleared.
			if (stretchRows.size() > 0)
			{
				setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
				_dsh.setStretchPaths(stretchRows, stretchCells);
				
			}
			else
			{
				setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
				_dsh.setStretchPaths(null, null);
			}
		}

		_dsh.setData(data);
		setDataSource(_dsh);
	}
	
	public void forceRender()
	{
		super.forceRender();
		// On touch-primary input, focus from items is never moved to a cell.
		if (PlatformInfo.getIsPrimaryInputTouch())
		{
			_checkForFocus = false;
		}
		
		if (_checkForFocus)
		{
			ArrayList data = _dsh.getData();
			if (data != null && data.size() > 0)
			{
			
				for (int i = 0; i < data.size(); i++)
				{
					CPPopupListItemBase item = (CPPopupListItemBase)data.get(i);
					if (item.hasFocus)
					{
						// Only the first focused item is used. Its flag is cleared so the next
						// render does not focus it again.
						_checkForFocus = false;
						item.hasFocus = false;
						CPCellPath path = new CPCellPath(i, 0, 0);
						setFocusToCell(path);
						break;
					}
				}
			}
		}
	}
	
	private int resolveHeightForRow(int row)
	{
		CPPopupListItemBase item = (CPPopupListItemBase)_dsh.resolveDataObjectForRow(new CPCellPath(row, 0, 0));
		
		if (item.hasFocus)
		{
			_checkForFocus = true;
		}
		
		// The scaled height is truncated. For example, 33 × 1.5 = 49.5 gives 49.
		return (int) (item.calculatedHeight * scale);
	}
	
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();
		
		ArrayList data = _dsh.getData();
		
		if (data != null)
		{
			_calcHeight = 0;
			int count = _dsh.getNumberOfRowsInSection(0);
			for (int i = 0; i < count; i++)
			{
				// Example: three rows of height 40, scale 1, no separator and rowSpacing 2 give 3
				// × 42 = 126. Each lookup may also set _checkForFocus.
				int h = resolveHeightForRow(i) + rowSeparatorHeight + rowSpacing;
				_calcHeight += h;
			}
		}
		else
		{
			_calcHeight = 0;
		}
	}
	
	public int getCalculatedWidth()
	{
		return 0;
	}
	
	public int getCalculatedHeight()
	{
		return _calcHeight;
	}
	
	protected boolean canFocusCycle()    
	{
		return true; 
	}
}
