/*
 * Turns Android touch streams into press, move, drag, enter/leave and click callbacks that
 * subclasses receive through overridable hooks. onInterceptTouchEvent records where a press starts
 * and registers the panel with UIEventManager. onTouchEvent then either feeds handleEvent, which
 * routes down, move, up and cancel through checkMouseDown, checkMove, checkIsOver and
 * cleanUpEvents, or, for a capture view, forwards translated points to the registered panels. The
 * flags _isMouseDown, _isDragging, _isOver and _isMouseDownDelayed carry state between these calls
 * and decide on release whether a click fires. A move past touch slop either starts a drag, which
 * blocks ancestor interception, or is offered to other panels through UIEventManager.intercept.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * Base native panel class that generates behavior that associates with managed
 * gestures and tooltips and other lorvotor related functionality.
 */
public abstract class InteractivePanel extends ViewGroup {

	/**
	 * Single slot for the generic click callback; handleClick runs it before the touch/mouse click
	 * fallback.
	 */
	PointExecutionBlock _clickHandler;
	/**
	 * Checked by both touch entry points: when set, onInterceptTouchEvent returns false and
	 * onTouchEvent skips this panel's own handling.
	 */
	boolean _disabled;
	/**
	 * When set and this panel does not handle its own touches, onTouchEvent forwards each event to
	 * the panels registered with UIEventManager and consumes it even if none of them accepts.
	 */
	public boolean _isCaptureView;	
	/**
	 * Timer for the delayed press; every new press, move past slop, release and cancel stops it,
	 * so a pending delayed press cannot fire after any of these.
	 */
	CPTimer _delayMouseDown;
	/**
	 * Guards internalSetup so that setupPanel runs only once per instance.
	 */
	boolean _init;
	/**
	 * _isOver says whether the first pointer was last seen inside the bounds and drives
	 * enter/leave; _isMouseDown says a down hook accepted the press; _isMouseDownDelayed says a
	 * delayed hook accepted it, which blocks the click on release, as _isDragging also does.
	 */
	boolean _isOver, _isDragging, _isMouseDown, _isMouseDownDelayed;
	/**
	 * Press origin for the slop test in canMove; both onInterceptTouchEvent and checkMouseDown set
	 * it.
	 */
	int _startTouchX, _startTouchY;
	boolean _canTakeControlOfMouseCursor;
	boolean _shouldSteaFocusFromTextEditors = true;
	
	public InteractivePanel()
	{
		super(UIApplication.getAppContext());
		
		internalSetup();
    }
    
	public InteractivePanel(Context context)
	{
		super(context);
		
		internalSetup();
    }
    
    public InteractivePanel(Context context, AttributeSet attrs) {          
        super(context, attrs);
        
        internalSetup();
    }
    
    public InteractivePanel(Context context, AttributeSet attrs, int defStyle)
    {
    	super(context, attrs, defStyle);
    	
    	internalSetup();
    }	
	
	/**
	 * Every constructor calls this, and setupPanel is overridable, so an override runs before the
	 * subclass's own field initializers and constructor body.
	 */
	private void internalSetup()
	{
		if (!_init)
		{
			_init = true;
			
			setupPanel();
			
			// Lets children draw outside this panel's bounds.
			setClipChildren(false);
		}
	}
    
    /**
     * An override must call super, or _delayMouseDown stays null and every touch path that starts
     * or stops it throws.
     */
    protected void setupPanel()
    {
    	_delayMouseDown = new CPTimer();
    	_isOver = false;
    	_isDragging = false;
    	_isMouseDown = false;
    }
    
	/**
	 * Each add method fills a single slot: calling it again replaces the earlier handler rather
	 * than adding another.
	 */
	public void addClickHandler(PointExecutionBlock eventBlock)
	{
		_clickHandler = eventBlock;
	}
    
	public boolean getCanTakeControlOfMouseCursor()
	{
		return _canTakeControlOfMouseCursor;
	}
	
	public void setCanTakeControlOfMouseCursor(boolean value)
	{
		_canTakeControlOfMouseCursor = value;
	}
		
	PointExecutionBlock _mouseClickHandler;
	PointExecutionBlock _touchClickHandler;
	ExecutionBlock _pointerEnterHandler;
	ExecutionBlock _pointerLeaveHandler;
	ExecutionBlock _touchEnterHandler;
	ExecutionBlock _touchLeaveHandler;

	public void addMouseClickHandler(PointExecutionBlock eventBlock)
	{
		_mouseClickHandler = eventBlock;
	}

