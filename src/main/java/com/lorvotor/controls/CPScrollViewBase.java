/*
 * Implements a scrollable container view that delegates scroll, zoom, inset and gesture state to a
 * ScrollEventProcessor and mirrors the resulting offsets onto its children and two scroll bars.
 * Pointer, touch, keyboard and scroll-bar thumb input all reach the helper, which calls back
 * scrollPositionUpdated. That callback caches the offsets in _prevOffsetX and _prevOffsetY,
 * repositions children, refreshes the bars and notifies the CPScrollViewDelegate. Animated scrolls
 * are timer ticks that interpolate between two offsets and feed scrollTo. setup must run before
 * nearly every other method, because it creates the helper, both bars and both timers.
 */
package com.lorvotor.controls;

import android.view.View;

import java.util.ArrayList;

/**
* <p>
* Base class for scroll view controls.
* It maintains the state of the scroll and also handles scrolling events.
* </p>
*/
public class CPScrollViewBase extends CPViewBase implements ScrollEventProcessorDelegate {

    /**
     * Both bars are ordinary children created in setup. addView keeps them above other children,
     * and positionChildren skips them.
     */
    CPScrollBarView _verticalScrollBarView;
    CPScrollBarView _horizontalScrollBarView;
    /**
     * Set only by setScrollBarVisiblitity. While true, updateScrollBars collapses that bar by
     * giving it a zero content length.
     */
    boolean _verticalScrollBarIsHidden;
    boolean _horizontalScrollBarIsHidden;
    /**
     * Restarted by each non-animated bar update while a bar is visible. On its final tick it
     * re-runs the bar update with the animate flag set.
     */
    CPTimer _scrollBarOpacityTimer;
    /**
     * Drives animateScrollTo. Each tick moves the offsets one step toward the target.
     */
    CPTimer _animateScrollTimer;
    private CPScrollViewDelegate _scrollDelegate;
    /**
     * Cached offsets, written only by scrollPositionUpdated and setInsets. The public getters
     * return these instead of querying the helper, so they change only after the helper's callback
     * runs.
     */
    int _prevOffsetX;
    int _prevOffsetY;
    /**
     * Starts at 1, so scrollViewDidZoom first fires once the helper reports a scale other than 1.
     */
    double _prevZoomScale = 1;
    /**
     * updateScrollBars receives the negation of these flags as its animate arguments.
     */
    boolean _horizontalAlwaysVisible;
    boolean _verticalAlwaysVisible;

    /**
     * Returns the value just stored.
     */
    public CPScrollViewDelegate setScrollDelegate(CPScrollViewDelegate value)
    {
        _scrollDelegate = value;
        return _scrollDelegate;
    }
    
	public CPScrollViewDelegate getScrollDelegate()
	{
		return _scrollDelegate;
	}
    /**
     * Null until setup runs, so every method that forwards to it throws NullPointerException if
     * called earlier.
     */
    protected ScrollEventProcessor _scrollHelper;
    /**
     * The cast selects the String constructor, which passes a null context id.
     */
    public CPScrollViewBase() { this((String)null); }

    public CPScrollViewBase(String contextId)
    {
        super(contextId);
    }
    
    /**
     * super.setup runs first. The helper's delegate is set to this so that helper callbacks arrive
     * at scrollPositionUpdated and scrollAnimationComplete.
     */
    @Override
    public void setup()
    {
        super.setup();
        _scrollHelper = new ScrollEventProcessor();
        _scrollHelper.scrollHelperDelegate = this;
        setClipToBounds(true);

        _verticalScrollBarView = new CPScrollBarView(true);
        // The bar supplies untyped arguments, cast here to a Boolean dragging flag and an Integer
        // offset.
        _verticalScrollBarView.thumbMoved = new DoubleObjectBlock() {
			public void invoke(Object d, Object v) {
				verticalThumbMoved((Boolean)d,(Integer)v);
			}
		};
		_verticalScrollBarView.thumbReleased = new ExecutionBlock() {
			public void invoke() {
				verticalThumbReleased();
			}	
		};

        // When the vertical bar is added, _horizontalScrollBarView is still null, which is why
        // addView null-checks both bars.
        addView(_verticalScrollBarView);

        _horizontalScrollBarView = new CPScrollBarView(false);
        _horizontalScrollBarView.thumbMoved = new DoubleObjectBlock() {
			public void invoke(Object d, Object v) {
				horizontalThumbMoved((Boolean)d,(Integer)v);
			}
		};
		_horizontalScrollBarView.thumbReleased = new ExecutionBlock() {
			public void invoke() {
				horizontalThumbReleased();
			}	
		};
		
        addView(_horizontalScrollBarView);
        _scrollBarOpacityTimer = new CPTimer();
        _animateScrollTimer = new CPTimer();
    }
    
