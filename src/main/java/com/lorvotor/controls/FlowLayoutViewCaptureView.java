/*
 * Turns pointer input over a flow layout into edit actions: selecting an item, dragging it to a
 * new index, or resizing it from a handle on its right edge, bottom edge or bottom-right corner. A
 * press either hits a handle of the current frame or resolves the item in the grid block under the
 * point. processMouseDown then records the start frame and drag origin, pointer moves feed
 * updateFrame, and pointer-up reports whether a drag or a resize ended. The pixel frame fields are
 * derived from the definition's block width and height and are pushed to
 * resizeDelegate.refreshChildren. Outside edit mode, clicks go to itemDelegate, and when maximized
 * the end of scroll deceleration reports the first visible cell's index.
 */
package com.lorvotor.controls;

public class FlowLayoutViewCaptureView extends CPViewBase implements CPScrollViewDelegate {
	
	FlowLayoutView _flowLayout;
	// the FlowLayoutResizeHandleLocation that was the last target of a mouse down
	FlowLayoutResizeHandleLocation _lastMouseDownLocation;
	
    /**
     * Only a real change acts. Entering edit mode selects item 0, but only when the definition has
     * items and the view already has a nonzero height; leaving it hides the handle. Returns the
     * passed value, not the old one.
     */
    public boolean setIsEditable (boolean value) {
		if (_isEditable != value) {
			_isEditable = value;
			if (_isEditable) {
				if (null != _definition && _definition.items.size() > 0) {
					// when being in edit mode show the handle on the first element
					if (this.getCurrentHeight() > 0) {
						this.showResizeHandle(0);
					}
				}
			}
			else {
				this.hideResizeHandle();
			}
		}
        return value;
    }
	
    public boolean getIsEditable () {
        return _isEditable;
    }
	
	/**
	 * Index of the selected item, -1 when none (after setup or after a click on empty space in
	 * edit mode); reset sets it to 0.
	 */
	int _currentItemIndex;
	
	// whether the flow layout is in edit mode
	boolean _isEditable;
	
	// whether the current item can change its place int he flow
	boolean _canDrag;
	// whether the current item can be resized
	boolean _canResize;
	
	// definition object that we auto update
	FlowLayoutDefinition _definition;
	
	// frame of the item when editing started
	int _startFrameX, _startFrameY, _startFrameW, _startFrameH;
	// the point from which we are doing resizing. we need to keep a reference to the original point we clicked at.
	int _startDragX, _startDragY;
	/**
	 * Size in blocks of the selected item at press time, passed to endResizingFlowLayoutEditItem
	 * as the size before the resize.
	 */
	int _startWidth, _startHeight;
	/**
	 * Pixel frame of the edited item; all four are -1 while no handle is shown, which also moves
	 * the handle hit squares in resolveLocation off any item.
	 */
	int _frameX, _frameY, _frameH, _frameW;
	
	// resize handle location being edited
	FlowLayoutResizeHandleLocation _currentLocation;
	
	/**
	 * Set from a press accepted by processMouseDown until pointer-up; while set, pointer moves
	 * drive updateFrame and hover tracking is paused.
	 */
	boolean _editMouseDown;
	
	/**
	 * Set by the first drag move in updateFrame; at pointer-up it decides between reporting a drag
	 * end and a resize end.
	 */
	boolean _isDraggingItem;
	
	public boolean isMaximized;
	
	public FlowLayoutViewEditDelegate editDelegate;
	
	FlowLayoutResizeHandleLocation _hoveredHandleLocation;
	
	public FlowLayoutViewCaptureViewDelegate resizeDelegate;
	
	public FlowLayoutItemViewDelegate itemDelegate;
	
	/**
	 * Item under the last press that did not hit a handle; used as the start index when a drag
	 * ends.
	 */
	int _originalItemIndex = -1;
	
	/**
	 * Item the current press refers to; handleClick only delivers a click when it lands on this
	 * same index.
	 */
	int _mouseDownIndex;
	
