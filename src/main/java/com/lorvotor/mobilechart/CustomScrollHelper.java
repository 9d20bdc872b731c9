package com.lorvotor.mobilechart;

import com.lorvotor.controls.AnimationTickBlock;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPTimer;
import com.lorvotor.controls.ZoomType;

import java.util.ArrayList;

/**
 * Pan, fling, bounce and zoom state for a chart viewport, driven by mouse, touch and wheel events.
 * _scale.x and _scale.y are normalized offsets into the content. _scale.width and _scale.height
 * are zoom factors, so the visible span on each axis is 1 / factor. An axis is in bounds while 0
 * <= offset and offset + 1 / factor <= 1. setSnapshot must be called before any handler, because
 * every handler reads the canvas frame from _lastSnapshot.
 */
public class CustomScrollHelper
{			
	protected static final int TO_MILLISECONDS = 1000;
	protected static final double MUlTIPLIER = 1;	
	protected static final double DECELERATION = -0.00200200267067308;	
	protected static final double BOUNCE_DURATION = 1.0;
	protected static final double TIMER_THRESHOLD = 0.1;
	
	public ZoomType zoomType;
	public float maxZoomScale;
	
	protected CPRect _scale = new CPRect(0, 0, 1, 1);
	protected SnapshotBase _lastSnapshot;
	// General time state
	protected double _previousTouchMoveTimeStamp = 0;
	protected double _tempTouchMoveTimeStamp = 0;
	protected CPPoint _previousTouch = new CPPoint(Float.NaN, Float.NaN);
	protected CPPoint[] _anchorPoints;
	protected double _tempZoomScale;
	
	// Started/Is multitouch state
	protected boolean _mouseDown = false;
	protected boolean _mouseOver = false;
	protected boolean _isMultitouch = false;
	protected boolean _wasMultitouch = false;
	// (Scroll) offset temp variables	
	protected CPRect _tempScale;
	double _startX;
	double _startY;
	protected double _anchorPointX;
	protected double _anchorPointY;	
	protected double _lastY;
	protected double _lastX;
	protected double _velocityX;
	protected double _velocityY;
	
	// Horizontal/vertical scroll animation variables
	protected double _scrollHDuration;
	protected double _scrollHStartTime;
	protected double _lastTimeStampH;		
	protected double _scrollVDuration;
	protected double _scrollVStartTime;
	protected double _lastTimeStampV;
	protected double _scrollDisplacementX;
	protected double _scrollDisplacementY;
	protected double _finalContentOffsetX;
	protected double _finalContentOffsetY;
	protected double _previousContentOffsetX;
	protected double _previousContentOffsetY;
	protected double _previousScaleX;
	protected double _previousScaleY;
	protected CPTimer _scrollAnimationTimerHorizontal = new CPTimer();
	protected CPTimer _scrollAnimationTimerVertical = new CPTimer();
	
	// Component/callback this view needs to notify
	public CustomScrollViewerDelegate scrollHelperDelegate;
	
	
	protected void stopAnimationTimers()
	{
		_scrollAnimationTimerHorizontal.stop();
		_scrollAnimationTimerVertical.stop();
	}
	
	// ZOOM HELPERS
	public CPRect getZoomScale()
	{
		return _scale;
	}
	
	public void setSnapshot(SnapshotBase snapshot)
	{
		this._lastSnapshot = snapshot;
	}
	
	// ZOOM HELPERS
	public boolean horizontalZoomable()
	{
		return this.zoomType == ZoomType.HORIZONTAL_ONLY || this.zoomType == ZoomType.BOTH;
	}
	
	public boolean verticalZoomable()
	{
		return this.zoomType == ZoomType.VERTICAL_ONLY || this.zoomType == ZoomType.BOTH;
	}
	
	// TOUCH HELPERS
	protected void resetTouchAnchors(ArrayList<CPPoint> touches)
	{
		// Compares the finger state of the previous move, which handleTouchMove copies into
		// _wasMultitouch before this call. Going from two fingers to one re-anchors the drag on
		// the remaining finger. Going from one to two clears the anchors and snapshots the scale
		// as the new pinch baseline.
		if (this._wasMultitouch && !this._isMultitouch)
        {
            this._anchorPointX = touches.get(0).x - _lastSnapshot.canvasFrameX;
            this._anchorPointY = touches.get(0).y - _lastSnapshot.canvasFrameY;
            this._wasMultitouch = this._isMultitouch = false;
        }
        else if (!this._wasMultitouch && this._isMultitouch)
        {
            this._anchorPoints = null;
            this._tempZoomScale = this._scale.width;
            this._tempScale = _scale;
            this._wasMultitouch = this._isMultitouch = true;
        }
	}

	
	//SCROLL HELPERS
	protected void bounceHelperH()
	{
		if (!horizontalZoomable())
			return;		
		this._scrollHDuration = CustomScrollHelper.BOUNCE_DURATION;
        this._scrollHStartTime = NativeUtility.utility().getCurrentTime();
        
        // Set the final content offsets for bounce animations,
        // as well as the initial values for the current animation
        this._finalContentOffsetX = (_scale.x < 0 ? 0 : (_scale.x + (1 / _scale.width) > 1 ? (1 - (1 / _scale.width)) : 
			  _scale.x));
        this._previousContentOffsetX = _scale.x;
		
        if (this._finalContentOffsetX == this._previousContentOffsetX)
			return;		
        // Attempt to start a bounce timer, but if one is already running, simply
        // query for it to tick again
        this._scrollAnimationTimerHorizontal.start(this._scrollHDuration, _hTickBlock);
	}
	
