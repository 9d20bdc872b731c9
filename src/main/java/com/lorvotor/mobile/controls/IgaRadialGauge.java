/*
 * Wraps a radial gauge engine object in an Android View so an app can place it in a layout, set
 * its properties and receive its events. The constructor links the view, the engine, an event
 * proxy and a component proxy. Drawing, size changes and touches flow from the view into the
 * component proxy and event proxy, and the engine asks for redraws through the proxy's
 * NeedsInvalidate callback. Nearly every public property forwards to the engine and converts
 * brushes, points, fonts and stroke thickness on the way. Range collections and the three events
 * keep extra wrapper state here, so they can be replaced or unsubscribed later.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A View that owns one engine gauge for its whole life; the engine is fixed at construction, and
 * every accessor goes through getXamRadialGauge_i.
 */
public class IgaRadialGauge extends View {
	/**
	 * Single access point to the engine; all property and event methods below call it instead of
	 * reading the field directly.
	 */
	protected XamRadialGauge getXamRadialGauge_i(){
		return _implementation;
	}
	
	/**
	 * Builds the view for an engine object. A null argument gives null; any other argument must be
	 * an XamRadialGauge, or the cast throws ClassCastException.
	 */
	static IgaRadialGauge _createFromInternal(Context context, Object gauge) {
		if (gauge == null) {
			return null;
		}
				
		// The engine creates the external object itself, and the result is cast back to this view
		// type.
		return (IgaRadialGauge)((XamRadialGauge)gauge)._createExternal(context);
	}
	
	
	private void onImplementationCreated() {
	}
	
	/**
	 * The public constructor makes a fresh engine and then uses the package-level constructor for
	 * all wiring.
	 */
	public IgaRadialGauge(Context context) {
		this(context, new XamRadialGauge());
	}
	
	/**
	 * Order matters here: the engine learns its external object first, then the proxies are built,
	 * the redraw callback is attached, and only then is the engine given its container.
	 */
	IgaRadialGauge(Context context, XamRadialGauge gauge) {
		super(context);
		_implementation = gauge;
		_implementation.setExternalObject(this);
		_eventProxy = new DroidEventProxy(this);
		// The component proxy receives the event proxy, so both share this view as their host.
		_proxy = new ComponentProxy(this, _eventProxy);

		
		
		// On a newly built View, getWidth and getHeight are still 0 because no layout has run yet.
		// The proxy therefore starts at 0 by 0, and the real size reaches it later through
		// onSizeChanged.
		_proxy.setWidth(this.getWidth());
		_proxy.setHeight(this.getHeight());
		// When the engine signals NeedsInvalidate, the view calls invalidate(). Android then
		// schedules onDraw, which hands the canvas back to the proxy.
		_proxy.NeedsInvalidate = new NeedsInvalidateEventHandler() {
			@Override
			public void invoke() {
				invalidate();
			}
		};
		
		// The callback is set before this call, so any redraw request from that point on already
		// reaches invalidate().
		gauge.provideContainer(_proxy);
	}
	
