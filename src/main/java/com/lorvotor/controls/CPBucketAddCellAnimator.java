/*
 * Cell animator for a grid that may have an add-button cell. A new cell starts as a 1x1 point at
 * the add button's center or at the visible right edge, while other cells shift against the change
 * in horizontal scroll and the view scrolls to its far right.
 */
package com.lorvotor.controls;

public class CPBucketAddCellAnimator extends CPGridViewCellAnimator {

    boolean _hasAddButton;

    public CPBucketAddCellAnimator(boolean hasAddButton)
    {
        this._hasAddButton = hasAddButton;
    }

    @Override
    public void measureNewCellToLocation(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell) {
        CPGridViewCellBase addButton = null;

        int columns = cell.gridView.getDataSource().getNumberOfColumnsInGrid();
        if(this._hasAddButton) {
            CPCellPath path = new CPCellPath(0, 0, columns -1);

            addButton = cell.gridView.cellAtPath(path);
        }

        // Starting x is the add cell's center offset by the negated scroll change, so frameX 400,
        // frameW 80 and a change of 30 give 410. Without an add button, or when that cell is not
        // found, it is the visible right edge.
        int addButtonCellLeft = this._hasAddButton ? (addButton == null ? cell.gridView.getCurrentWidth() + cell.gridView.getContentOffsetX() : addButton.frameX + (addButton.frameW / 2) + (differenceInHorizontalScrollPosition * -1)) : cell.gridView.getCurrentWidth() + cell.gridView.getContentOffsetX();

        layoutEngine.measureCell(cell, addButtonCellLeft, cell.frameY + (int)(cell.frameH * 0.5), 1, 1);

    }

    @Override
    public void addCellBeingRemoved(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell) {
        super.addCellBeingRemoved(layoutEngine, cell);

        if(differenceInHorizontalScrollPosition != 0){
            layoutEngine.measureCell(cell, cell.frameX + (differenceInHorizontalScrollPosition * -1), cell.frameY, cell.frameW, cell.frameH);
        }
    }

    @Override
    public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell, int x, int y, int width, int height)
    {

         if(differenceInHorizontalScrollPosition != 0){
            layoutEngine.measureCell(cell, x + (differenceInHorizontalScrollPosition * -1), y, width, height);
         }
         else {
             super.adjustExistingCellBeingLayedOut(layoutEngine, cell, x, y, width, height);
         }

    }

    /**
     * The newPosition argument is not used; the result is the rightmost offset (content 1000, view
     * 600 and inset 20 give 420), clamped to 0 when the content fits.
     */
    @Override
    public int adjustHorizontalScrollPosition(final CPGridViewLayoutEngine layoutEngine, CPGridView gridView, int newPosition) {

        int newPos = Math.max(gridView.actualContentWidth - gridView.getCurrentWidth() + gridView.getRightInset(), 0);
        gridView.scrollTo(newPos, gridView.getContentOffsetY());
        return newPos;
    }
}