	 public void bounceHelperV()
	{
		if (!this.verticalZoomable())
			return;		
		this._scrollVDuration = CustomScrollHelper.BOUNCE_DURATION;
        this._scrollVStartTime = NativeUtility.utility().getCurrentTime();
        
        // Set the final content offsets for bounce animations,
        // as well as the initial values for the current animation
        this._finalContentOffsetY = (_scale.y < 0 ? 0 : (_scale.y + (1 / _scale.height) > 1 ? (1 - (1 / this._scale.height)) : 
			  this._scale.y));
        this._previousContentOffsetY = _scale.y;
		
        if (this._finalContentOffsetY == this._previousContentOffsetY)
			return;		
        // Attempt to start a bounce timer, but if one is already running, simply
        // query for it to tick again
        this._scrollAnimationTimerVertical.start(this._scrollVDuration, this._vTickBlock);
		
	}
	 
	 
	 AnimationTickBlock _hTickBlock = new AnimationTickBlock() { 
		 public void invoke(double t) {
		 animateScrollH(t);
		}
	 };
	 AnimationTickBlock _vTickBlock = new AnimationTickBlock() { 
		 public void invoke(double t) {
		 animateScrollV(t);
		}
	 };
	 AnimationTickBlock _hBTickBlock = new AnimationTickBlock() { 
		 public void invoke(double t) {
		 animateBounceH(t);
		}
	 };
	 AnimationTickBlock _vBTickBlock = new AnimationTickBlock() { 
		 public void invoke(double t) {
		 animateBounceV(t);
		}
	 };	
	
	public void startScrollAnimationH()
    {	
		if (!horizontalZoomable())
			return;	
		this._scrollHStartTime = this._lastTimeStampH = NativeUtility.utility().getCurrentTime();
		this._lastX = _scale.x;
		this._scrollAnimationTimerHorizontal.start(this._scrollHDuration,this._hTickBlock);		
    }
	
	public void startScrollAnimationV()
    {	
		if (!this.verticalZoomable())
			return;		
		this._scrollVStartTime = this._lastTimeStampV = NativeUtility.utility().getCurrentTime();
		this._lastY = this._scale.y;		
		this._scrollAnimationTimerVertical.start(this._scrollVDuration,_vTickBlock);		
    }	

	/**
	 * Eases one axis from lastPosition toward an overshoot target, where only 0.3 of the overshoot
	 * past the edge is kept. Example: finalContentOffset -0.2 gives target -0.06. Once the
	 * position passes the halfway mark of -0.03, it is reflected, so -0.05 becomes -0.01, and the
	 * motion swings back toward the edge. If the offset is inside (0, 1 - 1/scale), neither branch
	 * runs and the current position is returned unchanged. At scale 1 with an offset of 0, both
	 * branches run and the second one decides.
	 */
	private double calculateNewScalePositionForBounce(double currentScalePosition, double finalContentOffset, double lastPosition, double scaleDimension, double value)
    {		
		if (finalContentOffset <= 0)
		{
			double finalPosition = (finalContentOffset) * 0.3;
			currentScalePosition = lastPosition + (ChartsUtility.easeOutCubic(value) * (finalPosition - lastPosition));
			// Check for a position beyond the bounce
			if (currentScalePosition < (finalPosition / 2))
				// If the position goes past the bounce size, oscillate it back into the scale
				currentScalePosition = finalPosition - currentScalePosition;
		}
		double lastFinalContentOffsetX = 1 - (1 / scaleDimension);
		if (finalContentOffset >= lastFinalContentOffsetX)
		{	
			double finalPosition = (finalContentOffset - lastFinalContentOffsetX) * 0.3 + lastFinalContentOffsetX;			
			currentScalePosition = lastPosition + (ChartsUtility.easeOutCubic(value) * (finalPosition - lastPosition));
			// Check for a position beyond the bounce
			if (currentScalePosition > ((finalPosition + lastFinalContentOffsetX) / 2))
			{
				// If the position goes past the bounce size, oscillate it back into the scale
				currentScalePosition = finalPosition + lastFinalContentOffsetX - currentScalePosition;
			}
		}
		return  currentScalePosition;
	}
	
	private void updateSnapshotView(boolean triggerSnapshotUpdate) {
		if (this.scrollHelperDelegate != null)
        {
			this.scrollHelperDelegate.snapshotUpdateNeeded(triggerSnapshotUpdate);
        }
	}
	private double resolveWidth()
	{
		if (this.scrollHelperDelegate != null)
        {
            return this.scrollHelperDelegate.getCurrentViewWidth();			
        }
		return 0;
	}
	
