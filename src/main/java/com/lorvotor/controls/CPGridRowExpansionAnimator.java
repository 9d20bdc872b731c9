/*
 * Animates a row expansion: cells of newly inserted rows start inside the parent row given at
 * construction, and removed cells shrink to the edge of their own row. Cells of the parent row are
 * brought to the front while existing cells are laid out.
 */
package com.lorvotor.controls;

public class CPGridRowExpansionAnimator extends CPGridViewCellAnimator
{
    int _parentRowIndex;

    public CPGridRowExpansionAnimator(int parentRowIndex)
    {
        this._parentRowIndex = parentRowIndex;
    }

    @Override
    public void measureNewCellToLocation(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
    {
        // Cells with a negative section index are not measured here.
        if (cell.path.sectionIndex >= 0)
        {
            CPGridSectionInfo info = engine.sections.get(cell.path.sectionIndex);
            final int top = info.getRowTop(_parentRowIndex);
            final int height = info.getRowHeight(_parentRowIndex);
            final boolean isRowSepCell = (cell.path.columnIndex == CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX());
            // Separators start at the parent row's bottom with their own height, and other cells
            // start at its top, clamped to the parent row's height.
            int rowSepTop = isRowSepCell ? (top + height) : top;
            int rowSepHeight = isRowSepCell ? cell.frameH : Math.min(cell.frameH, height);
            engine.measureCell(cell, cell.frameX, rowSepTop, cell.frameW, rowSepHeight);
        }
    }

    @Override
    public void addCellBeingRemoved(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
    {
        super.addCellBeingRemoved(engine, cell);

        CPGridSectionInfo info = ((cell.path.sectionIndex >= 0) ? engine.sections.get(cell.path.sectionIndex) : null);
        if (info != null)
        {
            final int top = info.getRowTop(cell.path.rowIndex);
            int bottom = top;

            // A removed separator keeps its height and settles at its own row's bottom, while
            // other cells keep their height at their row's top.
            if (cell.path.columnIndex == CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX())
            {
                bottom += info.getRowHeight(cell.path.rowIndex);
            }

            cell.storeFrame(cell.frameX, bottom, cell.frameW, cell.frameH);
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
    }
}