	public void addTouchClickHandler(PointExecutionBlock eventBlock)
	{
		_touchClickHandler = eventBlock;
	}

	public void addPointerEnterHandler(ExecutionBlock eventBlock)
	{
		_pointerEnterHandler = eventBlock;
	}

	public void addPointerLeaveHandler(ExecutionBlock eventBlock)
	{
		_pointerLeaveHandler = eventBlock;
	}

	public void addTouchEnterHandler(ExecutionBlock eventBlock)
	{
		_touchEnterHandler = eventBlock;
	}

	public void addTouchLeaveHandler(ExecutionBlock eventBlock)
	{
		_touchLeaveHandler = eventBlock;
	}

	/**
	 * Reached from checkIsOver on a release inside the bounds with no drag and no delayed press;
	 * because it ends in handleTouchClick, a handler set only by addMouseClickHandler still fires
	 * on a touch.
	 */
	protected void handleClick(int x, int y)
	{
		if (_clickHandler != null)
			_clickHandler.invoke(x, y);
		// The clicks of this host are touches.
		handleTouchClick(x, y);
	}

	/**
	 * A click by mouse; this host sends none.
	 */
	protected void handleMouseClick(int x, int y)
	{
		if (_mouseClickHandler != null)
			_mouseClickHandler.invoke(x, y);
	}

	/**
	 * A click by touch runs the touch handler, or the mouse one where there is no touch handler.
	 */
	protected void handleTouchClick(int x, int y)
	{
		if (_touchClickHandler != null)
			_touchClickHandler.invoke(x, y);
		else if (_mouseClickHandler != null)
			_mouseClickHandler.invoke(x, y);
	}
	
	/** Events **/

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Runs on every intercepted event, even while disabled: when no text box has focus, the
		// active element is dropped.
		CPFocusManager manager = CPKeyboardEventManager.getCurrentFocusManager();
		if (manager != null)
		{
			if (manager._focusedTextBox == null)
			{
				// No text box has focus, so drop the current active element
				manager.setCurrentActiveElement(null, false);
			}
		}
		
		if (!_disabled && handlesUIInteraction())
		{
			final int action = event.getAction();
			final int x = (int)event.getX();
			final int y = (int)event.getY();
			
			if (action == MotionEvent.ACTION_DOWN)
			{
				// Registers this panel as a target for capture-view forwarding; handleEvent calls
				// UIEventManager.clear on release.
				UIEventManager.registerPanel(this);
				
				_startTouchX = x;
				_startTouchY = y;
				
				_isDragging = false;
			}
			
			// This panel takes the stream from its children only once a drag has begun; a new
			// press always resets the flag first.
			return _isDragging;
		}
		
