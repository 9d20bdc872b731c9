/*
 * Presents data sources as a grid. A single CPGridView fills this view and is fed by a
 * dynamic-column helper given a densified 330 size and 90-unit rows. Each cell is an
 * RVDataSourceCardCellView wired to the select and overflow blocks. setData replaces the helper's
 * data and reloads the grid, while dataUpdatedAtIndex refreshes one cell in place.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDataSourceGridView extends RVDataSourceViewBase
{
	 public RVDataSourceGridView(ObjectBlock selectDataSourceBlock, ObjectBlock overflowBlock)
    {
        
        // Both blocks are stored before the helper exists, because createCell reads them whenever
        // the grid builds a card.
        _overflowBlock = overflowBlock;
        _selectDataSourceBlock = selectDataSourceBlock;
        _gridView = new CPGridView();
        _gridView.headerHeight = 0;
        _gridView.rowSpacing = _gridView.columnSpacing = ThemeManager.theme().getPadding5();
        addView(_gridView);
        
        _dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock(){

			@Override
			public CPGridViewCellBase invoke( String id)
			{
				return createCell(id);
			}}), NativeUIUtility.utility().densify(330));
        _dsh.setRowHeight(NativeUIUtility.utility().densify(90));
        _gridView.setDataSource(_dsh);
    }
	
	CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
	
	private CPGridViewCellBase createCell(String id)
	{
		return new RVDataSourceCardCellView(_selectDataSourceBlock, _overflowBlock, CPTheme.itemGuideStyleMedium, id);
	}
	
    ObjectBlock _selectDataSourceBlock;
    CPGridView _gridView;
    ObjectBlock _overflowBlock;
    
	@Override
	public String getViewType()
	{
		return RVDataSourcesUserState.VIEWTYPE_GRID;
	}

	@Override
	public void setData(ArrayList data)
	{
		_dsh.setData(data);
		_gridView.updateData(true);
	}

	@Override
	public void dataUpdatedAtIndex(int i)
	{
		// Maps the flat item index to the grid's row/column path; a null path or a null cell means
		// nothing needs refreshing.
		CPCellPath path = _dsh.deNormalizePath(new CPCellPath(i,0,0));
		
		if(path != null)
		{
			RVDataSourceCardCellView cell = (RVDataSourceCardCellView)_gridView.cellAtPath(path);
			
			// Reassigning the same data reruns the card's dataSet, refreshing its text, icons and
			// access members.
			if(cell != null)
				cell.setData(cell.getData());
		}
	}
	
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        measureView(_gridView, 0, 0, width, height, 1.0f);
    }
}
