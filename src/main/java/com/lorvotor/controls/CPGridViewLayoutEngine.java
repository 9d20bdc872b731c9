/*
 * Lays out a virtualized grid. invalidateBounds turns the data source's counts and sizes into
 * section geometry (the sections list) and column geometry (columns, fixedLeftColumns,
 * fixedRightColumns), and sets the content size. render then works out the visible row and column
 * range from the scroll offsets and loads only those cells. Cells that scroll out are recycled
 * into per-identifier pools that the data source draws from through
 * dequeueReusableCellWithIdentifier. The insert, remove and move methods rebuild bounds while
 * rendering is suppressed, rewrite the paths of visible cells to their new indices, install an
 * animator and finish with render(gridView, true). The flags _inRender, _ignoreRender and
 * _renderNeeded coordinate nested and deferred renders, and _visibleCells and visibleCellsByPath
 * must always describe the same cells.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The engine keeps no reference to the grid. Every public method takes the CPGridView it works on,
 * while geometry, visible cells, pools and animation state persist between calls.
 */
public class CPGridViewLayoutEngine {
	/**
	 * Changes the content height by heightChange. When resizeContentHeight is true it also
	 * re-chains section offsets and renders, either pinning the view to the bottom or shifting the
	 * scroll position by topSectionHeaderHeightChange so that content above the viewport can grow
	 * without the visible rows jumping.
	 */
	private void updateContentHeightBy(CPGridView gridView, int heightChange, boolean animated, boolean resizeContentHeight, int topSectionHeaderHeightChange) {
        // Read before updateContentSize runs, because growing the content changes whether the view
        // is still scrolled to the bottom.
        boolean wasScrolledToBottom = gridView.getIsCurrentlyScrolledToBottom();
        boolean needsWindowResetScroll = gridView.supportsAutoScrollToBottom && wasScrolledToBottom;
        
        // During a size-change pass, top compensation is dropped, so only the bottom pin or a
        // plain render can follow.
        if(gridView.isInSizeChanged) {
            topSectionHeaderHeightChange = 0;
        }
        
        if(resizeContentHeight)
        {
            // While _ignoreRender is set, any render reached during updateContentSize returns at
            // once; the scroll or render chosen below then produces the single layout pass.
            if(needsWindowResetScroll || topSectionHeaderHeightChange != 0) {
                _ignoreRender = true;
            }
        
            // render clears this flag only when it actually runs, so if it is still true after
            // updateContentSize, no render has happened yet.
            _renderNeeded = true;
            // Section 0 keeps its offset and each later section starts after the previous one plus
            // sectionSpacing. For example, offset 40, totalHeight 300 and spacing 10 give the next
            // section offset 350, matching how invalidateBounds places sections.
            for (int i = 1; i < sections.size(); i++)
            {
                CPGridSectionInfo previousSection = sections.get(i - 1);
                CPGridSectionInfo section = sections.get(i);
                section.offset = previousSection.offset + previousSection.totalHeight + gridView.sectionSpacing;
            }
        
            // Captured before the resize so that any clamping of the scroll position done by
            // updateContentSize can be measured below.
            int existingContentOffsetY = gridView.getContentOffsetY();
        
            gridView.updateContentSize(gridView.actualContentWidth, gridView.actualContentHeight + heightChange);
        
            // Cleared before the branch so the render and scroll calls below are not suppressed.
            _ignoreRender = false;
        
            // call render to update visible cells
            if (isDynamicRowHeighReverseScrolling || getIsAnimating())
            {
                // Bottom-pinned grids follow the growth by scrolling to the bottom instead of
                // rendering directly.
                if (needsWindowResetScroll)
                {
                    // The scroll is skipped while a render pass is in progress.
                    if (!_inRender)
                    {
                        gridView.scrollToBottom(animated);
                    }
                }
                else if (topSectionHeaderHeightChange != 0)
                {
                	// newOffsetY works out to the scroll position before the resize plus the
                	// header change. For example, existing 500, clamped to 480, gives a diff of
                	// 20; with a change of 30 the result is 30 + 20 + 480 = 530.
                	int contentOffsetY = gridView.getContentOffsetY();
                	int contentOffsetDiff = existingContentOffsetY - contentOffsetY;
                	
                    int newOffsetY = topSectionHeaderHeightChange + contentOffsetDiff + contentOffsetY;
        
                    // The target is clamped to the last scrollable position so the view never
                    // scrolls past the end of the content.
                    int maxPossibleOffset = gridView.getContentHeight() - gridView.getCurrentHeight();
                    if (newOffsetY > maxPossibleOffset)
                    {
                        newOffsetY = maxPossibleOffset;
                    }
        
                    // No movement, or a negative target, falls back to rendering in place;
                    // otherwise scrolling to the new offset replaces the direct render.
                    if (newOffsetY == contentOffsetY || newOffsetY < 0)
                    {
                        render(gridView, false);
                    }
                    else
                    {
                        gridView.scrollTo(gridView.getContentOffsetX(), newOffsetY);
                    }
                }
                else
                {
                    if (_renderNeeded)
                    {
                        render(gridView, false);
                    }
                }
            }
            else if (_renderNeeded)
            {
                render(gridView, false);
            }
        }
        else
        {
            // Without re-chaining, only the content size changes and an optional bottom pin
            // follows. Both run with rendering suppressed, and this branch makes no render call of
            // its own.
            _ignoreRender = true;
            gridView.updateContentSize(gridView.actualContentWidth, gridView.actualContentHeight + heightChange);
            if(needsWindowResetScroll && gridView.supportsAutoScrollToBottom) {
                gridView.scrollToBottom(animated);
            }
            _ignoreRender = false;
        }
	}
	
	/**
	 * Keeps the cell's x and width and takes its y and height from its section's current row
	 * geometry. render uses it for cells that stay on screen because they cannot be recycled.
	 * sections.get requires an in-range section index.
	 */
	private void updateFrameBasedOnPath(CPGridViewCellBase cell) {
        CPGridSectionInfo section = sections.get(cell.path.sectionIndex);
        if (section != null)
        {
            cell.storeFrame(cell.frameX, section.getRowTop(cell.path.rowIndex), cell.frameW, section.getRowHeight(cell.path.rowIndex));
            measureCell(cell, cell.frameX, cell.frameY, cell.frameW, cell.frameH);
        }
	}
	
	/**
	 * When resizeColumnIndex is above -1, draws a border around that column, two drag handles on
	 * its edges and a transparent capture view over the whole content. The views are built once,
	 * guarded by _borderView being null, and are only repositioned on later calls. With an index
	 * of -1 nothing is changed here.
	 */
	private void updateAdorners(final CPGridView gridView) {
        final CPViewBase adornerPanel = gridView._adornerPanel;
        if (resizeColumnIndex > -1)
        {
            if (_borderView == null)
            {
                final int borderWidth = ThemeManager.theme().getBorderWidth2();
                // A click on the capture view ends resize mode: it reports the final width, resets
                // resizeColumnIndex to -1 and hides the adorner panel.
                final PointExecutionBlock blockResizeHandler = new PointExecutionBlock() {
                    public void invoke(int p1, int p2) {
                        if (gridView.columnWidthChangedBlock != null) {
                            gridView.columnWidthChangedBlock.invoke(resizeColumnIndex, CPGridViewLayoutEngine.this.getColumnWidth(gridView.getDataSource(), resizeColumnIndex));
                        }
                        resizeColumnIndex = -1;
                        
                        gridView._adornerPanel.setIsHidden(true);
                    }
                };
                
                // Called when a drag ends; it reports the width but leaves resize mode active so
                // another drag can follow.
                final ExecutionBlock resizeHandlerComplete = new ExecutionBlock() {
                    public void invoke() {
                        if (gridView.columnWidthChangedBlock != null) {
                            gridView.columnWidthChangedBlock.invoke(resizeColumnIndex, CPGridViewLayoutEngine.this.getColumnWidth(gridView.getDataSource(), resizeColumnIndex));
                        }
                    }
                };
                
                // The capture view spans the content and takes clicks outside the handles, which
                // ends resizing.
                _interactionBlockingView = new CPInteractionView();
                _interactionBlockingView.setIsCaptureView(true);
                _interactionBlockingView.setBackgroundColor(ColorUtility.createNativeColor(0, 0, 0, 0));
                _interactionBlockingView.addClickHandler(blockResizeHandler);
                adornerPanel.addView(_interactionBlockingView);
        
                _borderView = new CPView();
                // The border and both handles share one color, the theme accent lightened by 0.1.
                int color = ColorUtility.convertToNative(ColorUtility.lightenColor(ThemeManager.theme().getAccentColor().getColor(), 0.1));
                _borderView.setBorderWidth(borderWidth);
                _borderView.setBorderColor(color);
                adornerPanel.addView(_borderView);
        
                _leftResizeHandle = new GridColumnResizeHandle(true);
                _leftResizeHandle.setColor(color);
                // Half the border width, so each handle lines up with the middle of the border
                // stroke.
                _leftResizeHandle.offset = borderWidth / 2;
                _leftResizeHandle.setBackgroundColor(ColorUtility.createNativeColor(0, 0, 0, 0));
                _leftResizeHandle.addResizeCompleteHandler(resizeHandlerComplete);
                _leftResizeHandle.addResizeHandler(new PointExecutionBlock() {
                    public void invoke(int p1, int p2) {
                        CPGridViewColumnDefinition columnDef = gridView.getDataSource().getColumnDefinitionForIndex(resizeColumnIndex);
                        // Dragging the left edge to the left (negative p1) widens the column. For
                        // example, width 120 with p1 = -15 becomes 135, while p1 = 200 with a
                        // minimumWidth of 40 is clamped to 40.
                        int newWidth = columnDef.getWidth().value - p1;
                        columnDef.getWidth().value = Math.max(newWidth, columnDef.getWidth().minimumWidth);
                        // Recomputes geometry without clearing visible cells, so the cells stay in
                        // place while the drag continues.
                        invalidateBounds(gridView, false);
                        
                        // Scrolls by -p1 to keep the column's left edge under the pointer when
                        // growing left with content wider than the view, or when the grid is
                        // scrolled right but not at its right edge. The flags are set from the
                        // boundary checks below.
                        if ((p1 < 0 && _leftResizeHandle.willGridScrollWhenColResizedLeft) ||
                        		(gridView.getContentOffsetX() != 0 && gridView.actualContentWidth != gridView.getCurrentWidth() + gridView.getContentOffsetX() &&
                            _leftResizeHandle.willGridScrollWhenColResizedRight))
                        {
                            gridView.scrollTo(gridView.getContentOffsetX() - p1, gridView.getContentOffsetY());
                        }
                        render(gridView, false);
                    }
                });
                adornerPanel.addView(_leftResizeHandle);
        
                _rightResizeHandle = new GridColumnResizeHandle(false);
                _rightResizeHandle.setColor(color);
                _rightResizeHandle.offset = borderWidth / 2;
                _rightResizeHandle.setBackgroundColor(ColorUtility.createNativeColor(0, 0, 0, 0));
                _rightResizeHandle.addResizeCompleteHandler(resizeHandlerComplete);
                _rightResizeHandle.addResizeHandler(new PointExecutionBlock() {
                    public void invoke(int p1, int p2) {
                        CPGridViewColumnDefinition columnDef = gridView.getDataSource().getColumnDefinitionForIndex(resizeColumnIndex);
                        // The right edge moves with the pointer, so width grows by p1 down to the
                        // same minimumWidth floor. No scroll compensation is needed because the
                        // left edge stays put.
                        int newWidth = columnDef.getWidth().value + p1;
                        columnDef.getWidth().value = Math.max(newWidth, columnDef.getWidth().minimumWidth);
                        invalidateBounds(gridView, false);
                        render(gridView, false);
                    }
                });
                adornerPanel.addView(_rightResizeHandle);
            }
    
            // resizeColumnIndex counts fixed-left columns first, then scrollable ones, then
            // fixed-right ones. With 2 left, 5 scrollable and 1 right column, index 1 is
            // fixedLeftColumns[1], index 4 is columns[2] and index 7 is fixedRightColumns[0].
            // sourceCollection records which list applies: 1 for left, 0 for scrollable, 2 for
            // right.
            CPColumnInfo columnInfo;
            int sourceCollection = 0;
            if (fixedLeftColumns.size() > resizeColumnIndex) {
                sourceCollection = 1;
                columnInfo = fixedLeftColumns.get(resizeColumnIndex);
            }
            else if (fixedLeftColumns.size() + columns.size() > resizeColumnIndex) {
                sourceCollection = 0;
                columnInfo = columns.get(resizeColumnIndex - fixedLeftColumns.size());
            }
            else {
                sourceCollection = 2;
                columnInfo = fixedRightColumns.get(resizeColumnIndex - fixedLeftColumns.size() - columns.size());
            }
            
            // These boundary checks compare the scroll position with the content edges and decide
            // which handle drags may also scroll the grid.
            boolean isContentWiderThanView = gridView.actualContentWidth >= gridView.getCurrentWidth();
            boolean isLastColumn = resizeColumnIndex + 1 == fixedLeftColumns.size() + columns.size() + fixedRightColumns.size();
            boolean isFirstColumn = resizeColumnIndex == 0;
            boolean isAtRightBoundary = gridView.getCurrentWidth() + gridView.getContentOffsetX() == gridView.actualContentWidth;
            boolean isAtLeftBoundary = gridView.getContentOffsetX() == 0;
            
            _rightResizeHandle.willGridScrollWhenColResizedRight = !isAtRightBoundary;
            _rightResizeHandle.willGridScrollWhenColResizedLeft = !isAtRightBoundary;
            _leftResizeHandle.willGridScrollWhenColResizedRight = !isAtLeftBoundary;
            _leftResizeHandle.willGridScrollWhenColResizedLeft = isContentWiderThanView;
            
            gridView._adornerPanel.setIsHidden(false);
            // No left handle on the first column, and no right handle on the last column when the
            // content already fills the view.
            _leftResizeHandle.setIsHidden(isFirstColumn);
            _rightResizeHandle.setIsHidden(isLastColumn && isContentWiderThanView);
            
            // The adorners cover the visible part of the content. y is the viewport top below
            // contentOffsetTop, never negative.
            int y = Math.max(gridView.getContentOffsetY() + gridView.contentOffsetTop, 0);
            // If the viewport ends before the content does, the height is the viewport height,
            // reduced by any negative overscroll; otherwise it is the content remaining below the
            // offset. For example, a height of 600 with content 2000 gives 600 at offset 100, and
            // 2000 - 1700 = 300 at offset 1700.
            int height = (gridView.getCurrentHeight() < (gridView.actualContentHeight - gridView.getContentOffsetY())) ?
                    gridView.getCurrentHeight() + Math.min(0, gridView.getContentOffsetY()) :
                    gridView.actualContentHeight - Math.max(0, gridView.getContentOffsetY());
            int x = columnInfo.offset;
            // Fixed-left columns follow the horizontal scroll, as render places them, and their
            // left handle never scrolls the grid.
            if(sourceCollection == 1) {
                int offsetX = gridView.getContentOffsetX();
                if (offsetX > 0) {
                    x = x + offsetX;
                }
                _leftResizeHandle.willGridScrollWhenColResizedLeft = false;
            }
            else if(sourceCollection == 2) {
                // Fixed-right columns sit at the right edge of the viewport, but no further right
                // than the end of the content. This is the same rule render uses for their cells.
                x = Math.min(gridView.getCurrentWidth() + gridView.getContentOffsetX() - _fixedRightColumnTotalWidth + columnInfo.offset, gridView.actualContentWidth - _fixedRightColumnTotalWidth + columnInfo.offset);
            }
            
            // The handles are 80 density units wide and centered on each edge of the column.
            int handleWidth = NativeUIUtility.utility().densify(80);
            adornerPanel.measureView(_borderView, x, y, columnInfo.actualWidth, height, 1.0);
            adornerPanel.measureView(_leftResizeHandle, x - (handleWidth / 2), y, handleWidth, height, 1.0);
            adornerPanel.measureView(_rightResizeHandle, (x + columnInfo.actualWidth) - (handleWidth / 2), y, handleWidth, height, 1.0);
            
            // The capture view covers the full content size, so every click outside the handles
            // reaches the end-resize handler.
            adornerPanel.measureView(_interactionBlockingView, 0, 0, gridView.actualContentWidth, gridView.actualContentHeight, 1.0);
        }
	}
	
