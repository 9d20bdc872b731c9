package com.lorvotor.controls;

/**
 * Callbacks from FlowLayoutViewCaptureView that draw the edit frame and handles and report edit
 * progress.
 */
public interface FlowLayoutViewCaptureViewDelegate {
	
	// refreshes the children of the FlowLayoutView for the frame of the edited item
	public void refreshChildren (int x, int y, int width, int height, boolean animated);
	
	// whether resize is allowed at all
	public boolean canResize();
	
	/**
	 * Called with all flags false and itemIndex -1 when the handle is hidden.
	 */
	public void updateReizerStates (boolean isMovable, boolean isResizable, boolean isShowing, int itemIndex);
	
	// mouse hovered through resizer location
	public void mouseEnterResizeHandle (int itemIndex, FlowLayoutResizeHandleLocation location);
	
	public void mouseLeaveResizeHandle ();
	
	
	
	public void startEditingItem (int index, FlowLayoutResizeHandleLocation location);
	
	public void startDraggingFlowLayoutEditItem ();
	public void endDraggingFlowLayoutEditItem (int start, int end);
	
	
	/**
	 * startWidth and startHeight are the item's size in blocks before the resize.
	 */
	public void endResizingFlowLayoutEditItem (int index, int startWidth, int startHeight);
}
