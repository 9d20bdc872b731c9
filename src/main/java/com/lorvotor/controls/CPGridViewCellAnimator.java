/*
 * Base for grid cell animations. It holds the scroll differences, the lists of removed cells and
 * inserted paths, a completion block and a duration, and supplies hooks the layout engine calls.
 * The default hooks measure new cells at their own frame and leave existing cells unchanged. They
 * keep the grid's current scroll offsets unless adjustment is switched off, in which case the
 * proposed position passes through. finished runs the completion block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 *
 * Can be used to animate cell removal from a grid view
 */
public abstract class CPGridViewCellAnimator
{
    public int differenceInHorizontalScrollPosition;
    /**
     * Subclasses subtract this from cell y positions when measuring.
     */
    public int differenceInVerticalScrollPosition;
    /**
     * Null until the first addCellBeingRemoved; subclasses that measure new cells treat null as
     * nothing removed.
     */
    public ArrayList cellsBeingRemoved;
    protected ArrayList pathsBeingAdded;
    public ExecutionBlock completionBlock;
    public boolean refreshVisibleCellsAfterAnimation;

    public int adjustVerticalScrollPosition(CPGridViewLayoutEngine engine, CPGridView grid, int position)
    {
        // When the flag is set, the proposed position is returned as is; otherwise the grid's
        // current offset wins, so a proposed 500 with the grid at 320 yields 320.
        if (getDontAjustScrollPositions())
        {
            return position;
        }

        return grid.getContentOffsetY();
    }
    public int adjustHorizontalScrollPosition(CPGridViewLayoutEngine engine, CPGridView grid, int position)
    {
        if (getDontAjustScrollPositions())
        {
            return position;
        }

        return grid.getContentOffsetX();
    }

    private boolean _dontAdjustScrollPositions;
    public boolean setDontAjustScrollPositions(boolean value)
    {
        _dontAdjustScrollPositions = value;
        return value;
    }
    public boolean getDontAjustScrollPositions()
    {
        return _dontAdjustScrollPositions;
    }

    public double setDuration(double value)
    {
        _duration = value;
        return value;
    }
    public double getDuration()
    {
        return _duration;
    }

    /**
     * Stays -1 until setDuration is called.
     */
    double _duration = -1;

    /// <summary>
    /// Override to determine the target location for the cell
    /// </summary>
    public void measureNewCellToLocation(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
    {
        // measure the cell in its final position
        engine.measureCell(cell, cell.frameX, cell.frameY, cell.frameW, cell.frameH);
    }

    /// <summary>
    /// Override to determine the target location for the cells that are being removed
    /// </summary>
    public void addCellBeingRemoved(CPGridViewLayoutEngine engine, CPGridViewCellBase cell)
    {
        if (cellsBeingRemoved == null)
        {
            cellsBeingRemoved = new ArrayList();
        }

        cellsBeingRemoved.add(cell);
    }

    public void addPathBeingInserted(CPGridViewLayoutEngine engine, CPRowPath path)
    {
        if (pathsBeingAdded == null)
        {
            pathsBeingAdded = new ArrayList();
        }

        pathsBeingAdded.add(path);
    }

    public void adjustExistingCellBeingLayedOut(CPGridViewLayoutEngine engine, CPGridViewCellBase cell, int x, int y, int w, int h)
    {
    }

    public void finished()
    {
        // With no completion block, finished does nothing.
        if (completionBlock != null)
        {
            completionBlock.invoke();
        }
    }

}