	public FlowLayoutViewCaptureView (FlowLayoutView baseview) {
		this._flowLayout = baseview;
	}
	
	public void reset () {
		this._currentItemIndex = 0;
	}
	
	@Override
	public void setup () {
		super.setup();
		this._currentItemIndex = -1;
		this._frameH = this._frameW = this._frameY = this._frameX = -1;
		this.setBackgroundColor(ColorUtility.convertToNative(0));
		this._currentLocation = FlowLayoutResizeHandleLocation.NONE;
	}
	
	public void setDefinition (FlowLayoutDefinition definition) {
		this._definition = definition;
	}
	
	@Override
	protected boolean getUsesMouseDownDelayed () {
		return true;
	}
	
	@Override
	protected boolean handlesUIInteraction () {
		return true;
	}
	
	/**
	 * Delayed touch presses can start editing directly on any item, not only on the selected one.
	 */
	@Override
	protected boolean handleTouchDownDelayed (int x, int y) {
		return downDragLogic(x,y);
				
	}
	
	@Override
	public void scrollViewDidEndDecelerating (CPScrollViewBase scrollView) {
		// After scrolling stops in maximized mode, the first visible cell is taken as the new
		// maximized item.
		if (this.isMaximized) {
			FlowLayoutItemView toIndexPath = this._flowLayout.getVisibleCell(0);
			if (null != toIndexPath) {
				if (null != this._flowLayout.maximizedIndexChanged) {
					this._flowLayout.maximizedIndexChanged.invoke(toIndexPath.info.index);
				}
			}
	
		}
	}
	
	@Override
	public void scrollViewDidEndDragging (CPScrollViewBase scrollView, boolean willDecelerate) {
		// no-op
	}
	
	@Override
	protected boolean handleMouseDown (int x, int y, boolean isMoving) {
		return this.downLogic(x,y,true);
	}
	@Override
	protected boolean handleTouchDown (int x, int y, boolean isMoving) {
		return this.downLogic(x,y,false);
	}
	
	@Override
	protected void handleMouseMoveWhileNotDown(int x, int y) {
		// Enter and leave are reported only when the hovered handle changes, so each fires once
		// per transition.
		if (!_editMouseDown) {
			FlowLayoutResizeHandleLocation location = this.resolveLocation(x, y);
			if(location != FlowLayoutResizeHandleLocation.NONE) {
				if (this._hoveredHandleLocation != location) {
					this._hoveredHandleLocation = location;
					this.resizeDelegate.mouseEnterResizeHandle(this._mouseDownIndex, this._hoveredHandleLocation);
					this.updateResizeHandle(true);
				}
			}
			else {
				if (this._hoveredHandleLocation != FlowLayoutResizeHandleLocation.NONE) {
					this._hoveredHandleLocation = location;
					this.resizeDelegate.mouseLeaveResizeHandle();
					this.updateResizeHandle(true);
				}
			}
		}
		
		super.handleMouseMoveWhileNotDown(x, y);
		
	}
	
	/**
	 * A press on a handle keeps the previous indexes; otherwise the item under the point is stored
	 * in both index fields. Returns true to claim the press in view mode (so handleClick can
	 * deliver it) or in edit mode, but only a press on the already selected item starts editing. A
	 * press on empty space (-1) hides the handle.
	 */
	private boolean downLogic (int x, int y, boolean isMouse) {
		this._lastMouseDownLocation = resolveLocation(x, y);
		if (this._lastMouseDownLocation == FlowLayoutResizeHandleLocation.NONE) {
			this._originalItemIndex = resolveItemIndexForPoint(x, y);
			this._mouseDownIndex = this._originalItemIndex;
		}
		
		if (null != this._definition && !this.getIsEditable() && null != this.itemDelegate && !this.isMaximized) {
			return true;
		}
		else if (null != this._definition && !this.isMaximized) {
			if(this.getIsEditable() && null != this.editDelegate) {
				if (this._currentItemIndex == this._mouseDownIndex) {
					return this.processMouseDown(x, y, isMouse);
				} else {
					if (this._mouseDownIndex == -1) {
						this.hideResizeHandle();
					}
				}
				
				if (this.getIsEditable()) { 
					return true;
				}
			}
			
		}
		return false;
	}
	