	private double resolveHeight()
	{
		if (this.scrollHelperDelegate != null)
        {
            return this.scrollHelperDelegate.getCurrentViewHeight();			
        }
		return 0;
	}
		
	public void animateBounceH(double value)
    {	
        // Stop the timer once the topTime or bottomTime has been reached
        if (value >= 1.0)
        {
            this._scrollAnimationTimerHorizontal.stop();
            value = 1;
        }
       this._scale.x = (float)calculateNewScalePositionForBounce(_scale.x, this._finalContentOffsetX, this._lastX, this._scale.width, value);
      updateSnapshotView(true);
    }

    public void animateBounceV(double value)
    {		
   
        // Stop the timer once the topTime or bottomTime has been reached
        if (value >= 1.0)
        {
            this._scrollAnimationTimerVertical.stop();
            value = 1;
        }
        
        this._scale.y = (float)calculateNewScalePositionForBounce(_scale.y, this._finalContentOffsetY, this._lastY, this._scale.height, value);
        
        updateSnapshotView(true);
    }
	
	public void animateScrollH(double value)
    {
		double currentTime = NativeUtility.utility().getCurrentTime();
		
	 	 // Animate the X coordinates of the scale according to
	    // the ease out cubic function and the offsets precalculated
	    // during velocity event
	
	    // Stop the timer once the topTime or bottomTime has been reached
	    if (value >= 1.0)
	    {
	        this._scrollAnimationTimerHorizontal.stop();
	        value = 1;
	    }
	    this._previousScaleX = this._scale.x;
	
	    // The fling target lies past an edge, and the content has now reached that edge. The same
	    // timer is restarted with the bounce tick block, using a shortened duration capped at 1.0.
	    // The bounce starts from _lastX, the last in-bounds frame written by the branch below.
	    if (this._finalContentOffsetX < 0 && (this._scale.x <= 0))
	    {
	        // If the finalContentOffsetX is below/above the bounds of the scale,
	        // start a new timer which causes a bounce effect
	        double lastFinalX = 0 - (this._finalContentOffsetX * 0.3);
	        double t = (lastFinalX * 2) - (0 - this._lastX);
	
	        this._scrollHDuration = Math.min(1.0, this._scrollHDuration - ChartsUtility.calculateDecelerationTime(1, 1, 0, 1 - (float)t));
	        this._scrollHStartTime = currentTime;
	        // Attempt to start a bounce timer, but if one is already running, simply
	        // query for it to tick again
	        this._scrollAnimationTimerHorizontal.start(this._scrollHDuration, this._hBTickBlock);
		}
		else if (this._finalContentOffsetX > (1 - (1 / _scale.width)) && (this._scale.x >= (1 - (1 / _scale.width))))
		{
	            double lastFinalX = (1 - (1 / _scale.width) + ((this._finalContentOffsetX - (1 - (1 / _scale.width))) * 0.3));
	            double t = (lastFinalX - 1) * 2 - (this._lastX - 1);
	            this._scrollHDuration = Math.min(1.0, this._scrollHDuration - ChartsUtility.calculateDecelerationTime(1, 1, 0, 1 - (float)t));
	            this._scrollHStartTime = currentTime;	            
	            // Attempt to start a bounce timer, but if one is already running, simply
	            // query for it to tick again
	            this._scrollAnimationTimerHorizontal.start(this._scrollHDuration, this._hBTickBlock);
		}
		else
		{
		       // In-bounds frame: eases from the position at release toward the target. _lastX and
		       // _lastTimeStampH are recorded so that a later bounce continues from here.
		       this._scale.x = (float)(this._previousContentOffsetX + (ChartsUtility.easeOutCubic(value) * (this._finalContentOffsetX - this._previousContentOffsetX)));
		       this._lastTimeStampH = currentTime;
		       this._lastX = _scale.x;
	    }		
		updateSnapshotView(true);	
	}
	
