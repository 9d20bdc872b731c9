package com.lorvotor.mobilechart;

import android.graphics.Typeface;

import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPViewBase;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ExecutionBoolBlock;
import com.lorvotor.controls.GestureState;
import com.lorvotor.controls.PointExecutionBlock;
import com.lorvotor.controls.ZoomType;

import java.util.ArrayList;

/**
 * Abstract class for all supported iSeries views.
 */

public abstract class SnapshotView extends CPViewBase implements AnimationManagerDelegate
{	
	/**
	 * Holds the current settings and layout. The font, color and null-handling accessors read and
	 * write it directly, so calling them before setup() throws a NullPointerException.
	 */
	protected SnapshotBase _lastSnapshot;
	AnimationManager _animationManager;
	SnapshotBase _fromSnapshot, _toSnapshot, _animatedSnapshot;
	
	protected boolean _isAnimating;
	ExecutionBoolBlock _animationCompleted;
	protected float _density;
	
	protected ChartCanvasView canvas;
	
	public boolean setSkipRender(boolean value)
	{
		_skipRender = value;
		return _skipRender;
	}
	
	public boolean getSkipRender()
	{
		return _skipRender;
	}
	
	private boolean _skipRender = false;

	
	
	
	public Typeface setFont(Typeface o)
	{
		_lastSnapshot.fontName = o;
		return o;
	}
	
	public Typeface getFont()
	{
		return _lastSnapshot.fontName;
	}
	
	public int setFontColor(int value)
	{
		// The color is stored in converted form, and getFontColor converts it back with
		// convertToNative.
		_lastSnapshot.fontColor = ColorUtility.convertToInt(value);
		return value;
	}
	
	public int getFontColor()
	{
		return ColorUtility.convertToNative(_lastSnapshot.fontColor);
	}
	
	public float setLabelMinFontSize(float v)
	{
		_lastSnapshot.minFontSize = v;
		return v;
	}
	public float getLabelMinFontSize()
	{
		return _lastSnapshot.minFontSize;
	}
	public float setLabelMaxFontSize(float v)
	{
		_lastSnapshot.maxFontSize = v;
		return v;
	}
	public float getLabelMaxFontSize() 
	{
		return _lastSnapshot.maxFontSize;
	}
	public float setLabelFontSizePercent(float v)
	{
		_lastSnapshot.fontSizePercent = v;
		return v;
	}
	public float getLabelFontSizePercent()
	{
		return _lastSnapshot.fontSizePercent;
	}
	
	public boolean setTreatNullValuesAsZeroes(boolean value)
	{
		_lastSnapshot.treatNullValuesAsZeroes = value;
		return value;
	}
	
	public boolean getTreatNullValuesAsZeroes()
	{
		return _lastSnapshot.treatNullValuesAsZeroes;
	}
	
	
	
	@Override 
	public  void setup()
	{
		super.setup(); 
		
		{ 
			canvas = new ChartCanvasView();
			{
				{
					PointExecutionBlock t = new PointExecutionBlock()
					{
						public void invoke(final int a, final int b)
						{
							canvasClicked(a, b);
						}
					}; 
					canvas.addClickHandler(t);
				}
				
			}
			attachCanvas(canvas);
			
			_density = NativeUtility.utility().getScreenDensity();
			_animationManager = new AnimationManager();
			_animationManager.delegate = this;
			// Only this retained snapshot is created with true; every copy made for rendering or
			// animation passes false.
			_lastSnapshot = createNewSnapshot(true);
		}
	
	}
	protected void canvasClicked(int x, int y)
	{
		
		if (_viewClickedAction != null)
		{
			_viewClickedAction.invoke(x, y);
		}
	}
	/** Called during initial setup of the control to attach the chart canvas
	 * 
	 */
	protected void attachCanvas(ChartCanvasView chartCanvasView)
	{
		addView(chartCanvasView);
	}
	
	protected void measureCanvas(ChartCanvasView chartCanvasView, int x, int y, int width, int height)
	{
		measureView(chartCanvasView, 0, 0, width, height);
	}
 
	
	public void onTap(CPPoint point)
	{
		//Overridden in children
	}
	
