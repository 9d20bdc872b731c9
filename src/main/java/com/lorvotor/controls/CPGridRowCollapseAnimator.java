/*
 * Animates a row collapse: removed cells shrink onto the parent row given at construction, and new
 * cells are pushed down by the removed rows ahead of them. addCellBeingRemoved fills the inherited
 * cellsBeingRemoved list, and measureNewCellToLocation reads it, so removals must be registered
 * before new cells are measured. Removed and existing cells are also shifted up by the inherited
 * vertical scroll difference.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class CPGridRowCollapseAnimator extends CPGridViewCellAnimator
{
    int _parentRowIndex;

    public CPGridRowCollapseAnimator(int parentRowIndex)
    {
        this._parentRowIndex = parentRowIndex;
    }

    @Override
    public void measureNewCellToLocation(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
    {
        int offset = 0;
        int offsetY = cell.frameY;
        if (cellsBeingRemoved != null)
        {
            // Keys have the form "section_row", so several column cells of one removed row add
            // that row's height once: two 40-pixel rows of three cells each give an offset of 80,
            // not 240.
            HashMap<Object, Object> heightMap = new HashMap<Object, Object>();
            for (int i = 0, ilen = cellsBeingRemoved.size(); i < ilen; i++)
            {
                final CPGridViewCellBase c = (CPGridViewCellBase) cellsBeingRemoved.get(i);
                // A removed cell counts when it lies in an earlier section, or in the same section
                // at or above this row; once any height has been counted, later entries skip this
                // position test.
                if (offset > 0 || c.path.sectionIndex < cell.path.sectionIndex ||
                        c.path.sectionIndex == cell.path.sectionIndex && c.path.rowIndex <= cell.path.rowIndex)
                {
                    final String key = ("" + c.path.sectionIndex + "_" + c.path.rowIndex);

                    if (!NativeDictionaryUtility.containsKey(heightMap, key))
                    {
                        heightMap.put(key, key);
                        offset += c.getCurrentHeight();
                    }
                }
            }

            // No removed row lies ahead of the cell, so it starts one cell-height above the grid's
            // current vertical scroll offset.
            if (offset == 0)
            {
                offsetY = cell.gridView.getContentOffsetY() - cell.frameH;
            }
        }

        engine.measureCell(cell, cell.frameX, offsetY + offset, cell.frameW, cell.frameH);
    }

    @Override
    public void addCellBeingRemoved(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
    {
        super.addCellBeingRemoved(engine, cell);

        if (differenceInVerticalScrollPosition > 0)
        {
            engine.measureCell(cell, cell.frameX, cell.frameY - differenceInVerticalScrollPosition, cell.frameW, cell.frameH);
        }

        CPGridSectionInfo info = ((cell.path.sectionIndex >= 0) ? engine.sections.get(cell.path.sectionIndex) : null);
        if (info != null)
        {
            final int top = info.getRowTop(_parentRowIndex);
            final int height = info.getRowHeight(_parentRowIndex);
            final boolean isRowSepCell = (cell.path.columnIndex == CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX());
            // Separator cells go to the parent row's bottom at their own height, and other cells
            // go to its top, clamped to its height: with top 100, height 30 and frameH 50, a
            // content cell gets y 100 and h 30, and a separator gets y 130.
            int rowSepTop = isRowSepCell ? (top + height) : top;
            int rowSepHeight = isRowSepCell ? cell.frameH : Math.min(cell.frameH, height);
            cell.storeFrame(cell.frameX, rowSepTop, cell.frameW, rowSepHeight);
        }
    }

    @Override
    public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine engine, CPGridViewCellBase cell, int x, int y, int w, int h)
    {
        super.adjustExistingCellBeingLayedOut(engine, cell, x, y, w, h);
        if (cell.path.rowIndex == _parentRowIndex)
        {
            cell.bringToFront();
        }
        // Unlike addCellBeingRemoved, negative differences shift too, and the shift starts from
        // the passed y rather than the cell's frame.
        if (differenceInVerticalScrollPosition != 0)
        {
            engine.measureCell(cell, cell.frameX, y - differenceInVerticalScrollPosition, cell.frameW, cell.frameH);
        }
    }
}