	public void animateScrollV(double value)
    {
		double currentTime = NativeUtility.utility().getCurrentTime();
				 	
        // Stop the timer once the topTime or bottomTime has been reached
        if (value >= 1.0)
        {
            this._scrollAnimationTimerVertical.stop();
            value = 1;
        }
        this._previousScaleY = this._scale.y;

        // Mirrors animateScrollH. A fling past the top or bottom edge switches to the bounce tick
        // block once the edge is reached.
        if (this._finalContentOffsetY < 0 && this._scale.y <= 0)
        {
            // If the finalContentOffsetY is below/above the bounds of the scale,
            // start a new timer which causes a bounce effect
            double lastFinalY = 0 - (this._finalContentOffsetY * 0.3);
            double t = (lastFinalY * 2.0) - ((0.0) - this._lastY);

            this._scrollVDuration = Math.min(1.0, this._scrollVDuration - ChartsUtility.calculateDecelerationTime(1, 1, 0, 1 - (float)t));
            this._scrollVStartTime = currentTime;
            // Attempt to start a bounce timer, but if one is already running, simply
            // query for it to tick again
            this._scrollAnimationTimerVertical.start(this._scrollVDuration, this._vBTickBlock);
            
        }
        else if (this._finalContentOffsetY > (1 - (1 / this._scale.height)) && (this._scale.y >= (1 - (1 / this._scale.height))))
        {
            double lastFinalY = ((1 - (1 / this._scale.height)) + ((this._finalContentOffsetY - (1 - (1 / this._scale.height))) * 0.3));
            double t = (lastFinalY - 1) * 2 - (this._lastY - 1);

            this._scrollVDuration = Math.min(1.0, this._scrollVDuration - ChartsUtility.calculateDecelerationTime(1, 1, 0, 1 - (float)t));
            this._scrollVStartTime = currentTime;
            // Attempt to start a bounce timer, but if one is already running, simply
            // query for it to tick again
             this._scrollAnimationTimerVertical.start(this._scrollVDuration, this._vBTickBlock);
           
        }
        else
        {
             this._scale.y = (float)(this._previousContentOffsetY + (ChartsUtility.easeOutCubic(value) * (this._finalContentOffsetY - this._previousContentOffsetY)));
             this._lastTimeStampV = currentTime;
             this._lastY = this._scale.y;
        }		
        updateSnapshotView(true);
	}
	
	public void scrollEventHelper(CPPoint position, double timeStamp)
	{
		// Panning does nothing until at least one axis is zoomed past 1.
		if (this._scale.width <= 1 && this._scale.height <= 1) {
			return;
		}
		// On the first move after a reset, _previousTouch is NaN. Using this position as the
		// previous touch makes the first velocity zero.
		if (Float.isNaN(this._previousTouch.x) || Float.isNaN(this._previousTouch.y))
		{
			this._previousTouch = position;
		}
		CPPoint factors = new CPPoint(1.0F, 1.0F);
		// While an axis is out of bounds, a drag moves it only a third as far, which resists
		// pulling past the edge.
		if (this._scale.x < 0 || this._scale.x + (1 / this._scale.width) > 1)
		{
			factors.x = 3;
		}
		if (this._scale.y < 0 || this._scale.y + (1 / this._scale.height) > 1) 
		{
			factors.y = 3;
		}
		float canvasWidth = this._lastSnapshot.canvasFrameWidth;
		float canvasHeight = this._lastSnapshot.canvasFrameHeight;
		// The drag delta in pixels becomes an offset. Example: at zoom 2 on a 400 px canvas, a 100
		// px drag moves (1/2) * 100 / 400 = 0.125. Dragging right lowers x. An axis that is not
		// zoomable is forced to 0.
		double newX = horizontalZoomable() ? this._scale.x + ((1 / this._scale.width) * (this._anchorPointX - position.x) / canvasWidth / factors.x) : 0;
		double newY = verticalZoomable() ? this._scale.y + ((1 / this._scale.height) * (this._anchorPointY - position.y) / canvasHeight / factors.y) : 0;
		this._anchorPointX = position.x;
		this._anchorPointY = position.y;
		// Timestamps are in seconds, so this delta is in milliseconds and the velocity is in px
		// per ms. Both ends are capped at 15, and a zero delta keeps the previous velocity.
		double timeDelta = (timeStamp - this._previousTouchMoveTimeStamp) * CustomScrollHelper.TO_MILLISECONDS;
		if (timeDelta > 0)
		{
	        this._velocityX = Math.max(-15.0, Math.min(15.0, ((position.x) - (this._previousTouch.x)) / timeDelta));
		    this._velocityY = Math.max(-15.0, Math.min(15.0, ((position.y) - (this._previousTouch.y)) / timeDelta));
		}
	    this._previousTouchMoveTimeStamp = timeStamp;
		this._previousTouch = position;
		// mouseUpHelper compares against this time to decide whether the release still counts as a
		// fling.
		this._tempTouchMoveTimeStamp = NativeUtility.utility().getCurrentTime();
		// _scale is replaced rather than mutated, so a _tempScale taken at pinch start keeps its
		// values.
		this._scale =  new CPRect((float)newX, (float)newY, this._scale.width,
				this._scale.height);
		updateSnapshotView(true);		
	}
	
	
	protected void mouseWheelHelper(double wheelDelta, CPPoint mousePosition, float maxZoom, float canvasWidth, float canvasHeight)
	{		
		float newScaleWidth = this._scale.width;
		float newScaleHeight = this._scale.height;		
		float newScaleX = this._scale.x;
		float newScaleY = this._scale.y;
		
	    double magnitude = wheelDelta;
	    
	    // We need to set a threshold as movements beyond this would
	    // cause the zoom to constrict towards the middle, so a full
	    // zoomOut would never occur...
	    double threshold = Math.min(0.5, Math.max(-0.5, magnitude));
	    
	    // We need to clamp the threshold between two values
	    // based on the direction of the magnitude...
	    // zoomOut: [-0.5 and 0]
	    // zoomIn: (0 and 0.5]
	    // Magnitude value of 0 is "inactive" case...
	    magnitude = 1.0 - threshold;
	    // A positive delta zooms in only while below maxZoom. A negative delta zooms out only
	    // while above 1. A delta of 0 leaves both axes unchanged.
	    if (horizontalZoomable() && 
	    	((wheelDelta > 0 && newScaleWidth < maxZoom) || (wheelDelta < 0 && newScaleWidth > 1)))
		{
			// Calculate the new x position of the scale roughly midway between 
			// where it currently is and 0 (looking for a smooth progression)
			float zoomAnchorX = _scale.x + (((1 / _scale.width) * mousePosition.x / canvasWidth));
			
			// The span shrinks or grows around the content point under the cursor. Example: width
			// 1, x 0, cursor mid-canvas and delta 0.5 give magnitude 0.5 and anchor 0.5. Then left
			// is 0.25, right is 0.75 and width is 1 / 0.5 = 2. The left edge is clamped at 0 and
			// the right at 1.
			newScaleX = (float)Math.max(0, zoomAnchorX - ((zoomAnchorX - _scale.x) * magnitude));
			
			// Calculate the "right" x position and determine the difference between it and the "new right"
			double rightX = Math.min(1, zoomAnchorX + ((_scale.x + (1 / _scale.width) - zoomAnchorX) * magnitude));
			
			// Calculate the new scale width as the inverse of the newScaleRight minus the newScaleLeft
			newScaleWidth = 1 / (float)(rightX - newScaleX);
			
			// Only the width is capped here. newScaleX keeps the value computed for the uncapped
			// span.
			if (newScaleWidth > maxZoom)
			{
				newScaleWidth = maxZoom;
			}		
		}
		if (verticalZoomable() && ((wheelDelta > 0 && newScaleHeight < maxZoom) || (wheelDelta < 0 && newScaleHeight > 1)))
		{
			// Calculate the new y position of the scale roughly midway between 
			// where it currently is and 0 (looking for a smooth progression)
			float zoomAnchorY = (_scale.y + (1 / _scale.height) * mousePosition.y / canvasHeight);		
			newScaleY = (float)Math.max(0, zoomAnchorY - ((zoomAnchorY - _scale.y) * magnitude));			
			// Calculate the "bottom" y position and determine the difference between it and the "new bottom"
			double bottomY = Math.min(1, zoomAnchorY + ((_scale.y + (1 / _scale.height) - zoomAnchorY) * magnitude));			
			// Calculate the new scale height as the inverse of the newScaleBottom minus the newScaleTop			
			newScaleHeight = 1 / (float)(bottomY - newScaleY);			
			if (newScaleHeight > maxZoom)
			{
				newScaleHeight = maxZoom;
			}
		}
		this._scale = new CPRect(newScaleX, newScaleY,  newScaleWidth, newScaleHeight);
		
		// A zoom that leaves an axis out of bounds springs back instead of staying there.
		if (this._scale.x < 0 || (this._scale.x + (1 / this._scale.width) > 1))
        {
            this.bounceHelperH();			
        }		
		if (this._scale.y < 0 || (this._scale.y + (1 / this._scale.height) > 1))
        {
            this.bounceHelperV();			
        }		
		this.updateSnapshotView(false);
	}
	
