package com.lorvotor.controls;

import java.util.HashMap;

/**
 * Animates child rows collapsing into the parent row at _parentRowIndex.
 */
public class GridRowCollapseAnimator extends CPGridViewCellAnimator {
	
	int _parentRowIndex;
	
	public GridRowCollapseAnimator(int parentRowIndex) {
		_parentRowIndex = parentRowIndex;
	}
	
	public void measureNewCellToLocation(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell) {
		
		// if parentRowIndex scrolled by the expanded children we need to calculate that offset.
		// child rows before or equal to this index are now higher in the view at finalTop,
		// so all of the higher rows collapse first, then current row collapsing down to its final location.
		int top = cell.frameY;
		int offsetForScroll = 0;
		if (cellsBeingRemoved != null) {
			// Each section_row key is counted once, since every column cell of a row shares its
			// height. Once any height is counted, all later removed cells add theirs too. For
			// example, removed rows 2 and 3 of height 30 give 60 for a cell in row 3.
			HashMap counted = new HashMap();
			for (int i = 0, el = cellsBeingRemoved.size(); i < el; i++) {
				CPGridViewCellBase c = (CPGridViewCellBase) cellsBeingRemoved.get(i);
				if (offsetForScroll > 0 || c.path.sectionIndex < cell.path.sectionIndex || (c.path.sectionIndex == cell.path.sectionIndex && c.path.rowIndex <= cell.path.rowIndex)) {
					String key = c.path.sectionIndex + "_" + c.path.rowIndex;
					if (false == NativeDictionaryUtility.containsKey(counted, key)) {
						counted.put(key, key);
						offsetForScroll += c.frameH;
					}
				}
			}
			// if the parent was scrolled off screen, we won't do that math, instead just start it collapsing above the view
			// which is a simple -frameH
			if (offsetForScroll == 0) {
				top = cell.gridView.getContentOffsetY() - cell.frameH;
			}
		}
		
		layoutEngine.measureCell(cell, 
				cell.frameX, top + offsetForScroll, cell.frameW, cell.frameH);
		
	}
	
	public void addCellBeingRemoved(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell) {
		super.addCellBeingRemoved(layoutEngine, cell);
		
		if (differenceInVerticalScrollPosition > 0) {
			// re-use / decrement the final according to scroll offset so the final match what we do on measure
			layoutEngine.measureCell(cell, 
					cell.frameX, cell.frameY - differenceInVerticalScrollPosition, cell.frameW, cell.frameH);
		}

		// A negative section index leaves the cell without a final frame. Otherwise the final
		// frame is the parent row's top and height, and a separator lands just below the parent
		// row at its own height.
		CPGridSectionInfo gsob = cell.path.sectionIndex >= 0 ? layoutEngine.sections.get(cell.path.sectionIndex) : null;
		if (gsob != null) {
			int finalTop = gsob.getRowTop(_parentRowIndex);
			int finalHeight = gsob.getRowHeight(_parentRowIndex);
			boolean lastRowSeparator = cell.path.columnIndex == CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX();
			if (lastRowSeparator) {
				finalTop += finalHeight;
				finalHeight = cell.frameH;
			}
			
			cell.storeFrame(cell.frameX, finalTop, cell.frameW, finalHeight);
		}
		
	}
	
	public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell, int sourceX, int sourceY, int frameWidth, int frameHeight) {
		super.adjustExistingCellBeingLayedOut(layoutEngine, cell, sourceX, sourceY, frameWidth, frameHeight);
		
		if (cell.path.rowIndex == _parentRowIndex) {
			// this is the cell whose expansion we are animating, so make it prominent.
			cell.bringToFront();
		}
		
		// Existing cells shift for a scroll difference of either sign, measured from sourceY.
		if (differenceInVerticalScrollPosition != 0) {
			layoutEngine.measureCell(cell, cell.frameX, sourceY - differenceInVerticalScrollPosition, cell.frameW, cell.frameH);
		}
		
	}
	
}