	/**
	 * Returns the configured width value from the data source's column definition, not the
	 * computed actualWidth; for fill columns this value is their weight.
	 */
	public int getColumnWidth(CPGridViewDatasourceHelper dataSource, int columnIndex) {
		return dataSource.getColumnDefinitionForIndex(columnIndex).getWidth().value;
	}
	
	/**
	 * Does nothing unless an animator is installed. Otherwise it stops all six cell panels,
	 * passing maintainTransform through, then runs finishedAnimating, which recycles removed cells
	 * and clears the animator.
	 */
	public void stopAnimating(CPGridView gridView, boolean maintainTransform){
		if (getIsAnimating()) {
            stopAnimationForCellsInPanel(gridView._cellPanel, maintainTransform);
            stopAnimationForCellsInPanel(gridView._fixedHeaderPanel,  maintainTransform);
            stopAnimationForCellsInPanel(gridView._headerPanel, maintainTransform);
            stopAnimationForCellsInPanel(gridView._sectionPanel,  maintainTransform);
            stopAnimationForCellsInPanel(gridView._sectionFooterPanel, maintainTransform);
            stopAnimationForCellsInPanel(gridView._fixedCellPanel, maintainTransform);
            finishedAnimating(gridView);
        }
	}
	
	 private void stopAnimationForCellsInPanel(CPGridViewCellsPanel panel, boolean maintainTransform) {
		 panel.stopAnimation(maintainTransform);
	 }
	
	
	/**
	 * _animator is set by the insert, remove and updateRowAtIndex paths and cleared only in
	 * finishedAnimating.
	 */
	public boolean getIsAnimating() {
        return _animator != null;
	}
	
	/**
	 * Empties the locked list without recycling or unloading its cells.
	 */
	public void resetLockedCells() {
		if (_lockedCells != null) {
			_lockedCells.clear();
		}
	}
	
	/**
	 * Settles the cells the animator was removing, clears the animator, then runs the follow-up
	 * update it asked for.
	 */
	private void finishedAnimating(CPGridView gridView) {
        if (_animator != null) {
            if (_animator.cellsBeingRemoved != null) {
                int count = _animator.cellsBeingRemoved.size();
                for (int i = 0; i < count; i++) {
                    CPGridViewCellBase cell = (CPGridViewCellBase) _animator.cellsBeingRemoved.get(i);
                    // Cells that cannot be recycled yet are kept in _lockedCells, and
                    // resetVisibleCells retries them later.
                    if (cell.canBeRecycled()) {
                        enqueueReusableCell(cell);
                    }
                    else {
                        if (_lockedCells == null) {
                            _lockedCells = new ArrayList<CPGridViewCellBase>();
                        }
                        _lockedCells.add(cell);
                        // Moves locked cells to -1000, -1000 so they leave the visible area while
                        // keeping their size.
                        cell.frameY = -1000;
                        cell.frameX = -1000;
                        measureCell(cell, cell.frameX, cell.frameY, cell.frameW, cell.frameH);
                    }
                }
                _animator.cellsBeingRemoved = null;
            }
    
            // _animator is cleared before updateData or refreshVisibleCells runs, so those calls
            // see no animation in progress. The local copy still allows finished() to be called
            // last.
            CPGridViewCellAnimator completedAnimator = _animator;
            _animator = null;
            
            // A full data update takes precedence over a refresh of the visible cells; at most one
            // of them runs.
            if(gridView.getNeedsFullLayoutAfterAnimating()) {
                gridView.updateData(true);
            }
            else if (completedAnimator.refreshVisibleCellsAfterAnimation) {
                gridView.refreshVisibleCells(true);
            }

            completedAnimator.finished();
        }

        // -1 tells render to use the theme's animation duration next time.
        _currentDuration = -1;
	 }
	
	 /**
	  * With a duration of 0, everything runs at once in order: frames are applied, then
	  * afterSetFramesBlock, then executionBlock(true). Otherwise the frame update runs inside the
	  * panel animation and executionBlock is handed to the panel as its completion.
	  */
	 private void animateCellsInPanel(double duration, final CPGridViewCellsPanel panel, ExecutionBoolBlock executionBlock, final ExecutionBlock afterSetFramesBlock) {
        if (duration == 0)
        {
            setFramesForCellsInPanel(panel);
            if (afterSetFramesBlock != null)
            {
                afterSetFramesBlock.invoke();
            }

            if (executionBlock != null)
            {
                executionBlock.invoke(true);
            }
        }
        else
        {
            panel.animate(duration, new ExecutionBlock() {

                public void invoke() {
                    setFramesForCellsInPanel(panel);
                    if (afterSetFramesBlock != null) {
                        afterSetFramesBlock.invoke();
                    }
                }
            }, executionBlock);
        }

	 }
	 
	 /**
	  * Cells still attached to a grid are re-measured to their stored frames. Cells detached by
	  * enqueueReusableCell, which sets gridView to null, are only hidden.
	  */
	 private void setFramesForCellsInPanel(CPGridViewCellsPanel panel) {
		 ArrayList<CPGridViewCellBase> cells = panel.getCells();
        int numCells = cells.size();
        for (int i = 0; i < numCells; i++)
        {
        	CPGridViewCellBase cell = cells.get(i);
            if (cell.gridView != null)
            {
                measureCell(cell, cell.frameX, cell.frameY, cell.frameW, cell.frameH);
            }
            else if (!cell.getIsHidden())
            {
                // the cell no longer belongs to the grid, so hide it
                cell.setIsHidden(true);
            }
        }
	 }
	
	 /**
	  * Set around invalidateBounds during structural edits so that every row height is asked from
	  * the delegate instead of being left as a -1 placeholder.
	  */
	 boolean _ignoreDyanmicRowHeights;
	 /**
	  * Set by updateContentHeightBy and cleared by render after its early returns. A value of true
	  * at the end of render causes one more render.
	  */
	 boolean _renderNeeded;
	 /**
	  * While true, render returns at once. It is set around bounds and content-size changes that
	  * must not lay out cells halfway through.
	  */
	 boolean _ignoreRender;
	 /**
	  * Re-entrancy guard that is true from the start of cell loading until the end of the
	  * animation setup in render.
	  */
	 boolean _inRender;
	 public boolean isDynamicRowHeighReverseScrolling, excludeRowSpacingOnTopAndBottom;
	 
	 CPGridViewCellAnimator _animator;
	 /**
	  * A value of -1 means the theme duration. The field starts at 0, the Java default, until
	  * finishedAnimating first sets it to -1, and render treats only -1 as the default.
	  */
	 double _currentDuration;
	 /**
	  * Created on first use. It holds cells whose canBeRecycled returned false.
	  */
	 ArrayList<CPGridViewCellBase> _lockedCells;
	 
	 CPInteractionView _interactionBlockingView;
	
	 /**
	  * Pools of recycled cells keyed by getIdentifier. New cells are added at the end and taken
	  * from the front.
	  */
	 HashMap<String, ArrayList<CPGridViewCellBase>> _availableCells = new HashMap<String, ArrayList<CPGridViewCellBase>>();
	 /**
	  * True only while ensureCell is asking the data source for a cell, so dequeueing works only
	  * inside that window.
	  */
	 boolean _canDequeue;
	 /**
	  * When true, section headers are split into per-column cells like the grid header; otherwise
	  * each section header is a single wide cell.
	  */
	 public boolean sectionHeadersSupportsColumns = false;
	 
	 /**
	  * Returns the oldest pooled cell for the identifier and un-hides it. It returns null outside
	  * the ensureCell window, for an unknown identifier, or when the pool is empty.
	  */
	 public CPGridViewCellBase dequeueReusableCellWithIdentifier(String identifier)
    {
        if (_canDequeue && NativeDictionaryUtility.containsKey(_availableCells, identifier))
        {
            ArrayList<CPGridViewCellBase> cells = _availableCells.get(identifier);
            if (cells.size() > 0)
            {
                CPGridViewCellBase cell = cells.get(0);
                cells.remove(0);
                cell.setIsHidden(false);
                return cell;
            }
        }

        return null;
    }
	 
	 /**
	  * Parks a cell in its identifier's pool and creates the pool on first use. The layout
	  * delegate hears about the detach before the cell does. Callers remove the cell from
	  * visibleCellsByPath themselves.
	  */
	 public void enqueueReusableCell(CPGridViewCellBase cell) {
        String identifier = cell.getIdentifier();

        ArrayList<CPGridViewCellBase> cells;
        if (!NativeDictionaryUtility.containsKey(_availableCells, identifier))
        {
            cells = new ArrayList<CPGridViewCellBase>();
            _availableCells.put(identifier, cells);
        }
        else
        {
            cells = _availableCells.get(identifier);
        }

        if(layoutChangeDelegate != null) {
            layoutChangeDelegate.onCellDetaching(cell);
        }

        cell.onDetached();
        // Opacity is reset to 1 so a reused cell is not measured with an animation's leftover
        // fade.
        cell.frameOpacity = 1.0;
        // A null gridView marks the cell as detached; setFramesForCellsInPanel hides such cells
        // instead of measuring them.
        cell.gridView = null;
        cell.setIsHidden(true);
        cells.add(cell);
	 }
	 
	 /**
	  * Recycles every visible cell, moves cells that cannot be recycled to _lockedCells, then
	  * retries the whole locked list and keeps only the ones that still refuse.
	  */
	 public void resetVisibleCells() {
	        int count = _visibleCells.size();
	        for (int i = 0; i < count; i++)
	        {
	            CPCellPath path = _visibleCells.get(i);
	            if (NativeDictionaryUtility.containsKey(visibleCellsByPath, path.identifier))
	            {
	                CPGridViewCellBase cell = visibleCellsByPath.get(path.identifier);
	                if (cell.canBeRecycled())
	                {
	                    enqueueReusableCell(cell);
	                }
	                else
	                {
	                    // the cell can't be recycled yet, so keep it locked
	                    if (_lockedCells == null)
	                    {
	                        _lockedCells = new ArrayList<CPGridViewCellBase>();
	                    }

	                    _lockedCells.add(cell);
	                }
	            }
	        }
	        // The retry includes cells locked a moment ago, so any that became recyclable are
	        // pooled now.
	        if (_lockedCells != null)
	        {
	            ArrayList<CPGridViewCellBase> lockedCells = new ArrayList<CPGridViewCellBase>();
	            for (int i = 0; i < _lockedCells.size(); i++)
	            {
	                CPGridViewCellBase cell = _lockedCells.get(i);
	                if (cell.canBeRecycled())
	                {
	                    enqueueReusableCell(cell);
	                }
	                else
	                {
	                    // still cannot be collected
	                    lockedCells.add(cell);
	                }
	            }
	            _lockedCells = lockedCells;
	        }
	        // Both collections are emptied together, so the next render treats every cell as newly
	        // loaded.
	        _visibleCells.clear();
	        visibleCellsByPath.clear();
	    }
	 