	/**
	 * maxWidth and maxHeight are the view size in pixels. They are 0 when no delegate is attached.
	 */
	protected void mouseUpHelper(double maxWidth, double maxHeight)
	{	
	    double currentTime = NativeUtility.utility().getCurrentTime();
	    double delta = currentTime - this._tempTouchMoveTimeStamp;
	
	    // Simply bounce the chart and be done with it if either:
		// - The time elapsed between the last touchmove and mouseup is too big.
	    // - If the previousTouch is null
	    if (delta > CustomScrollHelper.TIMER_THRESHOLD || Float.isNaN(this._previousTouch.x) || Float.isNaN(this._previousTouch.y))
	    {
	        // If the scale has gone out of bounds, snap it back
	        if (this._scale.x < 0 || (this._scale.x + (1.0f / this._scale.width) > 1.0f))
			{
	            this.bounceHelperH();				
			}
			if (this._scale.y < 0 || (this._scale.y + (1.0f / this._scale.height) > 1.0f))
	        {
	            this.bounceHelperV();				
	        }
	        return;
	    }
	    
		double decelerationX = CustomScrollHelper.DECELERATION;
		double decelerationY = CustomScrollHelper.DECELERATION;
		this._previousContentOffsetX = (double)_scale.x;
		this._previousContentOffsetY = (double)_scale.y;
		// DECELERATION is negative, so the displacement has the opposite sign to the finger
		// velocity. This matches dragging, where moving right lowers x.
		this._scrollDisplacementX = this._velocityX / decelerationX;
		this._scrollDisplacementY = this._velocityY / decelerationY;
		
        double top = -(1.0f / this._scale.width);
        double left = -(1.0f / this._scale.height);
        double right = (1.0f / this._scale.width) + 1;
        double bottom = (1.0f / this._scale.height) + 1;
		// Calculate the final offsets for animations, making sure they stay within the permitted range		
	    this._finalContentOffsetX = Math.min(right, Math.max(top, _scale.x + this._scrollDisplacementX / this._scale.width / maxWidth));
	    this._finalContentOffsetY = Math.min(bottom, Math.max(left, _scale.y + (this._scrollDisplacementY / this._scale.height) / maxHeight));
		   
		double absVelocityX = Math.abs(this._velocityX);
        double absVelocityY = Math.abs(this._velocityY);       
        // Duration is a parabola in speed: 2.0 at rest, peaking near 3.1 at 7.5, and back to 2.0
        // at 15.
        this._scrollHDuration = CustomScrollHelper.MUlTIPLIER * ((-0.020 * absVelocityX * absVelocityX) + (0.3 * absVelocityX) + 2.0);
        this._scrollVDuration = CustomScrollHelper.MUlTIPLIER * ((-0.020 * absVelocityY * absVelocityY) + (0.3 * absVelocityY) + 2.0);
	
	    // If the scale has gone out of bounds, snap it back
	    if (this._scale.x < 0 || this._scale.x + (1 / this._scale.width) > 1)
	    {
	        this.bounceHelperH();		
	    }
	    else
	    {
	        this.startScrollAnimationH();
	    }
	    if (this._scale.y < 0 || this._scale.y + (1 / this._scale.height) > 1)
	    {
	        this.bounceHelperV();		
	    }
	    else
	    {
	        this.startScrollAnimationV();
	    }		
	}
	