    /**
     * Enables or disables the whole view rather than a helper setting.
     */
    public void setCanScroll(boolean value)
    {
        if (value)
        {
            enable();
        }
        else
        {
            disable();
        }
    }
	/**
	 * The assignments inside the arguments copy each flag to its bar before negating it. For
	 * example, (true, false) calls updateScrollBars(false, true), so the horizontal bar updates
	 * without animation and the vertical bar with it.
	 */
	public void setScrollbarsAlwaysVisible(boolean horizontal, boolean vertical)
    {
		_horizontalAlwaysVisible = horizontal;
		_verticalAlwaysVisible = vertical;

        updateScrollBars(!( _horizontalScrollBarView.alwaysVisible = _horizontalAlwaysVisible), 
                            !(_verticalScrollBarView.alwaysVisible= _verticalAlwaysVisible));
    }
    /**
    * Provides the paging keys and their associated actions.
    */
    @Override
    public ArrayList getPagingKeyCommands()
    {
        
		// Builds four bindings. Home and End jump instantly through scrollTo, while the two
		// key-code combos animate one viewport height up or down.
		ArrayList keyCommands = new ArrayList();
            
            keyCommands.add(new CPKeyCommand(CPKeyCombo.getHome(), new CPKeyboardCommandBlock() {
                
                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    scrollTo(0, 0);
                    
                }
            }));
            
