package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 *  Represents a linear gauge.
 * 
 *  <p class="body">The basic elements of this control are a scale, which shows increments according to the specified values, a needle that shows the current value, and other components that make up the linear gauge such as ranges and labels.</p>
 * 
 */
public class IgaLinearGauge extends View
{
	/**
	 * All public properties reach the implementation through this cast. _implementation is
	 * assigned in the constructor from a XamLinearGauge, so the cast matches what is stored there.
	 */
	protected XamLinearGauge getXamLinearGauge_i()
	{
		return _implementation;
	}
	
	/**
	 * Maps an implementation object to its public wrapper. A null implementation returns null
	 * instead of throwing.
	 */
	static IgaLinearGauge _createFromInternal(Context context, Object implementation)
	{
		if (null == implementation)
		{
			return null;
		}
		
		// The implementation creates the wrapper itself, and this cast expects that wrapper to be
		// an IgaLinearGauge.
		return (IgaLinearGauge)((XamLinearGauge)implementation)._createExternal(context);
	}
	
	// field representing the implementation
	XamLinearGauge _implementation;
	// wrapper around the implementation's range collection, created on first request
	private IgaLinearGraphRangeCollection _ranges = null;
	/**
	 * Receives touch events that the base View does not consume.
	 */
	private DroidEventProxy _eventProxy;
	/**
	 * Connects the implementation to this View for size, invalidation and drawing.
	 */
	private ComponentProxy _proxy;
	
    
	/**
	 * Constructor
     * 
     * @param context : Context context
	 */
	public IgaLinearGauge(Context context)
	{
		// The public constructor always starts with a new implementation. The package constructor
		// wraps an existing one.
		this(context, new XamLinearGauge());
	}
	