	/**
	 * One touch pans. Two touches pinch-zoom around their midpoint. Any other count is ignored.
	 */
	protected void touchMoveHelper(ArrayList<CPPoint> currentTouches, double timeStamp, float maxZoom)
	{
		// The X and Y offsets of the surface on which the touches are considered,
		// coordinates are then translated as needed
		float canvasOffsetX = this._lastSnapshot.canvasFrameX;
		float canvasOffsetY = this._lastSnapshot.canvasFrameY;
		float canvasWidth = this._lastSnapshot.canvasFrameWidth;
		float canvasHeight = this._lastSnapshot.canvasFrameHeight;
		
		if (currentTouches.size() == 1)
		{	
			// Save the current point as its own object within the end phase
			// of the touches
			CPPoint activePoint = currentTouches.get(0);
		    scrollEventHelper(new CPPoint(activePoint.x - canvasOffsetX, activePoint.y - canvasOffsetY), timeStamp);
			
		}
		else if (currentTouches.size() == 2)
		{
			CPPoint activePoint1 = currentTouches.get(0);
		    CPPoint activePoint2 = currentTouches.get(1);
			
			// Calculate the actual positions for touches cancelled outside of the canvas, as
			// well as the center point between the two active points
		    CPPoint anchorPoint1 = new CPPoint(activePoint1.x - canvasOffsetX, activePoint1.y - canvasOffsetY);
		    CPPoint anchorPoint2 = new CPPoint(activePoint2.x - canvasOffsetX, activePoint2.y - canvasOffsetY);
		    CPPoint centerPoint = new CPPoint(Math.min(anchorPoint1.x, anchorPoint2.x) + (Math.abs(anchorPoint1.x - anchorPoint2.x) / 2),
		                                  Math.min(anchorPoint1.y, anchorPoint2.y) + (Math.abs(anchorPoint1.y - anchorPoint2.y) / 2));
		    // A pinch whose midpoint lies outside the canvas is ignored.
		    if (centerPoint.x < 0 || centerPoint.x > canvasWidth || centerPoint.y < 0 || centerPoint.y > canvasHeight)
			{
				return;
		    }
			
            // Reset the anchor positions after pinching
			if (_anchorPoints == null) 
			{				
                this._anchorPoints = new CPPoint[] {
                    new CPPoint(activePoint1.x - canvasOffsetX, activePoint1.y - canvasOffsetY), 
                    new CPPoint(activePoint2.x - canvasOffsetX, activePoint2.y - canvasOffsetY) };
            }	

			// Determine the zoom direction based on whether the distance between points
			// has been lessened (zoom in) or increased (zoom out)
			boolean zoomOut = Math.sqrt(Math.pow((this._anchorPoints[0].x - this._anchorPoints[1].x), 2) 
			               + Math.pow((this._anchorPoints[0].y - this._anchorPoints[1].y), 2))
			               < Math.sqrt(Math.pow((anchorPoint1.x - anchorPoint2.x), 2) + Math.pow((anchorPoint1.y - anchorPoint2.y), 2));
			float newScaleWidth = _scale.width;
			float newScaleHeight = _scale.height;
			float newScaleX = _scale.x;
			float newScaleY = _scale.y;

			if (horizontalZoomable() && ((!zoomOut && newScaleWidth > 1) || (zoomOut && newScaleWidth < maxZoom)))
			{
                // Calculate the scale width by taking the value with which the tempZoomScale
				// is adjusted as a factor of the distance between current anchor points
				// on the chart + preventing the width from going out of bounds.
				double ratio = (Math.sqrt(Math.pow((anchorPoint1.x - anchorPoint2.x), 2) + Math.pow((anchorPoint1.y - anchorPoint2.y), 2))
								/ Math.sqrt(Math.pow((this._anchorPoints[0].x - this._anchorPoints[1].x), 2) + Math.pow((this._anchorPoints[0].y - this._anchorPoints[1].y), 2)));
                // Zoom is measured against the pinch baseline rather than the previous move, so
                // repeated moves do not compound. Example: baseline factor 2 with fingers going
                // from 100 to 150 px apart gives 2 * 1.5 = 3. The result is clamped to [1,
                // maxZoom].
                newScaleWidth = (float)Math.max(1, Math.min((double)maxZoom, this._tempZoomScale * ratio));

				// Calculate the difference between the 1/width of the current scale (tempZoomScale)
				// and the 1/newScaleWidth as a factor of the center point
				float zoomAnchorX = this._tempScale.x + ((1 / _tempScale.width) * centerPoint.x / canvasWidth);
				// Keeps the content under the pinch midpoint fixed. Example: baseline x 0, width
				// 1, midpoint at half the canvas, new width 2. This gives 0.5 * (1 - 0.5) = 0.25,
				// so [0.25, 0.75] stays centred on 0.5.
				newScaleX = Math.max(0, _tempScale.x + (zoomAnchorX * ((1 / _tempScale.width) - (1 / newScaleWidth))));				
            }
            if (verticalZoomable() && ((!zoomOut && newScaleHeight > 1) || (zoomOut && newScaleHeight < maxZoom)))
            {
				// Calculate the scale height by taking the value with which the tempZoomScale
				// is adjusted as a factor of the distance between current anchor points
				// on the chart
				double ratio = (Math.sqrt(Math.pow((anchorPoint1.x - anchorPoint2.x), 2) + Math.pow((anchorPoint1.y - anchorPoint2.y), 2))
								/ Math.sqrt(Math.pow((this._anchorPoints[0].x - this._anchorPoints[1].x), 2) + Math.pow((this._anchorPoints[0].y - this._anchorPoints[1].y), 2)));
                // The vertical factor also starts from _tempZoomScale, which was taken from the
                // width.
                newScaleHeight = (float)Math.max(1, Math.min((double)maxZoom, this._tempZoomScale * ratio));
				
				// Calculate the difference between the 1/height of the current scale (tempZoomScale)
				// and the 1/newScaleHeight as a factor of the center point
				float zoomAnchorY = this._tempScale.y + ((1 / _tempScale.height) * (centerPoint.y / canvasHeight));
				newScaleY = (float)Math.max(0, Math.min((double)maxZoom, _tempScale.y + (zoomAnchorY * ((1 / _tempScale.height) - (1 / newScaleHeight)))));
            }
			this._scale = new CPRect(newScaleX, newScaleY, newScaleWidth, newScaleHeight);
			updateSnapshotView(false);
		}
	}
	