            keyCommands.add(new CPKeyCommand(CPKeyCombo.getEnd(), new CPKeyboardCommandBlock() {
                
                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    // Jumps to x 0 at the last full viewport. With content height 1000 and
                    // viewport 300, y becomes 700.
                    scrollTo(0, getContentHeight() - getCurrentHeight());
                    
                }
            }));
            
            keyCommands.add(new CPKeyCommand(new CPKeyCombo(92), new CPKeyboardCommandBlock() {
                
                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    // Moves up one viewport, clamped at 0. From offset 500 with viewport 300 the
                    // target is 200; from offset 100 it is max(0, -200) = 0.
                    animateScrollTo(0, Math.max(0, getContentOffsetY() - getCurrentHeight()) );
                    
                }
            }));
            
            keyCommands.add(new CPKeyCommand(new CPKeyCombo(93), new CPKeyboardCommandBlock() {
                
                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    // Moves down one viewport, clamped at the bottom. From offset 500 with
                    // viewport 300 and content 1000 the target is min(700, 800) = 700.
                    animateScrollTo(0, Math.min(getContentHeight() - getCurrentHeight(), getContentOffsetY() + getCurrentHeight()) );
                    
                }
            }));
            
            return keyCommands;
        
    }
	/**
	 * Snaps only when a horizontal intercept block is set, and animates only if the block moves
	 * the current offset.
	 */
	private void horizontalThumbReleased() 
    {
      if (_scrollHelper.interceptHPosAction != null)
      {
          int currentOffset = getContentOffsetX();
          int adjustedOffset = getAdjustedHorizontalOffset(currentOffset);
          if(currentOffset != adjustedOffset)
          {
              animateScrollTo(adjustedOffset, getContentOffsetY());
          }
      }
	}
	private void verticalThumbReleased() 
    {
      if (_scrollHelper.interceptVPosAction != null)
      {
          int currentOffset = getContentOffsetY();
          int adjustedOffset = getAdjustedVerticalOffset(currentOffset);
          if(currentOffset != adjustedOffset)
          {
              animateScrollTo(getContentOffsetX(), adjustedOffset);
          }
      }
	}

    /**
     * Runs the intercept block on the offset and casts its result to int. Without a block the
     * offset is returned unchanged.
     */
    private int getAdjustedHorizontalOffset(int currentOffset)
    {
        boolean shouldApplySupression = _scrollHelper.interceptHPosAction != null;
        int adjustedOffset = shouldApplySupression ? (
            (int) _scrollHelper.interceptHPosAction.invoke(currentOffset))
            : currentOffset;
        return adjustedOffset;
    }

    private int getAdjustedVerticalOffset(int currentOffset)
    {
        boolean shouldApplySupression = _scrollHelper.interceptVPosAction != null;
        int adjustedOffset = shouldApplySupression ? (
            (int) _scrollHelper.interceptVPosAction.invoke(currentOffset))
            : currentOffset;
        return adjustedOffset;
    }

	/**
	 * During a thumb drag the offset goes straight to the helper with no intercept adjustment. Any
	 * other thumb move passes through the intercept and animates.
	 */
	private void verticalThumbMoved(boolean isDragging, int v) 
    {
		if (isDragging)
        {
			_scrollHelper.scrollTo(getContentOffsetX(), v);
        }
		else
        {
            int adjustedOffset = getAdjustedVerticalOffset(v);
			animateScrollTo(getContentOffsetX(), adjustedOffset);
        }
	}
	
	private void horizontalThumbMoved(boolean isDragging, int v) 
    {
		if (isDragging)
        {
			_scrollHelper.scrollTo(v, getContentOffsetY());
        }
		else
        {
            int adjustedOffset = getAdjustedHorizontalOffset(v);
			animateScrollTo(adjustedOffset, getContentOffsetY());
        }
	}
  
    /**
     * The helper is updated first, so the bar refresh and child layout both read the new size.
     */
    public void setContentSize(int width, int height)
    {
        this._scrollHelper.setContentSize(width, height);
        updateScrollBars(!_horizontalAlwaysVisible, !_verticalAlwaysVisible);
        positionChildren();
    }
    
    /**
     * Returns the cached value, which may lag the helper until scrollPositionUpdated runs.
     */
    public int getContentOffsetX()
    {
        return _prevOffsetX;
    }
    
    public int getContentOffsetY()
    {
        return _prevOffsetY;
    }
    
    public int getContentWidth(){
    	return (int) _scrollHelper.getContentWidth();
    }
    
    public int getContentHeight(){
    	return (int) _scrollHelper.getContentHeight();
    }
    
    /**
     * Content size plus insets, as used for bar lengths and child sizes.
     */
    private int getContentHeightWithInsets()
    {
        return (int) _scrollHelper.getContentHeightWithInsets();
    }
    private int getContentWidthWithInsets()
    {
        return (int) _scrollHelper.getContentWidthWithInsets();
    }
    
    /**
     * Returns the argument as passed, not a value read back from the helper.
     */
    public double setZoomScale(double value){
    	_scrollHelper.setZoomScale(value);
        return value;
    }

    public double getZoomScale(){
    	return _scrollHelper.getZoomScale();
    }

    public double setMaximumZoomScale(double value){
    	_scrollHelper.setMaximumZoomScale(value);
        return value;
    }
    
    public double getMaximumZoomScale(){
    	return _scrollHelper.getMaximumZoomScale();
    }
    
    public double setMinimumZoomScale(double value){
    	_scrollHelper.setMinimumZoomScale(value);
        return value;
    }
    
    public double getMinimumZoomScale(){
    	return _scrollHelper.getMinimumZoomScale();
    }
    /**
     * Does not touch the cached offsets. They change only when the helper calls
     * scrollPositionUpdated.
     */
    @Override
    public void scrollTo(int x, int y)
    {
        _scrollHelper.scrollTo(x, y);
    }
    
    /**
     * Captures the start offsets at call time and runs a fixed 0.2 duration, with each tick
     * interpolating from the start toward (x, y).
     */
    public void animateScrollTo(int x, int y)
    {
        final int __closure_x = x;
        final int __closure_y = y;
        final int __closure_fx = this.getContentOffsetX();
        final int __closure_fy=getContentOffsetY();
        this._animateScrollTimer.start(.2, new AnimationTickBlock() {
            
            @Override
            public void invoke(double elapsedPercent) {
                animateScrollTick(__closure_fx, __closure_fy, __closure_x, __closure_y, elapsedPercent);
                
            }
        });
        
    }
    
    /**
     * Each axis is interpolated from start to target by the elapsed fraction. The cast to int
     * truncates toward zero before the value is passed to scrollTo.
     */
    private void animateScrollTick(int fx, int fy, int tx, int ty, double step)
    {
        double stepX = CPMathUtility.transitionDouble(fx, tx,
                step);
        double stepY = CPMathUtility.transitionDouble(fy, ty,
                step);
        scrollTo((int)stepX, (int)stepY);
    }
    
    /**
     * Only stores the flags. The bars change appearance at the next updateScrollBars call.
     */
    public void setScrollBarVisiblitity(boolean visibleX, boolean visibleY){
		_horizontalScrollBarIsHidden = !visibleX;
		_verticalScrollBarIsHidden = !visibleY;
	}
	
	/**
	 * Like the other helper pass-through setters below, this returns its argument.
	 */
	public boolean setAlwaysBounceVertical(boolean value){
		_scrollHelper.setAlwaysBounceVertical(value);
        return value;
	}
	
	public boolean getAlwaysBounceVertical(){
		return _scrollHelper.getAlwaysBounceVertical();
	}
	
	public boolean setDirectionalLockEnabled(boolean value){
		_scrollHelper.setDirectionalLockEnabled(value);
        return value;
	}
	
	public boolean getDirectionalLockEnabled(){
		return _scrollHelper.getDirectionalLockEnabled();
	}
	public boolean setAllowMouseDrag(boolean value){
		_scrollHelper.setAllowMouseDrag(value);
        return value;
	}
	
	public boolean getAllowMouseDrag(){
		return _scrollHelper.getAllowMouseDrag();
	}
	
	
	public boolean setAlwaysBounceHorizontal(boolean value){
		_scrollHelper.setAlwaysBounceHorizontal(value);
        return value;
	}
	
	public boolean getAlwaysBounceHorizontal(){
		return _scrollHelper.getAlwaysBounceHorizontal();
	}
	
	public boolean setPagingEnabled(boolean value){
		_scrollHelper.setPagingEnabled(value);
        return value;
	}
	
	public boolean getPagingEnabled(){
		return _scrollHelper.getPagingEnabled();
	}
	
	/**
	 * The viewport is the view's current size, and insets are not subtracted.
	 */
	public double getViewportWidth(){
		return getCurrentWidth();
	}
	public double getViewportHeight(){
		return getCurrentHeight();
	}
	
	public boolean setPinchGestureEnabled(boolean value){
		_scrollHelper.pinchGestureIsEnabled(value);
        return value;
	}
	
	public boolean getPinchGestureEnabled(){
		return _scrollHelper.isPinchGestureEnabled();
	}

    
    /**
     * Acts only when a truncated offset differs from the cache. A zoom change that leaves both
     * offsets unchanged is therefore not reported here.
     */
    @Override
    public void scrollPositionUpdated()
    {
        //Move content to align with offsets
        int contentOffsetX = (int)_scrollHelper.getContentOffsetX();
        int contentOffsetY = (int)_scrollHelper.getContentOffsetY();

        if (contentOffsetX != _prevOffsetX || contentOffsetY != _prevOffsetY)
        {
            // The cache is written before positionChildren, because that method places children
            // using _prevOffsetX and _prevOffsetY.
            _prevOffsetY = contentOffsetY;
            _prevOffsetX = contentOffsetX;
            
            positionChildren();
            onScrollChanged(contentOffsetX, contentOffsetY);
            // A non-animated update, which restarts the fade timer for any bar that is currently
            // visible.
            updateScrollBars(false, false);
            
            if(_prevZoomScale != _scrollHelper.getZoomScale())
            {
                _prevZoomScale = _scrollHelper.getZoomScale();
                if(getScrollDelegate() != null)
                {
                    getScrollDelegate().scrollViewDidZoom(this);
                }
            }
            
            if(getScrollDelegate() != null)
            {
                getScrollDelegate().scrollViewDidScroll(this);
            }
        }
    }
    /**
     * Empty hook for subclasses. It runs after children are repositioned and before the bars and
     * delegate are updated.
     */
    public void onScrollChanged(int contentOffsetX, int contentOffsetY) {
         
    }

    /**
     * Tooltips stay open while a scroll view of this host scrolls, so there is nothing to switch.
     */
    public boolean setLeaveOpenTooltipsOnScroll(boolean value) {
        return value;
    }

    /**
     * For each axis, a hidden bar or content that is shorter than the viewport collapses the bar.
     * Otherwise the bar position is the offset plus the leading inset, so an offset of -20 with a
     * top inset of 20 gives 0. Example: content 200 with viewport 300 collapses the vertical bar.
     */
    private void updateScrollBars(boolean animateHorizontal, boolean animateVertical)
    {
        if (_verticalScrollBarIsHidden || getContentHeightWithInsets() < getCurrentHeight())
        {
          _verticalScrollBarView.updateScrollBar(0, getCurrentHeight(), 0, true);
        }
        else
        {
            if(_verticalScrollBarView.isScrollBarVisible && !animateVertical)
            {
                startScrollBarOpacityTimer();
            }
            _verticalScrollBarView.updateScrollBar(getContentOffsetY()+getTopInset(), getCurrentHeight(), getContentHeightWithInsets(), animateVertical);
        }
        if (_horizontalScrollBarIsHidden || getContentWidthWithInsets() < getCurrentWidth())
        {
          _horizontalScrollBarView.updateScrollBar(0, getCurrentWidth(), 0, true);
        }
        else
        {
            if(_horizontalScrollBarView.isScrollBarVisible && !animateHorizontal)
            {
                startScrollBarOpacityTimer();
            }
            _horizontalScrollBarView.updateScrollBar(getContentOffsetX()+getLeftInset(), getCurrentWidth(), getContentWidthWithInsets(), animateHorizontal);
        }
    }

	/**
	 * Stopping before starting makes each call restart the full period. The callback acts only on
	 * the tick where elapsedPercent equals 1, then stops the timer.
	 */
	private void startScrollBarOpacityTimer() {
   		_scrollBarOpacityTimer.stop();
		_scrollBarOpacityTimer.start(ThemeManager.theme().getAnimationDuration(), new AnimationTickBlock() {
			
			@Override
			public void invoke(double elapsedPercent) {
				if(elapsedPercent == 1){
					_verticalScrollBarView.animateUpdateScrollBar(getContentOffsetY()+getTopInset(), getCurrentHeight(), getContentHeight()+getTopInset(), true);
					_horizontalScrollBarView.animateUpdateScrollBar(getContentOffsetX()+getLeftInset(), getCurrentWidth(), getContentWidth()+getLeftInset(), true);
					_scrollBarOpacityTimer.stop();
				}
			}
		});
	}
    
    /**
     * Brings both bars back to the top after every added child, so content never covers them.
     */
    @Override
	public void addView(View child) {
		super.addView(child);
		if(_horizontalScrollBarView != null)_horizontalScrollBarView.bringToFront();
        if(_verticalScrollBarView != null)_verticalScrollBarView.bringToFront();
	}
    
    /**
     * Moves each child that is either the delegate's zooming view or scalable to the negated
     * offsets and sizes it to the content with insets. At offset y 150 such a child sits at y
     * -150. Other children are left where they are.
     */
    private void positionChildren()
    {
        //Update Children Locations and Sizes
        int numberOfChildren = getChildCount();
        CPViewBase zoomingView = null;
        if(getScrollDelegate() != null)
        {
            zoomingView = getScrollDelegate().viewForZoomingInScrollView(this);
        }
        for (int i = 0; i < numberOfChildren; i++) {
            // Every child must be a CPViewBase, or this cast throws ClassCastException.
            CPViewBase child = (CPViewBase)getChildAt(i);
            if(child != _verticalScrollBarView && child != _horizontalScrollBarView)
            {
                if(child == zoomingView)
                {
                    measureView(child, -_prevOffsetX, -_prevOffsetY, getContentWidthWithInsets(), getContentHeightWithInsets(), 1);
                }
                else if(child.getScalable())
                {
                    measureView(child, -_prevOffsetX, -_prevOffsetY, getContentWidthWithInsets(), getContentHeightWithInsets(), 1);
                }
            }
        }
    }
    
    @Override
    public void scrollAnimationComplete()
    {
        if(getScrollDelegate() != null)
        {
            getScrollDelegate().scrollViewDidEndDecelerating(this);
        }
    }
    
    @Override
	protected boolean handlesUIInteraction() {
		return true;
	}

    /**
    * The default implementation handles the mouse down event.
    */
    @Override
    protected boolean handlePointerDown( int x, int y, boolean isMoving )
    {
        // Always returns true, so the view claims the press. isMoving is not used.
        _scrollHelper.handleMouseDown(x, y);
        return true;
    }

    /**
    * The default implementation handles the mouse move event.
    */
    @Override
    protected boolean handlePointerMove( int x, int y )
    {
        // Notifies scrollViewDidScroll on every move, whether or not the offset changed. This is
        // in addition to the notice sent from scrollPositionUpdated.
        boolean result = _scrollHelper.handleMouseMove(x, y);
        if(getScrollDelegate() != null)
        {
            getScrollDelegate().scrollViewDidScroll(this);
        }
        return result;
    }

    /**
    * The default implementation handles the mouse up event.
    */
    @Override
    protected boolean handlePointerUp(int x, int y)
    {
        // The helper handles the release first, so notifyScrollDelegateUp can see a scroll
        // animation the release may have started.
        _scrollHelper.handleMouseUp();
        notifyScrollDelegateUp();
        return true;
    }
    
    @Override
    public boolean getHandlesTouchEvents(){
    	return true;
    }
    
    @Override
	protected boolean getRequiresTouchSlopForMove(){
		return true;
	}

    /**
     * willDecelerate is whether the helper's scroll animation is running at the time of the call.
     */
    private void notifyScrollDelegateUp()
    {
        if(getScrollDelegate() != null)
        {
            boolean willDecelerate = _scrollHelper.isScrollAnimationRunning();
            getScrollDelegate().scrollViewDidEndDragging(this, willDecelerate);

            if(willDecelerate)
            {
                getScrollDelegate().scrollViewWillBeginDecelerating(this);
            }
    }
    }

    /**
    * Handles the touch start event.
    */
    @Override
    protected boolean handleTouchesStart(double[] xs, double[] ys, boolean alsoMouse)
    {
    	// getHandlesTouchEvents returns true in this class, so these guards matter only for
    	// subclasses that override it.
    	if (getHandlesTouchEvents())
    	{
    		
            _scrollHelper.handleTouchStart(xs, ys);
            return true;
    	}
        return false;
    }

    /**
    * Handles the touch move event.
    */
    @Override
    protected boolean handleTouchesMove( double[] xs, double[] ys)
    {
    	if (getHandlesTouchEvents())
    	{
            boolean result = _scrollHelper.handleTouchMove(xs, ys);
            // Only single-touch moves notify here. Multi-touch moves are reported only through
            // scrollPositionUpdated.
            if(xs.length == 1 && getScrollDelegate() != null)
            {
				getScrollDelegate().scrollViewDidScroll(this);
            }
    		return result;
        } 
    	return false;
    }

    /**
    * Handles the touch end event.
    * 
    * @param remainingTouches
    */
    @Override
    protected void handleTouchesEnd(int remainingTouches)
    {
    	if (getHandlesTouchEvents()){
    		
	        _scrollHelper.handleTouchEnd(remainingTouches);
	        // The delegate hears about the end of dragging only when remainingTouches is exactly
	        // 1.
	        if(remainingTouches == 1)
            {
                notifyScrollDelegateUp();
            }
    	}
    }

    
    /**
     * Public entry points that forward to the protected touch handlers and return their results.
     */
    public boolean beginTouchStart(double[] xs, double[] ys, boolean alsoMouse){
    	return handleTouchesStart(xs, ys, alsoMouse);
    	
    }
    
    public boolean beginTouchMove(double[] xs, double[] ys){
    	return handleTouchesMove(xs, ys);
    }
    
    public void beginTouchEnd(int remainingTouches){
    	handleTouchesEnd(remainingTouches);
    }
    public void setInsets(int top, int left, int bottom, int right){
    	// Acts only when the helper reports a change. The cached offsets are then reset to the
    	// negated insets, so a top inset of 40 gives y -40, and each bar receives its leading
    	// inset.
    	if(_scrollHelper.setInsets(top, left, bottom, right))
    	{
    		_prevOffsetX = -left;
    		_prevOffsetY = -top;
    		
    		_verticalScrollBarView.frontInset = top;
    		_horizontalScrollBarView.frontInset = left;
    	}
    }
    public int getTopInset() 
    {
    	return (int)_scrollHelper.topInset;
    }

    public int getLeftInset() 
    {
    	return (int)_scrollHelper.leftInset;
    }

    public int getBottomInset() 
    {
    	return (int)_scrollHelper.bottomInset;
    }

    public int getRightInset() 
    {
    	return (int)_scrollHelper.rightInset;
    }

    /**
     * Writes the helper's field directly.
     */
    public void shouldDecelerateFast(boolean value)
    {
        _scrollHelper.decelerateFast = value;
    }

    /**
     * The block installed here is the one that thumb releases and non-drag thumb moves consult
     * when adjusting offsets.
     */
    public void setInterceptHorizontalScroll(UpdateValueBlock updateValueBlock)
    {
        _scrollHelper.setInterceptHorizontalScroll(updateValueBlock);
    }
    public void setInterceptVerticalScroll(UpdateValueBlock updateValueBlock)
    {
        _scrollHelper.setInterceptVerticalScroll(updateValueBlock);
    }
    
    /**
     * Bar thickness comes from the theme's padding value. The horizontal bar spans width w along
     * the bottom edge.
     */
    private void measureHorizontalScrollBar(int w){
        int scrollbarSize = ThemeManager.theme().getPadding15();
        measureView(_horizontalScrollBarView, 0, getCurrentHeight() - scrollbarSize, w, scrollbarSize, 1);
    }
    /**
     * The vertical bar spans height h along the right edge.
     */
    private void measureVerticalScrollBar(int h){
        int scrollbarSize = ThemeManager.theme().getPadding15();
        measureView(_verticalScrollBarView, getCurrentWidth() - scrollbarSize, 0, scrollbarSize, h, 1);
    }
    
    @Override
    public void sizeChanged(int w, int h) {
    	// Both bars are re-measured for the new size before being refreshed with animation.
    	super.sizeChanged(w, h);
    	measureHorizontalScrollBar(w);
    	measureVerticalScrollBar(h);
    	updateScrollBars(true, true);
    }
    
    public void forceMeasureAndLayout(){
    }
    
    // True while either scroll bar thumb is being dragged.
    public boolean getIsDragging(){
    	return _horizontalScrollBarView.getIsInThumbDrag() ||  _verticalScrollBarView.getIsInThumbDrag();
    }
    
	@Override
	public boolean setShouldSteaFocusFromTextEditors(boolean value) {
		// Applied to both bars and then to the view itself.
		_horizontalScrollBarView.setShouldSteaFocusFromTextEditors(value);
		_verticalScrollBarView.setShouldSteaFocusFromTextEditors(value);
		super.setShouldSteaFocusFromTextEditors(value);
		return value;
	}

	@Override
	public boolean getShouldSteaFocusFromTextEditors() {
		return super.getShouldSteaFocusFromTextEditors();
	}

	@Override
	public void unload() {
		// Stops both timers and unloads the helper after super.unload. The null checks allow
		// unload before setup has run.
		super.unload();
		if(_scrollBarOpacityTimer != null){
			_scrollBarOpacityTimer.stop();
		}
		if(_animateScrollTimer != null){
			_animateScrollTimer.stop();
		}
		if(_scrollHelper != null){
			_scrollHelper.unload();
		}
	}
}