	 /**
	  * Set to the x where the scrollable columns begin, that is the left inset, spacing and all
	  * fixed-left widths. render adds it to the scroll offset to find the first visible scrollable
	  * column.
	  */
	 int _fixedLeftColumnTotalWidth;
	 /**
	  * Sum of the fixed-right actualWidths, without spacing. Fixed-right cells are placed at the
	  * viewport's right edge minus this value.
	  */
	 int _fixedRightColumnTotalWidth;
	 public GridLayoutChangeDelegate layoutChangeDelegate;
	 /**
	  * When true, invalidateBounds may defer row heights as -1 placeholders that render resolves
	  * through ensureRowHeight.
	  */
	 public boolean dynamicRowHeightMode = false;
	 
	 /**
	  * Rebuilds section geometry from the data source, optionally recycling visible cells first,
	  * then rebuilds columns and sets the content size. Without a data source, sections stay empty
	  * and the content size becomes 0 by 0.
	  */
	 public void invalidateBounds(CPGridView gridView, boolean clearVisibleCells){
		 if (layoutChangeDelegate != null) {
            layoutChangeDelegate.onLayoutChangeStarted();
        }

        int newWidth = 0;
        int newHeight = 0;
        if (clearVisibleCells) {
            resetVisibleCells();
        }
        sections.clear();

        CPGridViewDatasourceHelper dataSource = gridView.getDataSource();
        if (dataSource != null) {
            int sectionCount = dataSource.getNumberOfSectionsInGrid();
            int rowHeight = gridView.rowHeight;
            int rowSpacing = gridView.rowSpacing;
            int rowSepHeight = gridView.rowSeparatorHeight;
            int curPos = 0;
            int headerHeight = gridView.headerHeight;
            int sectionHeaderHeight = gridView.sectionHeaderHeight;
            int footerHeight = gridView.sectionFooterHeight;
            CPGridViewRowHeightBlock heightForSectionDelegate = dataSource.sectionHeaderHeightListener;
            CPGridViewRowHeightBlock heightForRowDelegate = dataSource.rowHeightListener;
            CPGridViewHasRowHeightBlock canJudgeRowHeightDelegate = dataSource.canCheckRowHeightBlockListener;
            boolean hasHeaderForSingleSection = dataSource.getAlwaysDisplaySectionHeaders();
            // Sections start below the grid header and the top inset.
            curPos += headerHeight + gridView.contentOffsetTop;
            int absoluteRow = 0;
            for (int i = 0; i < sectionCount; i++) {
                CPGridSectionInfo section = new CPGridSectionInfo();
                section.excludeRowSpacingOnTopAndBottom = this.excludeRowSpacingOnTopAndBottom;
                section.sectionIndex = i;
                if (dataSource.displayFooterForSection(gridView, i)) {
                    section.footerHeight = footerHeight;
                }
                // Header height precedence: a lone section without always-display gets 0, else the
                // section-height delegate (called with 0 and the section index), else the grid
                // default. displayHeaderForSection returning false then forces 0.
                if (sectionCount == 1 && !hasHeaderForSingleSection) {
                    section.headerHeight = 0;
                }
                else if (heightForSectionDelegate != null) {
                    section.headerHeight = heightForSectionDelegate.invoke(0, i);
                }
                else {
                    section.headerHeight = sectionHeaderHeight;
                }
                if (!dataSource.displayHeaderForSection(gridView, i)) {
                    section.headerHeight = 0;
                }
                section.offset = curPos;
                section.rowSeparatorHeight = rowSepHeight;
                section.ignoreLastRowSeparator = gridView.ignoreLastRowSeparator;
                // Running count of rows in earlier sections; collapsed sections add nothing to it.
                section.absoluteStartRowIndex = absoluteRow;
                section.rowSpacing = rowSpacing;
                sections.add(section);

                section.rowHeight = rowHeight;
                int sectionHeight = 0;
                if (!dataSource.isSectionCollapsed(i)) {
                    section.numberOfRows = dataSource.getNumberOfRowsInSection(i);
                    boolean supportsStretchRows = dataSource.getSupportsStretchRows();
                    boolean resolveRowHeights = heightForRowDelegate != null;
                    // The per-row pass is needed only when there is a row-height delegate or
                    // stretch rows; otherwise heights are uniform.
                    if (resolveRowHeights || supportsStretchRows) {
                        if (supportsStretchRows) {
                            boolean[] rows = new boolean[section.numberOfRows];
                            section.stretchRows = rows;
                        }
                        section.rowHeightListener = heightForRowDelegate;
                        if (resolveRowHeights) {
                            section.setRowHeights(section.numberOfRows);
                        }
                        sectionHeight = 0;
                        for (int j = 0; j < section.numberOfRows; j++) {
                            if (resolveRowHeights) {
                                int height = gridView.rowHeight;
                                // In dynamic mode, a row whose height cannot be judged yet is
                                // stored as -1 but counted at gridView.rowHeight as an estimate.
                                // render later corrects the total through ensureRowHeight and
                                // updateContentHeightBy.
                                if (dynamicRowHeightMode && !_ignoreDyanmicRowHeights
                                        && (canJudgeRowHeightDelegate == null || !canJudgeRowHeightDelegate.invoke(j, -1))) {
                                    // height is resolved later
                                    section.setRowHeight(j, -1);
                                }
                                else {
                                    height = heightForRowDelegate.invoke(j, i);
                                    // A delegate result of -1 means use the grid's default row
                                    // height.
                                    if (height == -1) {
                                        height = gridView.rowHeight;
                                    }
                                    section.setRowHeight(j, height);
                                }
                                sectionHeight += height;
                            }
                            if (supportsStretchRows) {
                                section.stretchRows[j] = dataSource.isStretchRow(j, i);
                            }
                        }
                    }
                    // Uniform rows: for example, 10 rows at 44 give 440.
                    if (!resolveRowHeights) {
                        sectionHeight = section.numberOfRows * rowHeight;
                    }

                    // The footer counts only in expanded sections; collapsed ones set it to 0
                    // below.
                    sectionHeight += section.footerHeight;
                }
                else {
                    // A collapsed section keeps only its header height; rows, spacing, separators
                    // and footer are all zeroed.
                    section.footerHeight = 0;
                    section.rowSeparatorHeight = 0;
                    section.rowSpacing = 0;
                    section.numberOfRows = 0;
                }
                
                int totalVerticalSpacing = 0;
                // Exclusion counts only the gaps between rows, otherwise a gap above and below
                // too. For example, 3 rows with spacing 4 give 8 or 16.
                if(this.excludeRowSpacingOnTopAndBottom) {
                    totalVerticalSpacing = (section.numberOfRows - 1) * section.rowSpacing;
                }
                else {
                    totalVerticalSpacing = (section.numberOfRows + 1) * section.rowSpacing;
                }
                
                // One separator per row, minus the last when ignoreLastRowSeparator is set and
                // there is at least one row. For example, 3 rows with separator height 1 give 3 or
                // 2.
                int totalRowSeparatorHeight = section.numberOfRows * section.rowSeparatorHeight;
                if(section.ignoreLastRowSeparator && section.numberOfRows > 0){
                    totalRowSeparatorHeight -= section.rowSeparatorHeight;
                }
                
                section.totalHeight = sectionHeight + totalVerticalSpacing + totalRowSeparatorHeight + section.headerHeight;
                curPos += section.totalHeight;
                
                // Section spacing goes only between sections, matching the offset chain in
                // updateContentHeightBy.
                if(i != sectionCount - 1) {
                    curPos += gridView.sectionSpacing;
                }
                
                absoluteRow += section.numberOfRows;
            }
            
            newHeight = curPos + gridView.contentOffsetBottom;
            
            // Column widths are computed last, after the sections, and give the content width.
            newWidth = ensureColumnWidths(gridView);
        }
        gridView.setContentSize(newWidth, newHeight);
        
        if(layoutChangeDelegate!=null) {
            layoutChangeDelegate.onLayoutChangeEnded();
        }
	}
	
	/**
	 * Rebuilds all three column lists. Fixed widths are set immediately, fill columns share the
	 * leftover viewport width by weight, then offsets are assigned left to right. Returns the
	 * total content width including insets and spacing.
	 */
	public int ensureColumnWidths(CPGridView gridView){
		 // first we compute the fixed widths and those involving padding
		 columns.clear();
		 fixedLeftColumns.clear();
		 fixedRightColumns.clear();
		 _fixedLeftColumnTotalWidth = 0;
		 _fixedRightColumnTotalWidth = 0;
		 CPGridViewDatasourceHelper dataSource = gridView.getDataSource();
		 int columnSpacing = gridView.columnSpacing;
		 int count = dataSource.getNumberOfColumnsInGrid();

		 int totalWidth = 0;
		 ArrayList<CPColumnInfo> starColumns = new ArrayList<CPColumnInfo>();
		 for (int i = 0; i < count; i++)
		 {
		     // Column lists are built in the order scrollable, fixed left, fixed right, and each
		     // column's index is its position within its own list.
		     CPColumnInfo columnInfo = setupColumn(gridView, i, columns, dataSource.getWidthForColumn(i), starColumns, columnSpacing);
		     totalWidth += columnInfo.actualWidth;
		 }
		
		 count = dataSource.getNumberOfFixedLeftColumnsInGrid();
		 for (int i = 0; i < count; i++)
		 {
		     CPColumnInfo columnInfo = setupColumn(gridView, i, fixedLeftColumns, dataSource.getWidthForFixedLeftColumn(i), starColumns, columnSpacing);
		     totalWidth += columnInfo.actualWidth;
		 }
		
		 count = dataSource.getNumberOfFixedRightColumnsInGrid();
		 for (int i = 0; i < count; i++) {
		     CPColumnInfo columnInfo = setupColumn(gridView, i, fixedRightColumns, dataSource.getWidthForFixedRightColumn(i), starColumns, columnSpacing);
		     totalWidth += columnInfo.actualWidth;
		 }

		 int totalStarColumnWidthValue = 0;
		 for (int i = 0; i < starColumns.size(); i++)
		 {
		     CPColumnInfo column = starColumns.get(i);
		     totalStarColumnWidthValue += column.width.value;
		 }
		
		 // Recomputed on every call; it is true only when the fill weights add up to more than
		 // zero.
		 hasStarWidths = totalStarColumnWidthValue > 0;
		
		 // next we allocate the space for the * columns
		 int availableWidth = gridView.getCurrentWidth() - gridView.contentOffsetLeft - gridView.contentOffsetRight;
		 availableWidth -= totalWidth;
		 // Gaps are counted for scrollable and fixed-left columns plus one, or minus one without
		 // side spacing; fixed-right columns are not counted. For example, 1 left and 4 scrollable
		 // columns with spacing 8 give 6 × 8 = 48, or 4 × 8 = 32.
		 availableWidth -= (columns.size() + fixedLeftColumns.size() + (gridView.neverUseSideSpacing ? -1 : 1))* columnSpacing;
		
		 // Float division means a zero total weight does not throw, and only fillEmptySpace
		 // columns read this value. Truncation drops the remainder: 1000 / 3 gives 333 per unit,
		 // so weights 1 and 2 get 333 and 666 before minimumWidth is applied.
		 int availableWidthPerV = (int)((float)availableWidth / totalStarColumnWidthValue);
		
		 // The first column starts after the left inset, plus one spacing unless side spacing is
		 // disabled.
		 int offset = gridView.contentOffsetLeft;
		 if(!gridView.neverUseSideSpacing) {
		     offset += columnSpacing;
		 }
		
		 for (int i = 0; i < fixedLeftColumns.size(); i++)
		 {
		     CPColumnInfo column = fixedLeftColumns.get(i);
		        
		     column.offset = offset;
		     if (column.width.fillEmptySpace) {
		         column.actualWidth = Math.max(column.width.value * availableWidthPerV, column.width.minimumWidth);
		     }
		     offset += column.actualWidth + columnSpacing;
		 }
		 // Everything up to here, including the trailing spacing, is the fixed-left block the
		 // scrollable columns start after.
		 _fixedLeftColumnTotalWidth = offset;

		 for (int i = 0; i < columns.size(); i++) {
		     CPColumnInfo column = columns.get(i);
		     column.offset = offset;
		     if (column.width.fillEmptySpace) {
		         column.actualWidth = Math.max(column.width.value * availableWidthPerV, column.width.minimumWidth);
		     }
		     offset += column.actualWidth + columnSpacing;
		 }
		
		 for (int i = 0; i < fixedRightColumns.size(); i++) {
		     CPColumnInfo column = fixedRightColumns.get(i);
		     // Fixed-right offsets are relative to the start of the right block, not absolute. For
		     // example, widths 80 and 60 with no right inset get offsets 0 and 80 and a block
		     // width of 140.
		     column.offset = -gridView.contentOffsetRight + _fixedRightColumnTotalWidth;
		     if (column.width.fillEmptySpace) {
		         column.actualWidth = Math.max(column.width.value * availableWidthPerV, column.width.minimumWidth);
		     }
		     _fixedRightColumnTotalWidth += column.actualWidth;
		     offset += column.actualWidth + columnSpacing;
		 }

		 // Without side spacing, the spacing added after the last column is taken back before the
		 // right inset is added.
		 if (gridView.neverUseSideSpacing) {
		     offset -= columnSpacing;
		 }
		
		 offset += gridView.contentOffsetRight;

		 return offset;
	}
	
