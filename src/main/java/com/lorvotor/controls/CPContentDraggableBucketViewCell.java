/*
 * Lets a bucket view cell reorder the rows of its grid while content is dragged over it.
 * acceptsDropObject starts a content drag only when dragging is supported and the source is a
 * String item id. Each drag-over hit-tests the pointer, swaps data and moves the row under it, and
 * asks the grid to auto-scroll. Leaving the view, or hovering outside a movable row, moves the
 * dragged row back to the original index. dropOperationFinished ends the drag or refreshes the
 * grid.
 */
package com.lorvotor.controls;

public abstract class CPContentDraggableBucketViewCell extends CPBucketViewCell {
    
    public CPContentDraggableBucketViewCell(String identifier) {
    	super(identifier);
    }
    
    public CPContentDraggableBucketViewCell(String identifier, boolean showShadow) {
    	super(identifier, showShadow);
    }

    public CPContentDraggableBucketViewCell(String contextId, String identifier, boolean showShadow) {
        this(identifier, showShadow);
        _contextId = contextId;
    }
    
    /**
     * Always returns false; it clears an active content drag, and when none was active it reloads
     * the grid data instead.
     */
    public boolean dropOperationFinished(boolean success, String itemId, Object sourceCell){
    	if (_draggingItemId != null)
    	{
	    	_draggingItemId = null;
    	}
    	else if (gridView != null)
	    {
	    	gridView.updateData(true);
	    }
    	
    	return false;
    }
    
    String _draggingItemId;
    
    /**
     * Only a String source starts a content drag; any other source is still accepted but clears
     * the dragged id. Because getSupportsDragging returns false unless overridden, nothing is
     * accepted by default.
     */
    public boolean acceptsDropObject(String itemId, Object sourceCell){
    	if(getSupportsDragging()){    

    		_draggingItemId = null;
    		
			if (sourceCell instanceof String){
	        	_draggingItemId = (String)sourceCell;        	
			}			
			
			return true;			
		}
		else{
			return false;
		}
    }
    
    protected boolean getSupportsDragging() {
    	return false;
    }

    public void dragHasLeftView(CPViewBase bucketView){        
    	if (_draggingItemId != null)
        {
            cleanUpContentDrag();
        }
    }

    public void dragIsOverView(CPViewBase bucketView, CPViewBase sourceCell, int x, int y){
    	if (_draggingItemId != null)
        {
            handleContentDrag(x, y);            
        }      
    }
    
    /**
     * Returns whether or not this cell can have items dropped onto it when content dragging.
     */
    protected boolean canDragOverSection(int forSection)
    {
    	return true;    	
    }

    protected boolean canMoveRow(int section, int rowIndex) {
    	return true;
    }

    
    private int _currentDraggingIndex;
    
    protected int setCurrentDraggingIndex(int newValue) {
		_currentDraggingIndex = newValue;
		return _currentDraggingIndex;
	}
	protected int getCurrentDraggingIndex() {
		return _currentDraggingIndex;
	}
	
	/**
	 * Subclasses override this with the row the drag began on; cleanUpContentDrag moves the row
	 * and data back to this index.
	 */
	protected int getOriginalDraggingIndex() {
		return -1;
	}
	
	protected void swapDraggingDataQuietly(int fromIndex, int toIndex) { /* optionally override */ }
	
	private void handleContentDrag(int x, int y)
	{	
	    // The pointer is translated into the coordinates of the grid's first panel before
	    // hit-testing.
	    CPPoint p = translatePoint(new CPPoint(x, y), getGrid().getPanel(0));
	
	    CPCellPath path = getGrid().cellAtPoint((int)p.x, (int)p.y);	    
	    // A section that refuses drags, or a point with no row (negative rowIndex), reverts the
	    // drag.
	    if (canDragOverSection(path.sectionIndex) == false || path.rowIndex < 0)
        {
            cleanUpContentDrag();
        }
	    else
	    {	      
            int currentDragIndex = getCurrentDraggingIndex();

            // If we are not on the current dragging index, switch.            
            if (path.rowIndex != currentDragIndex && canMoveRow(path.sectionIndex, path.rowIndex))
            {    
            	setCurrentDraggingIndex(path.rowIndex);
                
                NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_SWAP);
                
                swapDraggingDataQuietly(currentDragIndex, path.rowIndex);                
                getGrid().moveRow(path.sectionIndex, currentDragIndex, path.rowIndex, false);
            }
	    }

        // Auto-scroll uses grid coordinates and runs on every drag-over, including after a revert.
        CPPoint q = translatePoint(new CPPoint(x, y), getGrid());

        getGrid().checkForVerticalAutoScroll((int)q.y);
	}
	
	private void cleanUpContentDrag()
	{                
	
	  NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_LEAVE);
	
	  swapDraggingDataQuietly(getCurrentDraggingIndex(), getOriginalDraggingIndex());
	
	  // The revert always moves the row within section 0, whatever section the drag was in.
	  getGrid().moveRow(0, getCurrentDraggingIndex(), getOriginalDraggingIndex(), false);
	
	  setCurrentDraggingIndex(getOriginalDraggingIndex());
	}    
}
