/*
 * A filter editor made of a vertical grid of cells that subclasses supply through
 * createBasicCells. Each cell gets a callback that re-evaluates the view's button state whenever
 * it changes. The view is dirty, and so can save, when any cell is dirty. updateFilter and clear
 * are passed on to every cell. save gathers the cells' items into the filter.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMBasicFilterView extends EMFilterViewBase {

	public EMBasicFilterView(String suggestedTeamId)
	{
		super(suggestedTeamId);
		// No separators or header, rows spaced by the theme padding, and one fixed row height
		// taken from the cell sizing guide, so every cell row is the same height.
		_gridView.rowSeparatorHeight = 0;
		_gridView.headerHeight = 0;
		_gridView.rowSpacing = ThemeManager.theme().getPadding10();
		_gridView.rowHeight = ThemeManager.theme().resolveItemGuide(EMBasicFilterCellBase.getSizingGuideName()).getHeight();
		addView(_gridView);

		CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition();
		// Each data entry is already a cell view to place, not a value to render.
		colDef.setDataIsListOfCells(true);
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef);

		// Handed to every cell so any edit re-evaluates the view's button state.
		ExecutionBlock validate = new ExecutionBlock()
		{
			public void invoke()
			{
				ensureButtonState();
			}
		};
		int margin = ThemeManager.theme().getPadding10();
		_cells = new ArrayList();
		createBasicCells(_cells, validate);
		_dsh.setData(_cells);
		_gridView.setDataSource(_dsh);
	}

	CPGridView _gridView = new CPGridView();
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	ArrayList _cells;

	/**
	 * The base filter is applied first, then each cell loads its own part; the cast assumes every
	 * entry is an EMBasicFilterCellBase.
	 */
	public void updateFilter(EMFilter filter){
		super.updateFilter(filter);
		for(int i = 0; i<_cells.size();++i){
			((EMBasicFilterCellBase)_cells.get(i)).updateFilter(filter);
		}
	}
	public boolean getCanSave()
	{
		return getIsDirty();
	}

	/**
	 * Stops at the first dirty cell; an empty cell list yields false.
	 */
	public boolean getIsDirty()
	{
		for (int i = 0; i < _cells.size(); i++)
		{
			EMBasicFilterCellBase cell = (EMBasicFilterCellBase)_cells.get(i);
			if (cell.isDirty())
			{
				return true;
			}
		}
		return false;
	}

	public void clear()
	{
		super.clear();
		for (int i = 0; i < _cells.size(); i++)
		{
			EMBasicFilterCellBase cell = (EMBasicFilterCellBase)_cells.get(i);
			cell.clear();
		}
		ensureButtonState();
	}

	protected abstract void createBasicCells(ArrayList cells, ExecutionBlock onChange);

	/**
	 * The first item of each non-empty cell is forced to AND, so cells combine conjunctively; e.g.
	 * cells giving [a,b], [], [c] produce [a(AND), b, c(AND)]. Empty cells add nothing, and
	 * updateItems receives the whole rebuilt list.
	 */
	public void save()
	{
		super.save();

		getFilter().setIsBasicFilter(true);

		ArrayList items = new ArrayList();
		for (int i = 0; i < _cells.size(); i++)
		{
			EMBasicFilterCellBase cell = (EMBasicFilterCellBase)_cells.get(i);
			ArrayList cellItems = cell.getFilterItems();
			if (cellItems.size() > 0)
			{
				EMFilterItemBase cellItem = (EMFilterItemBase)cellItems.get(0);
				cellItem.setLogicalOperator(EMFilter.logicalOperator_AND);
				ArrayUtility.addToCPReadOnlyList(items, cellItems);
			}
		}
		getFilter().updateItems(items);
	}

	public void sizeChanged(int width, int height){
		super.sizeChanged(width, height);
		measureView(_gridView,0,0,width,height, 1.0);
	}
}