	// PUBLIC METHODS
	public void handleMouseDown(double x, double y) {
		this._startX = x;
		this._startY = y;
		this._mouseDown = true;
		// NaN marks that no move has happened yet, so the first drag step has zero velocity.
		this._previousTouch = new CPPoint(Float.NaN, Float.NaN);
		// The X and Y offsets of the surface on which the touches are considered,
		// coordinates are then translated as needed
		float canvasOffsetX = this._lastSnapshot.canvasFrameX;
		float canvasOffsetY = this._lastSnapshot.canvasFrameY;		
		this._anchorPointX = x - canvasOffsetX;
		this._anchorPointY = y - canvasOffsetY;
		// Pressing stops any fling or bounce so that the drag takes over from the current
		// position.
		this.stopAnimationTimers();	
	}
	
	public void handleMouseUp() {		
		this._mouseDown = false;		
		this.mouseUpHelper(this.resolveWidth(), this.resolveHeight());		
	}
	
	public void handleTouchStart(double[] xArray, double[] yArray)
	{		
		// At least one touch is required because index 0 is always read. Three or more touches
		// only stop animations.
		int touchCount = xArray.length;
		this._wasMultitouch = false;
        this._isMultitouch = touchCount > 1;
		this.stopAnimationTimers();
		
		// The X and Y offsets of the surface on which the touches are considered,
		// coordinates are then translated as needed
		float canvasOffsetX = this._lastSnapshot.canvasFrameX;
		float canvasOffsetY = this._lastSnapshot.canvasFrameY;
		
		this._startX = xArray[0];
		this._startY = yArray[0];

	   if (touchCount == 1)
		{
			// Saving the current point as an anchor for the next touches
			// Necessary in order for the behavior to be smooth and natural
			this._anchorPointX = xArray[0] - canvasOffsetX;
			this._anchorPointY = yArray[0] - canvasOffsetY;			
			this._previousTouch = new CPPoint(Float.NaN, Float.NaN);
			this._anchorPoints = null;
		}
		else if (touchCount == 2)
		{
			// This is the scale BEFORE the animation takes place (pinch in)
			this._tempZoomScale = this._scale.width;
			// This shares the _scale object as the pinch baseline. Timers are stopped above, so
			// nothing mutates it in place while the pinch runs.
			this._tempScale = _scale;
			this._anchorPoints = new CPPoint[] {new CPPoint((float)(xArray[0] - canvasOffsetX), (float)(yArray[0] - canvasOffsetY)), 
								new CPPoint((float)(xArray[1] - canvasOffsetX), (float)(yArray[1] - canvasOffsetY))};
		}
	}
	
	
	public void handleTouchMove(double[] xArray, double[] yArray) {
			// The timestamp is expected to be in seconds
			  double timeStamp = NativeUtility.utility().getCurrentTime();
		      float canvasOffsetX = this._lastSnapshot.canvasFrameX;
		      float canvasOffsetY = this._lastSnapshot.canvasFrameY;
		      float canvasWidth = this._lastSnapshot.canvasFrameWidth;
		      float canvasHeight = this._lastSnapshot.canvasFrameHeight;
		      
		      int touchCount = xArray.length;
		      ArrayList<CPPoint> currentTouches = new ArrayList<CPPoint>();
		      for (int i = 0; i < touchCount; i++) {
		    	  currentTouches.add(new CPPoint((float)xArray[i], (float)yArray[i]));
		      }	        
		      this._wasMultitouch = this._isMultitouch;
		      this._isMultitouch = touchCount > 1;            
		      this.resetTouchAnchors(currentTouches);         
		      this.touchMoveHelper(currentTouches, timeStamp, this.maxZoomScale);            
	}
	