	public void onLongPress(CPPoint point, GestureState state)
	{
		//Overridden in children
	}
	
	public void onDrag(CPPoint point)
	{
		//Overridden in children
	}
	
	public ArrayList getItemsAtPoint(float x, float y)
	{
		//Overridden in children
		return null;
	}
	private PointExecutionBlock _viewClickedAction;
	
	/// <summary>
	/// Sets the handler for the ViewClicked event
	/// </summary>
	public void addViewClicked(PointExecutionBlock block)
	{
		_viewClickedAction = block;
		
	}
	
	/// <summary>
	/// Method raised when the size of the view changes
	/// </summary>
	/// <param name="width">Width of the view</param>
	/// <param name="height">Height of the view</param>
	
	
	@Override 
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height); 
		// A resize runs update with rendering forced off, so the snapshot only picks up the new
		// size. The caller's _skipRender value is then restored.
		boolean old = _skipRender;
		
		_skipRender = true;	
		this.update(false);
		_skipRender = old;	
		
		if (!_skipRender)
		{
			// The x and y arguments are ignored, and the canvas is always measured from 0,0 at the
			// full size.
			measureCanvas(canvas, 0, 0, width, height);
		}
	}
	

	protected CPRect resolveScale()
	{
		return canvas.scale;
	}
	
	public void setZoomType(ZoomType value)
	{
		
	}
	
	public float getMaximumZoomScale(SnapshotBase snapshot)
	{
		//Overridden in subclasses
		return 1.0f;
	}
	
	/// <summary>
	/// Updates the state of the Instance
	/// </summary>
	public void update(boolean animate)
	{
		_lastSnapshot.width = getCurrentWidth();
		_lastSnapshot.height = getCurrentHeight();
		_lastSnapshot.scale = resolveScale();	
		_lastSnapshot.invalidate();		
		
		// An animation in progress is cut short here. animationManagerCompleted still reports true
		// to its callback and clears the from, to and animated snapshots.
		if (_isAnimating)
		{
			_animationManager.stop();			
			animationManagerCompleted();
		}
		
		//render a copy of the snapshot - must copy values for font, FontColor, treatNullValuesAsZeroes etc...
		SnapshotBase set = createNewSnapshot(false);
		// The canvas gets a copy, so later setter calls on _lastSnapshot do not change a snapshot
		// that has already been handed over.
		_lastSnapshot.copyTo(set);
		
		if (!_skipRender)
		{
			canvas.renderSnapshot(animate, set);
		}
		else
		{
			// While rendering is skipped, the canvas only stores the snapshot and does not redraw.
			canvas.updateSnapshot(set);
		}
	}
	
	
	
	protected void newSnapshotAvailable(final SnapshotBase snapshot)
	{
		canvas.renderSnapshot(true, snapshot);
	}
	
	
	/// <summary>
	/// Gets a copy of the last snapshot
	/// </summary>
	
	public SnapshotBase getSnapshotCopy()
	{		
		SnapshotBase set = createNewSnapshot(false);
		_lastSnapshot.copyTo(set);
		return set;
	}
	
	/// <summary>
	/// Gets a copy of the current animated snapshot, or an empty snapshot when not animating
	/// </summary>
	
	public SnapshotBase getAnimatedSnapshotCopy()
	{		
		// This never returns null. When no frame exists, the result is a fresh default snapshot.
		final SnapshotBase out = createNewSnapshot(false);
		if (_animatedSnapshot != null)
		{
			_animatedSnapshot.copyTo(out);
		}
		return out;
	}
	public boolean isAnimating()
	{
		return _isAnimating;
	}
	
	/// <summary>
	/// Creates a new snapshot instance
	/// </summary>
	
	protected SnapshotBase createNewSnapshot(boolean initialize)
	{	
		
		SnapshotBase base = new SnapshotBase(initialize);
		return base;
	}
	
	protected float getScrollableAreaX() 
	{
		return _lastSnapshot.canvasFrameX;
	}
	
	protected float getScrollableAreaY() 
	{ 
		return _lastSnapshot.canvasFrameY;
	}
	
	
	protected float getScrollableAreaWidth() 
	{
		return _lastSnapshot.canvasFrameWidth;
	}
	
	protected float getScrollableAreaHeight() 
	{
		return _lastSnapshot.canvasFrameHeight;
	}
	
	/** Runs the animation manager with the animation manager configured properly
	 * 
	 */
	protected void animateInternal(final SnapshotBase fromSnapshot, final SnapshotBase secondSnapshot, double duration, ExecutionBoolBlock callback)
	{
		
		_isAnimating = true;
		
		// Replacing a playing animation reports false to the previous callback. The animation
		// state is not cleared, so the last frame becomes the new starting point.
		if (_animationManager.isPlaying())
		{
			_animationManager.stop();
			
			if (_animationCompleted != null)
			{
				_animationCompleted.invoke(false);
				_animationCompleted = null;
			}
		}
		
		// When _animatedSnapshot exists, the fromSnapshot argument is ignored. The last frame is
		// then copied into the existing _fromSnapshot, which animationManagerCompleted clears
		// together with _animatedSnapshot.
		_toSnapshot = secondSnapshot;
		
		//in the event that we are currently in the middle of an animation 
		// we want to use the current snapshot as the base snapshot for any new animation and use the status values from the last
		//snapshot - this will give a smooth feeling in between animations
		if (_animatedSnapshot != null)
		{
			//if we were animating we will copy the last animated snapshot
			_animatedSnapshot.copyTo(_fromSnapshot);
		}
		else
		{
			//otherwise we will use the "from" snapshot and preserve status/settings
			_fromSnapshot = fromSnapshot;
		}
		
		_animationCompleted = callback;
		_animationManager.duration = duration;
		
		// Subclasses prepare both snapshots before the first tick arrives.
		this.initializeSnapshotTransition(_fromSnapshot, _toSnapshot);
		
		_animationManager.start();
	}
	
	/** Sets up the snapshot.  This is called prior to the animation starting.
	 * 
	 * @param fromSnapshot Starting snapshot
	 * @param toSnapshot Ending snapshot
	 */
	public void initializeSnapshotTransition(final SnapshotBase fromSnapshot, final SnapshotBase toSnapshot)
	{
		
	}
	
	/**Handler for the animationManager tick event.  Handles updating the snapshots and starting any-rendering logic.
	 * 
	 * @param percent progress of the animation
	 */
	public void animationManagerTick(double percent)
	{
		// Each tick allocates a new frame. If the view was resized or rescaled mid-animation, the
		// target takes the current size and scale and is re-laid out.
		_animatedSnapshot = createNewSnapshot(false);
		
		//check if we have changed anything of significance
		if (_toSnapshot.width != _lastSnapshot.width 
				|| _toSnapshot.height != _lastSnapshot.height
				|| _toSnapshot.scale.x != _lastSnapshot.scale.x
				|| _toSnapshot.scale.y != _lastSnapshot.scale.y
				|| _toSnapshot.scale.width != _lastSnapshot.scale.width
				|| _toSnapshot.scale.height != _lastSnapshot.scale.height)
		{
			_toSnapshot.scale = _lastSnapshot.scale;
			_toSnapshot.width = _lastSnapshot.width;
			_toSnapshot.height = _lastSnapshot.height;
			_toSnapshot.invalidate();
		}
		
		// Order matters here. The frame starts as a copy of the target, and transition then writes
		// the interpolated values into it for the given percent.
		_toSnapshot.copyTo(_animatedSnapshot);
		_fromSnapshot.transition(_animatedSnapshot, percent);
		
		if (!_skipRender)
		{
			// Each frame is rendered with animate set to true.
			newSnapshotAvailable(_animatedSnapshot);
		}
	}

	/**Handler for the animation completed event.  Used to cleanup from the animation.
	 * 
	 */
	public void animationManagerCompleted()
	{
		// All animation state is cleared before the callback runs, and the callback receives true.
		_animatedSnapshot = null;
		_toSnapshot = null;
		_fromSnapshot = null;
		_isAnimating = false;
		
		if (_animationCompleted != null)
		{
			_animationCompleted.invoke(true);
			_animationCompleted = null;
		}
	}
	
	public void disable()
	{
		super.disable();
		canvas.disable();
	}
	
	public void enable()
	{
		super.enable();
		canvas.enable();
	}

}