	/**
	 * Creates a column with the data source's width, or the grid default when that is null. Fixed
	 * widths become actualWidth at once, while fill columns are collected for ensureColumnWidths
	 * to size. The column is always appended to columnCollection.
	 */
	private CPColumnInfo setupColumn(CPGridView gridView, int index, ArrayList<CPColumnInfo> columnCollection, CPColumnWidth width, ArrayList<CPColumnInfo> starColumns, int columnSpacing) {
	    CPColumnInfo column = new CPColumnInfo();
	    column.index = index;
	    column.width = width != null ? width : gridView.columnWidth;
	    column.spacing = columnSpacing;
	
	    if (!column.width.fillEmptySpace) {
	        column.actualWidth = column.width.value;
	    }
	    else {
	        starColumns.add(column);
	    }
	
	    columnCollection.add(column);
	
	    return column;
	}
	
	private int getNumberOfColumns() {
	    return columns.size() + fixedLeftColumns.size() + fixedRightColumns.size();
	}
	
	/**
	 * Set by ensureColumnWidths when any fill weight is positive.
	 */
	public boolean hasStarWidths;
	/**
	 * Loads, positions and recycles cells for the current scroll position. It finds the visible
	 * sections, rows and scrollable columns, loads the grid header, section headers and footers,
	 * rows and separators, and recycles what left the view. With endedAnimating true, the panels
	 * animate to the new frames and finishedAnimating runs on completion. Each exit after
	 * onLayoutStarting calls onLayoutEnded.
	 */
	public void render(final CPGridView gridView, boolean endedAnimating){
	    if(_inRender) {
	        return;
	    }

	    if (_ignoreRender) {
	        return;
	    }

	    // Cleared after the _ignoreRender check, so a render suppressed by that flag does not
	    // count as done for callers that test _renderNeeded.
	    _renderNeeded = false;

	    if(layoutChangeDelegate != null) {
	        layoutChangeDelegate.onLayoutStarting();
	    }

	    // Outside animation renders, empty geometry is rebuilt on demand. If the rebuild still
	    // finds no sections or no columns, render ends without touching cells.
	    if(!endedAnimating) {
	        if(sections.size() == 0 || getNumberOfColumns() == 0) {
	            invalidateBounds(gridView, true);
	            if(sections.size() == 0 || getNumberOfColumns() == 0) {
	                if(layoutChangeDelegate != null){
	                    layoutChangeDelegate.onLayoutEnded();
	                }
	                return;
	            }
	        }
	    }

	    if (gridView.getDataSource() == null) {
	        if(layoutChangeDelegate != null){
	            layoutChangeDelegate.onLayoutEnded();
	        }
	        return;
	    }
	
	    if(layoutChangeDelegate != null) {
	        layoutChangeDelegate.onLayoutChangeStarted();
	    }

	    // From here, render calls from nested work return early until the flag is cleared after
	    // the animation setup.
	    _inRender = true;
	
	    // get the visible bounds
	    int yStart = 0, xStart = 0, yEnd = 0, xEnd = 0;
	    int sectionIndexStart = -1, rowIndexStart = 0, sectionIndexEnd = -1, rowIndexEnd = 0;
	
	    CPGridSectionInfo section;
	
	    int contentOffsetY = gridView.getContentOffsetY();
	    int currentHeight = gridView.getCurrentHeight();
	    // The grid header is pinned to the viewport top, so the first visible row is looked for
	    // below it. For example, offset 300, no top inset, header 40 and height 600 give headerY
	    // 300, yStart 340 and yEnd 900.
	    int headerY = Math.max(contentOffsetY + gridView.contentOffsetTop, 0);
	    yStart = headerY + gridView.headerHeight;
	    yEnd = contentOffsetY + currentHeight;
	
	    for (int i = 0; i < sections.size(); i++)
	    {
	        section = sections.get(i);
	        int startY = section.getSectionTop();
	        int endY = section.getSectionBottom();
	
	        // The start section is the one whose span contains yStart. A -1 row result is mapped
	        // to row 0 and -2 to the section's last row.
	        if (yStart >= startY && yStart <= endY)
	        {
	            sectionIndexStart = section.sectionIndex;
	            rowIndexStart = section.getRowIndexForLocation(yStart);
	            if (rowIndexStart == -1)
	            {
	                rowIndexStart = 0;
	            }
	            else if (rowIndexStart == -2)
	            {
	                rowIndexStart = section.numberOfRows - 1;
	            }
	        }
	
	        // The scan stops at the section containing yEnd, or at the first section starting
	        // below it, which is then loaded from row 0.
	        if (startY <= yEnd && endY >= yEnd)
	        {
	            sectionIndexEnd = section.sectionIndex;
	            rowIndexEnd = section.getRowIndexForLocation(yEnd);
	
	            if (rowIndexEnd == -1)
	            {
	                rowIndexEnd = 0;
	                break;
	            }
	
	            if (rowIndexEnd == -2)
	            {
	                rowIndexEnd = section.numberOfRows - 1;
	            }
	
	            break;
	        }
	        else if (startY > yEnd)
	        {
	            sectionIndexEnd = section.sectionIndex;
	            rowIndexEnd = 0;
	            break;
	        }
	    }
	
	    // Defaults when no section matched: start at the first row, and end at the last row of the
	    // last section when yEnd lies beyond all sections.
	    if (sectionIndexStart == -1)
	    {
	        sectionIndexStart = 0;
	        rowIndexStart = 0;
	    }
	
	    if (sectionIndexEnd == -1 && sections.size() > 0)
	    {
	        sectionIndexEnd = sections.size() - 1;
	        rowIndexEnd = sections.get(sectionIndexEnd).numberOfRows - 1;
	    }
	
	    int contentOffsetX = gridView.getContentOffsetX();
	    int actualContentWidth = gridView.getContentWidth();
	    int currentWidth = gridView.getCurrentWidth();
	    // Scrollable cells under the fixed-left block are skipped. For example, a block of 150 and
	    // offsetX 200 with no inset give xStart 350; a width of 800 gives xEnd 1000.
	    xStart = _fixedLeftColumnTotalWidth + contentOffsetX + gridView.contentOffsetLeft;
	    xEnd = contentOffsetX + currentWidth;
	
	    int columnIndexStart = -1, columnIndexEnd = -1;
	
	    for (int i = 0; i < columns.size(); i++)
	    {
	        CPColumnInfo column = columns.get(i);
	        int startX = column.offset;
	        // Each column's span includes its trailing spacing, so neighbouring spans share an
	        // endpoint. A column whose span contains xStart replaces any earlier match, and the
	        // scan stops at the first span containing xEnd.
	        int endX = startX + column.actualWidth + column.spacing;
	
	        if (xStart >= startX && xStart <= endX)
	        {
	            columnIndexStart = column.index;
	        }
	
	        if (startX <= xEnd && endX >= xEnd)
	        {
	            columnIndexEnd = column.index;
	            break;
	        }
	    }
	
	    // With no match, the range falls back to the first column, or to the last column for the
	    // end.
	    if (columnIndexStart == -1)
	    {
	        columnIndexStart = 0;
	    }
	
	    if (columnIndexEnd == -1)
	    {
	        columnIndexEnd = columns.size() - 1;
	    }
	
	    // Snapshot of the identifiers visible before this pass. ensureCell removes each one that
	    // is still visible, so the leftovers are recycled after loading.
	    ArrayList<String> previouslyVisibleCellPaths = new ArrayList<String>();
	    for (int i = 0; i < _visibleCells.size(); i++)
	    {
	        previouslyVisibleCellPaths.add(_visibleCells.get(i).identifier);
	    }
	    _visibleCells.clear();
	    // A single path object is changed for every cell. ensureCell copies it into new cells and
	    // updates existing cells' paths from it, so it must never be stored directly.
	    CPCellPath path = new CPCellPath(-1, -1, -1, CPGridViewFixedColumnDirection.NONE);
	    if (gridView.headerHeight > 0)
	    {
	        // header
	        path.fixedColumnDirection = CPGridViewFixedColumnDirection.LEFT;
	        path.rowIndex = CPGridView.getCPGRIDVIEWCELL_HEADER_ROW_INDEX();
	        path.sectionIndex = CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
	        for (int i = 0; i < fixedLeftColumns.size(); i++)
	        {
	            path.columnIndex = i;
	            CPColumnInfo column = fixedLeftColumns.get(i);
	            int startX = column.offset + 0;
	            // Fixed-left cells follow the scroll to stay on screen when scrolled right, but
	            // stay at their offset during negative overscroll.
	            loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.FIXED_LEFT_HEADER_CELL, Math.max(startX, column.offset + contentOffsetX), headerY, column.actualWidth, gridView.headerHeight, endedAnimating);
	        }

	        path.fixedColumnDirection = CPGridViewFixedColumnDirection.RIGHT;
	        for (int i = 0; i < fixedRightColumns.size(); i++) {
	            path.columnIndex = i;
	            CPColumnInfo column = fixedRightColumns.get(i);
	            // Pinned to the viewport's right edge but never past the content end. For example,
	            // xEnd 1000, a block of 140, column offset 80 and content width 1200 give min(940,
	            // 1140) = 940.
	            int startX = Math.min(xEnd - _fixedRightColumnTotalWidth + column.offset, gridView.actualContentWidth - _fixedRightColumnTotalWidth + column.offset);
	            loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.FIXED_RIGHT_HEADER_CELL, startX, headerY, column.actualWidth, gridView.headerHeight, endedAnimating);
	        }

