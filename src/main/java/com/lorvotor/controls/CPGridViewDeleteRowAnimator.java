/*
 * Positions cells during a row-delete animation using the base animator's cellsBeingRemoved list
 * and differenceInVerticalScrollPosition. New cells start offset by the heights of removed cells,
 * existing and removed cells shift opposite to the scroll change, and removed cells fade to zero
 * opacity.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class CPGridViewDeleteRowAnimator extends CPGridViewCellAnimator
{
	@Override
	public void measureNewCellToLocation(CPGridViewLayoutEngine engine, CPGridViewCellBase sourceCell)
	{
		int positionY = sourceCell.frameY;
		int sourceDistance = 0;
		
		// we have to compute the offset
		if (cellsBeingRemoved != null)
		{
			HashMap offsets = new HashMap(); // an already computed set
			
			int count = cellsBeingRemoved.size();
			for (int i = 0; i < count; i++)
			{
				CPGridViewCellBase oldCell = (CPGridViewCellBase)cellsBeingRemoved.get(i);
				if ((sourceDistance <= 0 && oldCell.path.sectionIndex >= sourceCell.path.sectionIndex && (oldCell.path.sectionIndex != sourceCell.path.sectionIndex || oldCell.path.rowIndex > sourceCell.path.rowIndex) ) )
				{
					// removed cells after this one are skipped until a removed
					// cell at or before it has been counted
					continue;
				}
				
				String key = oldCell.path.sectionIndex + "_" + oldCell.path.rowIndex;
				
				if (NativeDictionaryUtility.containsKey(offsets, key))
					continue;
				
				offsets.put(key, key);
				
				sourceDistance += oldCell.getCurrentHeight();
				
			}
			
			if (sourceDistance == 0)
			{
				// start just above the visible area
				positionY = sourceCell.gridView.getContentOffsetY() - sourceCell.frameH;
			}
		}
		
		int rootY = positionY + sourceDistance;
		engine.measureCell(sourceCell, sourceCell.frameX, rootY, sourceCell.frameW, sourceCell.frameH);
	}

	@Override
	public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine engine, CPGridViewCellBase cell, int x, int y, int w, int h)
	{
		// Example: a scroll difference of 30 measures the cell at y - 30.
		if (differenceInVerticalScrollPosition != 0)
		{
			engine.measureCell(cell, x, y + (differenceInVerticalScrollPosition * -1), w, h);
		}
		else
		{
			super.adjustExistingCellBeingLayedOut(engine, cell, x, y, w, h);
		}
	}
	
	@Override
	public void addCellBeingRemoved(CPGridViewLayoutEngine engine, CPGridViewCellBase sourceCell)
	{
		// After the base class registers the removed cell, it is shifted by the same scroll
		// difference and made fully transparent.
		super.addCellBeingRemoved(engine, sourceCell);
		
		engine.measureCell(sourceCell, sourceCell.frameX, sourceCell.frameY + (differenceInVerticalScrollPosition * -1), sourceCell.frameW, sourceCell.frameH);
		sourceCell.frameOpacity = 0.0;		
	}
}
