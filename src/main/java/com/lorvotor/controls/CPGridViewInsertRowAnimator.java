package com.lorvotor.controls;

/**
 * Cell animator used when inserting rows. Cells are shifted by the change in
 * vertical scroll position, and the scroll position can be adjusted so that the
 * row at the supplied path is fully visible.
 */
public class CPGridViewInsertRowAnimator extends CPGridViewCellAnimator
{
	// insert at end flag
	boolean _insertintAtEnd;
	CPCellPath _pathToScrollTo;
	
	/**
	 * Creates the animator with the supplied CPCellPath of the inserted row
	 * and a boolean indicating if the rows are being inserted at the end.
	 * @param insertPath Path to the inserted row to scroll to
	 * @param insertingAtEnd Are the rows being inserted at the end
	 */
	public CPGridViewInsertRowAnimator(CPCellPath insertPath, boolean insertingAtEnd)
	{
		this._insertintAtEnd = insertingAtEnd;
		this._pathToScrollTo = insertPath;
	}

	/**
	 * When set, the cell at the path to scroll to is made fully transparent while it is laid out.
	 * <b>NOTE:</b> if you enable this flag you are responsible for making the cell appear
	 * at the end of the animation.
	 */
	public boolean hideRowToScrollTo;
	
	/**
	 * See CPGridViewCellAnimator.measureNewCellToLocation
	 */
	@Override
	public void measureNewCellToLocation(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell)
	{
		if(this._insertintAtEnd)
		{
			// Cells move opposite to the scroll change, capped at the grid's visible height; e.g.
			// a change of -300 in a 200-high grid moves the new cell down 200.
			int heightDelta = Math.min(this.differenceInVerticalScrollPosition * -1, cell.gridView.getCurrentHeight());
			
			layoutEngine.measureCell(cell, cell.frameX, cell.frameY + heightDelta, cell.frameW, cell.frameH);
			
		}
		else
		{
			// normal animated insert
			if (_pathToScrollTo != null && (_pathToScrollTo.rowIndex == cell.path.rowIndex && _pathToScrollTo.sectionIndex == cell.path.sectionIndex)) {
				// The target row is hidden only for inserts that are not at the end.
				if (hideRowToScrollTo) {
					cell.frameOpacity = 0;
				}
			}				
			layoutEngine.measureCell(cell, cell.frameX, cell.frameY, cell.frameW, cell.frameH);
		}

	}
	
	/**
	 * See CPGridViewCellAnimator.addCellBeingRemoved.
	 * Moves the removed cell by the change in vertical scroll position.
	 */
	@Override
	public void addCellBeingRemoved(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell)
	{
		super.addCellBeingRemoved(layoutEngine, cell);
		
		// offset it by the scroll change
		int animatedDeletedCellTop = cell.frameY + (this.differenceInVerticalScrollPosition * -1);

		layoutEngine.measureCell(cell, cell.frameX, animatedDeletedCellTop, cell.frameW, cell.frameH);
		if( this._insertintAtEnd )
		{
			// valid bounds before the changes
			int originalVisibleTopY = cell.gridView.getContentOffsetY();
			
			int visibleAreaTouchedByContent = Math.min(cell.gridView.getCurrentHeight(),
				this.differenceInVerticalScrollPosition * -1);
			
			int outsideVisibleAreaTouchedByContent = Math.max( animatedDeletedCellTop - originalVisibleTopY, 0);

			// the stored frame is based on the area consumed by the content
			int clearedX = cell.frameX;
			// Stored frame for the removed cell is the old visible top, minus the scrolled
			// distance that stayed in view, plus how far the moved cell sits below that top. E.g.
			// offset 1000, height 500, change -200, frameY 1100: moved top 1300, so 1000 - 200 +
			// 300 = 1100.
			int clearedY = originalVisibleTopY - visibleAreaTouchedByContent + outsideVisibleAreaTouchedByContent;   
			
			cell.storeFrame(clearedX, clearedY, cell.frameW, cell.frameH);
		}
	}
	
	/**
	 * Override that allows us to simply move the items equal to the change in scroll position
	 */
	@Override
	public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell, int left, int top, int rightOrWidth, int bottomOrHeight)
	{
		// With no scroll change the base layout applies unchanged.
		if( this.differenceInVerticalScrollPosition != 0 )
		{
			int difference = this.differenceInVerticalScrollPosition * -1;
			
			// we need to adjust the cell here to prevent a jump if the cell doesn't
			// move as teh scroll position changes
			layoutEngine.measureCell(cell, left, top + difference, rightOrWidth, bottomOrHeight);
		}
		else
		{
		super.adjustExistingCellBeingLayedOut(layoutEngine, cell, left, top, rightOrWidth, bottomOrHeight);
		}
	}
	
	/**
	 * Scrolls so that the row at the path to scroll to is fully visible;
	 * otherwise defers to the base implementation.
	 */
	@Override
	public int adjustVerticalScrollPosition(CPGridViewLayoutEngine layoutEngine, CPGridView grid, int currentScrollPosition)
	{
		// The section index is checked against the section count; a row that is already fully
		// visible falls through to the base result.
		if (this._pathToScrollTo != null && layoutEngine.sections.size() > this._pathToScrollTo.sectionIndex)
		{
			// get the section info
			CPGridSectionInfo sectionInfo = layoutEngine.sections.get(this._pathToScrollTo.sectionIndex);
			int rowPosition = sectionInfo.getRowTop(this._pathToScrollTo.rowIndex);
			int rowEndPosition = rowPosition + sectionInfo.getFullRowHeight(this._pathToScrollTo.rowIndex);

			// The bottom is checked first, so a row taller than the viewport is aligned by its
			// bottom edge; e.g. offset 0, height 400, row 380 to 440 returns 40.
			if (rowEndPosition > grid.getContentOffsetY() + grid.getCurrentHeight()) {
				return rowEndPosition - grid.getCurrentHeight();
			}
			if (rowPosition < grid.getContentOffsetY()) {
				return rowPosition;
			}
		}
		// don't adjust
		return super.adjustVerticalScrollPosition(layoutEngine, grid, currentScrollPosition);
	}
}