	        path.fixedColumnDirection = CPGridViewFixedColumnDirection.NONE;
	        for (int i = columnIndexStart; i <= columnIndexEnd; i++) {
	            path.columnIndex = i;
	            CPColumnInfo column = columns.get(i);
	            loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.HEADER_CELL, column.offset, headerY, column.actualWidth, gridView.headerHeight, endedAnimating);
	        }
	    }
	
	    // totalRowHeightChange adds up every height correction made by ensureRowHeight.
	    // startRowHeight captures the running total at a section's first loaded row, but only the
	    // first time that total is non-zero, and it becomes the top compensation passed to
	    // updateContentHeightBy.
	    int totalRowHeightChange = 0;
	    int startRowHeight = 0;
	    for (int i = sectionIndexStart; i <= sectionIndexEnd; i++) {
	        section = sections.get(i);
	        int rowIndexStartLoop = i == sectionIndexStart ? rowIndexStart : 0;
	        int rowIndexEndLoop = i == sectionIndexEnd ? rowIndexEnd : section.numberOfRows - 1;
	        path.sectionIndex = i;
	        if (section.headerHeight > 0) {
	            // section header
	            path.rowIndex = CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
	            // Sticky section header: the first visible section's header sits at yStart, but is
	            // pushed up before it would overlap the footer area. For example, bottom 500,
	            // header 30, no footer and yStart 480 give min(480, 470) = 470; other sections use
	            // their offset.
	            int sectionHeaderY = section.sectionIndex == sectionIndexStart ? Math.min(yStart, section.getSectionBottom() - section.headerHeight - section.footerHeight) : section.offset;
	            if (!sectionHeadersSupportsColumns) {
	            	path.columnIndex = 0;
	            	// A single-cell header spans the viewport at the current horizontal scroll, so
	            	// it never scrolls sideways. Optional column spacing insets it on both sides,
	            	// and content insets apply unless sectionHeaderShouldIgnoreContentOffset is
	            	// set.
	            	int startX = gridView.sectionHeaderUsesColumnSpacing ? contentOffsetX + gridView.columnSpacing : contentOffsetX;
	            	int width = gridView.sectionHeaderUsesColumnSpacing ? currentWidth - (gridView.columnSpacing * 2) : currentWidth;

	            	if(!gridView.sectionHeaderShouldIgnoreContentOffset) {
	            	    startX += gridView.contentOffsetLeft;
	                    width -= gridView.contentOffsetLeft + gridView.contentOffsetRight;
	                }
	                loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.SECTION_HEADER_CELL, startX, sectionHeaderY, width, section.headerHeight, endedAnimating);
	            } else {
	                path.fixedColumnDirection = CPGridViewFixedColumnDirection.LEFT;
	                for (int j = 0; j < fixedLeftColumns.size(); j++) {
	                    path.columnIndex = j;
	                    CPColumnInfo column = fixedLeftColumns.get(j);
	                    int startX = column.offset + 0;
	                    loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.FIXED_LEFT_HEADER_CELL, Math.max(startX, column.offset + contentOffsetX), sectionHeaderY, column.actualWidth, section.headerHeight, endedAnimating);
	                }

	                path.fixedColumnDirection = CPGridViewFixedColumnDirection.RIGHT;
	                for (int j = 0; j < fixedRightColumns.size(); j++) {
	                    path.columnIndex = j;
	                    CPColumnInfo column = fixedRightColumns.get(j);
	                    int startX = Math.min(xEnd - _fixedRightColumnTotalWidth + column.offset, gridView.actualContentWidth - _fixedRightColumnTotalWidth + column.offset);
	                    loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.FIXED_RIGHT_HEADER_CELL, startX, sectionHeaderY, column.actualWidth, section.headerHeight, endedAnimating);
	                }

	                path.fixedColumnDirection = CPGridViewFixedColumnDirection.NONE;
	                for (int j = columnIndexStart; j <= columnIndexEnd; j++) {
	                    path.columnIndex = j;
	                    CPColumnInfo column = columns.get(j);
	                    loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.HEADER_CELL, column.offset, sectionHeaderY, column.actualWidth, section.headerHeight, endedAnimating);
	                }
	            }
	        }
	        if (section.footerHeight > 0) {
	            // section footer
	            path.rowIndex = CPGridView.getCPGRIDVIEWCELL_SECTION_FOOTER_ROW_INDEX();
	            path.columnIndex = 0;
	            // Sticky footer: when its natural row top would put it below the viewport, it is
	            // raised to the viewport bottom but never above the section's header. For example,
	            // yEnd 800 and a footer height of 30 give max(770, section top + header).
	            int sectionFooterY = section.getRowTop(path.rowIndex);
	            if (yEnd < sectionFooterY + section.footerHeight) {
	                sectionFooterY = Math.max(yEnd - section.footerHeight, section.getSectionTop() + section.headerHeight);
	            }
	            
        	    int startX = !gridView.sectionHeaderUsesColumnSpacing ? contentOffsetX : contentOffsetX + gridView.columnSpacing;
        	    int width = !gridView.sectionHeaderUsesColumnSpacing ? currentWidth : currentWidth - (gridView.columnSpacing * 2);

        	    if(!gridView.sectionHeaderShouldIgnoreContentOffset) {
        	        startX += gridView.contentOffsetLeft;
        	        width -= gridView.contentOffsetLeft + gridView.contentOffsetRight;
        	    }

                loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.SECTION_FOOTER_CELL, startX, sectionFooterY, width, section.footerHeight, endedAnimating);
	        }
	        if (section.numberOfRows > 0) {
	            for (int j = rowIndexStartLoop; j <= rowIndexEndLoop; j++) {
	                // Resolves any deferred row height and returns the difference from the
	                // estimate. The difference is added to the content height after layout.
	                int heightChange = section.ensureRowHeight(j);
	                totalRowHeightChange += heightChange;
	                if (startRowHeight == 0 && totalRowHeightChange != 0 && j == rowIndexStartLoop) {
	                    startRowHeight = totalRowHeightChange;
	                }
	                int rowHeight = section.getRowHeight(j);
	                // Despite its name, rowIndex holds the row's top y.
	                int rowIndex = section.getRowTop(j);
	                path.rowIndex = j;
	                int cellWidth = 0;
	                // A stretch row is one cell spanning the viewport width at the current
	                // horizontal scroll, with column index 0.
	                if(section.isStretchRow(j)) {
	                    path.fixedColumnDirection = CPGridViewFixedColumnDirection.NONE;
	                    path.columnIndex = 0;
	                    
	                    int startX = gridView.sectionHeaderUsesColumnSpacing ? contentOffsetX + gridView.columnSpacing : contentOffsetX;
	                    int width = gridView.sectionHeaderUsesColumnSpacing ? currentWidth - (gridView.columnSpacing * 2) : currentWidth;
	                    loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.CELL, startX, rowIndex, width, rowHeight, endedAnimating);
	                    
	                } else {
	                    path.fixedColumnDirection = CPGridViewFixedColumnDirection.LEFT;
	                    for (int k = 0; k < fixedLeftColumns.size(); k++) {
	                        path.columnIndex = k;
	                        CPColumnInfo column = fixedLeftColumns.get(k);
	                        // cellWidth adds up the widths of the cells loaded in this row and
	                        // becomes the separator width.
	                        cellWidth += column.actualWidth;
	                        int startX = column.offset + 0;
	                        loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.FIXED_LEFT_CELL, Math.max(startX, column.offset + contentOffsetX), rowIndex, column.actualWidth, rowHeight, endedAnimating);
	                    }
	
	                    path.fixedColumnDirection = CPGridViewFixedColumnDirection.RIGHT;
	                    for (int k = 0; k < fixedRightColumns.size(); k++) {
	                        path.columnIndex = k;
	                        CPColumnInfo column = fixedRightColumns.get(k);
	                        cellWidth += column.actualWidth;
	                        int startX = Math.min(xEnd - _fixedRightColumnTotalWidth + column.offset, gridView.actualContentWidth - _fixedRightColumnTotalWidth + column.offset);
	                        loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.FIXED_RIGHT_CELL, startX, rowIndex, column.actualWidth, rowHeight, endedAnimating);
	                    }
	
	                    path.fixedColumnDirection = CPGridViewFixedColumnDirection.NONE;
	                    for (int k = columnIndexStart; k <= columnIndexEnd; k++) {
	                        path.columnIndex = k;
	                        CPColumnInfo column = columns.get(k);
	                        cellWidth += column.actualWidth;
	                        loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.CELL, column.offset, rowIndex, column.actualWidth, rowHeight, endedAnimating);
	                    }
	                }
                    if (section.rowSeparatorHeight > 0) {
                        path.columnIndex = CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX();
                        // when the view extends past the content, stretch the separator over the empty space
                        if (xEnd > actualContentWidth) {
                            int emptyWidthOnRight = xEnd - actualContentWidth;
                            cellWidth = currentWidth - emptyWidthOnRight;
                        }
                        // The separator sits directly below the row at rowTop + rowHeight,
                        // starting at the current horizontal scroll and never left of 0.
                        loadCell(gridView, previouslyVisibleCellPaths, path, CPCellType.ROW_SEPARATOR_CELL, Math.max(0, contentOffsetX), rowIndex + rowHeight, cellWidth, section.getRowSepHeightForRow(path.rowIndex), endedAnimating);
                    }
	            }
	        }
	    }
	
	    // Leftovers from the snapshot were not reloaded in this pass. Recyclable ones go to the
	    // animator during an animated render, otherwise to the pool; cells that cannot be recycled
	    // stay registered and keep a path-based frame.
	    for (int i = 0; i < previouslyVisibleCellPaths.size(); i++) {
	        String paths = previouslyVisibleCellPaths.get(i);
	        if (NativeDictionaryUtility.containsKey(visibleCellsByPath, paths)) {
	            CPGridViewCellBase cell = visibleCellsByPath.get(paths);
	            if (cell.canBeRecycled()) {
	                if (endedAnimating && _animator != null) {
	                    _animator.addCellBeingRemoved(this, cell);
	                }
	                else {
	                    enqueueReusableCell(cell);
	                }
	                visibleCellsByPath.remove(paths);
	            }
	            else {
	                _visibleCells.add(cell.path);
	                updateFrameBasedOnPath(cell);
	            }
	        }
	        else {
	            // A snapshot identifier missing from visibleCellsByPath is only logged to standard
	            // output and skipped.
	            System.out.println("Bad state");
	        }
	    }
	
	    updateAdorners(gridView);
	
	    if (endedAnimating)
	    {
	    	// -1 selects the theme duration; any other stored value, including the initial 0, is
	    	// used as is.
	    	double duration = _currentDuration;
	        if (duration == -1)
	        {
	            duration = ThemeManager.theme().getAnimationDuration();
	        }

	        if(layoutChangeDelegate != null) {
	        	layoutChangeDelegate.onAnimationStarting(duration);
	        }
        
        	// Every panel animates with the same duration, but only the fixed-cell panel below
        	// carries callbacks, so onAnimationStarted and finishedAnimating run once per render.
        	// With duration 0 they run before render returns.
        	animateCellsInPanel(duration, gridView._cellPanel, null, null);
        	animateCellsInPanel(duration, gridView._fixedHeaderPanel, null, null);
        	animateCellsInPanel(duration, gridView._headerPanel, null, null);
        	animateCellsInPanel(duration, gridView._sectionPanel, null, null);
        	animateCellsInPanel(duration, gridView._sectionFooterPanel, null, null);
        	// Captured for the callbacks, which read this local instead of the field.
        	final GridLayoutChangeDelegate changeDelegate = layoutChangeDelegate;
        
	        animateCellsInPanel(duration, gridView._fixedCellPanel, new ExecutionBoolBlock() {
	
	            public void invoke(boolean b)
	            {
	                finishedAnimating(gridView);
	                if(changeDelegate != null) {
	                    changeDelegate.onAnimationEnding();
	                }
	            }
	        }, new ExecutionBlock() {

                public void invoke() {
                    if(changeDelegate != null) {
                        changeDelegate.onAnimationStarted();
                    }
                }
            });
	    }
	
	    // Cleared before the follow-up steps so that updateData, the height correction and the
	    // extra render can lay out cells again.
	    _inRender = false;
	
	    if (gridView.needsUpdate) {
	        gridView.needsUpdate = false;
	        gridView.updateData(false);
	    }
	    
	    // Row heights measured during this pass are applied to the content afterwards. This
	    // re-chains section offsets and may render again with top compensation.
	    if (totalRowHeightChange != 0) {
	        updateContentHeightBy(gridView, totalRowHeightChange, false, true, startRowHeight);
	    }
	    
	    if(layoutChangeDelegate != null) {
	        layoutChangeDelegate.onLayoutChangeEnded();
	    }
	    
	    // Something during the follow-up steps asked for another layout, so one more render runs
	    // before onLayoutEnded.
	    if(_renderNeeded) {
	        render(gridView, false);
	    }

	    if(layoutChangeDelegate != null) {
	        layoutChangeDelegate.onLayoutEnded();
	    }
	}
	
	public ArrayList<CPGridSectionInfo> sections;
	public ArrayList<CPColumnInfo> columns;
	public ArrayList<CPColumnInfo> fixedLeftColumns;
	public ArrayList<CPColumnInfo> fixedRightColumns;
	/**
	 * Holds the same path objects as the cells' own path fields, so changing a path and calling
	 * update() changes its identifier. visibleCellsByPath must then be rebuilt, which the insert,
	 * remove and move methods do.
	 */
	public ArrayList<CPCellPath> _visibleCells;
	/**
	 * Maps each path identifier to its cell. render, recycling and the edit methods depend on it
	 * staying in step with _visibleCells.
	 */
	public HashMap<String, CPGridViewCellBase> visibleCellsByPath;
	public CPGridViewLayoutEngine(){
	    sections = new ArrayList<CPGridSectionInfo>();
	    columns = new ArrayList<CPColumnInfo>();
	    fixedLeftColumns = new ArrayList<CPColumnInfo>();
	    fixedRightColumns = new ArrayList<CPColumnInfo>();
	    _visibleCells = new ArrayList<CPCellPath>();
	    visibleCellsByPath = new HashMap<String, CPGridViewCellBase>();
	}
	
	CPView _borderView;
	GridColumnResizeHandle _leftResizeHandle;
	GridColumnResizeHandle _rightResizeHandle;
	/**
	 * -1 means resize mode is off. Other values use the combined left, scrollable, right column
	 * index decoded in updateAdorners.
	 */
	public int resizeColumnIndex = -1;
	
	/**
	 * Gets or creates the cell for the path, then positions it. A data source that returns null
	 * leaves nothing registered, so layout is skipped. isInitialLoad is true when ensureCell had
	 * to create the cell.
	 */
	private void loadCell(CPGridView gridView, ArrayList<String> visibleCellPaths, CPCellPath path, CPCellType cellType, int x, int y, int width, int height, boolean animateCells){
	    boolean wasAlreadyVisible = ensureCell(gridView, visibleCellPaths, path, cellType);

	    if (NativeDictionaryUtility.containsKey(visibleCellsByPath, path.identifier)) {
	        CPGridViewCellBase cell = visibleCellsByPath.get(path.identifier);
	        CPGridViewCellsPanel panel = (CPGridViewCellsPanel)cell.getParent();
	        layoutCell(gridView, cell, panel, x, y, width, height, !wasAlreadyVisible, animateCells);
	    }
	}
	
	/**
     * Get the Cell from the cached list or dequeue a new cell.
     * Returns true if the cell was already visible.
     */
	private boolean ensureCell(CPGridView gridView, ArrayList<String> visibleCellPaths, CPCellPath path, CPCellType cellType) {
	    // The caller changed the path's fields, so it is refreshed before its identifier is used
	    // as a key.
	    path.update();
	    CPGridViewCellBase cell;
	    boolean wasAlreadyVisible = true;
	    if (!(NativeDictionaryUtility.containsKey(visibleCellsByPath, path.identifier))) {
	        // Opens the dequeue window only for the duration of the data source call.
	        _canDequeue = true;
	        CPGridViewDatasourceHelper dataSource = gridView.getDataSource();
	        CPGridViewCellsPanel panel = null;
	        // Fixed left and right cells share _fixedCellPanel, fixed headers share
	        // _fixedHeaderPanel, and separators live in _cellPanel with ordinary cells.
	        switch (cellType) {
	            case CELL:
	                panel = gridView._cellPanel;
	                cell = dataSource.getCell(gridView, path);
	                break;
	            case FIXED_LEFT_CELL:
	                panel = gridView._fixedCellPanel;
	                cell = dataSource.getFixedLeftCell(gridView, path);
	                break;
	            case HEADER_CELL:
	                panel = gridView._headerPanel;
	                cell = dataSource.getHeaderCell(gridView, path);
	                break;
	            case FIXED_LEFT_HEADER_CELL:
	                panel = gridView._fixedHeaderPanel;
	                cell = dataSource.getFixedLeftHeaderCell(gridView, path);
	                break;
	            case ROW_SEPARATOR_CELL:
	                panel = gridView._cellPanel;
	                cell = dataSource.getRowSeparatorCell(gridView, path.rowIndex, path.sectionIndex);
	                break;
	            case SECTION_HEADER_CELL:
	                panel = gridView._sectionPanel;
	                cell = dataSource.getSectionHeaderCell(gridView, path.sectionIndex);
	                break;
	            case SECTION_FOOTER_CELL:
	                panel = gridView._sectionFooterPanel;
	                cell = dataSource.getSectionFooterCell(gridView, path.sectionIndex);
	                break;
	            case FIXED_RIGHT_CELL:
	            	panel = gridView._fixedCellPanel;
	                cell = dataSource.getFixedRightCell(gridView, path);
	                break;
	            case FIXED_RIGHT_HEADER_CELL:
	                panel = gridView._fixedHeaderPanel;
	                cell = dataSource.getFixedRightHeaderCell(gridView, path);
	                break;
	            default:
	                // unsupported cell type
	                cell = null;
	                break;
	        }
	        _canDequeue = false;
	        if (cell == null) {
	            return false;
	        }
	        // A brand-new cell gets its own copy of the shared path and is added to the panel. A
	        // dequeued cell keeps its path object, updated in place, and its existing parent.
	        if (cell.path == null) {
	            cell.path = path.copy();
	            panel.addCell(cell);
	        }
	        else {
	            cell.path.update(path);
	        }

	        cell.gridView = gridView;
	
	        cell.onAttached();
	
	        // Keyed by the cell's own path so the map entry follows that path object.
	        visibleCellsByPath.put(cell.path.identifier, cell);

	        if(layoutChangeDelegate != null) {
	            layoutChangeDelegate.onCellAttached(cell);
	        }

	        wasAlreadyVisible = false;
	    }
	    else {
	        cell = visibleCellsByPath.get(path.identifier);
	        CPGridViewCellsPanel panel = (CPGridViewCellsPanel)cell.getParent();
	        // Removing the identifier from the snapshot keeps this cell from being recycled at the
	        // end of render.
	        visibleCellPaths.remove(cell.path.identifier);
	    }
	    cell.gridView = gridView;
	    
	    return wasAlreadyVisible;
	}
	
	/**
     * Positions a cell, animating it if needed.
     */
	private void layoutCell(CPGridView gridView, CPGridViewCellBase cell, CPGridViewCellsPanel panel, int x, int y, int width, int height, boolean isInitialLoad, boolean animateCells) {
	    // The old frame is read before storeFrame overwrites it, so the animator can move an
	    // existing cell from where it was.
	    int previousX = 0, previousY = 0, previousWidth = 0, previousHeight = 0;
	
	    previousY = cell.frameY;
	    previousX = cell.frameX;
	    previousWidth = cell.frameW;
	    previousHeight = cell.frameH;
	
	    cell.storeFrame(x, y, width, height);
	
	    if (!animateCells) {
	        measureCell(cell, x, y, width, height);
	    }
	    else {
	        // With an animator, new cells are placed through measureNewCellToLocation and existing
	        // ones are adjusted from their previous frame.
	        if (_animator != null) {
	            if(isInitialLoad) {
	                _animator.measureNewCellToLocation(this, cell);
	            }
	            else {
	                _animator.adjustExistingCellBeingLayedOut(this, cell, previousX, previousY, previousWidth, previousHeight);
	            }
	        }
	        else if(isInitialLoad) {
	            // always position new cells on the inital load
	            measureCell(cell, x, y, width, height);
	        }
	        
	        // don't do anything for existing cells when no animator
	    }
	
	    // Rebuilds _visibleCells in load order with the cell's own path object.
	    _visibleCells.add(cell.path);
	
	    if (isInitialLoad) {
	        cell.wasMarkedVisible();
	    }
	}
	
	/**
	 * The cell's cellLocationChangedInViewport may handle the placement itself. When it returns
	 * true, the panel measurement and the onCellMeasured notification are skipped; a cell with no
	 * parent is not measured.
	 */
	public void measureCell(CPGridViewCellBase cell, int x, int y, int width, int height) {
	    boolean didAdjustLocation = adjustCellLocation(cell, x, y, width, height);
	    
	    if(!didAdjustLocation) {
	        CPGridViewCellsPanelBase panel = (CPGridViewCellsPanelBase)cell.getParent();
	        if(panel != null) {
	            panel.measureView(cell, x, y, width, height, cell.frameOpacity);
	            
	            if(layoutChangeDelegate != null) {
	                layoutChangeDelegate.onCellMeasured(cell, x, y, width, height, cell.frameOpacity);
	            }
	        }
	    }
	}
	
	public boolean adjustCellLocation(CPGridViewCellBase cell, int x, int y, int width, int height) {
	    CPGridView gridView = cell.gridView;
	    // Passes the position as a fraction of the content size relative to the viewport. For
	    // example, x 510, spacing 10, offsetX 100 and content width 2000 give 0.2. cell.gridView
	    // must be set.
	    return cell.cellLocationChangedInViewport((double)(x - gridView.columnSpacing - gridView.getContentOffsetX()) / gridView.getContentWidth(), (double)(y - gridView.rowSpacing - gridView.getContentOffsetY()) / gridView.getContentHeight(), x, y, width, height);
	}
	
	/**
	 * Inserts cells at the given paths. It rebuilds bounds with rendering suppressed and all row
	 * heights measured, lets the animator choose new scroll positions, flushes the previous
	 * animation, installs the new animator, shifts the paths of visible cells and renders with
	 * animation.
	 */
	public void insertCells(CPGridView gridView, ArrayList<CPCellPath> paths, CPGridViewCellAnimator animator){
	    if (paths.size() == 0) {
	        return;
	    }

	    // store our old values
	    int oldVerticalScrollPosition = gridView.getContentOffsetY();
	    int oldHorizontalScrollPosition = gridView.getContentOffsetX();
	
	    int oldSectionCount = sections.size();
	
	    _ignoreRender = true;
	    _ignoreDyanmicRowHeights = true;
	    invalidateBounds(gridView, false);
	    _ignoreDyanmicRowHeights = false;
	    int currentSectionCount = sections.size();
	
	    int newVerticalScrollPosition = animator.adjustVerticalScrollPosition(this, gridView, oldVerticalScrollPosition);
	    // The animator keeps the scroll difference it caused so it can animate cells from their
	    // old on-screen positions.
	    animator.differenceInVerticalScrollPosition = oldVerticalScrollPosition - newVerticalScrollPosition;
	
	    int newHorizontalScrollPosition = animator.adjustHorizontalScrollPosition(this, gridView, oldHorizontalScrollPosition);
	    animator.differenceInHorizontalScrollPosition = oldHorizontalScrollPosition - newHorizontalScrollPosition;
	
	    gridView.scrollTo(newHorizontalScrollPosition, newVerticalScrollPosition);
	
	    _ignoreRender = false;
	
	    // Runs after the scroll but before the new animator is installed, so the previous
	    // animation finishes and its removed cells are settled first.
	    stopAnimating(gridView, false);
	
	    _animator = animator;
	    _currentDuration = _animator.getDuration();
	
	    CPCellPath existingPath;
	    int pathCount = paths.size();
	    CPCellPath path;
	    int sectionIndexCount = sections.size();
	
	    // When the section count changed, the first path's section becomes the threshold at which
	    // visible paths move one section down; otherwise the section count itself is used, which
	    // no visible path reaches. For example, inserting section 1 of 4 moves visible sections 1
	    // and 2 to 2 and 3.
	    if (currentSectionCount != oldSectionCount)
	    {
	        sectionIndexCount = paths.get(0).sectionIndex;
	    }
	
	    // Separator paths are appended to the caller's list for each inserted path, so separator
	    // cells shift like the others. The loop bound is the original count, so appended entries
	    // are not processed again here.
	    if (gridView.rowSeparatorHeight > 0)
	    {
	        for (int i = 0; i < pathCount; i++)
	        {
	            path = paths.get(i);
	            paths.add(new CPCellPath(path.rowIndex, path.sectionIndex, CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX()));
	        }
	        pathCount = paths.size();
	    }
	
	    HashMap<String, CPGridViewCellBase> currentVisibleCellsByPath = null;
	    // The inserted paths are applied one at a time, each producing a new map keyed by the
	    // updated identifiers.
	    for (int i = 0; i < pathCount; i++)
	    {
	        path = paths.get(i);

	        if (currentVisibleCellsByPath == null)
	        {
	            currentVisibleCellsByPath = visibleCellsByPath;
	        }

	        HashMap<String, CPGridViewCellBase> newVisibleCellsByPath = new HashMap<String, CPGridViewCellBase>();
	        int cellCount = _visibleCells.size();
	        for (int j = 0; j < cellCount; j++)
	        {
	            existingPath = _visibleCells.get(j);
	            CPGridViewCellBase cell = currentVisibleCellsByPath.get(existingPath.identifier);
	            int adjustedRowIndex = existingPath.rowIndex;
	            int adjustedSectionIndex = existingPath.sectionIndex;
	
	            // if entire sections are added/ removed, that will increment/ decrement paths
	            if (existingPath.sectionIndex >= sectionIndexCount)
	            {
	                adjustedSectionIndex = existingPath.sectionIndex + 1;
	                adjustedRowIndex = existingPath.rowIndex;
	                existingPath.sectionIndex = adjustedSectionIndex;
	                existingPath.update();
	            }
	
	            // Cells at or after the insertion point in the same section move one column right,
	            // wrapping to the next row at the column count. For example, with 4 columns and an
	            // insert at row 2, column 3, cell (2,3) becomes (3,0), cell (5,0) becomes (5,1),
	            // and (2,1) stays.
	            if (adjustedSectionIndex == path.sectionIndex &&
	                    (adjustedRowIndex >= path.rowIndex) &&
	                    (adjustedRowIndex != path.rowIndex || existingPath.columnIndex >= path.columnIndex))			
	            {
	                int numColumns = columns.size();
	
	                // move everything over
	                int adjustedColumnIndex = existingPath.columnIndex + 1;
	
	                // move everything down
	                if (adjustedColumnIndex >= numColumns)
	                {
	                    adjustedColumnIndex = 0;
	                    adjustedRowIndex = adjustedRowIndex + 1;
	                }
	                existingPath.rowIndex = adjustedRowIndex;
	                existingPath.columnIndex = adjustedColumnIndex;
	                existingPath.sectionIndex = adjustedSectionIndex;
	                existingPath.update();
	            }
	
	            // Re-keyed under the possibly changed identifier; since existingPath is the cell's
	            // own path, the cell sees the change too.
	            newVisibleCellsByPath.put(existingPath.identifier, cell);			
	        }
	        currentVisibleCellsByPath = newVisibleCellsByPath;
	    }
	
	    visibleCellsByPath = currentVisibleCellsByPath;
	
	    // Paths not in the map now get new cells from the data source during this render and are
	    // placed by the animator as initial loads.
	    render(gridView, true);
	}
	
	/**
	 * Same sequence as insertCells, but shifts whole rows. Section header and footer rows stay
	 * put, and the animator is told about each inserted row. For example, inserting row 3 moves
	 * visible rows 3 and 4 to 4 and 5.
	 */
	public void insertRows(CPGridView gridView,	ArrayList<CPRowPath> paths,	CPGridViewCellAnimator animator){
	    // Insert rows by shifting the paths of our visible cells and then re-layout again
	    if (paths.size() == 0)
	    {
	        return;
	    }

	    // store our old values
	    int oldVerticalScrollPosition = gridView.getContentOffsetY();
	    int oldHorizontalScrollPosition = gridView.getContentOffsetX();
	
	    int oldSectionCount = sections.size();
	
	    _ignoreRender = true;
	    _ignoreDyanmicRowHeights = true;
	    invalidateBounds(gridView, false);
	    _ignoreDyanmicRowHeights = false;
	    int currentSectionCount = sections.size();
	
	    int newVerticalScrollPosition = animator.adjustVerticalScrollPosition(this, gridView, oldVerticalScrollPosition);
	    animator.differenceInVerticalScrollPosition = oldVerticalScrollPosition - newVerticalScrollPosition;
	
	    int newHorizontalScrollPosition = animator.adjustHorizontalScrollPosition(this, gridView, oldHorizontalScrollPosition);
	    animator.differenceInHorizontalScrollPosition = oldHorizontalScrollPosition - newHorizontalScrollPosition;
	
	    gridView.scrollTo(newHorizontalScrollPosition, newVerticalScrollPosition);
	
	    _ignoreRender = false;
	
	    stopAnimating(gridView, false);
	
	    _animator = animator;
	    _currentDuration = _animator.getDuration();
	
	    CPCellPath existingPath;
	    int pathCount = paths.size();
	    CPRowPath path;
	    int sectionIndexCount = sections.size();
	
	    if (currentSectionCount != oldSectionCount)
	    {
	        // a new section was inserted so we need to increment all of our section indexes
	        // on all cells
	        sectionIndexCount = paths.get(0).sectionIndex;		
	    }
	    HashMap<String, CPGridViewCellBase> currentVisibleCellsByPath = null;
	    for (int i = 0; i < pathCount; i++)
	    {
	        path = paths.get(i);
	        // add path to animator
	        animator.addPathBeingInserted(this, path);
	        if (currentVisibleCellsByPath == null)
	        {
	            currentVisibleCellsByPath = visibleCellsByPath;
	        }
	        HashMap<String, CPGridViewCellBase> newVisibleCellsByPath = new HashMap<String, CPGridViewCellBase>();
	        int cellCount = _visibleCells.size();
	        for (int j = 0; j < cellCount; j++)
	        {
	            existingPath = _visibleCells.get(j);
	            CPGridViewCellBase cell = currentVisibleCellsByPath.get(existingPath.identifier);
	            int adjustedRowIndex = existingPath.rowIndex;
	            int adjustedSectionIndex = existingPath.sectionIndex;			
	
	            if (existingPath.sectionIndex >= sectionIndexCount)
	            {
	                adjustedSectionIndex = existingPath.sectionIndex + 1;
	                adjustedRowIndex = existingPath.rowIndex;
	                existingPath.sectionIndex = adjustedSectionIndex;
	                existingPath.update();
	            }
	            if (adjustedSectionIndex == path.sectionIndex &&
	                    (adjustedRowIndex >= path.rowIndex) && adjustedRowIndex != CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX() &&
	                    adjustedRowIndex != CPGridView.getCPGRIDVIEWCELL_SECTION_FOOTER_ROW_INDEX())			
	            {
	                // move everything down
	                adjustedRowIndex = adjustedRowIndex + 1;
	                existingPath.rowIndex = adjustedRowIndex;
	                existingPath.sectionIndex = adjustedSectionIndex;
	                existingPath.update();
	            }
	
	            newVisibleCellsByPath.put(existingPath.identifier, cell);			
	        }
	        currentVisibleCellsByPath = newVisibleCellsByPath;
	    }
	
	    visibleCellsByPath = currentVisibleCellsByPath;
	
	    render(gridView, true);
	}
	
	/**
	 * Hands the cells at the given paths to the animator for removal, then shifts the remaining
	 * visible paths back to close the gaps and renders with animation. The animator recycles the
	 * removed cells when finishedAnimating runs.
	 */
	public void removeCells(final CPGridView gridView, ArrayList<CPCellPath> paths, final CPGridViewCellAnimator animator){
	    if (paths.size() == 0)
	    {
	        return;
	    }
	    int oldVerticalScrollPosition = gridView.getContentOffsetY();
	    int oldHorizontalScrollPosition = gridView.getContentOffsetX();
	
	    _ignoreRender = true;
	
	    int oldSectionCount = sections.size();
	    _ignoreDyanmicRowHeights = true;
	    invalidateBounds(gridView, false);
	    _ignoreDyanmicRowHeights = false;
	    int currentSectionCount = sections.size();
	
	    int newVerticalScrollPosition = animator.adjustVerticalScrollPosition(this, gridView, oldVerticalScrollPosition);
	    animator.differenceInVerticalScrollPosition = oldVerticalScrollPosition - newVerticalScrollPosition;
	
	    int newHorizontalScrollPosition = animator.adjustHorizontalScrollPosition(this, gridView, oldHorizontalScrollPosition);
	    animator.differenceInHorizontalScrollPosition = oldHorizontalScrollPosition - newHorizontalScrollPosition;
	
	    gridView.scrollTo(newHorizontalScrollPosition, newVerticalScrollPosition);
	
	    _ignoreRender = false;
	
	    stopAnimating(gridView, false);
	
	    _animator = animator;
	    _currentDuration = _animator.getDuration();
	
	
	    CPCellPath existingPath;
	    int sectionIndexCount = sections.size();
	    CPCellPath path;
	
	    // When the section count changed, the first path's section is treated as removed: its
	    // visible cells go to the animator and later sections move up by one.
	    if (currentSectionCount != oldSectionCount)
	    {
	        sectionIndexCount = paths.get(0).sectionIndex;
	    }
	
	    int pathCount = paths.size();
	
	    // Separator paths are appended to the caller's list as in insertCells, so separator cells
	    // are removed and shifted too.
	    if (gridView.rowSeparatorHeight > 0)
	    {
	        for (int i = 0; i < pathCount; i++)
	        {
	            path = paths.get(i);
	            paths.add(new CPCellPath(path.rowIndex, path.sectionIndex, CPGridView.getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX()));
	        }
	        pathCount = paths.size();
	    }
	    for (int i = 0; i < pathCount; i++)
	    {
	        path = paths.get(i);
	        // Only cells that gridView.cellAtPath returns are removed; paths with no cell are
	        // ignored.
	        CPGridViewCellBase cell = gridView.cellAtPath(path);
	        if (cell != null)
	        {
	            animator.addCellBeingRemoved(this, cell);
	            visibleCellsByPath.remove(path.identifier);
	        }
	    }
	
	    int cellCount = _visibleCells.size();
	    ArrayList<CPGridViewCellBase> cells = new ArrayList<CPGridViewCellBase>();
	    for (int j = 0; j < cellCount; j++)
	    {
	        existingPath = _visibleCells.get(j);
	        if (!NativeDictionaryUtility.containsKey(visibleCellsByPath, existingPath.identifier))
	        {
	            continue;
	        }
	        if (existingPath.sectionIndex == sectionIndexCount)
	        {
	            animator.addCellBeingRemoved(this, visibleCellsByPath.get(existingPath.identifier));
	            visibleCellsByPath.remove(existingPath.identifier);
	            continue;
	        }
	        else
	        {
	            cells.add(visibleCellsByPath.get(existingPath.identifier));
	        }
	        boolean pathChanged = false;
	
	        // if entire sections are added/ removed, that will increment/ decrement paths
	        if (existingPath.sectionIndex > sectionIndexCount)
	        {
	            existingPath.sectionIndex = existingPath.sectionIndex - 1;
	            pathChanged = true;
	        }
	
	        for (int i = 0; i < pathCount; i++)
	        {
	            path = paths.get(i);
	            // Later cells in the same section move back one column, wrapping to the previous
	            // row's last column. For example, with 4 columns and (2,0) removed, (2,1) becomes
	            // (2,0) and (3,0) becomes (2,3). Each removed path can shift a cell once.
	            if (existingPath.sectionIndex == path.sectionIndex && existingPath.sectionIndex != sectionIndexCount &&			
	                    (existingPath.rowIndex >= path.rowIndex) && (existingPath.rowIndex != path.rowIndex || existingPath.columnIndex > path.columnIndex) &&
	                    existingPath.sectionIndex < sections.size())
	            {
	                int numColumns = columns.size();
	                int adjustedRowIndex = existingPath.rowIndex;
	                // move everything back one column
	                int adjustedColumnIndex = existingPath.columnIndex - 1;
	                if (adjustedColumnIndex < 0)
	                {
	                    // adjust the row index if the row has been crossed fully
	                    adjustedColumnIndex = numColumns - 1;
	                    adjustedRowIndex = adjustedRowIndex - 1;
	
	                }
	                existingPath.rowIndex = adjustedRowIndex;
	                existingPath.columnIndex = adjustedColumnIndex;
	                pathChanged = true;
	            }
	        }
	        if (pathChanged)
	        {
	            existingPath.update();
	        }
	    }
	    // Both collections are rebuilt from the survivors; if two survivors end up with the same
	    // identifier, only the first is kept.
	    _visibleCells = new ArrayList<CPCellPath>();
	    visibleCellsByPath.clear();
	    for (int i = 0; i < cells.size(); i++)
	    {
	        CPGridViewCellBase cell = cells.get(i);
	        path = cell.path;
	        if (!NativeDictionaryUtility.containsKey(visibleCellsByPath, path.identifier))
	        {
	            visibleCellsByPath.put(path.identifier, cell);
	            _visibleCells.add(cell.path);
	        }
	    }	
	    render(gridView, true);
}
	
	/**
	 * Sends every visible cell in each removed row to the animator, in any column and including
	 * separators, then moves later rows in the same section up and renders with animation.
	 */
	public void removeRows(CPGridView gridView, ArrayList<CPRowPath> paths	, CPGridViewCellAnimator animator){
		if (paths.size() == 0)
	    {
	        return;
	    }
	    int oldVerticalScrollPosition = gridView.getContentOffsetY();
	    int oldHorizontalScrollPosition = gridView.getContentOffsetX();
	
	    _ignoreRender = true;
	
	    int oldSectionCount = sections.size();
	    _ignoreDyanmicRowHeights = true;
	    invalidateBounds(gridView, false);
	    _ignoreDyanmicRowHeights = false;
	    int currentSectionCount = sections.size();
	
	    int newVerticalScrollPosition = animator.adjustVerticalScrollPosition(this, gridView, oldVerticalScrollPosition);
	    animator.differenceInVerticalScrollPosition = oldVerticalScrollPosition - newVerticalScrollPosition;
	
	    int newHorizontalScrollPosition = animator.adjustHorizontalScrollPosition(this, gridView, oldHorizontalScrollPosition);
	    animator.differenceInHorizontalScrollPosition = oldHorizontalScrollPosition - newHorizontalScrollPosition;
	
	    gridView.scrollTo(newHorizontalScrollPosition, newVerticalScrollPosition);
	
	    _ignoreRender = false;
	
	    stopAnimating(gridView, false);
	
	    _animator = animator;
	    _currentDuration = _animator.getDuration();
	
	    CPCellPath existingPath;
	    int sectionIndexCount = sections.size();
	    CPRowPath path;
	
	    if (currentSectionCount != oldSectionCount)
	    {
	        sectionIndexCount = paths.get(0).sectionIndex;
	    }
	
	    int pathCount = paths.size();
	    int cellCount = _visibleCells.size();
	    for (int i = 0; i < pathCount; i++)
	    {
	        path = paths.get(i);
	        for (int j = 0; j < cellCount; j++) {
	            existingPath = _visibleCells.get(j);
	            if (existingPath.rowIndex != path.rowIndex || existingPath.sectionIndex != path.sectionIndex)
	            {
	                continue;
	            }
	            animator.addCellBeingRemoved(this, gridView.cellAtPath(existingPath));
	            visibleCellsByPath.remove(existingPath.identifier);
	        }
	    }
	
	    cellCount = _visibleCells.size();
	    ArrayList<CPGridViewCellBase> cells = new ArrayList<CPGridViewCellBase>();
	    for (int j = 0; j < cellCount; j++)
	    {
	        existingPath = _visibleCells.get(j);
	        if (!NativeDictionaryUtility.containsKey(visibleCellsByPath, existingPath.identifier))
	        {
	            continue;
	        }
	        else
	        {
	            cells.add(visibleCellsByPath.get(existingPath.identifier));
	        }
	        // The section is saved before any section shift so that row matching uses the section
	        // the row was removed from.
	        int section = existingPath.sectionIndex;
	        // if entire sections are added/ removed, that will increment/ decrement paths
	        if (existingPath.sectionIndex >= sectionIndexCount)
	        {
	            existingPath.sectionIndex = existingPath.sectionIndex - 1;
	            existingPath.update();
	        }

	        // row keeps the pre-shift value, so each removed row at or above it subtracts one. For
	        // example, removing rows 1 and 3 moves row 4 to 2.
	        int row = existingPath.rowIndex;
	        for (int i = 0; i < pathCount; i++)
	        {
	            path = paths.get(i);
	            if (section == path.sectionIndex && row >= path.rowIndex &&			
	                    existingPath.rowIndex != CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX() && existingPath.rowIndex != CPGridView.getCPGRIDVIEWCELL_SECTION_FOOTER_ROW_INDEX())
	            {
	                // move everything up
	                existingPath.rowIndex = existingPath.rowIndex - 1;
	                existingPath.update();
	            }
	        }
	    }
	    _visibleCells = new ArrayList<CPCellPath>();
	    visibleCellsByPath.clear();
	    for (int i = 0; i < cells.size(); i++) {
	        CPGridViewCellBase cell = cells.get(i);
	        CPCellPath cellPath = cell.path;
	        if (!NativeDictionaryUtility.containsKey(visibleCellsByPath, cellPath.identifier))
	        {
	            visibleCellsByPath.put(cellPath.identifier, cell);
	            _visibleCells.add(cell.path);
	        }
	    }
	    render(gridView, true);
	}
	
	/**
	 * Hit-tests a content point against section and scrollable-column geometry. A point above a
	 * section keeps the previous section's index with row 0; a point above a row keeps the header
	 * index or the previous row. A point below everything maps to the last section's last row.
	 */
	public CPCellPath cellAtPoint(int x, int y){
	    int rowIndex = 0;
	    int sectionIndex = 0;
	
	    int sectionCount = sections.size();
	    rowSearch:
	        for (int i = 0; i < sectionCount; i++)
	        {
	            CPGridSectionInfo section = sections.get(i);
	            if (y < section.getSectionTop())
	            {
	                rowIndex = 0;
	                break rowSearch;
	            }
	
	            if (y <= section.getSectionBottom())
	            {
	                sectionIndex = i;
	                int numberOfRows = section.numberOfRows;
	                // Rows in a section with a header start from the header's row index, so a
	                // point in the header area reports it.
	                int startRowIndex = section.headerHeight > 0 ? CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX() : 0;
	                rowIndex = startRowIndex;
	                for (int j = 0; j < numberOfRows; j++)
	                {
	                    int rowTop = section.getRowTop(j);
	                    int rowHeight = section.getFullRowHeight(j);
	                    if (y < rowTop)
	                    {
	                        // above this row, keep the previous one
	                        break rowSearch;
	                    }
	                    if (y <= (rowTop + rowHeight))
	                    {
	                        rowIndex = j;
	                        break rowSearch;
	                    }
	                    rowIndex = j;
	                }
	                break rowSearch;
	            }
	            rowIndex = section.numberOfRows - 1;
	            sectionIndex = i;
	        }
	
	    int columnIndex = 0;
	
	    int numberOfColumns = columns.size();
	
	    // Picks the column containing x, or otherwise the last column starting left of x; fixed
	    // columns are not considered. For example, offsets 10 and 120 with width 100 put x = 115
	    // in column 0 and x = 125 in column 1.
	    columnSearch:
	        for (int i = 0; i < numberOfColumns; i++)
	        {
	            CPColumnInfo column = columns.get(i);
	            if (x >= column.offset)
	            {
	                if (x <= column.offset + column.actualWidth)
	                {
	                    columnIndex = i;
	                    break columnSearch;
	                }
	                columnIndex = i;
	            }
	        }
	
	    return new CPCellPath(rowIndex, sectionIndex, columnIndex);
	}
	
	/**
	 * Scrollable columns only; an index past the end gives 0.
	 */
	public int getXForCell(int columnIndex){
	    if (columns.size() > columnIndex)
	    {
	        CPColumnInfo ci = columns.get(columnIndex);
	        return ci.offset;
	    }
	
	    return 0;
	}
	
	public int getYForCell(int rowIndex, int sectionIndex){
		CPGridSectionInfo s = sections.get(sectionIndex);
	    return s.getRowTop(rowIndex);
	}
	
	/**
	 * Moves one row and renumbers the visible rows it passed over, then renders with animation. No
	 * animator is installed, so existing cells only reach their new frames through the panel
	 * animation. For example, moving row 2 to 5 turns rows 3 to 5 into 2 to 4.
	 */
	public void moveRow(CPGridView gridView, int startingSectionIndex, int startingRowIndex, int newSectionIndex, int newRowIndex){
	    _ignoreRender = true;
	    _ignoreDyanmicRowHeights = true;
	    invalidateBounds(gridView, false);
	    _ignoreDyanmicRowHeights = false;
	    _ignoreRender = false;
	
	    stopAnimating(gridView, false);
	
	    int count = _visibleCells.size();
	    ArrayList<CPCellPath> cellPaths = new ArrayList<CPCellPath>();
	    ArrayList<CPGridViewCellBase> cells = new ArrayList<CPGridViewCellBase>();
	    CPCellPath path;
	    for (int i = 0; i < count; i++)
	    {
	        path = _visibleCells.get(i);
	        cellPaths.add(path);
	        cells.add(visibleCellsByPath.get(path.identifier));
	        // Within one section it is a reorder; across sections, later rows in the old section
	        // move up, rows at or after the target in the new section move down, and section
	        // headers stay.
	        if (startingSectionIndex == newSectionIndex)
	        {
	            if (path.sectionIndex == startingSectionIndex)
	            {
	                if (path.rowIndex == startingRowIndex)
	                {
	                    path.rowIndex = newRowIndex;
	                }
	                // row has been moved, now fudge all of the indexes to mesh with that change
	                else if (startingRowIndex < newRowIndex)
	                {
	                    if (path.rowIndex > startingRowIndex && path.rowIndex <= newRowIndex)
	                    {
	                        path.rowIndex = path.rowIndex - 1;
	                    }
	                }
	                else if (newRowIndex < startingRowIndex)
	                {
	                    if (path.rowIndex < startingRowIndex && path.rowIndex >= newRowIndex)
	                    {
	                        path.rowIndex = path.rowIndex + 1;
	                    }
	                }
	                path.update();
	            }
	        }
	        else if (path.rowIndex == startingRowIndex && path.sectionIndex == startingSectionIndex)
	        {
	            path.rowIndex = newRowIndex;
	            path.sectionIndex = newSectionIndex;
	            path.update();
	        }
	        else if (path.rowIndex == CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())
	        {
	            // no update
	        }
	        else if (path.sectionIndex == startingSectionIndex && path.rowIndex > startingRowIndex)
	        {
	            path.rowIndex = path.rowIndex - 1;
	            path.update();
	        }
	        else if (path.sectionIndex == newSectionIndex && path.rowIndex >= newRowIndex)
	        {
	            path.rowIndex = path.rowIndex + 1;
	            path.update();
	        }
	    }
	
	    // Paths were updated in place, so the map is rebuilt from the cells' current identifiers
	    // and _visibleCells keeps the same path objects.
	    visibleCellsByPath.clear();
	    for (int i = 0; i < cellPaths.size(); i++)
	    {
	        CPGridViewCellBase cell = cells.get(i);
	        visibleCellsByPath.put(cell.path.identifier, cell);
	    }
	
	    _visibleCells = cellPaths;
	
	    render(gridView, true);
	}
	
	/**
	 * Renumbers column indices only for cells in the given section and renders with animation.
	 * Unlike moveRow, it does not force dynamic row heights to be measured.
	 */
	public void moveColumn(CPGridView gridView, int sectionIndex, int startingColumnIndex, int newColumnIndex){
	    _ignoreRender = true;
	    invalidateBounds(gridView, false);
	    _ignoreRender = false;
	
	    stopAnimating(gridView, false);
	
	    int count = _visibleCells.size();
	    ArrayList<CPCellPath> cellPaths = new ArrayList<CPCellPath>();
	    ArrayList<CPGridViewCellBase> cells = new ArrayList<CPGridViewCellBase>();
	    CPCellPath path;
	    for (int i = 0; i < count; i++)
	    {
	        path = _visibleCells.get(i);
	        cellPaths.add(path);
	        cells.add(visibleCellsByPath.get(path.identifier));
	        if (path.sectionIndex != sectionIndex)
	        {
	            continue;
	        }
	
	        if (path.columnIndex == startingColumnIndex)
	        {
	            path.columnIndex = newColumnIndex;
	        }
	        // column has been moved, now fudge all of the indexes to mesh with that change
	        else if (startingColumnIndex < newColumnIndex)
	        {
	            if (path.columnIndex > startingColumnIndex && path.columnIndex <= newColumnIndex)
	            {
	                path.columnIndex = path.columnIndex - 1;
	            }
	        }
	        else if (newColumnIndex < startingColumnIndex)
	        {
	            if (path.columnIndex < startingColumnIndex && path.columnIndex >= newColumnIndex)
	            {
	                path.columnIndex = path.columnIndex + 1;
	            }
	        }
	        path.update();
	
	    }
	
	    visibleCellsByPath.clear();
	    for (int i = 0; i < cells.size(); i++)
	    {
	        CPGridViewCellBase cell = cells.get(i);
	        visibleCellsByPath.put(cell.path.identifier, cell);
	    }
	
	    _visibleCells = cellPaths;
	
	    render(gridView, true);
	}
	
	/**
	 * Renumbers the section index of every visible cell to follow the move. For example, moving
	 * section 0 to 2 turns sections 1 and 2 into 0 and 1.
	 */
	public void moveSection(CPGridView gridView, int startingSectionIndex, int newSectionIndex) {
	    _ignoreRender = true;
	    _ignoreDyanmicRowHeights = true;
	    invalidateBounds(gridView, false);
	    _ignoreDyanmicRowHeights = false;
		_ignoreRender = false;
	
	    stopAnimating(gridView, false);
	
	    int count = _visibleCells.size();
	    ArrayList<CPCellPath> cellPaths = new ArrayList<CPCellPath>();
	    ArrayList<CPGridViewCellBase> cells = new ArrayList<CPGridViewCellBase>();
	    CPCellPath path;
	    for (int i = 0; i < count; i++) {
	        path = _visibleCells.get(i);
	        cellPaths.add(path);
	        cells.add(visibleCellsByPath.get(path.identifier));
	
	        if (path.sectionIndex == startingSectionIndex) {
	            path.sectionIndex = newSectionIndex;
	        }
	        
	        // section has been moved, now fudge all of the indexes to mesh with that change
	        else if (startingSectionIndex < newSectionIndex) {
	            if (path.sectionIndex > startingSectionIndex && path.sectionIndex <= newSectionIndex) {
	                path.sectionIndex = path.sectionIndex - 1;
	            }
	        }
	        else if (newSectionIndex < startingSectionIndex) {
	            if (path.sectionIndex < startingSectionIndex && path.sectionIndex >= newSectionIndex) {
	                path.sectionIndex = path.sectionIndex + 1;
	            }
	        }
	        path.update();
	
	    }
	
	    visibleCellsByPath.clear();
	    for (int i = 0; i < cells.size(); i++) {
	        CPGridViewCellBase cell = cells.get(i);
	        visibleCellsByPath.put(cell.path.identifier, cell);
	    }
	
	    _visibleCells = cellPaths;
	
	    render(gridView, true);
	}
	
    // Adds a row to a section and adjusts the content height.
    public void addRowQuielty(CPGridView gridView, int sectionIndex) {
        // The bottom state is read before the content grows; addRow returns the height to add.
        int heightChange = sections.get(sectionIndex).addRow(gridView.getIsCurrentlyScrolledToBottom());
        // Animated, so a bottom-pinned grid scrolls smoothly to the new end, with no top
        // compensation.
        updateContentHeightBy(gridView, heightChange, true, true, 0);
    }
	
	/**
	 * Out-of-range sections are ignored, and the content is resized and re-rendered only when the
	 * dirty row's height actually changed.
	 */
	public void markRowDirty(CPGridView gridView, int sectionIndex, int rowIndex){
	    if (sections.size() > sectionIndex) {
	        int heightChange = sections.get(sectionIndex).markRowHeightDirty(rowIndex);
	        if (heightChange != 0) {
	        	updateContentHeightBy(gridView, heightChange, false, true, 0);
	        }
	    }
	}
	
	/**
	 * Checks only scrollable columns through cellAtPath. When updateData is true, it pushes fresh
	 * row data into each visible cell it finds.
	 */
	public boolean areCellsInRowVisible(CPGridView gridView, int sectionIndex, int rowIndex, boolean updateData){
	    boolean rowCellsAreVisible = false;
	    for (int i = 0; i < columns.size(); i++) {
	        CPCellPath path = new CPCellPath(rowIndex, sectionIndex, i);
	        CPGridViewCellBase cell = gridView.cellAtPath(path);
	        if (cell != null) {
	            if (updateData) {
	                cell.setData(gridView.getDataSource().resolveDataObjectForRow(path));
	            }
	            rowCellsAreVisible = true;
	        }
	    }
	
	    return rowCellsAreVisible;
	}
	
	/**
	 * Refreshes one row. Data is pushed into the visible cells now unless an animated height
	 * change follows. An animated, visible change resizes the content without re-chaining or
	 * rendering, installs an update animator and renders with animation; other height changes
	 * resize, re-chain and render directly.
	 */
	public void updateRowAtIndex(CPGridView gridView, int sectionIndex, int rowIndex, boolean animated) {
		if (sections.size() <= sectionIndex) {
	        return;
	    }
		
	    CPGridSectionInfo section = sections.get(sectionIndex);
	    int heightChange = section.updateRowAtIndex(rowIndex);

	    boolean rowCellsAreVisible = areCellsInRowVisible(gridView, sectionIndex, rowIndex, heightChange == 0 || !animated);

	    // Keeps the current transforms so the update animation starts from where the cells are.
	    stopAnimating(gridView, true);
	
	    if (heightChange != 0) {
	        if (rowCellsAreVisible && animated) {
	            int existingContentOffsetY = gridView.getContentOffsetY();
	
	            updateContentHeightBy(gridView, heightChange, false, false, 0);
	
	            _animator = (CPGridViewCellAnimator)new CPGridViewUpdateCellAnimator(rowIndex, sectionIndex, heightChange);
	            _currentDuration = _animator.getDuration();
	
	            int newOffsetY = _animator.adjustVerticalScrollPosition(this, gridView, existingContentOffsetY);
	            _animator.differenceInVerticalScrollPosition = existingContentOffsetY - newOffsetY;
	
	            render(gridView, true);
	        }
	        else {
	        	updateContentHeightBy(gridView, heightChange, false, true, 0);
	        }
	    }
	}
	
	/**
	 * Unloads every visible cell and every pooled cell. It empties the visible collections but
	 * leaves the pools, their cells and the section and column geometry in place.
	 */
	public void unload(){
	    int count = _visibleCells.size();
	    for (int i = 0; i < count; i++) {
	        String key = _visibleCells.get(i).identifier;
	        if (NativeDictionaryUtility.containsKey(visibleCellsByPath, key)) {
	            CPGridViewCellBase cell = visibleCellsByPath.get(key);
	            cell.unload();
	        }
	        else {
	            // A visible path missing from the map is only logged to standard output.
	            System.out.println("Bad state");
	        }
	    }
	
	    _visibleCells.clear();
	    visibleCellsByPath.clear();
	
	    ArrayList<String> availableKeys = NativeDictionaryUtility.getKeys(_availableCells);
	    count = availableKeys.size();
	
	    for (int i = 0; i < count; i++) {
	        String key = availableKeys.get(i);
	        ArrayList<CPGridViewCellBase> cells = _availableCells.get(key);
	        int cellCount = cells.size();
	        for (int j = 0; j < cellCount; j++) {
	            CPGridViewCellBase cell = cells.get(j);
	            cell.unload();
	        }
	    }
	}
}