	 public void handleTouchEnd(int touchCount)
	{
		this._isMultitouch = false;
        this._wasMultitouch = false;
        
        if (touchCount == 1)
		{
			// Regular (single touch) scroll
			this.mouseUpHelper(this.resolveWidth(), this.resolveHeight());
        }
        else if (touchCount == 2)
		{
			// A pinch that ended zoomed out below 1 snaps that axis back to factor 1 with offset
			// 0.
			if (this._scale.width < 1)
			{
				this._scale = new CPRect(0, _scale.y, 1, _scale.height);
			}
			if (this._scale.height < 1)
			{
				this._scale =  new CPRect(_scale.x, 0, this._scale.width, 1);
			}
			if (this._scale.x < 0 || (this._scale.x + (1 / this._scale.width) > 1))
			{
				this.bounceHelperH();
				
			}
			if (this._scale.y < 0 || (this._scale.y + (1 / this._scale.height) > 1))
			{
				this.bounceHelperV();				
			}
			updateSnapshotView(false);
        }
	}
	
	
	/**
	 * Platform-reported velocities replace the values derived from moves. The release-time
	 * threshold in mouseUpHelper still decides whether they are used.
	 */
	public void handleTouchVelocity(double x, double y)
	{
		this._velocityX = x;
        this._velocityY = y;  
        this.mouseUpHelper(this.resolveWidth(), this.resolveHeight());
	}
	
	public void handleMouseWheel(double x, double y, double wheelDelta)
	{			
		this.stopAnimationTimers();
		
		// The X and Y offsets of the surface on which the touches are considered,
		// coordinates are then translated as needed
		float canvasOffsetX = this._lastSnapshot.canvasFrameX;
		float canvasOffsetY = this._lastSnapshot.canvasFrameY;
		float canvasWidth = this._lastSnapshot.canvasFrameWidth;
		float canvasHeight = this._lastSnapshot.canvasFrameHeight;
		
		CPPoint mousePosition = new CPPoint((float)(x - canvasOffsetX), (float)(y - canvasOffsetY));
		// Ignore out of bounds coordinates
		if (mousePosition.x < 0 || mousePosition.x > canvasWidth || mousePosition.y < 0 || mousePosition.y > canvasHeight)
		{
			return;
		}

		this.mouseWheelHelper(wheelDelta, mousePosition, this.maxZoomScale, canvasWidth, canvasHeight);
	}

	public boolean handleMouseMove(double x, double y)
	{
		double timeStamp = NativeUtility.utility().getCurrentTime();
		
		// The X and Y offsets of the surface on which the touches are considered,
		// coordinates are then translated as needed
		float canvasOffsetX = this._lastSnapshot.canvasFrameX;
		float canvasOffsetY = this._lastSnapshot.canvasFrameY;
		CPPoint mousePosition = new CPPoint((float)(x - canvasOffsetX), (float)(y - canvasOffsetY));
		// Moves only pan while the button is held. The method always returns true.
		if (this._mouseDown)
		{
			this.scrollEventHelper(mousePosition, timeStamp);		
		}	
		return true;
	}
	
	public void handleMouseEnter()
	{
		this._mouseOver = true;
	}
	
	public void handleMouseLeave()
	{
		this._mouseOver = false;
		// Leaving clears the pressed state, so moves after re-entering do not drag. No fling
		// starts.
		this._mouseDown = false;
	}			
}