	/**
	 * Called for delayed touches and for mouse moves before any edit press. It starts editing on
	 * the item under the point even when that item is not selected, passing isMouse as true so a
	 * drag is allowed, then selects the item and applies a first frame update. Presses on a handle
	 * are ignored here.
	 */
	private boolean downDragLogic (int x, int y) {

		FlowLayoutResizeHandleLocation location = this.resolveLocation(x, y);
		if (location == FlowLayoutResizeHandleLocation.NONE) {
			this._mouseDownIndex = resolveItemIndexForPoint(x, y);
			if (null != this._definition && !this.isMaximized)
			{
				if(this.getIsEditable() && null != this.editDelegate) {
					// if we have a valid index
					if (this._mouseDownIndex != -1) {					
						if (this.processMouseDown(x,y, true)) {
							this.showResizeHandle(this._mouseDownIndex);
							this.updateFrame(x, y);
							return true;
						}
					}
				}
				
			}			
		}
		return false;
	}
	
	/**
	 * A touch press starts editing only on a handle; a mouse press also starts a drag. It returns
	 * false when no item was pressed.
	 */
	private boolean processMouseDown (int x, int y, boolean isMouse) {
		this._currentLocation = resolveLocation(x, y);
		this._isDraggingItem = false;
		
		if (isMouse || this._currentLocation != FlowLayoutResizeHandleLocation.NONE)
		{
			if (_currentItemIndex != -1) {
				//currently selected
				FlowlayoutItemInfo item = this._definition.items.get(_currentItemIndex);
				this._startWidth = item.width;
				this._startHeight = item.height;
			}
			
			
			if (this._mouseDownIndex > -1) {
				this.calculateAndSetFrame(this._mouseDownIndex);
				this._editMouseDown = true;
				// dragging starts from the pressed point, resizing from the bottom right corner of the frame
				if (this._currentLocation == FlowLayoutResizeHandleLocation.NONE) {
					this._startDragX = x;
					this._startDragY = y;
				} else {
					// A resize measures pointer offsets from the frame's bottom-right corner, not
					// from the click point. For example, frame 100,50 with size 200x100 gives an
					// origin of (300,150), so a pointer at x 320 makes diffX 20 and the new width
					// 220.
					this._startDragX = this._frameX + this._frameW;
					this._startDragY = this._frameY + this._frameH;					
				}
				
				this.resizeDelegate.startEditingItem(_mouseDownIndex, _currentLocation);
				
				this.resizeDelegate.refreshChildren(_frameX, _frameY, _frameW, _frameH, true);
				
				// Snapshot of the frame at press time, used as the base for new sizes and drag
				// offsets in updateFrame.
				this._startFrameX = _frameX;
				this._startFrameY = _frameY;
				this._startFrameW = _frameW;
				this._startFrameH = _frameH;
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected boolean handleMouseMove (int x, int y) {
			// A mouse move before any edit press can start a drag through downDragLogic.
			if (!_isDraggingItem && !_editMouseDown) {
				return downDragLogic(x, y);
			}
			return super.handleMouseMove(x, y);
	}
	
	@Override
	protected boolean handlePointerMove (int x, int y) {
		if (_editMouseDown) {
			this.updateFrame(x, y);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Applies a last updateFrame at the release point, then reports the drag end (original and
	 * current index) or the resize end (size before the resize). The frame is then snapped back to
	 * the grid, because during a drag it follows the pointer. Returns true in edit mode with an
	 * edit delegate even if no edit press happened.
	 */
	@Override
	protected boolean handlePointerUp (int x, int y) {
				
		if (null != this._definition && this.getIsEditable() && null != this.editDelegate) {
			if (this._editMouseDown) {
				this._editMouseDown = false;
				this.updateFrame(x, y);
				
				if (this._isDraggingItem) {
					
					this._isDraggingItem = false;
				
					
					int startIndex = this._originalItemIndex;
					
					if (-1 != startIndex) {
						this.resizeDelegate.endDraggingFlowLayoutEditItem(startIndex, this._currentItemIndex);
					}
				}
				else {
					this.resizeDelegate.endResizingFlowLayoutEditItem(this._currentItemIndex, this._startWidth, this._startHeight);
				}
				
				if (-1 != this._currentItemIndex) {
					this.calculateAndSetFrame(this._currentItemIndex);
					this.updateResizeHandle(true);
				}
				
				
			}
			
			return true;
							
		}
		
		return false;

	}
	
	
	
	// returns the index of the currently selected item
	public int getSelectedIndex () {
		return this._currentItemIndex;
	}
	
	// hides resizer. removes all grippers from view and removes frames displaying where the edited item is
	public void hideResizeHandle () {
		
		// Index -1 tells the delegate that no item shows the resizer.
		this.resizeDelegate.updateReizerStates(false, false, false, -1);
		
		this._frameW = this._frameH = this._frameX = this._frameY = -1;
		
		this.updateResizeHandle(false);
	}
	
	
	/**
	 * Selects the index and queries the edit delegate for resize and move permission; these flags
	 * gate every branch of updateFrame. This needs a non-null editDelegate and a valid index.
	 */
	public void showResizeHandle (int index) {
		this._currentItemIndex = index;
		this._mouseDownIndex = index;
		
		this.calculateAndSetFrame(this._currentItemIndex);
				
		this._canResize = this.editDelegate.isFlowLayoutItemResizable(this._flowLayout, this._currentItemIndex);
		this._canDrag = this.editDelegate.isFlowLayoutItemMovable(this._flowLayout, this._currentItemIndex);
				
		this.resizeDelegate.updateReizerStates(this._canDrag, this._canResize, true, this._currentItemIndex);
		
		this.updateResizeHandle(false);
	}
	
	
	
	/**
	 * Converts the item's block position and size to pixels with truncation. For example, with
	 * 50x40 blocks, column 2, row 1, width 3 and height 2 give x 100, y 40, w 150, h 80.
	 */
	private void calculateAndSetFrame (int index) {
				
		double columnW = this._definition.resolveUISingleBlockWidth();
		double rowH = this._definition.resolveUISingleBlockHeight();
		
		FlowlayoutItemInfo info = this._definition.items.get(index);
		
		this._frameW = (int) (info.width * columnW);
		this._frameH = (int) (info.height * rowH);
		this._frameX = (int) (info.column * columnW);
		this._frameY = (int) (info.row * rowH);
	}
	
	
	private void updateResizeHandle (boolean animated) {
		 this.resizeDelegate.refreshChildren(_frameX, _frameY, _frameW, _frameH, animated);
	}


	
	/**
	 * Maps the pixel point to a block by truncating division and returns the item there, or -1
	 * where there is none; for example, x 130 with 50-wide blocks gives column 2.
	 */
	private int resolveItemIndexForPoint (int x, int y) {
		
		double columnW = this._definition.resolveUISingleBlockWidth();
		double rowH = this._definition.resolveUISingleBlockHeight();
		
		int col = (int)(x / columnW);
		int row = (int)(y / rowH);
		
		return this._definition.resolveItemAtBlock(col, row);
		
	}
	
	/**
	 * Sets _mouseDownIndex first so that handleClick's press/click index match succeeds for the
	 * item's center point.
	 */
	public void triggerClick (FlowLayoutItemView item) {
		if (null != item) {
			this._mouseDownIndex = item.info.index;
			this.handleClick(item.getCurrentX() +  item.getCurrentWidth() / 2, item.getCurrentY() + item.getCurrentHeight() / 2);
		}
	}
	
	@Override
	protected void handleClick (int x, int y) {
		super.handleClick(x, y);
				
		// In view mode a click counts only on the same item as the press, and the point is
		// translated into the item's coordinates.
		if (null != this._definition && !this.getIsEditable() && null != this.itemDelegate) {
			
			int index = resolveItemIndexForPoint(x, y);
			
			if (index != -1) {
				if (index == this._mouseDownIndex) {
										
					FlowLayoutItemView item = this._flowLayout.getVisibleCell(index);
					
					if (null != item) {
						CPPoint pt = translatePoint(new CPPoint(x, y), item);
						
						this.itemDelegate.itemClickedAtPoint(this._flowLayout, index, (int)pt.x, (int)pt.y);
												
						this._flowLayout.elementInContainerGotManualFocus(item);
						
						
					}
				}
			}
		}
		else if (null != this._definition && this.getIsEditable()) {
			
			
			int index = resolveItemIndexForPoint(x, y);
			
			// In edit mode, clicks whose press hit a handle leave the selection alone; a click on
			// empty space clears the index, since downLogic has already hidden the handle.
			if(this._lastMouseDownLocation == FlowLayoutResizeHandleLocation.NONE) {
				if (index != -1) {
					
					FlowLayoutItemView item = this._flowLayout.getVisibleCell(index);
					
					if (null != item) {
						this._flowLayout.elementInContainerGotManualFocus(item);
					}
					
					this.showResizeHandle(index);				
					this.notifyUpdate(false);
				} else 
				{
					_currentItemIndex = -1;
				}
			}
		}

	}
	
	
	/**
	 * Handle hit squares use the theme's medium hit size and are centered on the right-edge
	 * midpoint, the bottom-edge midpoint and the bottom-right corner, tested in that order. For
	 * example, frame 0,0 with size 200x100 and size 40 gives squares at (180,30), (80,80) and
	 * (180,80). NONE is returned whenever the delegate disallows resizing.
	 */
	private FlowLayoutResizeHandleLocation resolveLocation (int x, int y) {
		if (!this.resizeDelegate.canResize()) {
			return FlowLayoutResizeHandleLocation.NONE;
		}
		
		int size = ThemeManager.theme().getMediumHitSize();
		
		
		int startX = _frameX + this._frameW - size / 2;
		int endY = _frameY + this._frameH - size / 2;
		int centerY = _frameY + this._frameH/2 - size / 2;
		int centerX = _frameX + this._frameW / 2 - size / 2;
		
		FlowLayoutResizeHandleLocation loc = FlowLayoutResizeHandleLocation.NONE;
		
		
		if (CPMathUtility.rectContainsPoint(startX, centerY, size, size, x, y)) {
			loc = FlowLayoutResizeHandleLocation.RIGHT;

		}
		else if (CPMathUtility.rectContainsPoint(centerX, endY, size, size, x, y)) {
			loc = FlowLayoutResizeHandleLocation.BOTTOM;
		}
		else if (CPMathUtility.rectContainsPoint(startX, endY, size, size, x, y)) {
			loc = FlowLayoutResizeHandleLocation.BOTTOM_RIGHT;
		}
		
		return  loc;
		
	}
	
	/**
	 * RIGHT changes only the width and keeps the current height, BOTTOM changes only the height,
	 * and BOTTOM_RIGHT changes both. NONE drags the item, and its first move fires
	 * startDraggingFlowLayoutEditItem and an animated update.
	 */
	private void updateFrame (int x, int y) {
				
		
		// finds the difference between the starting point and this move point
		int diffY = y - this._startDragY;
		int diffX = x - this._startDragX;
		
		switch (this._currentLocation) 
		{
			case RIGHT:
				if (this._canResize) {
					this.notifyOfNewSize(this._startFrameW + diffX, this._frameH);
				}
				break;
			case BOTTOM:
				if (this._canResize) {
					this.notifyOfNewSize(this._frameW, this._startFrameH + diffY);
				}
				break;
			case BOTTOM_RIGHT:
				if (this._canResize) {
					this.notifyOfNewSize(this._startFrameW + diffX, this._startFrameH + diffY);
				}
				break;
			case NONE:
				if (this._canDrag) {
					
					boolean shouldNotify = !this._isDraggingItem;
					
					if (!this._isDraggingItem) {
						this._isDraggingItem = true;
						this.resizeDelegate.startDraggingFlowLayoutEditItem();
					}
					
					// Both coordinates reduce to start frame plus pointer offset, so the frame
					// moves with the pointer while the raw pointer position picks the target
					// block.
					this.notifyOfNewLocation(this._startDragX + diffX + (this._startFrameX - this._startDragX), this._startDragY + diffY + (this._startFrameY - this._startDragY), x, y, shouldNotify);
				}
				
				break;
			default:
				break;
				
		}
		
		
		
	}
	
	// applies the new size of the edited item when resized
	private void notifyOfNewSize (int newW, int newH) {
				
		double columnW = this._definition.resolveUISingleBlockWidth();
		double rowH = this._definition.resolveUISingleBlockHeight();
		
		
		if (newW < columnW) {
			newW = (int)columnW;
		}
		
		if (newH < rowH) {
			newH = (int)rowH;
		}
		
		this._frameW = newW;
		this._frameH = newH;
		
		FlowlayoutItemInfo item = this._definition.items.get(this._currentItemIndex);
		
		int startW = item.width;
		int startH = item.height;
		
		// Rounding up makes any partial block count: 120 px with 50 px blocks gives ceil(2.4) = 3.
		int calculatedH = (int)Math.ceil(newH / rowH);
		int calculatedW = (int)Math.ceil(newW / columnW);
		
		item.height = this.editDelegate.newHeightForFlowLayoutItem(this._flowLayout, calculatedH, this._currentItemIndex);
		item.width = this.editDelegate.newWidthForFlowLayoutItem(this._flowLayout, calculatedW, this._currentItemIndex);
		
		boolean isDifferent = startW != item.width || startH != item.height;
		
		if (isDifferent) {			
			this._definition.update(isDifferent);
			this.updateResizeHandle(false);
		}
			
	}
	
	
	private void notifyUpdate (boolean animated) {
		this._definition.update(animated);
		
		this.updateResizeHandle(animated);
	}
	
	
	
	/**
	 * The frame follows the pointer, and the target index comes from the pointer block. The edit
	 * delegate returns the index actually used; if it differs, the definition's item list is
	 * reordered to match and editing restarts at the new index. The update is animated on a swap
	 * or on the first drag move.
	 */
	private void notifyOfNewLocation (int newLocX, int newLocY, int px, int py, boolean firstDrag) {
		//set the frame to moved location
		this._frameX = newLocX;
		this._frameY = newLocY;
		
		//calculate block we are hovering over and simulate swapping
		//find the new location and update moving animated, if necessary
		
		boolean shouldUpdate = false;
		
		// calculate the new index and perform the swap
		
		int newIndex = this.calculateNewIndexLocation(px, py);
		
		int oldIndex = this._currentItemIndex;		
		
		if (newIndex != oldIndex) {
			
			this._currentItemIndex = this.editDelegate.moveFlowLayoutItemTo(this._flowLayout, oldIndex, newIndex);
			this._mouseDownIndex = this._currentItemIndex;
			
			if (oldIndex != this._currentItemIndex) {
				// fix index path for edit mode is now moved
				
				FlowlayoutItemInfo item = this._definition.items.get(oldIndex);
				
				// Removing before inserting makes the insert index refer to the list without the
				// item: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
				this._definition.items.remove(oldIndex);
				this._definition.items.add(this._currentItemIndex, item);
				
				this.resizeDelegate.startEditingItem(this._currentItemIndex, this._currentLocation);		
				
				shouldUpdate = true;	
			}
						
		}
		
		this.notifyUpdate(shouldUpdate || firstDrag);
		
		
	}
	
	// calculates the new index based on the location of the move
	private int calculateNewIndexLocation(int px, int py) {
		
		double columnW = this._definition.resolveUISingleBlockWidth();
		double rowH = this._definition.resolveUISingleBlockHeight();

		int nearestCol = (int)(px / columnW); 
		int nearestRow = (int)(py / rowH);
		
		int hoveredIndex = this._definition.resolveItemAtBlock(nearestCol, nearestRow);
		if (hoveredIndex != _currentItemIndex && hoveredIndex != -1) {
		
			FlowlayoutItemInfo info = this._definition.items.get(hoveredIndex);
		
			double centerWidth = info.column + info.width /2.0;
			double centerHeight = info.row + info.height / 2.0;
			
			// position of the pointer relative to the center of the hovered item
			boolean isLeftOfCenter = nearestCol <= centerWidth;
			boolean isAboveCenter = nearestRow <= centerHeight;
			
			boolean isWrappedToNextRow = false;
			boolean prevIsLeftOfItem = false;
			if (hoveredIndex > 0) {
				FlowlayoutItemInfo prevItem = this._definition.items.get(hoveredIndex - 1);
				//if the row is less than current actual row then its also the last item of the previous row
				isWrappedToNextRow = prevItem.row < info.row;
				prevIsLeftOfItem = prevItem.column < info.column;
			}
			
			int lastIndex = this._definition.items.size() - 1;
			boolean isWrappingNextRow = false;
			boolean nextIsRightOfItem = false;
			// if we are not at the last item get info about the next one
			if (hoveredIndex < lastIndex)
			{
				FlowlayoutItemInfo nextItem = this._definition.items.get(hoveredIndex + 1);
				// A next item on a later row means the hovered item ends its row.
				isWrappingNextRow = nextItem.row > info.row;
				nextIsRightOfItem = nextItem.column > info.column;
			}
			
			if (isLeftOfCenter && isAboveCenter) {
				// top left part of the hovered item
				return hoveredIndex;
			}
			
			// Lower-left quadrant.
			if (isLeftOfCenter && !isAboveCenter) {
				if (prevIsLeftOfItem || !isWrappingNextRow || this._currentItemIndex <= hoveredIndex) {
					return hoveredIndex;
				}
				if (hoveredIndex < lastIndex) {
					return hoveredIndex + 1;
				}
			}
			else if (!isLeftOfCenter && isAboveCenter) {
				if (nextIsRightOfItem && this._currentItemIndex > hoveredIndex) {
					if (hoveredIndex < lastIndex) {
						return hoveredIndex + 1;
					}
				}
				else {
					if (isWrappedToNextRow) {
						return hoveredIndex;
					}
					if (isWrappingNextRow && this._currentItemIndex > hoveredIndex && hoveredIndex < lastIndex) {
						return hoveredIndex + 1;
					}
				}
			}
			else if (!isLeftOfCenter && !isAboveCenter && this._currentItemIndex > hoveredIndex && hoveredIndex < lastIndex) {
				// bottom right part of the hovered item
				return hoveredIndex + 1;
			}
			
		}
		
		// otherwise the item keeps its place
		return this._currentItemIndex;
	}
	
	/**
	 * The remaining scroll callbacks do nothing, and zooming has no view (null).
	 */
	@Override
	public void scrollViewDidScroll(CPScrollViewBase scrollView) {
		
	}

	@Override
	public CPViewBase viewForZoomingInScrollView (
			CPScrollViewBase scrollView) {
		return null;
	}

	@Override
	public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView) {
		
	}

	@Override
	public void scrollViewDidZoom(CPScrollViewBase scrollView) {
		
	}

	@Override
	public void scrollViewDidEndZooming(CPScrollViewBase scrollView,
			CPViewBase scaleView, float scale) {
		
	}
}
