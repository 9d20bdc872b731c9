/*
 * Animates collapsing one section: removed cells shrink onto that section's header, new cells are
 * pushed down by the removed rows ahead of them, and laid-out cells are shifted by the inherited
 * vertical scroll difference. When the section's header sits exactly at the proposed scroll
 * position, scrolling moves to the collapsed section's top, bounded by the largest scroll offset
 * unless adjustment is switched off. Removed cells must be registered before new cells are
 * measured, because measureNewCellToLocation reads cellsBeingRemoved.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class CPGridViewCellSectionCollapseAnimator extends CPGridViewCellAnimator
{
    int _section;

    public CPGridViewCellSectionCollapseAnimator(int section)
    {
        this._section = section;
    }

    @Override
    public int adjustVerticalScrollPosition(CPGridViewLayoutEngine engine, CPGridView grid, int position)
    {
        // check if the current header remains as the top left. 
        //  -- this is the header for the section being collapsed. If it's still there then
        //      we want to ensure it doesn't jump up. 

        CPGridViewCellBase cell = grid.cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), this._section, 0));
        if (cell != null)
        {
            // Only a header whose top equals the proposed position triggers this.
            if (cell.frameY == position)
            {
                CPGridSectionInfo info = engine.sections.get(this._section);
                int collapsedTop = info.getSectionTop();
                if (getDontAjustScrollPositions())
                {
                    return collapsedTop;
                }
                // With section top 900, content height 1000 and view height 400, this gives
                // min(900, 600) = 600.
                return Math.min(collapsedTop, grid.getContentHeight() - grid.getCurrentHeight());
            }
        }

        return super.adjustVerticalScrollPosition(engine, grid, position);
    }

    @Override
    public void measureNewCellToLocation(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
    {
        int offset = 0;
        int offsetY = cell.frameY;
        if (this.cellsBeingRemoved != null)
        {
            HashMap<Object, Object> heightMap = new HashMap<Object, Object>();
            for (int i = 0, ilen = this.cellsBeingRemoved.size(); i < ilen; i++)
            {
                final CPGridViewCellBase c = (CPGridViewCellBase) this.cellsBeingRemoved.get(i);
                // A removed cell counts when it lies in an earlier section, or in the same section
                // at or above this row; after the first counted height, later entries skip this
                // test.
                if (offset > 0 || c.path.sectionIndex < cell.path.sectionIndex ||
                        c.path.sectionIndex == cell.path.sectionIndex && c.path.rowIndex <= cell.path.rowIndex)
                {
                    // The "section_row" key makes a multi-column row add its height only once.
                    final String key = ("" + c.path.sectionIndex + "_" + c.path.rowIndex);

                    if (!NativeDictionaryUtility.containsKey(heightMap, key))
                    {
                        heightMap.put(key, key);
                        offset += c.getCurrentHeight();
                    }
                }
            }

            if (offset == 0)
            {
                // No removed row lies ahead of the cell, so it starts one cell-height above the
                // current scroll offset.
                offsetY = cell.gridView.getContentOffsetY() - cell.frameH;
            }
        }

        engine.measureCell(cell, cell.frameX, offsetY + offset, cell.frameW, cell.frameH);
    }

    @Override
    public void addCellBeingRemoved(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
    {
        super.addCellBeingRemoved(engine, cell);
        if (this.differenceInVerticalScrollPosition > 0)
        {
            engine.measureCell(cell, cell.frameX, cell.frameY - this.differenceInVerticalScrollPosition, cell.frameW, cell.frameH);
        }

        CPGridSectionInfo info = engine.sections.get(cell.path.sectionIndex);
        int sectionTop = info.getSectionTop();
        // Content cells land at the section top, clamped to the header height, and separators sit
        // below the header at their own height: a 40-pixel header at top 200 with frameH 60 gives
        // y 200 and h 40, or y 240 for a separator.
        int h = Math.min(cell.frameH, info.headerHeight);
        if (cell.path.columnIndex == CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX())
        {
            sectionTop += info.headerHeight;
            h = cell.frameH;
        }

        cell.storeFrame(cell.frameX, sectionTop, cell.frameW, h);
    }

    @Override
    public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine engine, CPGridViewCellBase cell, int x, int y, int w, int h)
    {
        // Brings no cell to the front; it only shifts by the scroll difference, including negative
        // ones, starting from the passed y.
        if (this.differenceInVerticalScrollPosition != 0)
        {
            engine.measureCell(cell, cell.frameX, y - this.differenceInVerticalScrollPosition, cell.frameW, cell.frameH);
        }
    }
}