	/**
	 * Package-visible so other code in the package can reach the engine, for example when building
	 * wrappers from internal objects.
	 */
	XamRadialGauge _implementation;
	private DroidEventProxy _eventProxy;
	private ComponentProxy _proxy;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The view's default handling gets the event first. The event is still passed on to the
		// gauge's event proxy.
		boolean handled = super.onTouchEvent(event);
		// The proxy call is the left operand of ||, so it runs on every event. If the operands
		// were swapped, the proxy would be skipped whenever the default handling returned true.
		// The result is true if either side handled the event.
		return _eventProxy.onTouchEvent(event) || handled;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// All gauge painting happens here on the view's canvas; the default View drawing comes
		// first.
		_proxy.doInvalidate(canvas);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Passes the new pixel size to the proxy. This is how the proxy's size grows from the 0 by
		// 0 it was given in the constructor.
		_proxy.doSizeChanged(w, h);
				
	}
	
	/**
	 * Releases the component proxy. An override that does not call this version leaves the proxy
	 * undestroyed.
	 */
	protected void onDestroy() {
		_proxy.destroy();
	}
	
	/**
	 * Public entry for teardown; it delegates to onDestroy so subclasses can extend the cleanup.
	 */
	public void destroy() {
		onDestroy();
	}
	
	public IgaBrush[] getRangeBrushes()
	{
		// The engine keeps its own brush collection; ComponentUtil turns it into an IgaBrush array
		// in the getter, and the setter turns the array back into a collection.
		return ComponentUtil.fromBrushCollection(getXamRadialGauge_i().getRangeBrushes());
	}
	
	public void setRangeBrushes(IgaBrush[] value)
	{
		getXamRadialGauge_i().setRangeBrushes(ComponentUtil.toBrushCollection(value));
	}
	
	public IgaBrush[] getRangeOutlines()
	{
		return ComponentUtil.fromBrushCollection(getXamRadialGauge_i().getRangeOutlines());
	}
	
	public void setRangeOutlines(IgaBrush[] value)
	{
		getXamRadialGauge_i().setRangeOutlines(ComponentUtil.toBrushCollection(value));
	}
	
	public double getMinimumValue()
	{
		return getXamRadialGauge_i().getMinimumValue();
	}
	
	public void setMinimumValue(double value)
	{
		getXamRadialGauge_i().setMinimumValue(value);
	}
	
	public double getActualMinimumValue()
	{
		return getXamRadialGauge_i().getActualMinimumValue();
	}
	
	public void setActualMinimumValue(double value)
	{
		getXamRadialGauge_i().setActualMinimumValue(value);
	}
	
	public double getMaximumValue()
	{
		return getXamRadialGauge_i().getMaximumValue();
	}
	
	public void setMaximumValue(double value)
	{
		getXamRadialGauge_i().setMaximumValue(value);
	}
	
	public double getActualMaximumValue()
	{
		return getXamRadialGauge_i().getActualMaximumValue();
	}
	
	public void setActualMaximumValue(double value)
	{
		getXamRadialGauge_i().setActualMaximumValue(value);
	}
	
	public double getInterval()
	{
		return getXamRadialGauge_i().getInterval();
	}
	
	public void setInterval(double value)
	{
		getXamRadialGauge_i().setInterval(value);
	}
	
	public double getCenterX()
	{
		return getXamRadialGauge_i().getCenterX();
	}
	
	public void setCenterX(double value)
	{
		getXamRadialGauge_i().setCenterX(value);
	}
	
	public double getCenterY()
	{
		return getXamRadialGauge_i().getCenterY();
	}
	
	public void setCenterY(double value)
	{
		getXamRadialGauge_i().setCenterY(value);
	}
	
	public double getValue()
	{
		return getXamRadialGauge_i().getValue();
	}
	
	public void setValue(double value)
	{
		getXamRadialGauge_i().setValue(value);
	}
	
	public double getScaleStartAngle()
	{
		return getXamRadialGauge_i().getScaleStartAngle();
	}
	
	public void setScaleStartAngle(double value)
	{
		getXamRadialGauge_i().setScaleStartAngle(value);
	}
	
	public double getScaleEndAngle()
	{
		return getXamRadialGauge_i().getScaleEndAngle();
	}
	
	public void setScaleEndAngle(double value)
	{
		getXamRadialGauge_i().setScaleEndAngle(value);
	}
	
	/**
	 * Enum-typed properties such as this one need no conversion and pass straight through to the
	 * engine.
	 */
	public SweepDirection getScaleSweepDirection()
	{
		return getXamRadialGauge_i().getScaleSweepDirection();
	}
	
	public void setScaleSweepDirection(SweepDirection value)
	{
		getXamRadialGauge_i().setScaleSweepDirection(value);
	}
	
	public int getTransitionDuration()
	{
		return getXamRadialGauge_i().getTransitionDuration();
	}
	
	public void setTransitionDuration(int value)
	{
		getXamRadialGauge_i().setTransitionDuration(value);
	}
	
	public IgaBrush getNeedleBrush()
	{
		// Single brushes are converted one at a time with ComponentUtil.fromBrush and toBrush,
		// like the brush arrays above.
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getNeedleBrush());
	}
	
	public void setNeedleBrush(IgaBrush value)
	{
		getXamRadialGauge_i().setNeedleBrush(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getNeedleOutline()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getNeedleOutline());
	}
	
	public void setNeedleOutline(IgaBrush value)
	{
		getXamRadialGauge_i().setNeedleOutline(ComponentUtil.toBrush(value));
	}
	
	public double getNeedleStartExtent()
	{
		return getXamRadialGauge_i().getNeedleStartExtent();
	}
	
	public void setNeedleStartExtent(double value)
	{
		getXamRadialGauge_i().setNeedleStartExtent(value);
	}
	
	public double getNeedleEndExtent()
	{
		return getXamRadialGauge_i().getNeedleEndExtent();
	}
	
	public void setNeedleEndExtent(double value)
	{
		getXamRadialGauge_i().setNeedleEndExtent(value);
	}
	
	public RadialGaugeNeedleShape getNeedleShape()
	{
		return getXamRadialGauge_i().getNeedleShape();
	}
	
	public void setNeedleShape(RadialGaugeNeedleShape value)
	{
		getXamRadialGauge_i().setNeedleShape(value);
	}
	
	public double getNeedleStartWidthRatio()
	{
		return getXamRadialGauge_i().getNeedleStartWidthRatio();
	}
	
	public void setNeedleStartWidthRatio(double value)
	{
		getXamRadialGauge_i().setNeedleStartWidthRatio(value);
	}
	
	public double getNeedleEndWidthRatio()
	{
		return getXamRadialGauge_i().getNeedleEndWidthRatio();
	}
	
	public void setNeedleEndWidthRatio(double value)
	{
		getXamRadialGauge_i().setNeedleEndWidthRatio(value);
	}
	
	public double getNeedleBaseFeatureWidthRatio()
	{
		return getXamRadialGauge_i().getNeedleBaseFeatureWidthRatio();
	}
	
	public void setNeedleBaseFeatureWidthRatio(double value)
	{
		getXamRadialGauge_i().setNeedleBaseFeatureWidthRatio(value);
	}
	
	public double getNeedleBaseFeatureExtent()
	{
		return getXamRadialGauge_i().getNeedleBaseFeatureExtent();
	}
	
	public void setNeedleBaseFeatureExtent(double value)
	{
		getXamRadialGauge_i().setNeedleBaseFeatureExtent(value);
	}
	
	public double getNeedlePointFeatureWidthRatio()
	{
		return getXamRadialGauge_i().getNeedlePointFeatureWidthRatio();
	}
	
	public void setNeedlePointFeatureWidthRatio(double value)
	{
		getXamRadialGauge_i().setNeedlePointFeatureWidthRatio(value);
	}
	
	public double getNeedlePointFeatureExtent()
	{
		return getXamRadialGauge_i().getNeedlePointFeatureExtent();
	}
	
	public void setNeedlePointFeatureExtent(double value)
	{
		getXamRadialGauge_i().setNeedlePointFeatureExtent(value);
	}
	
	public double getNeedlePivotWidthRatio()
	{
		return getXamRadialGauge_i().getNeedlePivotWidthRatio();
	}
	
	public void setNeedlePivotWidthRatio(double value)
	{
		getXamRadialGauge_i().setNeedlePivotWidthRatio(value);
	}
	
	public double getNeedlePivotInnerWidthRatio()
	{
		return getXamRadialGauge_i().getNeedlePivotInnerWidthRatio();
	}
	
	public void setNeedlePivotInnerWidthRatio(double value)
	{
		getXamRadialGauge_i().setNeedlePivotInnerWidthRatio(value);
	}
	
	public RadialGaugePivotShape getNeedlePivotShape()
	{
		return getXamRadialGauge_i().getNeedlePivotShape();
	}
	
	public void setNeedlePivotShape(RadialGaugePivotShape value)
	{
		getXamRadialGauge_i().setNeedlePivotShape(value);
	}
	
	public double getScaleStartExtent()
	{
		return getXamRadialGauge_i().getScaleStartExtent();
	}
	
	public void setScaleStartExtent(double value)
	{
		getXamRadialGauge_i().setScaleStartExtent(value);
	}
	
	public IgaBrush getNeedlePivotBrush()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getNeedlePivotBrush());
	}
	
	public void setNeedlePivotBrush(IgaBrush value)
	{
		getXamRadialGauge_i().setNeedlePivotBrush(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getNeedlePivotOutline()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getNeedlePivotOutline());
	}
	
	public void setNeedlePivotOutline(IgaBrush value)
	{
		getXamRadialGauge_i().setNeedlePivotOutline(ComponentUtil.toBrush(value));
	}
	
	public double getNeedleStrokeThickness()
	{
		// Every stroke thickness accessor converts the value with APIHelpers: setters store
		// toPixelUnits(1, value) in the engine, and getters return fromPixelUnits(1, stored). So
		// the engine never holds the raw number the caller passed.
		return APIHelpers.fromPixelUnits(1, getXamRadialGauge_i().getNeedleStrokeThickness());
	}
	
	public void setNeedleStrokeThickness(double value)
	{
		// Same conversion as the getter above, run the other way, so the setter and getter use
		// matching units.
		getXamRadialGauge_i().setNeedleStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	
	public double getNeedlePivotStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXamRadialGauge_i().getNeedlePivotStrokeThickness());
	}
	
	public void setNeedlePivotStrokeThickness(double value)
	{
		getXamRadialGauge_i().setNeedlePivotStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	
	public double getScaleEndExtent()
	{
		return getXamRadialGauge_i().getScaleEndExtent();
	}
	
	public void setScaleEndExtent(double value)
	{
		getXamRadialGauge_i().setScaleEndExtent(value);
	}
	
	public double getLabelExtent()
	{
		return getXamRadialGauge_i().getLabelExtent();
	}
	
	public void setLabelExtent(double value)
	{
		getXamRadialGauge_i().setLabelExtent(value);
	}
	
	public double getLabelInterval()
	{
		return getXamRadialGauge_i().getLabelInterval();
	}
	
	public void setLabelInterval(double value)
	{
		getXamRadialGauge_i().setLabelInterval(value);
	}
	
	public double getTickStartExtent()
	{
		return getXamRadialGauge_i().getTickStartExtent();
	}
	
	public void setTickStartExtent(double value)
	{
		getXamRadialGauge_i().setTickStartExtent(value);
	}
	
	public double getTickEndExtent()
	{
		return getXamRadialGauge_i().getTickEndExtent();
	}
	
	public void setTickEndExtent(double value)
	{
		getXamRadialGauge_i().setTickEndExtent(value);
	}
	
	public double getTickStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXamRadialGauge_i().getTickStrokeThickness());
	}
	
	public void setTickStrokeThickness(double value)
	{
		getXamRadialGauge_i().setTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	
	public IgaBrush getTickBrush()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getTickBrush());
	}
	
	public void setTickBrush(IgaBrush value)
	{
		getXamRadialGauge_i().setTickBrush(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getFontBrush()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getFontBrush());
	}
	
	public void setFontBrush(IgaBrush value)
	{
		getXamRadialGauge_i().setFontBrush(ComponentUtil.toBrush(value));
	}
	
	public double getMinorTickStartExtent()
	{
		return getXamRadialGauge_i().getMinorTickStartExtent();
	}
	
	public void setMinorTickStartExtent(double value)
	{
		getXamRadialGauge_i().setMinorTickStartExtent(value);
	}
	
	public double getMinorTickEndExtent()
	{
		return getXamRadialGauge_i().getMinorTickEndExtent();
	}
	
	public void setMinorTickEndExtent(double value)
	{
		getXamRadialGauge_i().setMinorTickEndExtent(value);
	}
	
	public double getMinorTickStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXamRadialGauge_i().getMinorTickStrokeThickness());
	}
	
	public void setMinorTickStrokeThickness(double value)
	{
		getXamRadialGauge_i().setMinorTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	
	public IgaBrush getMinorTickBrush()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getMinorTickBrush());
	}
	
	public void setMinorTickBrush(IgaBrush value)
	{
		getXamRadialGauge_i().setMinorTickBrush(ComponentUtil.toBrush(value));
	}
	
	public double getMinorTickCount()
	{
		return getXamRadialGauge_i().getMinorTickCount();
	}
	
	public void setMinorTickCount(double value)
	{
		getXamRadialGauge_i().setMinorTickCount(value);
	}
	
	public IgaBrush getScaleBrush()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getScaleBrush());
	}
	
	public void setScaleBrush(IgaBrush value)
	{
		getXamRadialGauge_i().setScaleBrush(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getBackingBrush()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getBackingBrush());
	}
	
	public void setBackingBrush(IgaBrush value)
	{
		getXamRadialGauge_i().setBackingBrush(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getBackingOutline()
	{
		return ComponentUtil.fromBrush(getXamRadialGauge_i().getBackingOutline());
	}
	
	public void setBackingOutline(IgaBrush value)
	{
		getXamRadialGauge_i().setBackingOutline(ComponentUtil.toBrush(value));
	}
	
	public double getBackingStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXamRadialGauge_i().getBackingStrokeThickness());
	}
	
	public void setBackingStrokeThickness(double value)
	{
		getXamRadialGauge_i().setBackingStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	
	public double getBackingOuterExtent()
	{
		return getXamRadialGauge_i().getBackingOuterExtent();
	}
	
	public void setBackingOuterExtent(double value)
	{
		getXamRadialGauge_i().setBackingOuterExtent(value);
	}
	
	public double getBackingOversweep()
	{
		return getXamRadialGauge_i().getBackingOversweep();
	}
	
	public void setBackingOversweep(double value)
	{
		getXamRadialGauge_i().setBackingOversweep(value);
	}
	
	public double getScaleOversweep()
	{
		return getXamRadialGauge_i().getScaleOversweep();
	}
	
	public void setScaleOversweep(double value)
	{
		getXamRadialGauge_i().setScaleOversweep(value);
	}
	
	public RadialGaugeScaleOversweepShape getScaleOversweepShape()
	{
		return getXamRadialGauge_i().getScaleOversweepShape();
	}
	
	public void setScaleOversweepShape(RadialGaugeScaleOversweepShape value)
	{
		getXamRadialGauge_i().setScaleOversweepShape(value);
	}
	
	public double getBackingCornerRadius()
	{
		return getXamRadialGauge_i().getBackingCornerRadius();
	}
	
	public void setBackingCornerRadius(double value)
	{
		getXamRadialGauge_i().setBackingCornerRadius(value);
	}
	
	public double getBackingInnerExtent()
	{
		return getXamRadialGauge_i().getBackingInnerExtent();
	}
	
	public void setBackingInnerExtent(double value)
	{
		getXamRadialGauge_i().setBackingInnerExtent(value);
	}
	
	public RadialGaugeBackingShape getBackingShape()
	{
		return getXamRadialGauge_i().getBackingShape();
	}
	
	public void setBackingShape(RadialGaugeBackingShape value)
	{
		getXamRadialGauge_i().setBackingShape(value);
	}
	
	/**
	 * Cached wrapper for the engine's range collection; it stays null until getRanges or setRanges
	 * first runs.
	 */
	private IgaRadialGaugeRangeCollection _ranges = null;
	/**
	 * Lazily builds one wrapper and returns that same object on every later call until setRanges
	 * replaces it. Example: two calls in a row return the same instance, and adding to it edits
	 * the engine's inner collection it was linked to.
	 */
	public IgaRadialGaugeRangeCollection getRanges()
	{
		if (_ranges == null)
		{
			IgaRadialGaugeRangeCollection external =  new IgaRadialGaugeRangeCollection();
			RadialGaugeRangeCollection internal = getXamRadialGauge_i().getRanges();
			// If the engine has no range collection yet, a new empty one is made, and the
			// setRanges call below installs it so the wrapper and the engine share it.
			if (internal == null)
			{
				internal = new RadialGaugeRangeCollection();
			}
			// Links the new wrapper to the inner collection before it is cached and returned.
			external._fromInner(internal);
			_ranges = external;
			getXamRadialGauge_i().setRanges(internal);
		}
		return _ranges;
	}
	
	/**
	 * Replaces the public range collection. The old wrapper is detached, a new wrapper is built
	 * from the given items, and that wrapper is then bound to the engine's inner collection.
	 */
	public void setRanges(IgaRadialGaugeRangeCollection value)
	{
		IgaRadialGaugeRangeCollection collection = _ranges;
		if (collection != null)
		{
			// Clearing the old wrapper's sync target stops later edits to that old collection from
			// reaching the engine.
			collection._setSyncTarget(null);
			_ranges = null;
		}
		// The caller's collection is not kept; a new wrapper is filled from it with _fromOuter,
		// and _ranges holds that wrapper.
		_ranges = new IgaRadialGaugeRangeCollection()._fromOuter(value);
		// The new external collection is kept in sync with the gauge's inner range collection.
		SyncableObservableCollection__1 collection2 = new SyncableObservableCollection__1<>(
				new TypeInfo(XamRadialGaugeRange.class));

		// As in getRanges, a missing inner collection is replaced with a new empty one so there is
		// always a target to sync with.
		RadialGaugeRangeCollection internal = getXamRadialGauge_i().getRanges();
		if (internal == null)
		{
			internal = new RadialGaugeRangeCollection();
		}
		// The syncable collection wraps the engine's own inner collection instead of a copy.
		collection2._inner = internal;
		// Cleared before it becomes the sync target, so syncing starts from an empty target.
		collection2.clear();
		// After this, edits to _ranges are pushed through collection2 into the engine's inner
		// collection.
		_ranges._setSyncTarget(collection2);
		// Installs the inner collection on the engine; this matters when it was newly created
		// above.
		getXamRadialGauge_i().setRanges(internal);
	}
	
	public double getRadiusMultiplier()
	{
		return getXamRadialGauge_i().getRadiusMultiplier();
	}
	
	public void setRadiusMultiplier(double value)
	{
		getXamRadialGauge_i().setRadiusMultiplier(value);
	}
	
	public RadialGaugeDuplicateLabelOmissionStrategy getDuplicateLabelOmissionStrategy()
	{
		return getXamRadialGauge_i().getDuplicateLabelOmissionStrategy();
	}
	
	public void setDuplicateLabelOmissionStrategy(RadialGaugeDuplicateLabelOmissionStrategy value)
	{
		getXamRadialGauge_i().setDuplicateLabelOmissionStrategy(value);
	}
	
	public boolean getIsNeedleDraggingEnabled()
	{
		return getXamRadialGauge_i().getIsNeedleDraggingEnabled();
	}
	
	public void setIsNeedleDraggingEnabled(boolean value)
	{
		getXamRadialGauge_i().setIsNeedleDraggingEnabled(value);
	}
	
	public boolean getIsNeedleDraggingConstrained()
	{
		return getXamRadialGauge_i().getIsNeedleDraggingConstrained();
	}
	
	public void setIsNeedleDraggingConstrained(boolean value)
	{
		getXamRadialGauge_i().setIsNeedleDraggingConstrained(value);
	}
	
			
	public String getFontFamily()
	{
		// The font is stored in the engine as one object. Each accessor reads or rewrites a single
		// part of it and passes a family, size or style literal for the parts it does not set.
		return AndroidAPIConverter.getFontFamily(getXamRadialGauge_i().getFont(), "Verdana");
	}
	
	public void setFontFamily(String value)
	{
		// Rewrites only the family. It passes 11 and 0 alongside; these match the size and style
		// literals the other font accessors pass, so changing one set of literals means changing
		// all three.
		getXamRadialGauge_i().setFont(AndroidAPIConverter.setFontFamily(getXamRadialGauge_i().getFont(), value,11, 0));
	}
	public double getFontSize()
	{
		return AndroidAPIConverter.getFontSize(getXamRadialGauge_i().getFont(), 11.0);
	}
	
	public void setFontSize(double value)
	{
		// Example: setFontSize(14) sends 14 together with the family literal and style 0 to
		// AndroidAPIConverter.setFontSize, and the font it returns replaces the engine's font.
		getXamRadialGauge_i().setFont(AndroidAPIConverter.setFontSize(getXamRadialGauge_i().getFont(), value, "Verdana" , 0));
	}
	public int getFontStyle()
	{
		// Style is a plain int here, and 0 is passed to the converter alongside the font.
		return AndroidAPIConverter.getFontStyle(getXamRadialGauge_i().getFont(), 0);
	}
	
	public void setFontStyle(int value)
	{
		// Size 11 is passed here, the same number getFontSize supplies to the converter.
		getXamRadialGauge_i().setFont(AndroidAPIConverter.setFontStyle(getXamRadialGauge_i().getFont(), value, "Verdana", 11));
	}
	public String getLabelFormat()
	{
		return getXamRadialGauge_i().getLabelFormat();
	}
	
	public void setLabelFormat(String value)
	{
		getXamRadialGauge_i().setLabelFormat(value);
	}
	
	public Object[] getLabelFormatSpecifiers()
	{
		return getXamRadialGauge_i().getLabelFormatSpecifiers();
	}
	
	public void setLabelFormatSpecifiers(Object[] value)
	{
		getXamRadialGauge_i().setLabelFormatSpecifiers(value);
	}
	
	/**
	 * Read-only: only a getter is exposed for this engine flag.
	 */
	public boolean getAnimating()
	{
		return getXamRadialGauge_i().getAnimating();
	}
	
	public double getTransitionProgress()
	{
		return getXamRadialGauge_i().getTransitionProgress();
	}
	
	public void setTransitionProgress(double value)
	{
		getXamRadialGauge_i().setTransitionProgress(value);
	}
	
	public double getPixelScalingRatio()
	{
		return getXamRadialGauge_i().getPixelScalingRatio();
	}
	
	public void setPixelScalingRatio(double value)
	{
		getXamRadialGauge_i().setPixelScalingRatio(value);
	}
	
	public double getActualPixelScalingRatio()
	{
		return getXamRadialGauge_i().getActualPixelScalingRatio();
	}
	
	public void setActualPixelScalingRatio(double value)
	{
		getXamRadialGauge_i().setActualPixelScalingRatio(value);
	}
	
	public double scaleValue(double value)
	{
		return getXamRadialGauge_i().scaleValue(value);
	}
	
	public double unscaleValue(double value)
	{
		return getXamRadialGauge_i().unscaleValue(value);
	}
	
	public double getValueForPoint(IgaPoint point)
	{
		// Points are converted between IgaPoint and the engine's point type with ComponentUtil in
		// each direction.
		return getXamRadialGauge_i().getValueForPoint(ComponentUtil.toPoint(point));
	}
	
	public IgaPoint getPointForValue(double value, double radiusMultiplier)
	{
		return ComponentUtil.fromPoint(getXamRadialGauge_i().getPointForValue(value, radiusMultiplier));
	}
	
	public boolean needleContainsPoint(IgaPoint point)
	{
		return getXamRadialGauge_i().needleContainsPoint(ComponentUtil.toPoint(point));
	}
	
	public boolean needleContainsPoint(IgaPoint point, boolean allowPartialPick)
	{
		// Same as the overload above, but also forwards allowPartialPick to the engine.
		return getXamRadialGauge_i().needleContainsPoint(ComponentUtil.toPoint(point), allowPartialPick);
	}
	
	public void flush()
	{
		getXamRadialGauge_i().flush();
	}
	
	public String exportSerializedVisualData()
	{
		return getXamRadialGauge_i().exportSerializedVisualData();
	}
	
	/**
	 * Holds the caller's handler; the field below holds the engine-side wrapper registered for it.
	 * Both are set and cleared together in setFormatLabel.
	 */
	private IEventHandler<IgaFormatRadialGaugeLabelEventArgs> _formatLabel;
	private FormatRadialGaugeLabelHandler _formatLabel_wrapped;
	
	/**
	 * Returns the caller's handler, not the wrapper registered on the engine.
	 */
	public IEventHandler<IgaFormatRadialGaugeLabelEventArgs> getFormatLabel() { return _formatLabel; }
	
	/**
	 * Swaps the label formatting handler. Any earlier wrapper is removed from the engine's
	 * combined handler first, so this view has at most one wrapper registered. Passing null only
	 * unsubscribes.
	 */
	public void setFormatLabel(IEventHandler<IgaFormatRadialGaugeLabelEventArgs> value)
	{
		if(_formatLabel_wrapped != null)
		{
			// Uses remove on the engine's current combined handler, so handlers added by other
			// code stay registered.
			getXamRadialGauge_i().setFormatLabel(FormatRadialGaugeLabelHandler.remove(getXamRadialGauge_i().getFormatLabel(), _formatLabel_wrapped));
			_formatLabel_wrapped = null;
			_formatLabel = null;
		}
		_formatLabel = value;
		// With a null value, the earlier handler has already been removed and no new wrapper is
		// made.
		if (value == null) return;
		// Inside the anonymous handler, this would refer to the handler itself, so the view is
		// captured as self to serve as sender and to reach the field.
		final IgaRadialGauge self = this;
		_formatLabel_wrapped = new FormatRadialGaugeLabelHandler(this, "_formatLabel_wrapped") {
			@Override public void invoke(Object sender, FormatRadialGaugeLabelEventArgs e)
			{
				// The engine's event args are wrapped in the public args type through
				// _provideImplementation before the caller sees them, and this view is passed as
				// sender instead of the engine.
				IgaFormatRadialGaugeLabelEventArgs e2 = new IgaFormatRadialGaugeLabelEventArgs();
				e2._provideImplementation(e);
				// Reads the field when the event fires rather than a captured value; it is
				// non-null for as long as this wrapper stays registered.
				self._formatLabel.invoke(self, e2);
			}
		}; 
		// Combines the new wrapper with whatever the engine already has, instead of overwriting
		// it.
		getXamRadialGauge_i().setFormatLabel(FormatRadialGaugeLabelHandler.combine(getXamRadialGauge_i().formatLabel, _formatLabel_wrapped));
	}
	
	private IEventHandler<IgaAlignRadialGaugeLabelEventArgs> _alignLabel;
	private AlignRadialGaugeLabelHandler _alignLabel_wrapped;
	
	public IEventHandler<IgaAlignRadialGaugeLabelEventArgs> getAlignLabel() { return _alignLabel; }
	
	/**
	 * Follows the same remove, wrap and combine steps as setFormatLabel, for label alignment
	 * events.
	 */
	public void setAlignLabel(IEventHandler<IgaAlignRadialGaugeLabelEventArgs> value)
	{
		if(_alignLabel_wrapped != null)
		{
			getXamRadialGauge_i().setAlignLabel(AlignRadialGaugeLabelHandler.remove(getXamRadialGauge_i().getAlignLabel(), _alignLabel_wrapped));
			_alignLabel_wrapped = null;
			_alignLabel = null;
		}
		_alignLabel = value;
		if (value == null) return;
		final IgaRadialGauge self = this;
		_alignLabel_wrapped = new AlignRadialGaugeLabelHandler(this, "_alignLabel_wrapped") {
			@Override public void invoke(Object sender, AlignRadialGaugeLabelEventArgs e)
			{
				// Wraps the engine's alignment args in the public type, the same way the format
				// handler does.
				IgaAlignRadialGaugeLabelEventArgs e2 = new IgaAlignRadialGaugeLabelEventArgs();
				e2._provideImplementation(e);
				self._alignLabel.invoke(self, e2);
			}
		}; 
		getXamRadialGauge_i().setAlignLabel(AlignRadialGaugeLabelHandler.combine(getXamRadialGauge_i().alignLabel, _alignLabel_wrapped));
	}
	
	private IEventHandler<IgaDoubleValueChangedEventArgs> _valueChanged;
	private DoubleValueChangedEventHandler _valueChanged_wrapped;
	
	public IEventHandler<IgaDoubleValueChangedEventArgs> getValueChanged() { return _valueChanged; }
	
	/**
	 * Follows the same remove, wrap and combine steps as setFormatLabel. Here the caller's handler
	 * receives value change events with this view as sender.
	 */
	public void setValueChanged(IEventHandler<IgaDoubleValueChangedEventArgs> value)
	{
		if(_valueChanged_wrapped != null)
		{
			getXamRadialGauge_i().setValueChanged(DoubleValueChangedEventHandler.remove(getXamRadialGauge_i().getValueChanged(), _valueChanged_wrapped));
			_valueChanged_wrapped = null;
			_valueChanged = null;
		}
		_valueChanged = value;
		if (value == null) return;
		final IgaRadialGauge self = this;
		_valueChanged_wrapped = new DoubleValueChangedEventHandler(this, "_valueChanged_wrapped") {
			@Override public void invoke(Object sender, DoubleValueChangedEventArgs e)
			{
				// The engine's value change args are wrapped in the public type before the
				// caller's handler is called.
				IgaDoubleValueChangedEventArgs e2 = new IgaDoubleValueChangedEventArgs();
				e2._provideImplementation(e);
				self._valueChanged.invoke(self, e2);
			}
		}; 
		// Adds the wrapper to the engine's existing valueChanged handler, so other subscribers
		// keep receiving the event.
		getXamRadialGauge_i().setValueChanged(DoubleValueChangedEventHandler.combine(getXamRadialGauge_i().valueChanged, _valueChanged_wrapped));
	}
}