	// create a wrapper around a pre-existing inner object
	IgaLinearGauge(Context context, XamLinearGauge control)
	{
		super(context);
		// The implementation is stored and linked back to this wrapper before any proxy exists.
		_implementation = control;
		_implementation.setExternalObject(this);
		// The event proxy has to exist before the ComponentProxy, which takes it as an argument.
		_eventProxy = new DroidEventProxy(this);
		_proxy = new ComponentProxy(this, _eventProxy);
		// The View has not been laid out yet, so getWidth and getHeight return 0 here. The real
		// size arrives later through onSizeChanged.
		_proxy.setWidth(this.getWidth());
		_proxy.setHeight(this.getHeight());
		// Redraw requests from the implementation become View.invalidate calls. Android then
		// schedules onDraw, which renders through the proxy.
		_proxy.NeedsInvalidate = new NeedsInvalidateEventHandler()
		{
			@Override
			public void invoke()
			{
				IgaLinearGauge.this.invalidate(); 
			}
		};
		// The container is handed over last, after the proxy has its size and invalidate handler.
		control.provideContainer(_proxy);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The base View gets the first chance at the event. The event is still passed on to the
		// gauge's event proxy.
		boolean handled = super.onTouchEvent(event);
		return _eventProxy.onTouchEvent(event) || handled;
	}	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
	    super.onDraw(canvas);
	    // All gauge drawing goes through the proxy onto the canvas that Android supplies.
	    _proxy.doInvalidate(canvas);
	}  
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Pushes every layout size change to the proxy. This replaces the 0 by 0 size set during
		// construction.
		_proxy.doSizeChanged(w, h);
	}
	
	/**
	 * This is an overridable cleanup hook that releases the proxy. In this class it runs only when
	 * destroy() is called, not from any Android lifecycle callback.
	 */
	protected void onDestroy()
	{
		_proxy.destroy();
	}
	
	public void destroy()
	{
		// Public entry point for cleanup. Subclasses extend the cleanup by overriding onDestroy.
		onDestroy();
	}
    
    // implementation-specific initialization operations
    private void onImplementationCreated()
	{
		
	}
	
	/**
	 * Gets whether the linear gauge is current animating in-place.
	 * 
	 * @return boolean
	 */
	public boolean getAnimating()
	{
		
		return getXamLinearGauge_i().getAnimating();
		
	}
	/**
	 * Gets the transition progress of the linear gauge.
	 * 
	 * @return double
	 */
	public double getTransitionProgress()
	{
		
		return getXamLinearGauge_i().getTransitionProgress();
		
	}
	/**
	 * Gets or sets whether the LinearScale is vertical or horizontal.
	 * 
	 * @return LinearScaleOrientation
	 */
	public LinearScaleOrientation getOrientation()
	{
		
		return getXamLinearGauge_i().getOrientation();
		
	}
	public void setOrientation(LinearScaleOrientation value)
	{
		
		getXamLinearGauge_i().setOrientation(value);
	}
	/**
	 * Gets or sets the Ranges collection.
	 * 
	 * @return IgaLinearGraphRangeCollection
	 */
	public IgaLinearGraphRangeCollection getRanges()
	{
		// The wrapper is built on the first call and then cached. Later calls return the same
		// object until setRanges replaces it.
		if (_ranges == null)
		{
			IgaLinearGraphRangeCollection temp = new IgaLinearGraphRangeCollection();
			LinearGraphRangeCollection inner;
			inner = getXamLinearGauge_i().getRanges();
			// The implementation may have no collection yet. In that case a new one is created
			// here and assigned back below.
			if (inner == null)
			{
				inner = new LinearGraphRangeCollection();
			}
			temp._fromInner(inner);
			_ranges = temp;
			// Assigning the inner collection back makes the wrapper and the gauge share a single
			// collection, including one created just above.
			getXamLinearGauge_i().setRanges(inner);
		}
		return _ranges;
	}
	public void setRanges(IgaLinearGraphRangeCollection value)
	{
		// The previous wrapper's sync target is cleared before the wrapper is dropped. Callers
		// still holding the old wrapper keep a collection that is detached from the gauge.
		if (_ranges != null)
		{
			_ranges._setSyncTarget(null);
			_ranges = null;
		}
		// The stored wrapper is whatever _fromOuter returns for the caller's collection. getRanges
		// returns that object from now on.
		_ranges = new IgaLinearGraphRangeCollection()._fromOuter(value);
		SyncableObservableCollection__1<XamLinearGraphRange> synctemp;
		// This typed collection exists only to act as the sync target over the implementation's
		// own collection.
		synctemp = new SyncableObservableCollection__1<XamLinearGraphRange>(new TypeInfo(XamLinearGraphRange.class));
		LinearGraphRangeCollection inner;
		inner = getXamLinearGauge_i().getRanges();
		// Same null fallback as getRanges, so there is always a real collection to sync into.
		if (inner == null)
		{
			inner = new LinearGraphRangeCollection();
		}
		synctemp._inner = inner;




		// The gauge's existing ranges are cleared before the new wrapper is attached.
		synctemp.clear();



		// From this point the new wrapper is tied to the implementation's collection through
		// synctemp.
		_ranges._setSyncTarget(synctemp);
		
		// Makes sure a collection created by the fallback above becomes the gauge's own
		// collection.
		getXamLinearGauge_i().setRanges(inner);
	}
	/**
	 * Gets or sets a collection of Brush objects that are used to fill the Range objects in a LinearScale.
	 * 
	 * @return IgaBrush[]
	 */
	public IgaBrush[] getRangeBrushes()
	{
		
		// Brush arrays are converted on every call, in both directions.
		return ComponentUtil.fromBrushCollection(getXamLinearGauge_i().getRangeBrushes());
	}
	public void setRangeBrushes(IgaBrush[] value)
	{
		
		getXamLinearGauge_i().setRangeBrushes(ComponentUtil.toBrushCollection(value));
	}
	/**
	 * Gets or sets a collection of Brush objects that are used to draw outlines on the Range objects in a LinearScale.
	 * 
	 * @return IgaBrush[]
	 */
	public IgaBrush[] getRangeOutlines()
	{
		
		return ComponentUtil.fromBrushCollection(getXamLinearGauge_i().getRangeOutlines());
	}
	public void setRangeOutlines(IgaBrush[] value)
	{
		
		getXamLinearGauge_i().setRangeOutlines(ComponentUtil.toBrushCollection(value));
	}
	/**
	 * Gets or sets the minimum value that this linear gauge can display. This may not be the displayed value.
	 * 
	 * @return double
	 */
	public double getMinimumValue()
	{
		
		return getXamLinearGauge_i().getMinimumValue();
		
	}
	public void setMinimumValue(double value)
	{
		
		getXamLinearGauge_i().setMinimumValue(value);
	}
	/**
	 * Gets or sets the scale's minimum value.
	 * 
	 * @return double
	 */
	public double getActualMinimumValue()
	{
		
		return getXamLinearGauge_i().getActualMinimumValue();
		
	}
	public void setActualMinimumValue(double value)
	{
		
		getXamLinearGauge_i().setActualMinimumValue(value);
	}
	/**
	 * Gets or sets the maximum value that this linear gauge can display. This may not be the displayed value.
	 * 
	 * @return double
	 */
	public double getMaximumValue()
	{
		
		return getXamLinearGauge_i().getMaximumValue();
		
	}
	public void setMaximumValue(double value)
	{
		
		getXamLinearGauge_i().setMaximumValue(value);
	}
	/**
	 * Gets or sets the scale's maximum value.
	 * 
	 * @return double
	 */
	public double getActualMaximumValue()
	{
		
		return getXamLinearGauge_i().getActualMaximumValue();
		
	}
	public void setActualMaximumValue(double value)
	{
		
		getXamLinearGauge_i().setActualMaximumValue(value);
	}
	/**
	 * Gets or sets the cursor's current value on the linear gauge.
	 * 
	 * @return double
	 */
	public double getValue()
	{
		
		return getXamLinearGauge_i().getValue();
		
	}
	public void setValue(double value)
	{
		
		getXamLinearGauge_i().setValue(value);
	}
	/**
	 * Gets or sets the style of the gauge's needle.
	 * 
	 * @return LinearGraphNeedleShape
	 */
	public LinearGraphNeedleShape getNeedleShape()
	{
		
		return getXamLinearGauge_i().getNeedleShape();
		
	}
	public void setNeedleShape(LinearGraphNeedleShape value)
	{
		
		getXamLinearGauge_i().setNeedleShape(value);
	}
	/**
	 * Gets or sets the name of the Needle in the LinearGauge.
	 * 
	 * @return String
	 */
	public String getNeedleName()
	{
		
		return getXamLinearGauge_i().getNeedleName();
		
	}
	public void setNeedleName(String value)
	{
		
		getXamLinearGauge_i().setNeedleName(value);
	}
	/**
	 * Gets or sets the normalized inner extent of the ranges in the LinearScale.
	 * 
	 * @return double
	 */
	public double getRangeInnerExtent()
	{
		
		return getXamLinearGauge_i().getRangeInnerExtent();
		
	}
	public void setRangeInnerExtent(double value)
	{
		
		getXamLinearGauge_i().setRangeInnerExtent(value);
	}
	/**
	 * Gets or sets the normalized inner extent of the scale in the LinearScale.
	 * 
	 * @return double
	 */
	public double getScaleInnerExtent()
	{
		
		return getXamLinearGauge_i().getScaleInnerExtent();
		
	}
	public void setScaleInnerExtent(double value)
	{
		
		getXamLinearGauge_i().setScaleInnerExtent(value);
	}
	/**
	 * Gets or sets the normalized outer extent of the ranges in the LinearScale.
	 * 
	 * @return double
	 */
	public double getRangeOuterExtent()
	{
		
		return getXamLinearGauge_i().getRangeOuterExtent();
		
	}
	public void setRangeOuterExtent(double value)
	{
		
		getXamLinearGauge_i().setRangeOuterExtent(value);
	}
	/**
	 * Gets or sets the normalized outer extent of the scale in the LinearScale.
	 * 
	 * @return double
	 */
	public double getScaleOuterExtent()
	{
		
		return getXamLinearGauge_i().getScaleOuterExtent();
		
	}
	public void setScaleOuterExtent(double value)
	{
		
		getXamLinearGauge_i().setScaleOuterExtent(value);
	}
	/**
	 * Gets or sets the normalized inner extent of the needle base of the linear scale.
	 * 
	 * @return double
	 */
	public double getNeedleInnerExtent()
	{
		
		return getXamLinearGauge_i().getNeedleInnerExtent();
		
	}
	public void setNeedleInnerExtent(double value)
	{
		
		getXamLinearGauge_i().setNeedleInnerExtent(value);
	}
	/**
	 * Gets or sets the normalized outer extent of the needle base of the linear scale.
	 * 
	 * @return double
	 */
	public double getNeedleOuterExtent()
	{
		
		return getXamLinearGauge_i().getNeedleOuterExtent();
		
	}
	public void setNeedleOuterExtent(double value)
	{
		
		getXamLinearGauge_i().setNeedleOuterExtent(value);
	}
	/**
	 * Gets or sets the normalized width of the inner end of the needle base of the linear scale.
	 * 
	 * @return double
	 */
	public double getNeedleInnerBaseWidth()
	{
		
		return getXamLinearGauge_i().getNeedleInnerBaseWidth();
		
	}
	public void setNeedleInnerBaseWidth(double value)
	{
		
		getXamLinearGauge_i().setNeedleInnerBaseWidth(value);
	}
	/**
	 * Gets or sets the normalized width of the outer end of the needle base of the linear scale.
	 * 
	 * @return double
	 */
	public double getNeedleOuterBaseWidth()
	{
		
		return getXamLinearGauge_i().getNeedleOuterBaseWidth();
		
	}
	public void setNeedleOuterBaseWidth(double value)
	{
		
		getXamLinearGauge_i().setNeedleOuterBaseWidth(value);
	}
	/**
	 * Gets or sets the normalized width of the inner end of the needle point of the linear scale.
	 * 
	 * @return double
	 */
	public double getNeedleInnerPointWidth()
	{
		
		return getXamLinearGauge_i().getNeedleInnerPointWidth();
		
	}
	public void setNeedleInnerPointWidth(double value)
	{
		
		getXamLinearGauge_i().setNeedleInnerPointWidth(value);
	}
	/**
	 * Gets or sets the normalized width of the outer end of the needle point of the linear scale.
	 * 
	 * @return double
	 */
	public double getNeedleOuterPointWidth()
	{
		
		return getXamLinearGauge_i().getNeedleOuterPointWidth();
		
	}
	public void setNeedleOuterPointWidth(double value)
	{
		
		getXamLinearGauge_i().setNeedleOuterPointWidth(value);
	}
	/**
	 * Gets or sets the normalized inner extent of the needlepoint of the linear scale.
	 * 
	 * @return double
	 */
	public double getNeedleInnerPointExtent()
	{
		
		return getXamLinearGauge_i().getNeedleInnerPointExtent();
		
	}
	public void setNeedleInnerPointExtent(double value)
	{
		
		getXamLinearGauge_i().setNeedleInnerPointExtent(value);
	}
	/**
	 * Gets or sets the normalized outer extent of the needlepoint of the linear scale.
	 * 
	 * @return double
	 */
	public double getNeedleOuterPointExtent()
	{
		
		return getXamLinearGauge_i().getNeedleOuterPointExtent();
		
	}
	public void setNeedleOuterPointExtent(double value)
	{
		
		getXamLinearGauge_i().setNeedleOuterPointExtent(value);
	}
	/**
	 * Gets or sets the major tick and major label interval for the linear scale. For example an interval of 1 will mean ticks displayed every 1 units.
	 * 
	 * @return double
	 */
	public double getInterval()
	{
		
		return getXamLinearGauge_i().getInterval();
		
	}
	public void setInterval(double value)
	{
		
		getXamLinearGauge_i().setInterval(value);
	}
	/**
	 * Gets or sets distance to the linear scale post fixed by points either according to the interval or the ticks.
	 * 
	 * @return double
	 */
	public double getTicksPostInitial()
	{
		
		return getXamLinearGauge_i().getTicksPostInitial();
		
	}
	public void setTicksPostInitial(double value)
	{
		
		getXamLinearGauge_i().setTicksPostInitial(value);
	}
	/**
	 * Gets or sets distance to the linear scale pre fixed by points either according to the interval or the ticks.
	 * 
	 * @return double
	 */
	public double getTicksPreTerminal()
	{
		
		return getXamLinearGauge_i().getTicksPreTerminal();
		
	}
	public void setTicksPreTerminal(double value)
	{
		
		getXamLinearGauge_i().setTicksPreTerminal(value);
	}
	/**
	 * Gets or sets the label interval. In most cases the label interval should be a multiple of vault interval.  Otherwise it may cause some of the labels not to be shown.
	 * 
	 * @return double
	 */
	public double getLabelInterval()
	{
		
		return getXamLinearGauge_i().getLabelInterval();
		
	}
	public void setLabelInterval(double value)
	{
		
		getXamLinearGauge_i().setLabelInterval(value);
	}
	/**
	 * Gets or sets the ratio of distance between labels and major ticks.
	 * 
	 * @return double
	 */
	public double getLabelExtent()
	{
		
		return getXamLinearGauge_i().getLabelExtent();
		
	}
	public void setLabelExtent(double value)
	{
		
		getXamLinearGauge_i().setLabelExtent(value);
	}
	/**
	 * Gets or sets the distance from the start of the scale to the start of the labels.  If specified, overrides the Value and LabelInterval properties in the interest of keeping the labels within the scale.
	 * 
	 * @return double
	 */
	public double getLabelsPostInitial()
	{
		
		return getXamLinearGauge_i().getLabelsPostInitial();
		
	}
	public void setLabelsPostInitial(double value)
	{
		
		getXamLinearGauge_i().setLabelsPostInitial(value);
	}
	/**
	 * Gets or sets the distance from the end of the scale to the end of the labels.  If specified, overrides the LabelInterval property in the interest of keeping the labels within the scale.
	 * 
	 * @return double
	 */
	public double getLabelsPreTerminal()
	{
		
		return getXamLinearGauge_i().getLabelsPreTerminal();
		
	}
	public void setLabelsPreTerminal(double value)
	{
		
		getXamLinearGauge_i().setLabelsPreTerminal(value);
	}
	/**
	 * Gets or sets the number of intervals between the major ticks.
	 * 
	 * @return double
	 */
	public double getMinorTickCount()
	{
		
		return getXamLinearGauge_i().getMinorTickCount();
		
	}
	public void setMinorTickCount(double value)
	{
		
		getXamLinearGauge_i().setMinorTickCount(value);
	}
	/**
	 * Gets or sets the inner extent of the major ticks.
	 * 
	 * @return double
	 */
	public double getTickStartExtent()
	{
		
		return getXamLinearGauge_i().getTickStartExtent();
		
	}
	public void setTickStartExtent(double value)
	{
		
		getXamLinearGauge_i().setTickStartExtent(value);
	}
	/**
	 * Gets or sets the outer extent of the major ticks.
	 * 
	 * @return double
	 */
	public double getTickEndExtent()
	{
		
		return getXamLinearGauge_i().getTickEndExtent();
		
	}
	public void setTickEndExtent(double value)
	{
		
		getXamLinearGauge_i().setTickEndExtent(value);
	}
	/**
	 * Gets or sets the stroke thickness of the major ticks.
	 * 
	 * @return double
	 */
	public double getTickStrokeThickness()
	{
		
		// Values are converted with APIHelpers between public units and the implementation's pixel
		// units. Getter and setter pass the same first argument, 1, so a value that is set is read
		// back in the same units.
		return APIHelpers.fromPixelUnits(1, getXamLinearGauge_i().getTickStrokeThickness());
	}
	public void setTickStrokeThickness(double value)
	{
		
		// Inverse of the conversion in the getter. Keep the two arguments identical.
		getXamLinearGauge_i().setTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets or sets the Brush object used to fill the major ticks in the LinearScale.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getTickBrush()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getTickBrush());
	}
	public void setTickBrush(IgaBrush value)
	{
		
		getXamLinearGauge_i().setTickBrush(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets the Brush object used to fill the font in the linear scale.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getFontBrush()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getFontBrush());
	}
	public void setFontBrush(IgaBrush value)
	{
		
		getXamLinearGauge_i().setFontBrush(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets the width of the needle of the linear scale (in points).
	 * 
	 * @return double
	 */
	public double getNeedleBreadth()
	{
		
		// Same unit conversion as the stroke thicknesses, applied to the needle breadth.
		return APIHelpers.fromPixelUnits(1, getXamLinearGauge_i().getNeedleBreadth());
	}
	public void setNeedleBreadth(double value)
	{
		
		getXamLinearGauge_i().setNeedleBreadth(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets or sets the Brush object used to fill the needle of the linear scale.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getNeedleBrush()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getNeedleBrush());
	}
	public void setNeedleBrush(IgaBrush value)
	{
		
		getXamLinearGauge_i().setNeedleBrush(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets the Brush object used to stroke the needle of the linear scale.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getNeedleOutline()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getNeedleOutline());
	}
	public void setNeedleOutline(IgaBrush value)
	{
		
		getXamLinearGauge_i().setNeedleOutline(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets the stroke thickness of the linear gauge needle.
	 * 
	 * @return double
	 */
	public double getNeedleStrokeThickness()
	{
		
		// Same paired conversion as getTickStrokeThickness.
		return APIHelpers.fromPixelUnits(1, getXamLinearGauge_i().getNeedleStrokeThickness());
	}
	public void setNeedleStrokeThickness(double value)
	{
		
		getXamLinearGauge_i().setNeedleStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets or sets the inner extent of the minor ticks.
	 * 
	 * @return double
	 */
	public double getMinorTickStartExtent()
	{
		
		return getXamLinearGauge_i().getMinorTickStartExtent();
		
	}
	public void setMinorTickStartExtent(double value)
	{
		
		getXamLinearGauge_i().setMinorTickStartExtent(value);
	}
	/**
	 * Gets or sets the outer extent of the minor ticks.
	 * 
	 * @return double
	 */
	public double getMinorTickEndExtent()
	{
		
		return getXamLinearGauge_i().getMinorTickEndExtent();
		
	}
	public void setMinorTickEndExtent(double value)
	{
		
		getXamLinearGauge_i().setMinorTickEndExtent(value);
	}
	/**
	 * Gets or sets the stroke thickness of the minor ticks.
	 * 
	 * @return double
	 */
	public double getMinorTickStrokeThickness()
	{
		
		// Same paired conversion as getTickStrokeThickness.
		return APIHelpers.fromPixelUnits(1, getXamLinearGauge_i().getMinorTickStrokeThickness());
	}
	public void setMinorTickStrokeThickness(double value)
	{
		
		getXamLinearGauge_i().setMinorTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets or sets the fill color of the minor ticks.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getMinorTickBrush()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getMinorTickBrush());
	}
	public void setMinorTickBrush(IgaBrush value)
	{
		
		getXamLinearGauge_i().setMinorTickBrush(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets whether the scale is inverted.
	 * 
	 * @return boolean
	 */
	public boolean getIsScaleInverted()
	{
		
		return getXamLinearGauge_i().getIsScaleInverted();
		
	}
	public void setIsScaleInverted(boolean value)
	{
		
		getXamLinearGauge_i().setIsScaleInverted(value);
	}
	/**
	 * Gets or sets the backing brush for the linear gauge.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getBackingBrush()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getBackingBrush());
	}
	public void setBackingBrush(IgaBrush value)
	{
		
		getXamLinearGauge_i().setBackingBrush(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets the backing outline brush for the linear gauge.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getBackingOutline()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getBackingOutline());
	}
	public void setBackingOutline(IgaBrush value)
	{
		
		getXamLinearGauge_i().setBackingOutline(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets the backing outline stroke thickness for the linear gauge.
	 * 
	 * @return double
	 */
	public double getBackingStrokeThickness()
	{
		
		// Same paired conversion as getTickStrokeThickness.
		return APIHelpers.fromPixelUnits(1, getXamLinearGauge_i().getBackingStrokeThickness());
	}
	public void setBackingStrokeThickness(double value)
	{
		
		getXamLinearGauge_i().setBackingStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets or sets the backing inner extent for the linear gauge.
	 * 
	 * @return double
	 */
	public double getBackingInnerExtent()
	{
		
		return getXamLinearGauge_i().getBackingInnerExtent();
		
	}
	public void setBackingInnerExtent(double value)
	{
		
		getXamLinearGauge_i().setBackingInnerExtent(value);
	}
	/**
	 * Gets or sets the backing outer extent for the linear gauge.
	 * 
	 * @return double
	 */
	public double getBackingOuterExtent()
	{
		
		return getXamLinearGauge_i().getBackingOuterExtent();
		
	}
	public void setBackingOuterExtent(double value)
	{
		
		getXamLinearGauge_i().setBackingOuterExtent(value);
	}
	/**
	 * Gets or sets the start extent for the linear gauge scale.
	 * 
	 * @return double
	 */
	public double getScaleStartExtent()
	{
		
		return getXamLinearGauge_i().getScaleStartExtent();
		
	}
	public void setScaleStartExtent(double value)
	{
		
		getXamLinearGauge_i().setScaleStartExtent(value);
	}
	/**
	 * Gets or sets the end extent for the linear gauge scale.
	 * 
	 * @return double
	 */
	public double getScaleEndExtent()
	{
		
		return getXamLinearGauge_i().getScaleEndExtent();
		
	}
	public void setScaleEndExtent(double value)
	{
		
		getXamLinearGauge_i().setScaleEndExtent(value);
	}
	/**
	 * Gets or sets the scale brush for the linear gauge.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getScaleBrush()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getScaleBrush());
	}
	public void setScaleBrush(IgaBrush value)
	{
		
		getXamLinearGauge_i().setScaleBrush(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets the scale outline brush for the linear gauge.
	 * 
	 * @return IgaBrush
	 */
	public IgaBrush getScaleOutline()
	{
		
		return ComponentUtil.fromBrush(getXamLinearGauge_i().getScaleOutline());
	}
	public void setScaleOutline(IgaBrush value)
	{
		
		getXamLinearGauge_i().setScaleOutline(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets or sets the scale outline stroke thickness for the linear gauge.
	 * 
	 * @return double
	 */
	public double getScaleStrokeThickness()
	{
		
		// Same paired conversion as getTickStrokeThickness.
		return APIHelpers.fromPixelUnits(1, getXamLinearGauge_i().getScaleStrokeThickness());
	}
	public void setScaleStrokeThickness(double value)
	{
		
		getXamLinearGauge_i().setScaleStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets or sets whether the needle can be dragged by the user.
	 * 
	 * @return boolean
	 */
	public boolean getIsNeedleDraggingEnabled()
	{
		
		return getXamLinearGauge_i().getIsNeedleDraggingEnabled();
		
	}
	public void setIsNeedleDraggingEnabled(boolean value)
	{
		
		getXamLinearGauge_i().setIsNeedleDraggingEnabled(value);
	}
	/**
	 * Gets or sets the Labels format for the linear gauge.
	 * 
	 * @return String
	 */
	public String getLabelFormat()
	{
		
		return getXamLinearGauge_i().getLabelFormat();
		
	}
	public void setLabelFormat(String value)
	{
		
		getXamLinearGauge_i().setLabelFormat(value);
	}
	/**
	 * Gets or sets the Labels format specifiers for the linear gauge.
	 * 
	 * @return Object[]
	 */
	public Object[] getLabelFormatSpecifiers()
	{
		
		return getXamLinearGauge_i().getLabelFormatSpecifiers();
		
	}
	public void setLabelFormatSpecifiers(Object[] value)
	{
		
		getXamLinearGauge_i().setLabelFormatSpecifiers(value);
	}
	/**
	 * Gets or sets the duration of the linear gauge needle transition.
	 * 
	 * @return int
	 */
	public int getTransitionDuration()
	{
		
		return getXamLinearGauge_i().getTransitionDuration();
		
	}
	public void setTransitionDuration(int value)
	{
		
		getXamLinearGauge_i().setTransitionDuration(value);
	}
	/**
	 * Gets or sets the timeout duration (in milliseconds) after a mouse is moved until a tool tip will appear.
	 * 
	 * @return int
	 */
	public int getShowToolTipTimeout()
	{
		
		return getXamLinearGauge_i().getShowToolTipTimeout();
		
	}
	public void setShowToolTipTimeout(int value)
	{
		
		getXamLinearGauge_i().setShowToolTipTimeout(value);
	}
	/**
	 * Gets or sets whether mouse hover will result in tool tips appearing.
	 * 
	 * @return boolean
	 */
	public boolean getShowToolTip()
	{
		
		return getXamLinearGauge_i().getShowToolTip();
		
	}
	public void setShowToolTip(boolean value)
	{
		
		getXamLinearGauge_i().setShowToolTip(value);
	}
	/**
	 * Gets or sets name of the font family for the linear gauge element.
	 * 
	 * @return String
	 */
	public String getFontFamily()
	{
		
		// The gauge stores one font object, and family, size and style are all read from it.
		// "Verdana" is returned when the font gives no family.
		return AndroidAPIConverter.getFontFamily(getXamLinearGauge_i().getFont(), "Verdana");
	}
	public void setFontFamily(String value)
	{
		
		// The size 11.0 and style 0 given here fill in the parts that this call does not set. Keep
		// them in step with the defaults used by getFontSize and getFontStyle.
		getXamLinearGauge_i().setFont(AndroidAPIConverter.setFontFamily(getXamLinearGauge_i().getFont(), value, 11.0, 0));
	}
	/**
	 * Gets or sets the font size for the linear gauge element, in device-independent units (1/96th inch per unit).
	 * 
	 * @return double
	 */
	public double getFontSize()
	{
		
		// 11.0 is the size returned when the font has none. The setters for family and style pass
		// the same value.
		return AndroidAPIConverter.getFontSize(getXamLinearGauge_i().getFont(), 11.0);
	}
	public void setFontSize(double value)
	{
		
		// Rebuilds the font from the current one, with "Verdana" and style 0 used for any part the
		// font lacks.
		getXamLinearGauge_i().setFont(AndroidAPIConverter.setFontSize(getXamLinearGauge_i().getFont(), value, "Verdana", 0));
	}
	/**
	 * Gets or sets font style for the linear gauge element.
	 * 
	 * @return int
	 */
	public int getFontStyle()
	{
		
		// Style 0 is the fallback, matching the style passed by the family and size setters.
		return AndroidAPIConverter.getFontStyle(getXamLinearGauge_i().getFont(), 0);
	}
	public void setFontStyle(int value)
	{
		
		// Replaces only the style. Family and size fall back to "Verdana" and 11.0 when they are
		// absent.
		getXamLinearGauge_i().setFont(AndroidAPIConverter.setFontStyle(getXamLinearGauge_i().getFont(), value, "Verdana", 11.0));
	}
	/**
	 * Returns the linear gauges actual pixel scaling ration. A value of 1 represents 1 pixel to 1/96 of an inch.  Unless being zoomed this value should be 1.
	 * 
	 * @return double
	 */
	public double getPixelScalingRatio()
	{
		
		return getXamLinearGauge_i().getPixelScalingRatio();
		
	}
	public void setPixelScalingRatio(double value)
	{
		
		getXamLinearGauge_i().setPixelScalingRatio(value);
	}
	/**
	 * Gets or sets the actual Pixel Scaling Ratio.
	 * 
	 * @return double
	 */
	public double getActualPixelScalingRatio()
	{
		
		return getXamLinearGauge_i().getActualPixelScalingRatio();
		
	}
	public void setActualPixelScalingRatio(double value)
	{
		
		getXamLinearGauge_i().setActualPixelScalingRatio(value);
	}
	/**
	 * Called by the drag engine to get the value for a point.
	 * 
	 * @param point : IgaPoint point
	 * @return double
	 */
	public double getValueForPoint(IgaPoint point)
	{
		
		// The public point type is converted to the implementation's point type before the lookup.
		return getXamLinearGauge_i().getValueForPoint(ComponentUtil.toPoint(point));
	}
	/**
	 * Returns whether the specified point is contained within the NeedleShape of the linear gauge.
	 * 
	 * @param p : IgaPoint p
	 * @return boolean
	 */
	public boolean needleContainsPoint(IgaPoint p)
	{
		
		// Converts the point and delegates to the implementation's hit test.
		return getXamLinearGauge_i().needleContainsPoint(ComponentUtil.toPoint(p));
	}
	/**
	 * Returns whether the specified point is contained within the NeedleShape of the linear gauge.
	 * 
	 * @param point : IgaPoint point
	 * @param includeBorder : boolean includeBorder
	 * @return boolean
	 */
	public boolean needleContainsPoint(IgaPoint point, boolean includeBorder)
	{
		
		return getXamLinearGauge_i().needleContainsPoint(ComponentUtil.toPoint(point), includeBorder);
	}
	/**
	 * Returns a string of the gauge's serialized internal visual data, as it would be displayed on the XamLinearGauge UI.
	 * 
	 * @return String
	 */
	public String exportSerializedVisualData()
	{
		
		return getXamLinearGauge_i().exportSerializedVisualData();
	}
	/**
	 * Forces any pending changes to be rendered.
	 */
	public void flush()
	{
		
		getXamLinearGauge_i().flush();
	}
	// event handlers and the wrappers registered with the implementation
	private IEventHandler<IgaFormatLinearGraphLabelEventArgs> _formatLabel;
	/**
	 * Keeps the wrapper that was actually registered with the implementation, so that exact
	 * instance can be removed later.
	 */
	private FormatLinearGraphLabelHandler _formatLabel_wrapped;
	public IEventHandler<IgaFormatLinearGraphLabelEventArgs> getFormatLabel()  
	{
		return _formatLabel;
	}
	public void setFormatLabel(IEventHandler<IgaFormatLinearGraphLabelEventArgs> value)
	{
		// The previous wrapper is removed before a new one is combined. Repeated calls therefore
		// leave at most one wrapper from this gauge registered, and the user handler is not called
		// twice per event.
		if (_formatLabel_wrapped != null)
		{
			getXamLinearGauge_i().setFormatLabel(FormatLinearGraphLabelHandler.remove(getXamLinearGauge_i().getFormatLabel(), _formatLabel_wrapped));
			_formatLabel_wrapped = null;
			_formatLabel = null;
		}
		_formatLabel = value;	   
		if (value == null) return;
		// The wrapper reads self._formatLabel each time it fires, not a value captured when it was
		// registered.
		final IgaLinearGauge self = this;
		_formatLabel_wrapped = new FormatLinearGraphLabelHandler(this, "_formatLabel_wrapped")
		{
			@Override
			public void invoke(Object sender, FormatLinearGraphLabelEventArgs args)
			{
				// Every event gets a new public args object that wraps the implementation's args.
				IgaFormatLinearGraphLabelEventArgs evt = new IgaFormatLinearGraphLabelEventArgs();
				evt._provideImplementation(args);
				self._formatLabel.invoke(self,  evt);
			}
		};
		// Combine keeps any other handlers already attached to the implementation's formatLabel.
		getXamLinearGauge_i().setFormatLabel(FormatLinearGraphLabelHandler.combine(getXamLinearGauge_i().formatLabel, _formatLabel_wrapped));
	}
	private IEventHandler<IgaAlignLinearGraphLabelEventArgs> _alignLabel;
	private AlignLinearGraphLabelHandler _alignLabel_wrapped;
	public IEventHandler<IgaAlignLinearGraphLabelEventArgs> getAlignLabel()  
	{
		return _alignLabel;
	}
	public void setAlignLabel(IEventHandler<IgaAlignLinearGraphLabelEventArgs> value)
	{
		// Same replace-then-combine pattern as setFormatLabel. The old wrapper is removed first so
		// that only one stays registered.
		if (_alignLabel_wrapped != null)
		{
			getXamLinearGauge_i().setAlignLabel(AlignLinearGraphLabelHandler.remove(getXamLinearGauge_i().getAlignLabel(), _alignLabel_wrapped));
			_alignLabel_wrapped = null;
			_alignLabel = null;
		}
		_alignLabel = value;	   
		if (value == null) return;
		final IgaLinearGauge self = this;
		_alignLabel_wrapped = new AlignLinearGraphLabelHandler(this, "_alignLabel_wrapped")
		{
			@Override
			public void invoke(Object sender, AlignLinearGraphLabelEventArgs args)
			{
				// Each align event gets its own public args object wrapping the implementation's
				// args.
				IgaAlignLinearGraphLabelEventArgs evt = new IgaAlignLinearGraphLabelEventArgs();
				evt._provideImplementation(args);
				self._alignLabel.invoke(self,  evt);
			}
		};
		// Other align handlers on the implementation stay attached.
		getXamLinearGauge_i().setAlignLabel(AlignLinearGraphLabelHandler.combine(getXamLinearGauge_i().alignLabel, _alignLabel_wrapped));
	}
	private IEventHandler<IgaDoubleValueChangedEventArgs> _valueChanged;
	private DoubleValueChangedEventHandler _valueChanged_wrapped;
	public IEventHandler<IgaDoubleValueChangedEventArgs> getValueChanged()  
	{
		return _valueChanged;
	}
	public void setValueChanged(IEventHandler<IgaDoubleValueChangedEventArgs> value)
	{
		// Same replace-then-combine pattern as setFormatLabel, applied to value changes.
		if (_valueChanged_wrapped != null)
		{
			getXamLinearGauge_i().setValueChanged(DoubleValueChangedEventHandler.remove(getXamLinearGauge_i().getValueChanged(), _valueChanged_wrapped));
			_valueChanged_wrapped = null;
			_valueChanged = null;
		}
		_valueChanged = value;	   
		if (value == null) return;
		final IgaLinearGauge self = this;
		_valueChanged_wrapped = new DoubleValueChangedEventHandler(this, "_valueChanged_wrapped")
		{
			@Override
			public void invoke(Object sender, DoubleValueChangedEventArgs args)
			{
				// Each change notification gets its own public args object wrapping the
				// implementation's args.
				IgaDoubleValueChangedEventArgs evt = new IgaDoubleValueChangedEventArgs();
				evt._provideImplementation(args);
				// The sender passed on is this wrapper, not the implementation that raised the
				// event.
				self._valueChanged.invoke(self,  evt);
			}
		};
		// Other value-changed handlers on the implementation stay attached.
		getXamLinearGauge_i().setValueChanged(DoubleValueChangedEventHandler.combine(getXamLinearGauge_i().valueChanged, _valueChanged_wrapped));
	}
}
