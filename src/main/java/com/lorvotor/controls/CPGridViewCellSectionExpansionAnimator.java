/*
 * Positions cells while sections expand or collapse. New cells start at their section's top,
 * raised by the height of rows being added in earlier sections. Removed cells get a stored frame
 * at their row's position. All three cell paths subtract the inherited
 * differenceInVerticalScrollPosition when it is non-zero. When a scroll target section is set, the
 * vertical scroll is overridden to bring that section's top, less half its header, into view,
 * clamped to the scrollable range.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPGridViewCellSectionExpansionAnimator extends CPGridViewCellAnimator 
{
	public CPGridViewCellSectionExpansionAnimator()
	{
		super();
		
		// The value -1 means no target section, so adjustVerticalScrollPosition defers to the base
		// animator until a caller sets an index.
		this.setScrollToSection(-1);
	}
	
	private int _scrollToSection;
	
	/**
	 * Returns the value it was given, like the other setters in these files.
	 */
	public int setScrollToSection(int value)
	{
		_scrollToSection = value;
		
		return value;
	}
	
	public int getScrollToSection()
	{
		return _scrollToSection;
	}
	
	public int adjustVerticalScrollPosition(CPGridViewLayoutEngine layoutEngine, CPGridView grid, int verticalScrollPosition)
    {
        // Only an index inside the sections list takes the override; -1 or an index past the last
        // section falls back to the base behaviour.
        if (this.getScrollToSection() >= 0 && this.getScrollToSection() < layoutEngine.sections.size())
        {
            CPGridSectionInfo sectionInfoAbove = layoutEngine.sections.get(this.getScrollToSection());

            int topOfThisSection = sectionInfoAbove.getSectionTop();
            
            int halfHeaderHeight = sectionInfoAbove.headerHeight/2;
            
            int maxScroll = grid.getContentHeight() - grid.getCurrentHeight();
            
            // The lower bound is the top inset and the upper bound is the scrollable range. For
            // example, a section top of 400, a header of 40, an inset of 0, content of 1000 and a
            // view of 700 give max(0, 380) = 380, then min(380, 300) = 300. If maxScroll is below
            // the inset, the min wins and maxScroll is returned.
            return Math.min(Math.max(grid.getTopInset(), topOfThisSection - halfHeaderHeight), maxScroll);
        }
        else
        {
            return super.adjustVerticalScrollPosition(layoutEngine, grid, verticalScrollPosition);
        }
    }
	
	public void measureNewCellToLocation(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell)
	{
		int frameY = cell.frameY, frameH = cell.frameH;
        
        // Sums the heights of rows being added in sections before this cell's section, so the new
        // cell is placed that far above its section's top.
        int extraRowHeight = 0;
        
        if (this.pathsBeingAdded != null)
        {
            for (int i = 0; i < this.pathsBeingAdded.size(); i++)
            {
                CPRowPath path = (CPRowPath)this.pathsBeingAdded.get(i);
                
                // Rows being added in the same section or a later one do not shift this cell.
                if (path.sectionIndex < cell.path.sectionIndex)
                {
                    CPGridSectionInfo pathSectionInfo = layoutEngine.sections.get(path.sectionIndex);
                    
                    extraRowHeight += pathSectionInfo.getRowHeight(path.rowIndex);
                }
            }
        }
        
        CPGridSectionInfo thisCellSectionInfo = null;
        
        
        // With a negative section index, no section info is read and frameY stays the cell's
        // current frameY.
        if (cell.path.sectionIndex >= 0)
        {
            thisCellSectionInfo = layoutEngine.sections.get(cell.path.sectionIndex);
        }
        
        if (thisCellSectionInfo != null)
        {
            int sectionTop = thisCellSectionInfo.getSectionTop();
            
            // Non-separator cells are clamped to the header height. Row separators keep their
            // height but start below the header.
            if (cell.path.columnIndex != CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX())
            {
                frameH = Math.min(cell.frameH, thisCellSectionInfo.headerHeight);
            }
            else
            {
                sectionTop += thisCellSectionInfo.headerHeight;
            }
            
            frameY = sectionTop - extraRowHeight;
        }
        
        frameY -= this.differenceInVerticalScrollPosition;
        
        layoutEngine.measureCell(cell, 
                cell.frameX, frameY, 
                cell.frameW, frameH);
	}
	
	public void addCellBeingRemoved(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell)
	{
		super.addCellBeingRemoved(layoutEngine, cell);
		
		// When the scroll position has not changed, the cell keeps the frame the base class left
		// it.
		if (this.differenceInVerticalScrollPosition != 0)
        {
        	layoutEngine.measureCell(cell, 
        			cell.frameX, cell.frameY - this.differenceInVerticalScrollPosition, 
        			cell.frameW, cell.frameH);
        }
        
        
        CPGridSectionInfo thisCellSectionInfo = null;
        
        if (cell.path.sectionIndex >= 0)
        {
            thisCellSectionInfo = layoutEngine.sections.get(cell.path.sectionIndex);
        }
        
        if (thisCellSectionInfo != null)
        {
            // The stored frame uses the row's top within the section. A separator adds the row
            // height to sit at the row's bottom, so a row top of 120 and a height of 44 give 164.
            int sectionTop = thisCellSectionInfo.getRowTop(cell.path.rowIndex);
            
            if (cell.path.columnIndex == CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX())
            {
                sectionTop += thisCellSectionInfo.getRowHeight(cell.path.rowIndex);
            }
            
            cell.storeFrame(cell.frameX, sectionTop, cell.frameW, cell.frameH);
        }
	}
	
	public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine layoutEngine, CPGridViewCellBase cell, int x, int y, int width, int height)
	{
		// Only the new y is used, shifted by the scroll change, while x, width and height stay the
		// cell's current frame. A zero difference leaves the cell untouched.
		if (this.differenceInVerticalScrollPosition != 0)
        {
            layoutEngine.measureCell(cell, cell.frameX, 
                    y - this.differenceInVerticalScrollPosition, 
                    cell.frameW, cell.frameH);
        }
	}
}
