/*
 * Drives the floating copy of a grid cell while it is dragged inside a popup container. The
 * constructor captures the dragging view and grab offsets, and show adds up to four shade views
 * around the draggable area, registers drop targets per lookup key, then adds the dragging view.
 * Each pointer move goes through updateDragPosition to layoutClone, which hit-tests the registered
 * targets, sends over and leave callbacks, and sizes the dragged view. dropOccurred then asks
 * every delegate to finish the operation. The per-key maps and the over flags are shared by all
 * these steps, so show must run before drops are handled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPReorderCellPopupManager extends CPPopupManagerBase
{
	/**
	 * Shade views are created only when a draggable area is given, and show and
	 * layoutDraggableArea touch them only under the same condition.
	 */
	public CPReorderCellPopupManager(final CPGridViewCellBase original, CPViewBase draggableArea, boolean snapInDraggableArea, ArrayList dropLookupKey, int offsetX, int offsetY, ExecutionBlock cancelDragBlock)
	{
		_cancelDragBlock = cancelDragBlock;
		this.setShouldAnimateCellBackToPosition(true);
		this._snapInDraggableAera = snapInDraggableArea;
		this._dropLookupKeys = dropLookupKey;
		this._draggableArea = draggableArea;
		this._offsetY = offsetY;
		this._offsetX = offsetX;
		// Grab point as a fraction of the cell width: offsetX 30 on a 120-wide cell gives 0.25,
		// which layoutClone uses when the dragged view shrinks.
		this._xPercentPos = (double)this._offsetX / (double)original.getCurrentWidth();
		this._draggingView = original.resolveDraggingView();
		this._draggingView.setClipToBounds(false);
		ThemeManager.theme().applyLevel3Shadow(this._draggingView);
		// Saved so layoutClone can restore the radius when small dragging mode ends.
		this._orginaCornerRadius = this._draggingView.getCornerRadius();
		this._original = original;
		
		if (this._draggableArea != null)
		{
			this._blackoutAreas = new ArrayList();
			// Four shades are made, covering the regions above, right of, below and left of the
			// draggable area, in that index order.
			for (int i = 0; i < 4; i++)
			{
				CPViewBase blackoutArea = new CPViewBase();
				blackoutArea.setBackgroundColor(ThemeManager.theme().getModalShadeColor().getNative());
				this._blackoutAreas.add(blackoutArea);
			}
		}
	}
	
	@Override
	public ArrayList getSupportedKeyCommands()
	{
		// The escape command is appended to whatever the base class already supports.
		ArrayList commands = super.getSupportedKeyCommands();
		
		final CPReorderCellPopupManager self = this;
		// 111 is the escape key code
		commands.add(new CPKeyCommand(new CPKeyCombo("Cancel", 111, false, false, false), new CPKeyboardCommandBlock() {
			@Override
			public void invoke(CPKeyCombo sender) {
				self.escPressed();
			}
		}));
		
		return commands;
	}
	
	/**
	 * Only runs the cancel block; when none was given, the key press has no effect here.
	 */
	private void escPressed()
	{
		if (this._cancelDragBlock != null)
		{
			this._cancelDragBlock.invoke();
		}
	}
	
	/**
	 * Per lookup key, a map from target key to delegate; it is filled in show and kept in step
	 * with the views map by addDroppableObject and removeDroppableObject.
	 */
	HashMap _dropDelegatesByDropLookupKey;
	/**
	 * Per lookup key, a map from target key to the placeholder view that is passed to that
	 * delegate's callbacks.
	 */
	HashMap _dropViewsByDropLookupKey;
	CPPopupContainerView _popup;
	ExecutionBlock _cancelDragBlock;
	int _offsetX;
	int _offsetY;
	double _orginaCornerRadius;
	/**
	 * Recomputed on every layoutClone call.
	 */
	boolean _smallDraggingMode;
	CPView _draggingView;
	double _xPercentPos;
	CPViewBase _draggableArea;
	ArrayList _dropLookupKeys;
	CPGridViewCellBase _original;
	boolean _snapInDraggableAera;
	ArrayList _blackoutAreas;
	private boolean _shouldAnimateCellBackToPosition;
	/**
	 * Per target key, whether the pointer was over that target at the last layout, so
	 * dragHasLeftView fires once on exit. It is keyed only by target key, so a key registered
	 * under two lookup keys shares one flag.
	 */
	CPJSONObject _wasOverView;
	
	@Override
	public void show(CPPopupContainerView view)
	{
		// Kept so placeholder views can be removed later; hide sets it back to null.
		_popup = view;

		if (_draggableArea != null)
		{
			for (int i = 0; i < _blackoutAreas.size(); i++) 
			{			
				view.addView((CPViewBase)_blackoutAreas.get(i));
			}
		}
		
		if (this._dropLookupKeys != null)
		{
			// The maps exist only when lookup keys were given; otherwise they stay null and
			// layoutClone skips target handling.
			_dropViewsByDropLookupKey = new HashMap();
			_dropDelegatesByDropLookupKey = new HashMap();
			
			_wasOverView = new CPJSONObject();
			
			for (int i = 0; i < this._dropLookupKeys.size(); i++) 
			{
				setupByDropLookupKey(((String)this._dropLookupKeys.get(i)));
			}
		}
		// layoutClone and the drop tests read this view's parent, so positioning works only after
		// this call.
		view.addView(this._draggingView);
	}
	
	/**
	 * Creates empty maps for the key, then fetches the current droppable objects. The two blocks
	 * let targets added or removed later go through the same add and remove paths. Content is
	 * resolved once for the initial objects, while late additions pass null so addDroppableObject
	 * resolves it itself.
	 */
	private void setupByDropLookupKey(String dropLookupKey)
	{
		final String _dropLookupKey = dropLookupKey;
		_dropViewsByDropLookupKey.put(dropLookupKey, new HashMap());
		_dropDelegatesByDropLookupKey.put(dropLookupKey, new HashMap());
		
		HashMap objects = CPDroppableViewManager.getDroppableObjects(dropLookupKey, new StringObjectBlock() {
			@Override
			public void invoke(String key, Object delegate) {
				addDroppableObject(_dropLookupKey, key, null, (CPDroppableViewDelegate)delegate);
			}
		}, new StringBlock() {
			@Override
			public void invoke(String key) {
				removeDroppableObject(_dropLookupKey, key);
			}
		});
		
		Object droppedContent = _original.resolveDropContent(_dropLookupKey);
		
		ArrayList keys = NativeDictionaryUtility.getKeys(objects);
		for (int i = 0; i < keys.size(); i++) 
		{
			String key = (String)keys.get(i);
			addDroppableObject(_dropLookupKey, key, droppedContent, (CPDroppableViewDelegate)objects.get(key));
		}
	}
	
	/**
	 * A target is tracked only if its delegate accepts the content, so rejected targets are
	 * ignored by later layouts and drops. A new empty view becomes its placeholder and its over
	 * flag starts false. Re-adding a key replaces its view and delegate and resets the flag.
	 */
	private void addDroppableObject(String dropLookupKey, String key, Object droppedContent, CPDroppableViewDelegate delegate)
	{
		if (delegate.acceptsDropObject(dropLookupKey, droppedContent != null ? droppedContent : _original.resolveDropContent(dropLookupKey)))
		{
			HashMap views = (HashMap)_dropViewsByDropLookupKey.get(dropLookupKey);
			HashMap delegates = (HashMap)_dropDelegatesByDropLookupKey.get(dropLookupKey);			
			views.put(key, new CPViewBase());
			delegates.put(key, delegate);
			
			this._wasOverView.setValueForKey(key, false);
		}
	}
	
	/**
	 * Unknown keys are ignored. A target the pointer was over first gets dragHasLeftView, its
	 * placeholder leaves the popup if it has a parent, and the key is dropped from all three maps.
	 */
	private void removeDroppableObject(String dropLookupKey, String key)
	{
		HashMap views = (HashMap)_dropViewsByDropLookupKey.get(dropLookupKey);
		HashMap delegates = (HashMap)_dropDelegatesByDropLookupKey.get(dropLookupKey);			
		
		if (NativeDictionaryUtility.containsKey(delegates, key))
		{
			CPViewBase clone = (CPViewBase)views.get(key);
			CPDroppableViewDelegate delegate = (CPDroppableViewDelegate)delegates.get(key);
			
			if (this._wasOverView.resolveBoolForKey(key))
			{
				delegate.dragHasLeftView(clone);
			}
			
			if (clone.getParent() != null)
			{
				this._popup.removeView(clone);
			}
			
			NativeDictionaryUtility.removeValue(views, key);
			NativeDictionaryUtility.removeValue(delegates, key);
			this._wasOverView.removeForKey(key);
		}
	}

	/**
	 * Uses the grab offset from the constructor and returns whether the pointer lies inside the
	 * draggable area.
	 */
	public boolean updateDragPosition(int x, int y)
	{
		return layoutClone(x, y, _offsetY);
	}
	
	/**
	 * Uses the same containment test as layoutClone: x comes from translating (x, y) and y from
	 * translating (0, y) into the dragging view's parent, checked against the draggable area's
	 * frame there.
	 */
	public boolean dropOccuredInDraggableArea(int x, int y)
	{
		if (this._draggableArea != null)
		{
			CPViewBase cloneParentView = (CPViewBase)this._draggingView.getParent();		
			CPPoint pnt = this._original.translatePoint( new CPPoint(0, y), cloneParentView);
			CPPoint actual = this._original.translatePoint( new CPPoint(x,y),  cloneParentView);
			CPPoint parentPoint = this._draggableArea.translatePoint(new CPPoint(0,0), cloneParentView);
			
			return CPMathUtility.rectContainsPoint((int)parentPoint.x, (int)parentPoint.y, this._draggableArea.getCurrentWidth(), this._draggableArea.getCurrentHeight(), actual.x, pnt.y);
		}
		
		return false;
	}
	
	public boolean dropOccurred(int x, int y, boolean outsideDraggable)
	{
		// The flag is negated before use. Targets are hit-tested only while the negated value is
		// true, and it is cleared after the first lookup key that reports a drop, so later keys
		// see no hit.
		outsideDraggable = !outsideDraggable;
		if (this._dropLookupKeys != null)
		{
			boolean occurred = false;
			for (int i = 0; i < this._dropLookupKeys.size(); i++) 
			{
				if (dropOccurredByDropLookupKey( ((String)this._dropLookupKeys.get(i)), outsideDraggable, x, y))
				{
					occurred = true;
					// we should only allow dropping in one spot.
					outsideDraggable = false;
				}
			}
			
			return occurred;
		}
		
		return false;
	}
	
	/**
	 * Every registered delegate gets dropOperationFinished, over or not, so each can end its drag
	 * state. overView is true only when hit-testing is on, the point is not clipped and it lies
	 * inside the delegate's relative view. Keys are copied first and each is rechecked, so a key
	 * removed during the loop is skipped.
	 */
	private boolean dropOccurredByDropLookupKey(String dropLookupKey, boolean outsideDraggable, int x, int y)
	{
		HashMap views = (HashMap)_dropViewsByDropLookupKey.get(dropLookupKey);
		HashMap delegates = (HashMap)_dropDelegatesByDropLookupKey.get(dropLookupKey);
		if (delegates != null && delegates.size() > 0)
		{
			CPViewBase cloneParentView = (CPViewBase)this._draggingView.getParent();
			CPPoint actual = this._original.translatePoint(new CPPoint(x,y),  cloneParentView);
			ArrayList keys = NativeDictionaryUtility.getKeys(delegates);
			Object droppedContent = _original.resolveDropContent(dropLookupKey);
			boolean occurred = false;
			
			for (int i = 0; i < keys.size(); i++) 
			{
				boolean overView = false;
				String key = (String)keys.get(i); 
				
				if (NativeDictionaryUtility.containsKey(delegates, key))
				{
					CPDroppableViewDelegate delegate = (CPDroppableViewDelegate)delegates.get(key);
					if (outsideDraggable)
					{						
						CPViewBase relativeView = delegate.resolveDroppableRelativeView();
						CPPoint parentPoint = relativeView.translatePoint(new CPPoint(0,0), cloneParentView);
						
						// once a drop has occurred, no further target may accept it
						boolean clipped = occurred;
						
						// The point counts as clipped when, translated into the clipping
						// container, either coordinate is negative. Only the left and top edges
						// are tested.
						CPViewBase clippingView = delegate.resolveDropViewClippingContainer();
						if (clippingView != null)
						{
							CPPoint intersectPnt = cloneParentView.translatePoint(new CPPoint(actual.x, actual.y), clippingView);
							
							if (intersectPnt.x < 0 || intersectPnt.y < 0)
							{
								clipped = true;
							}
						}
						
						if (!clipped)
						{
							overView = CPMathUtility.rectContainsPoint(parentPoint.x, parentPoint.y, relativeView.getCurrentWidth(), relativeView.getCurrentHeight(), actual.x, actual.y);
						}
					}
					
					// A drop is reported only when the delegate accepts it and the point was over
					// that target.
					if (delegate.dropOperationFinished(overView, dropLookupKey, droppedContent))
					{
						if (overView)
						{
							occurred = true;
						}
					}
					
					// Leave callbacks and placeholder removal happen only while the popup is still
					// set, which stops after hide.
					if (this._popup != null)
					{
						if (NativeDictionaryUtility.containsKey(views, key))
						{
							CPViewBase clone = (CPViewBase)views.get(key);
							if (!overView && this._wasOverView.resolveBoolForKey(key))
							{
								delegate.dragHasLeftView(clone);
							}
							
							if (clone.getParent() != null)
							{
								this._popup.removeView(clone);
							}
						}
					}
				}
			}
			
			return occurred;
		}
		
		return false;
	}
	
	/**
	 * Walks the lookup keys in order. A target that is not clipped and contains the point gets its
	 * over flag set and is queued, and a target that was over but is now clipped or missed gets
	 * dragHasLeftView once. The walk stops after the first lookup key with any hit, so later keys
	 * are left untouched on that move. Queued targets then receive dragIsOverView, and the dragged
	 * view is sized and placed.
	 */
	protected boolean layoutClone(int x, int y, int offsetY)
	{
		CPViewBase actualCell = (CPViewBase)this._draggingView.getParent();
		
		CPPoint pnt = _original.translatePoint( new CPPoint(0, y),  actualCell);
		CPPoint actual = _original.translatePoint( new CPPoint(x,y),  actualCell);
		// Top of the dragged view: a pointer at y 200 with an offset of 15 places it at 185.
		y = (int)pnt.y - offsetY;
	    
	    int width = this._original.resolveDraggingViewWidth(this._draggingView);
	    double opacity = this._original.getResolveDraggingViewOpacity();
	    boolean inDraggableArea = false;
	    if (this._draggableArea != null)
	    {
	    	CPPoint parentPoint = this._draggableArea.translatePoint(new CPPoint(0,0), actualCell);
	    	inDraggableArea = CPMathUtility.rectContainsPoint((int)parentPoint.x, (int)parentPoint.y, this._draggableArea.getCurrentWidth(), this._draggableArea.getCurrentHeight(), actual.x, pnt.y);
	    }
	    
	    ArrayList cloneInsideDeleteAreas = new ArrayList();	    	
	    ArrayList droppableAreasWithOverlappingClone = new ArrayList();
	    boolean preferSmallMode = false;
	    boolean removed = false;
	    for (int g = 0; this._dropLookupKeys != null && g < this._dropLookupKeys.size(); g++) 
	    {
	    	String dropLookupKey = (String)this._dropLookupKeys.get(g);
	    	if (this._dropViewsByDropLookupKey != null)
	    	{
	    		HashMap clones = (HashMap)_dropViewsByDropLookupKey.get(dropLookupKey);
	    		HashMap delegates = (HashMap)_dropDelegatesByDropLookupKey.get(dropLookupKey);
	    		
	    		if (delegates != null && delegates.size() > 0)
	    		{
	    			ArrayList keys = NativeDictionaryUtility.getKeys(delegates);
	    		
	    			for (int i = 0; i < keys.size(); i++) 
	    			{
	    				String key = (String)keys.get(i);
	    				
	    				if (NativeDictionaryUtility.containsKey(delegates, key))
	    				{
	    					CPViewBase clone = (CPViewBase)clones.get(key);
	    					CPDroppableViewDelegate delegate = (CPDroppableViewDelegate)delegates.get(key);					
	    					CPViewBase relativeView = delegate.resolveDroppableRelativeView();
	    					
	    					boolean clipped = false;
	    					CPViewBase clippingContainer = delegate.resolveDropViewClippingContainer();
	    					if (clippingContainer != null)
	    					{
	    						CPPoint clippingPoint = actualCell.translatePoint(new CPPoint(actual.x, actual.y), clippingContainer);
	    						if (clippingPoint.x < 0 || clippingPoint.y < 0)
	    						{
	    							clipped = true;
	    						}
	    					}
	    					
	    					if (!clipped)
	    					{
	    						CPPoint parentPoint = relativeView.translatePoint(new CPPoint(0,0), actualCell);
	    						boolean overView = CPMathUtility.rectContainsPoint(parentPoint.x, parentPoint.y, relativeView.getCurrentWidth(), relativeView.getCurrentHeight(), actual.x, actual.y);							
	    						
	    						if (overView)
	    						{
	    							this._wasOverView.setValueForKey(key, true);
	    							droppableAreasWithOverlappingClone.add(dropLookupKey);
	    							// Marks a hit under this key; it both ends the outer loop and
	    							// feeds the small-mode choice below.
	    							removed = true;
	    							cloneInsideDeleteAreas.add(key);
	    							
	    							// One hit delegate that prefers small mode is enough to keep
	    							// it.
	    							if (!preferSmallMode)
	    							{
	    								if (delegate.preferSmallModeDroppableContent(dropLookupKey))
	    								{
	    									preferSmallMode = true;
	    								}   									
	    							}
	    						}
	    						else
	    						{
	    							// A miss reuses the clipped path, so a target the pointer has
	    							// left gets its leave callback.
	    							clipped = true;
	    						}
	    					}
	    					
	    					if (clipped)
	    					{
	    						if (_wasOverView.resolveBoolForKey(key))
	    						{
	    							this._wasOverView.setValueForKey(key, false);
	    							delegate.dragHasLeftView(clone);
	    						}
	    					}
	    				}
	    			}
	    		}
	    		
	    		if (removed == true)
	    		{
	    			break;
	    		}
	    	}
	    }	
	    	   
	    // The two lists are filled together, so the same index pairs a lookup key with its target
	    // key.
	    for (int i = 0; i < cloneInsideDeleteAreas.size(); i++)
	    {
	    	String dropLookupKey = (String)droppableAreasWithOverlappingClone.get(i);
	    	HashMap clones = (HashMap)this._dropViewsByDropLookupKey.get(dropLookupKey);
	    	HashMap delegates = (HashMap)this._dropDelegatesByDropLookupKey.get(dropLookupKey);
	    	String key = (String)cloneInsideDeleteAreas.get(i);
	    	
	    	CPViewBase clone = (CPViewBase)clones.get(key);
	    	CPDroppableViewDelegate delegate = (CPDroppableViewDelegate)delegates.get(key);					
	    	CPViewBase relativeView = delegate.resolveDroppableRelativeView();
	    	
	    	// The point is given in the target's relative-view coordinates.
	    	CPPoint pos = actualCell.translatePoint(new CPPoint(actual.x, actual.y), relativeView);
	    	
	    	delegate.dragIsOverView(clone, _draggingView, (int)pos.x, (int)pos.y);						    					
	    }
	    
		int height = _original.resolveDraggingViewHeight(_draggingView);
		this._smallDraggingMode = false;
		// Full size with the original radius when a target was hit and none prefer small mode,
		// when the cell lacks small-mode support, or when inside the draggable area. For example,
		// with no hit, support on and outside the area, the view switches to small mode.
		if ((!preferSmallMode && removed) || !this._original.getSupportSmallDragMode() || inDraggableArea)
		{
			this._draggingView.setCornerRadius(this._orginaCornerRadius);
		}
		else
		{
			this._smallDraggingMode = true;
			this._draggingView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		}
		
	    if (actualCell != null)
	    {
	    	this._draggingView.setSmallDraggingMode(this._smallDraggingMode);
	    	
	        if (this._smallDraggingMode)
	        {
	        	width = this._original.getSmallDraggingWidth();
	        	height = this._original.getSmallDraggingHeight();
	        }
	        
	        int _offsetX = this._offsetX;
	        // If the width is below the grab offset, the offset is scaled by the stored fraction:
	        // width 60, offset 80 and fraction 0.5 give 30, so the pointer stays over the same
	        // relative spot.
	        int offsetX = (int)(width < _offsetX ? width * this._xPercentPos : _offsetX);
	        offsetX = (int)actual.x - offsetX;
	        actualCell.measureView(this._draggingView, offsetX, y, width, height, opacity);
	    }	    
	    
	    return inDraggableArea;
	}
	
	/**
	 * After the base layout, shades are shown at full opacity and placeholders are repositioned.
	 */
	@Override
	public void layoutPopup(CPPopupContainerView containerView, CPViewBase attachedView, int width, int height) 
	{		
		super.layoutPopup(containerView, attachedView, width, height);
		layoutDraggableArea(containerView, width, height, 1);
	}
	
	/**
	 * Called with opacity 1 from layoutPopup and 0 from prepareForAnimation.
	 */
	private void layoutDraggableArea(CPPopupContainerView containerView, int width, int height, double opacity)
	{
		if (this._draggableArea != null)
		{
			CPPoint dragAreaPos = this._draggableArea.translatePoint(new CPPoint(0,0), containerView);
			int draggableX = (int)dragAreaPos.x;
			int draggableY = (int)dragAreaPos.y;
			
			int draggableWidth = this._draggableArea.getCurrentWidth();
			int draggableHeight = this._draggableArea.getCurrentHeight();
			
			// Area at (100, 50), 200 by 300, in an 800 by 600 container: top (100, 0, 200, 50),
			// right (300, 0, 500, 600), bottom (100, 350, 200, 250), left (0, 0, 100, 600).
			containerView.measureView((CPViewBase)this._blackoutAreas.get(0), draggableX, 0, draggableWidth, draggableY, opacity);
			containerView.measureView((CPViewBase)this._blackoutAreas.get(1), draggableX + draggableWidth, 0, width - (draggableWidth + draggableX), height, opacity);
			containerView.measureView((CPViewBase)this._blackoutAreas.get(2), draggableX, draggableY + draggableHeight, draggableWidth, height - (draggableHeight + draggableY), opacity);
			containerView.measureView((CPViewBase)this._blackoutAreas.get(3), 0, 0, draggableX, height, opacity);
		}
		
		for (int i = 0; this._dropLookupKeys != null && i < this._dropLookupKeys.size(); i++) 
		{
			layoutDraggableAreaByDropLookoutKey(((String)this._dropLookupKeys.get(i)), containerView);
		}
	}
	
	/**
	 * Only placeholders that have a parent are laid out, each over its target's relative view in
	 * container coordinates.
	 */
	private void layoutDraggableAreaByDropLookoutKey(String dropLookupKey, CPPopupContainerView container)
	{
		HashMap views = (HashMap)_dropViewsByDropLookupKey.get(dropLookupKey);		
		HashMap delegates = (HashMap)_dropDelegatesByDropLookupKey.get(dropLookupKey);
		if (delegates != null && delegates.size() > 0)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(delegates);
			for (int i = 0; i < keys.size(); i++) 
			{
				String key = (String)keys.get(i);
				
				CPViewBase clone = (CPViewBase)views.get(key);				
				if (clone.getParent() != null)
				{
					CPViewBase relativeView = ((CPDroppableViewDelegate)delegates.get(key)).resolveDroppableRelativeView();
					CPPoint cellPos = relativeView.translatePoint(new CPPoint(0,0), container);
					container.measureView(clone, (int)cellPos.x, (int)cellPos.y, relativeView.getCurrentWidth(), relativeView.getCurrentHeight());
				}
			}
		}
	}

	/**
	 * Returns the value it stored.
	 */
	public boolean setShouldAnimateCellBackToPosition(boolean value) {
		this._shouldAnimateCellBackToPosition = value; return value;
	}
	
	public boolean getShouldAnimateCellBackToPosition() {
		return this._shouldAnimateCellBackToPosition;
	}
	
	/**
	 * Shades fade to opacity 0. When animating back, the dragging view moves to the original
	 * cell's frame origin translated into its parent, at the resolved drag size and full opacity;
	 * otherwise it stays where it is and fades to 0.
	 */
	@Override
	public void prepareForAnimation(CPPopupContainerView containerView,	CPViewBase attachedView, int width, int height) 
	{
		CPViewBase parentView = (CPViewBase)this._draggingView.getParent();
		CPPoint pnt =((CPViewBase)this._original.getParent()).translatePoint(new CPPoint( this._original.frameX, this._original.frameY), parentView);
		int y = (int)pnt.y;
		layoutDraggableArea(containerView, width, height, 0);
		
		if (this.getShouldAnimateCellBackToPosition())
		{
			parentView.measureView(this._draggingView, (int)pnt.x, y, this._original.resolveDraggingViewWidth(this._draggingView), this._original.resolveDraggingViewHeight(this._draggingView), 1);
		}
		else
		{
			parentView.measureView(this._draggingView, this._draggingView.getCurrentX(), this._draggingView.getCurrentY(), this._draggingView.getCurrentWidth(), this._draggingView.getCurrentHeight(), 0);
		}
	}

	/**
	 * Clearing the popup first makes later drop handling skip placeholder cleanup. The drag
	 * operation is then reported finished and the dragging view unloaded.
	 */
	@Override
	public void hide() 
	{
		this._popup = null;
		CPDroppableViewManager.finishedDragOperation();
		
		if (this._draggingView != null)
		{
			this._draggingView.unload();
		}
	}
	

	@Override
	public boolean getAcceptsInput() {
		return true;
	}

	@Override
	public boolean getAutoHideWhenClickingOutsideView() {
		return true;
	}

	@Override
	public boolean getAutoHidesAfterDuration() {
		return false;
	}

	@Override
	public double getOverrideAnimationInDuration() {
		return 0.0;
	}

	@Override
	public boolean getSupportsAnimating() {
		return true;
	}

	@Override
	public boolean getSupportsBackgroundView() {
		return false;
	}
}
