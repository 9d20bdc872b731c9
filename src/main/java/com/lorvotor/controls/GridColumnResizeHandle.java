/*
 * Draws a resize icon inside a small view and turns horizontal pointer drags into width deltas for
 * a grid column. Pointer down records the start x, each move reports the offset from that start to
 * the resize block, and pointer up clears the start and fires the completion block. Two scroll
 * flags set by the owner decide whether the start point follows the pointer.
 */
package com.lorvotor.controls;

public class GridColumnResizeHandle extends CPView {
	
	PathIconView _resizeHandleIcon;
	/**
	 * Holds the pointer-down x during a drag and is -1 after release.
	 */
	int _initX;
	public GridColumnResizeHandle(boolean isLeftHandle) {
		this._isLeftHandle = isLeftHandle;
		_resizeHandleIcon = new PathIconView();
		_resizeHandleIcon.setIcon(UIPathIcons.icons().getResizeHandle());
		_resizeHandleIcon.outlineOnly = false;
		this.addView(_resizeHandleIcon);
	}
	
	boolean _isLeftHandle;
	
	public void setColor(int color) {
		_resizeHandleIcon.setIconColor(color);
	}
	
	protected boolean handlePointerDown(int x, int y, boolean isMoving) {
		_initX = x;
		return true;
	}
	
	public ExecutionBlock _resizeCompleteBlock;
	
	protected boolean handlePointerUp(int x, int y) {
		_initX = -1;
		
		if (this._resizeCompleteBlock != null) {
			this._resizeCompleteBlock.invoke();
		}
		
		return true;
	}
	
	/**
	 * Only one completion handler is kept, and a new one replaces the last; the same holds for the
	 * resize handler below.
	 */
	public void addResizeCompleteHandler(ExecutionBlock block) {
		this._resizeCompleteBlock = block;
	}
	
	PointExecutionBlock _resizeBlock;
	
	public void addResizeHandler(PointExecutionBlock block) {
		this._resizeBlock = block;
	}
	
	protected boolean handlePointerMove(int x, int y) {
		if (isMouseDown()) {
			// Caps x at the distance from this view's left edge to the parent's right edge.
			x = Math.min(x, ((CPViewBase) this.getParent()).getCurrentWidth() - this.getCurrentX());
			if (this.getIsHidden())
				return true;
			int delta = x - _initX;
			// the start point follows the pointer unless the grid scrolls for this direction
			if (((_isLeftHandle && delta > 0) || (!_isLeftHandle && delta < 0)) && !willGridScrollWhenColResizedRight) {
				_initX = x;
			}
			else if (((_isLeftHandle && delta < 0) || (!_isLeftHandle && delta > 0)) && !willGridScrollWhenColResizedLeft) {
				_initX = x;
			}
			// The y value is passed on unchanged.
			if (_resizeBlock != null)
				_resizeBlock.invoke(delta, y);
			return true;
		}
		
		return false;
	}
	
	@Override
	protected boolean getRequiresTouchSlopForMove() {
		return false;
	}
	
	@Override
	protected boolean handlesUIInteraction() {
		return true;
	}
	
	public int offset; // horizontal shift applied to the icon position
	
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		// Example: width 20 and offset 2 give an icon size of 10 and a centered x of 5. That
		// becomes 7 for a left handle and 3 for a right handle.
		int iconSize = (int) (width * .5);
		int x = (width - iconSize) / 2;
		if (_isLeftHandle)
			x += offset;
		else
			x -= offset;
		measureView(_resizeHandleIcon, x, (height - iconSize) / 2, iconSize, iconSize);
	}
	
	public boolean willGridScrollWhenColResizedRight;
	public boolean willGridScrollWhenColResizedLeft;
	
}
