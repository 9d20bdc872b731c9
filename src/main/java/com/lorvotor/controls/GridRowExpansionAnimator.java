/*
 * Animates child rows expanding out of a parent row. New cells start measured at the parent row's
 * top and height, so they grow out of it. Cells being removed get a stored frame at their own
 * row's top. Existing cells in the parent row are brought in front of the rest.
 */
package com.lorvotor.controls;

public class GridRowExpansionAnimator extends CPGridViewCellAnimator {
	
	int _parentRowIndex;
	
	public GridRowExpansionAnimator(int parentRowIndex) {
		_parentRowIndex = parentRowIndex;
	}
	
	public void measureNewCellToLocation(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell) {
		CPGridSectionInfo gsob = layoutEngine.sections.get(cell.path.sectionIndex);
		int finalTop = gsob.getRowTop(_parentRowIndex);
		int finalHeight = gsob.getRowHeight(_parentRowIndex);
		boolean rowSeparator = cell.path.columnIndex == CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX();
		// Separator cells start at the bottom of the parent row and keep their own height.
		// Example: a parent top of 100 and height of 40 give a separator top of 140.
		if (rowSeparator) {
			finalTop += finalHeight;
			finalHeight = cell.frameH;
		}
		
		layoutEngine.measureCell(cell, 
				cell.frameX, finalTop, cell.frameW, finalHeight);
		
	}
	
	public void addCellBeingRemoved(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell) {
		super.addCellBeingRemoved(layoutEngine, cell);
		
		// A negative section index has no section info, so those cells keep whatever frame the
		// base class left.
		CPGridSectionInfo gsob = cell.path.sectionIndex >= 0 ? layoutEngine.sections.get(cell.path.sectionIndex) : null;
		if (gsob != null) {
			int finalTop = gsob.getRowTop(cell.path.rowIndex);
			boolean rowSeparator = cell.path.columnIndex == CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX();
			if (rowSeparator) {
				finalTop += gsob.getRowHeight(cell.path.rowIndex);
			}
			
			// Only the top changes here; width and height stay as they were.
			cell.storeFrame(cell.frameX, finalTop, cell.frameW, cell.frameH);
		}
		
	}
	
	public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell, int left, int top, int frameWidth, int frameHeight) {
		super.adjustExistingCellBeingLayedOut(layoutEngine, cell, left, top, frameWidth, frameHeight);
		if (cell.path.rowIndex == _parentRowIndex) {
			// this is the cell whose expansion we are animating, so make it prominent.
			cell.bringToFront();
		}
	}
}
