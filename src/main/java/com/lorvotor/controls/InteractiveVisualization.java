/*
 * Drives hover and touch-up adorners for a visualization through two layers of single-slot
 * handlers. The constructor first binds the public action slots for pointer, touch-up and
 * mouse-leave to the protected dispatch methods. It then binds the private slots behind those
 * methods to showHoverAdorners, createAndDisplayAdorners and the clear-interactions timer, so
 * replacing a public slot bypasses the default adorner behaviour. handleNativeInputEvent turns a
 * native press into a pressed pointer action and a release into a touch-up action, tracking the
 * press in _isInTouchDownDelayedMode. Tooltip anchors are placed by offsetting from the combined
 * or topmost-centre bounds of the tooltip items.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.TooltipItem;

import java.util.ArrayList;

public class InteractiveVisualization extends InteractiveVisualizationNativeBase {
    /** Fields **/
    private PointExecutionBlock _touchUpActionHandler;
    /**
     * Defaulted in attachInteractions to route pointer positions to updateAdornments and to treat
     * (-1,-1) as a reset.
     */
    private PointBoolExecutionBlock _pointerActionHandler;
    private PointBoolExecutionBlock _mouseLeaveActionHandler;
    /**
     * The private slots here and below are filled by hookupInterationEvents and reached only
     * through onMouseLeave, updateAdornments and updateAdornmentsOnTouchUp.
     */
    private PointBoolExecutionBlock _mouseLeave;
    private PointBoolExecutionBlock _updateAdornments;
    private PointExecutionBlock _updateAdornmentsOnTouchUp;
    /**
     * Set by a native press; cleared after the release's touch-up action has run, or by the
     * (-1,-1) reset.
     */
    private boolean _isInTouchDownDelayedMode;

    /** Constructor **/
    public InteractiveVisualization() { this((String)null); }

    public InteractiveVisualization(String contextId)
    {
        super(contextId);

        // Both wiring calls are overridable and run inside the constructor, so an override
        // executes before the subclass's field initializers.
        attachInteractions();
        hookupInterationEvents();
    }
	
	/**
	 * Calling this again replaces the default handler bound in the constructor.
	 */
	public void addMouseLeaveActionHandler(PointBoolExecutionBlock value) {
		_mouseLeaveActionHandler = value;
	}
	
	private void addMouseLeaveHandler(PointBoolExecutionBlock value) {
		_mouseLeave = value;
	}
	
	public void addPointerActionHandler(PointBoolExecutionBlock value) {		
		_pointerActionHandler = value;
	}
	
	public void addTouchUpActionHandler(PointExecutionBlock value) {
		_touchUpActionHandler = value;
	} 
	
	private void addUpdateAdornmentsHandler(PointBoolExecutionBlock value) {
		_updateAdornments = value;
	}
	
	private void addUpdateAdornmentsOnTouchUpHandler(PointExecutionBlock value) {
		_updateAdornmentsOnTouchUp = value;
	}
	
	protected void attachInteractions() {
		addPointerActionHandler(new PointBoolExecutionBlock() { 

            public void invoke(int x, int y, boolean isDown) {
            	// If this is a reset call from the base class
            	if (x == -1 && y == -1)
            	{
            		// Only the exact pair (-1,-1) counts as a reset; a point such as (-1,5) goes
            		// to updateAdornments.
            		_isInTouchDownDelayedMode = false;

                    InteractiveVisualization.this.startClearInstantInteractionsTimer();
            	}
            	else
            	{
            		InteractiveVisualization.this.updateAdornments(x, y, isDown);
            	}
            }            
        });
		
		addTouchUpActionHandler(new PointExecutionBlock() {
			
			public void invoke(int x, int y) { 
				updateAdornmentsOnTouchUp(x, y);
				
			}
		});
		
		addMouseLeaveActionHandler(new PointBoolExecutionBlock() {

			public void invoke(int x, int y, boolean isDown) { 
				onMouseLeave(x, y, isDown);

			}
		});
	}
	
	private void fireMouseLeaveAction(int x, int y, boolean isDown) {
		if (_mouseLeaveActionHandler != null) {
            _mouseLeaveActionHandler.invoke(x, y, isDown);
		}
	}
	
	private void firePointerAction(int x, int y, boolean isDown) {
		if (_pointerActionHandler != null) {
            _pointerActionHandler.invoke(x, y, isDown);
		}
	}
	
	/**
	 * Force fire of the pointer action as a hover (not pressed)
	 * @param x x-position of the pointer
	 * @param y y-position of the pointer
	 */
	public void fireHoverAction(int x, int y) {
		firePointerAction(x, y, false);
	}
	
	private void fireTouchUpAction(int x, int y) {
		if (_touchUpActionHandler != null) {
			_touchUpActionHandler.invoke(x, y);
		}
	}
	
	/**
	 * Defaults to (0,0); both tooltip origin overrides pass through here with forSecondary, so a
	 * subclass can override this one method.
	 */
	protected CPPoint getOriginPoint(Object item, int x, int y, boolean forSecondary) {
		return new CPPoint(0,0);
	}
	
	@Override
	protected CPPoint getSecondaryTooltipOriginPoint(Object item, int x, int y) {
		return getOriginPoint(item, x, y, true);
	}
	
	@Override
	protected CPPoint getTooltipOriginPoint(Object item, int x, int y) {
		return getOriginPoint(item, x, y, false);
	}
	
	/**
	 * Spacer items are skipped. When pinHorizontally is true, the method spans the items' top-most
	 * y to their bottom-most y+height; otherwise both values end as the smallest vertical centre.
	 * Example: items (y=10,h=20) and (y=40,h=10) span 10 to 50, so with an offset of 8 the y is 2
	 * when specificIsTop is set and 58 when it is not; unpinned, the centres are 20 and 45, so the
	 * y is 12 or 28. With no non-spacer items, both values stay -1.
	 */
	protected CPPoint getHorizontallyPinnedTooltipPoint(ArrayList tooltipItems, CPPoint specifiedOrigin, boolean pinHorizontally, boolean specificIsTop) {
		// When pinning left/top offsets from the tooltip, when right/bottom offsets from the item, to geometrically separate their positions.
		float specificOffset = -1;
		float specABS = -1;
		
		// find full content bounds of tooltip content items
        for (int i = 0; i < tooltipItems.size(); i++)
        {
        	TooltipItem tooltipItem = (TooltipItem) tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
        		if (pinHorizontally)
        		{
        			if (specificOffset == -1)
        			{
        				specificOffset = tooltipItem.bounds.y;
        				specABS = tooltipItem.bounds.y + tooltipItem.bounds.height;
        			}
        			else
        			{
        				specificOffset = Math.min(specificOffset, tooltipItem.bounds.y);
        				specABS = Math.max(specABS, tooltipItem.bounds.y + tooltipItem.bounds.height);
        			}
        		}
        		else
        		{
        			specificOffset = (tooltipItem.bounds.y + (tooltipItem.bounds.height / (float)2.0));
        			if (specABS != -1)
        			{
        				specificOffset = Math.min(specABS, specificOffset);
        			}
        			specABS = specificOffset;
        		}
            }
        }

        // The base offset is passed through densify before it is applied.
        float TOOLTIP_OFFSET = NativeUIUtility.utility().densify(BaseVisualization.TOOLTIP_OFFSET);
        
        float specificY;

        if(specificIsTop)
        {
        	specificY = specificOffset - TOOLTIP_OFFSET;            	
        }
        else
        {
        	specificY = specABS + TOOLTIP_OFFSET;
        }
        
        CPPoint specifiedOwningItemPoint = new CPPoint(specifiedOrigin.x, specificY);	      		
        
		return specifiedOwningItemPoint;
	}
	
	/**
	 * Mirrors the horizontal version on the x axis, with specifiedBool choosing the span or the
	 * left-most centre; y comes from getVisualizationCenter, which is (0,0) unless overridden.
	 */
	protected CPPoint getVerticallyPinnedTooltipPoint(ArrayList tooltipItems, boolean specifiedBool, boolean specificIsRight) {
		// When pinning left/top offsets from the tooltip, when right/bottom offsets from the item, to geometrically separate their positions.
		float specificOffset = -1;
		float specABS = -1;
		
		// find full content bounds of tooltip content items
        for (int index = 0; index < tooltipItems.size(); index++)
        {
        	TooltipItem tooltipItem = (TooltipItem) tooltipItems.get(index);
            if (!tooltipItem.isSpacer)
            {
        		if (specifiedBool)
        		{
        			if (specificOffset == -1)
        			{
        				specificOffset = tooltipItem.bounds.x;
        				specABS = tooltipItem.bounds.x + tooltipItem.bounds.width;
        			}
        			else
        			{
        				specificOffset = Math.min(specificOffset, tooltipItem.bounds.x);
        				specABS = Math.max(specABS, tooltipItem.bounds.x + tooltipItem.bounds.width);
        			}
        		}
        		else
        		{
        			specificOffset = (tooltipItem.bounds.x + (tooltipItem.bounds.width / (float)2.0));
        			if (specABS != -1)
        			{
        				specificOffset = Math.min(specABS, specificOffset);
        			}
        			specABS = specificOffset;
        		}
            }
        }

        float specificX;
        float TOOLTIP_OFFSET = NativeUIUtility.utility().densify(BaseVisualization.TOOLTIP_OFFSET);
        if(specificIsRight)
        {
        	specificX = specABS + TOOLTIP_OFFSET;            	
        }
        else
        {
        	specificX = specificOffset - TOOLTIP_OFFSET;
        }
        
        CPPoint specifiedOwningItemPoint = new CPPoint(specificX, getVisualizationCenter().y);          
        
		return specifiedOwningItemPoint;
	}
	
	protected CPPoint getVisualizationCenter(){
		return new CPPoint(0,0);
	}

    @Override
    protected void handleNativeInputEvent(int x, int y, boolean isDown) {
        // The native base version is empty, so the order only matters for overrides further up.
        super.handleNativeInputEvent(x, y, isDown);

        if (isDown)
        {
            _isInTouchDownDelayedMode = true;

            this.firePointerAction(x, y, true);
        }
        else
        {
            this.fireTouchUpAction(x, y);

            // Cleared after fireTouchUpAction, so the touch-up handler still sees the press as
            // active.
            _isInTouchDownDelayedMode = false;
        }
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);
    }

    public void hookupInterationEvents() {

		addUpdateAdornmentsHandler(new PointBoolExecutionBlock() { 

            public void invoke(int x, int y, boolean isDown) {
                showHoverAdorners(x, y, isDown);
            }            
        });
		
		addMouseLeaveHandler(new PointBoolExecutionBlock() { 

            public void invoke(int x, int y, boolean isDown) {
				// While _isClickTooltip is set, leaving keeps the adorners; otherwise the clear
				// timer starts.
				if (!_isClickTooltip)
					InteractiveVisualization.this.startClearInstantInteractionsTimer();
            }            
        });
		
		addUpdateAdornmentsOnTouchUpHandler(new PointExecutionBlock() { 

            public void invoke(int x, int y) {
            	ArrayList tooltipItems = getTooltipItemsAtPoint(x, y);
    	        // Items found at the release point are passed through removeNullTooltipObjects
    	        // before createAndDisplayAdorners gets them.
    	        removeNullTooltipObjects(tooltipItems);
    	        
                createAndDisplayAdorners(tooltipItems, x, y, true, true);
            }            
        });
    }
	
	/**
	 * ctrlKey receives whatever the mouse-leave action passes as isDown.
	 */
	protected void onMouseLeave(int x, int y, boolean ctrlKey) {
		if (_mouseLeave != null) {
            _mouseLeave.invoke(x, y, ctrlKey);
		}
	}
	
	protected void updateAdornments(int x, int y, boolean ctrlKey) {
		if (_updateAdornments != null) {
            _updateAdornments.invoke(x, y, ctrlKey);
		}
	}
	
	protected void updateAdornmentsOnTouchUp(int x, int y) {
		if (_updateAdornmentsOnTouchUp != null) {
			_updateAdornmentsOnTouchUp.invoke(x, y);
		}
	}

    protected boolean getUsesMouseDownDelayed()
    {
        return false;
    }

    protected boolean handleMouseDown(int x, int y, boolean fromMove)
    {
        // Returns true, so every mouse press is accepted.
        return true;
    }

    protected boolean handlesUIInteraction()
    {
        // Returns true to opt in to the interaction processing that checks handlesUIInteraction.
        return true;
    }
}