		return false;
	}	
	
	public boolean getIsCaptureView() {
		return _isCaptureView;
	}
	
	public void setIsCaptureView(boolean isCaptureView) {
		_isCaptureView = isCaptureView;
	}
	
	public boolean getHandlesScrollWheelEvents() {
		return false;
	}
	
	public boolean getHandlesTouchEvents() {
		return false;
	}
	
	/**
	 * Runs on every onTouchEvent call, moves included, before any enable check; it acts only when
	 * both shouldClearFocusOnClick and the steal-focus flag are true.
	 */
	protected void clearFocusFromTextEditor() {
		if (shouldClearFocusOnClick() && getShouldSteaFocusFromTextEditors())
		{
			NativeUIUtility.utility().clearFocus();
			
			// Hides the soft keyboard for this panel's window along with clearing the editor
			// focus.
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		clearFocusFromTextEditor();
		
		// All pointers are collected; the single-pointer hooks later use only index 0, while the
		// multi-touch hooks get the whole arrays.
		final int pc = event.getPointerCount();
		
		final int x[] = new int[pc];
		final int y[] = new int[pc];
		
		for (int i = 0; i < pc; i++)
		{
			x[i] = (int)event.getX(i);
			y[i] = (int)event.getY(i);
		}
		
		// getAction keeps the pointer index bits, so a second finger's down or up matches no case
		// in handleEvent and yields false.
		int action = event.getAction();				
				
		if (!_disabled && handlesUIInteraction())
		{			
			return handleEvent(x, y, action);
		}
		else
		{
			if (_isCaptureView)
			{
				ArrayList<InteractivePanel> panels = UIEventManager.getPanels();
				
				// Walks from the most recently registered panel back; the size check skips an
				// index that is past the end if a handler shrinks the list during the loop.
				for (int i = panels.size() - 1; i >= 0; i-- )
				{
					if (i < panels.size())
					{
						InteractivePanel item = panels.get(i);
					
						//Transform data
						int[] tx = new int[pc];
						int[] ty = new int[pc];
						
						for (int p = 0; p < pc; p++ )
						{
							// Maps each pointer from this capture view's coordinates into the
							// target panel's coordinates.
							CPPoint tp = translatePoint(new CPPoint(x[p], y[p]), item);
							
							tx[p] = (int)tp.x;
							ty[p] = (int)tp.y;
						}											
					
						if (item.handleEvent(tx, ty, action))
							return true;
					}
				}
					
				// A capture view consumes the event even when no registered panel handles it.
				return true;				
			}
			
			return false;
		}
	}
	
	/**
	 * The result becomes onTouchEvent's return value; returning false on ACTION_DOWN means Android
	 * sends this panel no more events of that gesture.
	 */
	private boolean handleEvent(int[] x, int[] y, int action)
	{
		boolean result = false;			
		
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				_isDragging = false;
				
				result = checkMouseDown(x, y, false);				
				
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				_delayMouseDown.stop();
				UIEventManager.clear();
				
				// Only a press that some down hook accepted gets release handling and a possible
				// click.
				if (_isMouseDown)
				{
					_isMouseDown = false;					
					result = checkIsOver(true, x, y);
				}
						
				// Cleared only after checkIsOver, which reads both flags to suppress the click
				// after a drag or a delayed press.
				_isDragging = false;
				_isMouseDownDelayed = false;
				
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// The drag state from checkMove is what gets returned; the result of the
				// enter/leave update is ignored.
				result = checkMove(x, y);
                                
                checkIsOver(false, x, y);
				
				break;
			}
			case MotionEvent.ACTION_CANCEL:				
			{
				cleanUpEvents();
				break;
			}
		}
		
		return result;
	}

    private double[] toDouble(int[] array)
    {
        double[] newArray = new double[array.length];

        for (int i = 0; i < array.length; i++) {
            newArray[i] = (double)array[i];
        }

        return newArray;
    }

	/**
	 * isMoving is true only when interceptMouseMove replays a press at the stored start. Both down
	 * hooks always run, and the second one can only raise _isMouseDown, never clear it. In delayed
	 * mode the method returns true even if no hook accepted, so the gesture keeps arriving while
	 * the timer waits.
	 */
	private boolean checkMouseDown(final int[] x, final int[] y, boolean isMoving)
	{			
		_isMouseDownDelayed = false;
		_delayMouseDown.stop();
		_startTouchX = x[0];
		_startTouchY = y[0];
		_isOver = true;
		_isDragging = false;
		
		if (getHandlesTouchEvents())
		{
            _isMouseDown = handleTouchesStart(toDouble(x), toDouble(y), isMoving);
		}
		else
		{
			_isMouseDown = handleTouchDown(x[0], y[0], isMoving);
			
			if (handlePointerDown(x[0], y[0], isMoving))
			{
				_isMouseDown = true;
			}
		}
		
		if (getUsesMouseDownDelayed())
		{
			// Acts only when the tick value reaches 1 and uses the press coordinates captured by
			// this closure; a delayed hook that accepts also sets _isMouseDown, so the release is
			// handled but produces no click.
			_delayMouseDown.start(getDelayMouseDuration(), new AnimationTickBlock()
			{
				@Override
				public void invoke(double value) {
					if (value == 1)
					{
						_isMouseDownDelayed = handleTouchDownDelayed(x[0], y[0]);
				
						if (handlePointerDownDelayed(x[0], y[0]))
							_isMouseDownDelayed = true;
					
						if (_isMouseDownDelayed)
							_isMouseDown = true;
					}					
				}
			});
			
			return true;
		}
		else
		{
			return _isMouseDown;
		}	
	}
	
	private boolean checkMove(int[] x, int[] y)
	{
      // Once _isDragging is set, every move skips the slop test; stopping the timer means a move
      // past slop before the delay ends cancels the delayed press.
      if (_isDragging || canMove(x[0], y[0]))
      {
    	  _delayMouseDown.stop();
    	  
    	  if (!processMove(x, y))
    	  {
    		  // This is an intialized click that might still move
    		  UIEventManager.intercept(x, y, this);
    	  }
    	  else
    	  {
    		  // We have moved past touch-slop, ignore other messages.
    		  UIEventManager.clear();
    	  }
      }
      
      return _isDragging;		  
	}
    
    private boolean processMove(int[] x,  int[] y)
	{
    	boolean shouldDrag;
		
    	if (getHandlesTouchEvents())
    	{
            shouldDrag = handleTouchesMove(toDouble(x), toDouble(y));
    	}
    	else
    	{
			shouldDrag = handleTouchMove(x[0], y[0]);
			
            if (handlePointerMove(x[0], y[0]))
			{
                shouldDrag = true;
			}
    	}
    	
		if (shouldDrag)
		{
			_isDragging = true;
			
			// Stops ancestors, such as scrolling containers, from intercepting the rest of the
			// gesture; the panel must have a parent, since getParent() is used unchecked.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		
		return shouldDrag;
	}
	
	private boolean canMove(int x, int y)
	{
		// Example: start (100,100) with a slop of 8 gives false at (108,100) and true at
		// (109,100); without slop, any move of 2 pixels counts.
		double tolerance = getRequiresTouchSlopForMove() ? NativeUIUtility.utility().getScrollingTouchSlop() : 1.0;
		
        double moveX = Math.abs(x - _startTouchX);
        double moveY = Math.abs(y - _startTouchY);
        
        return moveX > tolerance ||
                moveY > tolerance;
	}
    
    /**
     * For a move delivered outside this panel's own handleEvent path: once the move is past slop
     * from the start recorded in onInterceptTouchEvent, it replays a press there with isMoving
     * true and then tries the move; a refused move is cleaned up and false is returned.
     */
    public boolean interceptMouseMove(int[] x, int[] y)
	{
    	if (canMove(x[0], y[0]))
    	{
    		// Set start
    		checkMouseDown(new int[] { _startTouchX }, new int[] { _startTouchY }, true);
    		
    		Boolean result = processMove(x, y);
    		
    		if (!result)
    		{
    			//This is the end of processing this event - clean up
    			cleanUpEvents();
    		}
    		
    		return result;
    	}
    	
    	return false;
	}
    
    private void cleanUpEvents()
    {
    	_delayMouseDown.stop();
    	
		if (_isDragging || _isMouseDown)
		{
			// The point (-100,-100) lies outside any bounds, so a panel still marked as over gets
			// its leave hooks.
			checkIsOver(false, new int[] { -100 }, new int[] { -100 });
			_isMouseDown = false;
			// Left true until the next ACTION_DOWN, so later moves skip the slop test and
			// onInterceptTouchEvent returns true.
			_isDragging = true;
		}
    }
    
    /**
     * With upEvent false, the result is always true and only enter/leave runs. The bounds test
     * uses the first pointer and includes the edges: for a width of 200, x=200 is inside and x=201
     * is outside.
     */
    public boolean checkIsOver(boolean upEvent, int[] x, int[] y)
	{
    	boolean result = true;
    	
    	if (upEvent)
    	{    		
    		if (getHandlesTouchEvents())
    		{
    			// The multi-touch end hook gets only the pointer count, and its outcome does not
    			// change the result.
    			handleTouchesEnd(x.length);
    			result = true;
    		}
    		else
    		{
    			result = handleTouchUp(x[0], y[0]);
    			
    			if (handlePointerUp(x[0], y[0]))
        		{
        			result = true;
        		}
    		}    		
    	}
    	
		if (x[0] < 0 || y[0] < 0 || x[0] > getWidth() || y[0] > getHeight())
		{
			if (_isOver)
			{
				handleTouchLeave(x[0], y[0]);
				handlePointerLeave(x[0], y[0]);
			}
			
			_isOver = false;
		}
		else
		{
			// Enter fires only on moves, so a release that lands inside after leaving marks the
			// panel as over without running the enter hooks.
			if (!upEvent && !_isOver)
			{
				handleTouchEnter(x[0], y[0]);
				handlePointerEnter(x[0], y[0]);
			}
            			
			_isOver = true;
			
			if (upEvent && !_isMouseDownDelayed && !_isDragging)
			{
				handleClick(x[0], y[0]);
			}
		}
    		
		return result;
	}
        
    // Touch handling methods

    protected boolean getUsesMouseDownDelayed()
	{
		return false;
	}
    
	public boolean isMouseDown()
	{
		return _isMouseDown;
	}
	
	protected boolean getRequiresTouchSlopForMove()
	{
		return true;
	}
	
	/**
	 * Passed directly to the press timer as its duration; read only when getUsesMouseDownDelayed
	 * returns true.
	 */
	protected double getDelayMouseDuration()
	{
		return .15;
	}
    
	// Only fired when getUsesMouseDownDelayed() returns true
	protected boolean handleTouchDownDelayed(int x, int y)
	{
		return false;
	}
	
	protected boolean handlePointerDownDelayed(int x, int y)
	{
		return false;
	}
    
    protected boolean handleMouseDownDelayed(int x, int y)
	{
		return false;
	}
	
	protected boolean handleTouchDown(int x, int y, boolean isMoving)
	{
		return false;
	}
	
	protected boolean handlePointerDown(int x, int y, boolean isMoving)
	{
		return false;
	}
	
	protected boolean handleMouseDown(int x, int y, boolean isMoving)
	{
		return false;
	}
	
	protected boolean handleTouchMove(int x, int y)
	{
		return false;
	}
	
	protected boolean handlePointerMove(int x, int y)
	{
		return false;
	}
	
	protected boolean handleMouseMove(int x, int y)
	{
		return false;
	}
	
	protected boolean handleTouchUp(int x, int y)
	{
		return false;
	}
	
	protected boolean handleTouchesMove(double[] x, double[] y)
	{
		return false;
	}
	
	protected boolean handlePointerUp(int x, int y)
	{
		return false;
	}
	
	protected boolean handleMouseUp(int x, int y)
	{
		return false;
	}
	
	/**
	 * With the default false, a plain panel never runs its own gesture handling; onTouchEvent then
	 * only forwards events, and only when the panel is a capture view.
	 */
	protected boolean handlesUIInteraction()
	{
		return false;
	}
	
    protected boolean handleTouchesStart(double[] x, double[] y, boolean isMoving)
	{
		return false;
	}
    
    protected void handleTouchesEnd(int pc)
	{
		
	}
	
	protected void handleTouchEnter(int x, int y)
	{
		if (_touchEnterHandler != null)
			_touchEnterHandler.invoke();
	}
	
	protected void handlePointerEnter(int x, int y)
	{
		if (_pointerEnterHandler != null)
			_pointerEnterHandler.invoke();
	}
	
	protected void handleMouseEnter(int x, int y)
	{
		
	}
	
	protected void handleTouchLeave(int x, int y)
	{
		if (_touchLeaveHandler != null)
			_touchLeaveHandler.invoke();
	}
	
	protected void handlePointerLeave(int x, int y)
	{
		if (_pointerLeaveHandler != null)
			_pointerLeaveHandler.invoke();
	}
	
	protected void handleMouseLeave(int x, int y)
	{
		
	}
	
	protected void handleMouseMoveWhileNotDown(int x, int y)
	{
		
	}
	
	protected boolean handleScrollWheel(double delta, double x, double y, double z)
	{
		return false;
	}	
	
	// Drag & Drop	
	public void addDraggingOverHanlder(ExecutionBlock eventBlock)
	{
		
	}
	
	public void addDragEnterHandler(ExecutionBlock eventBlock)
	{
		
	}
	
	public void addDragLeaveHandler(PointExecutionBlock eventBlock)
	{
		
	}
	
	public void addDropHandler(ObjectBlock eventBlock)
	{
		
	}
	
	public void enableDragOver()
	{
		
	}
	
	public void enableDrop()
	{
		
	}
	
	public void disableDragOver()
	{
		
	}
	
	public void disableDrop()
	{
		
	}
	
    
    protected boolean shouldClearFocusOnClick()
    {
        return true;
    }
    
	// Common methods 
	
	public void enable()
	{
		// The touch paths check _disabled; setEnabled keeps the View's own enabled state in step
		// with it.
		_disabled = false;
		setEnabled(true);
	}
	
	public void disable()
	{
		_disabled = true;
		setEnabled(false);
	}
	
	public boolean isDisabled()
	{
		return _disabled;
	}
	
	public void setCursor(CPCursors cursors) {
	}
	
	/**
	 * onTouchEvent uses this to bring this panel's touch points into another registered panel's
	 * space.
	 */
	public CPPoint translatePoint(CPPoint pt, View view)
	{
		return NativeUIUtility.utility().translatePoint(pt, this, view);
	}
	
	public boolean getShouldSteaFocusFromTextEditors()
	{
		return _shouldSteaFocusFromTextEditors;
	}
	
	public boolean setShouldSteaFocusFromTextEditors(boolean value)
	{
		// Returns the value just stored.
		return _shouldSteaFocusFromTextEditors = value;
	}
}
