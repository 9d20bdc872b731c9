/*
 * Animates a grid update that shifts cells vertically by _offsetAmount and reloads the data of one
 * row. New cells are measured _offsetAmount above their frame. Removed cells get a stored frame
 * _offsetAmount lower. Cells of the updated row in its section get fresh data from the grid's data
 * source.
 */
package com.lorvotor.controls;

public class CPGridViewUpdateCellAnimator extends CPGridViewCellAnimator
{
	int _offsetAmount;
	int _rowToUpdate;
	int _sectionToUpdate;

	public CPGridViewUpdateCellAnimator(int rowToUpdate, int  sectionToUpdate, int offsetAmount)
	{
		_offsetAmount = offsetAmount;
		_rowToUpdate = rowToUpdate;
		_sectionToUpdate = sectionToUpdate;
	}

	@Override
	public void measureNewCellToLocation(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
	{
		engine.measureCell(cell, cell.frameX, cell.frameY - _offsetAmount, cell.frameW, cell.frameH);
	}

	@Override
	public void addCellBeingRemoved(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
	{
		super.addCellBeingRemoved(engine, cell);

		if (differenceInVerticalScrollPosition > 0)
		{
			engine.measureCell(cell, cell.frameX, cell.frameY - differenceInVerticalScrollPosition, cell.frameW, cell.frameH);
		}
		// For example, a removed cell at frameY 100 with an offset of 20 stores a frame at y 120.
		cell.storeFrame(cell.frameX, cell.frameY + _offsetAmount, cell.frameW, cell.frameH);
	}

	@Override
	public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine engine, CPGridViewCellBase cell, int newX, int newY, int newW, int newH)
	{
		// The row-separator column is excluded, so only real cells of the target row are given new
		// data.
		if (cell.path.rowIndex == _rowToUpdate &&
			cell.path.sectionIndex == _sectionToUpdate &&
			cell.path.columnIndex != CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX())
		{
			cell.setData(cell.gridView.getDataSource().resolveDataObjectForRow(cell.path));
		}

		if (differenceInVerticalScrollPosition != 0)
		{
			engine.measureCell(cell, cell.frameX, newY - differenceInVerticalScrollPosition, cell.frameW, cell.frameH);
		}
		super.adjustExistingCellBeingLayedOut(engine, cell, newX, newY, newW, newH);
	}
}
