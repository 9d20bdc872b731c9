package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Drag handle on a grid header cell edge; it reports the horizontal drag distance through
 * callbacks, and a double click requests size to fit.
 */
public class EMGridViewHeaderCellResizeHandle extends CPInteractionView {
    public boolean willGridScrollWhenColResizedRight;
    public boolean willGridScrollWhenColResizedLeft;
    public int offset;
    CPViewBase _sep;
    String _focusSectionId;
    ExecutionBlock _startResizingBlock;
    LayoutNumberBlock _resizeBlock;
    ExecutionBlock _resizeCompleteBlock;
    ExecutionBlock _sizeToFitRequestedBlock;
    ExecutionBlock _canceledBlock;
    int _initX;
    public EMGridViewHeaderCellResizeHandle(String contextId) {
        super(contextId);
		this.setBackgroundColor(CPTheme.clearColor().getNative());		
        
        this.setCursor(CPCursors.RESIZE_LEFT_RIGHT);
        
        _sep = new CPViewBase(getContextId());
        _sep.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
        this.addView(_sep);
        
        this.setIsFocusable(true);
    }
    /**
     * Moves are reported from the first pixel, with no slop threshold.
     */
    protected boolean getRequiresTouchSlopForMove() {
        return false;
    }
    protected boolean getSupportsHighlightBackgroundView() {
        // The touch events are handled directly by this class
        return false;
    }
    protected boolean handlesUIInteraction() {
        // The touch events are handled directly by this class
        return true;
    }
    public ArrayList getSupportedKeyCommands() {
        ArrayList commands = super.getSupportedKeyCommands();
        
        // Cancelling ends the drag, clears focus, releases mouse capture and fires the cancel
        // block; the resize complete block is not called.
        commands.add(new CPKeyCommand(new CPKeyCombo("Cancel Resize", 111, false, false, false), new CPKeyboardCommandBlock() { public void invoke(CPKeyCombo combo) {
            cancelDragResize();                                 
         }}));
        
        return commands;
    }
    protected boolean handleMouseDown(int xOffset, int yOffset, boolean isOverButton) {
    	// Origin for drag deltas; endDragResize sets it to -1 so later moves are ignored.
    	_initX = xOffset;
    	
        // Guard that we have a focus manager
        CPFocusManager focusManager = CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager();        
        // Without a focus manager or current section the handle is not registered, and
        // cleanupFocus later does nothing.
        if (focusManager != null && focusManager.currentSection != null) {
            // Set our id
            _focusSectionId = focusManager.currentSection.sectionId;
            
            // We need to register the focus
            focusManager.registerFocusableElement(this, _focusSectionId);
            
            // We need to set the current active element to this        
            focusManager.setCurrentActiveElement(this, false);
        }
        
        // Call the start resize        
        if (_startResizingBlock != null) {
            _startResizingBlock.invoke();
        }
        
        // We have handled the event
    	return true;
    }
    public void hideSep() {
        this._sep.setIsHidden(true);
    }
    public void showSep() {
        this._sep.setIsHidden(false);
    }
    private void cleanupFocus() {
        // Guard if we had one    
        if (_focusSectionId != null) {
            // Remove our focus ranges
            this.unregisterFocus();
            
            // Nil out our ids
            _focusSectionId = null;            
        }
    }
    
    /**
     * The complete block fires after focus has been cleaned up and _initX reset.
     */
    protected boolean handleMouseUp(int xOffset, int yOffset) {
        // A cancelled drag has already reset _initX
        boolean wasResizing = _initX >= 0;
        
        // End the drag resize
        this.endDragResize();
        
        // Call the block if set
        if (wasResizing && _resizeCompleteBlock != null) {
            _resizeCompleteBlock.invoke();
        }
    	
        return true;
    }
    private void cancelDragResize() {
        // Call the end drag method
        this.endDragResize();
        
        // Call the block    
        if (_canceledBlock != null) {
            _canceledBlock.invoke();
        }    
    }
    private void endDragResize() {
        // Cleanup the logic        
        _initX = -1;
        
        // Unregister the focus if needed...we should always have one though
        cleanupFocus();
    }
    protected void handleMouseDoubleClick(int xOffset, int yOffset) {
       // Check if we had a block to call
       if (_sizeToFitRequestedBlock != null) {
           _sizeToFitRequestedBlock.invoke();
       }       
    }

    /**
     * Any block may be null, since each is checked before it is called; calling this again
     * replaces all five.
     */
    public void addCallbacks(ExecutionBlock startResizingBlock, LayoutNumberBlock resizeBlock, 
    		ExecutionBlock sizeToFitRequestedBlock, 
            ExecutionBlock canceledBlock, ExecutionBlock resizeCompleteBlock) {
        // Set the blocks for use
        _startResizingBlock = startResizingBlock;
        _resizeCompleteBlock = resizeCompleteBlock;
        _canceledBlock = canceledBlock;
        _resizeBlock = resizeBlock;
        _sizeToFitRequestedBlock = sizeToFitRequestedBlock;
    }
    
    protected boolean handleMouseMove(int xOffset, int yOffset) {
    	// Guard that we are mouse down and we have been started
    	if (this.isMouseDown() && _initX >= 0) {            
            // Resolve the x movement amount
    		int xResize = xOffset - _initX;
    		
    		// Call the event
    		if (_resizeBlock != null) {
    			_resizeBlock.invoke(xResize);
    		}
    		
    		// We have handled the event
    		return true;
    	}
    	
    	// We did not handle the move
    	return false;
    }    
    public void sizeChanged(int newWidth, int newHeight) {
    	super.sizeChanged(newWidth, newHeight);
    	
    	// Size the small separator
    	int sepWidth = this.getCurrentTheme().getBorderWidth1();
    	
    	// The separator is a strip of border width on the right edge: width 8 and border 1 give x
    	// 7, width 1, full height.
    	this.measureView(_sep, newWidth - sepWidth, 0, sepWidth, newHeight, 1.0);
    }

}
