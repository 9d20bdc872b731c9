/*
 * Cell animator that shifts removed and remaining cells by the negated change in horizontal
 * scroll.
 */
package com.lorvotor.controls;

public class CPBucketRemoveCellAnimator extends CPGridViewCellAnimator {


    @Override
    public void addCellBeingRemoved(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell) {
        super.addCellBeingRemoved(layoutEngine, cell);

        layoutEngine.measureCell(cell, cell.frameX + (differenceInHorizontalScrollPosition * -1), cell.frameY, cell.frameW, cell.frameH);

        // Stores a frame just below the visible content, at content offset Y plus content height,
        // using the same shifted x.
        cell.storeFrame(cell.frameX  + (differenceInHorizontalScrollPosition * -1), cell.gridView.getContentOffsetY() + cell.gridView.getContentHeight(), cell.frameW, cell.frameH);
    }

    @Override
    public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell, int x, int y, int width, int height) {

        layoutEngine.measureCell(cell, x + (differenceInHorizontalScrollPosition * -1), y, width, height);
    }
}
