package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * Android view that fronts a XamBulletGraph: every property forwards to the implementation, while
 * drawing, sizing and touch input pass through a ComponentProxy.
 */
public class IgaBulletGraph extends View {
    private IgaLinearGraphRangeCollection _ranges = null;
    XamBulletGraph _implementation;
    /**
     * All property accessors go through this getter rather than the field.
     */
    protected XamBulletGraph getXamBulletGraph_i() { return this._implementation; }
    /**
     * Returns null for a null implementation. Any other object must be a XamBulletGraph, or the
     * cast throws ClassCastException.
     */
    static IgaBulletGraph _createFromInternal(Context context, Object implementation) {
        if (implementation == null)  {
            return null;
        }
        return (IgaBulletGraph)((XamBulletGraph)implementation)._createExternal(context);
    }
    public IgaBulletGraph(Context context) { this(context, new XamBulletGraph()); }
    /**
     * The implementation gets this view as its external object before the proxies exist, so it can
     * map back to the view from the start.
     */
    IgaBulletGraph(Context context, XamBulletGraph implementation) {
        super(context);
        this._implementation = implementation;
        this._implementation.setExternalObject(this);
        // The event proxy is created first because the ComponentProxy takes it as an argument.
        _eventProxy = new DroidEventProxy(this);
        _proxy = new ComponentProxy(this, _eventProxy);
	// Before layout getWidth() and getHeight() are normally 0, so the real size arrives later
	// through onSizeChanged.
	_proxy.setWidth(getWidth());
	_proxy.setHeight(getHeight());
	// Requests from the implementation to redraw become View.invalidate(), which schedules onDraw
	// on this view.
	_proxy.NeedsInvalidate = new NeedsInvalidateEventHandler() {

	    @Override
	    public void invoke() 	    {
		invalidate();
	    }
	};
	// The container is handed over last, after the invalidate handler is attached, so a redraw
	// request made while providing it still reaches the view.
	_implementation.provideContainer(_proxy);
    }
    private void onImplementationCreated() {
    }
    private ComponentProxy _proxy;
    private DroidEventProxy _eventProxy;
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
	// The base View gets the event first; the event is still passed on to the event proxy.
	boolean handled = super.onTouchEvent(event);
	return _eventProxy.onTouchEvent(event) || handled;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // All rendering is delegated to the proxy on the canvas Android supplies.
        _proxy.doInvalidate(canvas);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the proxy's size in step with the view, replacing the values read in the
        // constructor.
        _proxy.doSizeChanged(w, h);
    }
    /**
     * View has no onDestroy callback of its own, so this runs only through destroy() or an
     * override in a subclass.
     */
    protected void onDestroy() {
	_proxy.destroy();
    }
    /**
     * Destroys the object and releases its resources.
     */
    public void destroy() {
        onDestroy();
    }
    /**
     * Gets a value indicating whether the control is animating.
     */
    public boolean getAnimating() { return getXamBulletGraph_i().getAnimating(); }
    /**
     * Gets the current progress of the control's transition.
     */
    public double getTransitionProgress() { return getXamBulletGraph_i().getTransitionProgress(); }
    /**
     * Gets or sets the orientation of the graph.
     */
    public LinearScaleOrientation getOrientation() { return getXamBulletGraph_i().getOrientation(); }
    public void setOrientation(LinearScaleOrientation value) { getXamBulletGraph_i().setOrientation(value); }
    /**
     * Gets or sets the background brush of the scale.
     */
    public IgaBrush getScaleBackgroundBrush() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getScaleBackgroundBrush()); }
    public void setScaleBackgroundBrush(IgaBrush value) { getXamBulletGraph_i().setScaleBackgroundBrush(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the brush used for the outline of the scale background.
     */
    public IgaBrush getScaleBackgroundOutline() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getScaleBackgroundOutline()); }
    public void setScaleBackgroundOutline(IgaBrush value) { getXamBulletGraph_i().setScaleBackgroundOutline(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the stroke thickness of the scale background brush.
     */
    public double getScaleBackgroundThickness() { return APIHelpers.fromPixelUnits(1, getXamBulletGraph_i().getScaleBackgroundThickness()); }
    public void setScaleBackgroundThickness(double value) { getXamBulletGraph_i().setScaleBackgroundThickness(APIHelpers.toPixelUnits(1, value)); }
    /**
     * Gets or sets the ranges of the graph.
     */
    public IgaLinearGraphRangeCollection getRanges() {
        // Lazily builds the wrapper once and caches it, so later calls return the same object. If
        // the implementation has no collection, a new one is created and stored back so the
        // wrapper and the graph share one inner collection.
        if (_ranges == null) {
            IgaLinearGraphRangeCollection newObject = new IgaLinearGraphRangeCollection();
            LinearGraphRangeCollection inner = getXamBulletGraph_i().getRanges();
            if (inner == null) {
                inner = new LinearGraphRangeCollection();
            }
            newObject._fromInner(inner);
            _ranges = newObject;
            getXamBulletGraph_i().setRanges(inner);
        }
        return _ranges;
    }
    public void setRanges(IgaLinearGraphRangeCollection value) {
        // Detaches the previous wrapper first so later edits to it no longer reach the
        // implementation's collection.
        if (_ranges != null) {
            this._ranges._setSyncTarget(null);       
            _ranges = null;
        }
        IgaLinearGraphRangeCollection newObject = new IgaLinearGraphRangeCollection();
        // The cached wrapper becomes the result of _fromOuter, not the caller's object, so
        // getRanges() afterwards returns that new wrapper.
        _ranges = newObject._fromOuter(value);
        SyncableObservableCollection__1 newSyncList = new SyncableObservableCollection__1<>(new TypeInfo(XamLinearGraphRange.class));
        // As in getRanges, a missing collection is replaced by a new one that is then set on the
        // implementation.
        LinearGraphRangeCollection inner = getXamBulletGraph_i().getRanges();
        if (inner == null) {
            inner = new LinearGraphRangeCollection();
        }
        newSyncList._inner = inner;
        // The sync list is cleared before the new wrapper is attached, so ranges already held by
        // the implementation's collection are not kept alongside the new ones.
        newSyncList.clear();   
        _ranges._setSyncTarget(newSyncList);
        getXamBulletGraph_i().setRanges(inner);
    }
    /**
     * Gets or sets a collection of brushes used for the brush in each range background.
     */
    public IgaBrush[] getRangeBrushes() { return ComponentUtil.fromBrushCollection(getXamBulletGraph_i().getRangeBrushes()); }
    public void setRangeBrushes(IgaBrush[] value) { getXamBulletGraph_i().setRangeBrushes(ComponentUtil.toBrushCollection(value)); }
    /**
     * Gets or sets a collection of brushes used for the outline in each range.
     */
    public IgaBrush[] getRangeOutlines() { return ComponentUtil.fromBrushCollection(getXamBulletGraph_i().getRangeOutlines()); }
    public void setRangeOutlines(IgaBrush[] value) { getXamBulletGraph_i().setRangeOutlines(ComponentUtil.toBrushCollection(value)); }
    /**
     * Gets or sets the minimum value to display on the graph.
     */
    public double getMinimumValue() { return getXamBulletGraph_i().getMinimumValue(); }
    public void setMinimumValue(double value) { getXamBulletGraph_i().setMinimumValue(value); }
    /**
     * Gets or sets the actual minimum value to display on the graph.
     */
    public double getActualMinimumValue() { return getXamBulletGraph_i().getActualMinimumValue(); }
    public void setActualMinimumValue(double value) { getXamBulletGraph_i().setActualMinimumValue(value); }
    /**
     * Gets or sets the maximum value to display on the graph.
     */
    public double getMaximumValue() { return getXamBulletGraph_i().getMaximumValue(); }
    public void setMaximumValue(double value) { getXamBulletGraph_i().setMaximumValue(value); }
    /**
     * Gets or sets the actual maximum value to display on the graph.
     */
    public double getActualMaximumValue() { return getXamBulletGraph_i().getActualMaximumValue(); }
    public void setActualMaximumValue(double value) { getXamBulletGraph_i().setActualMaximumValue(value); }
    /**
     * Gets or sets the target value of the graph.
     */
    public double getTargetValue() { return getXamBulletGraph_i().getTargetValue(); }
    public void setTargetValue(double value) { getXamBulletGraph_i().setTargetValue(value); }
    /**
     * Gets or sets the name of the target value of the graph.
     */
    public String getTargetValueName() { return getXamBulletGraph_i().getTargetValueName(); }
    public void setTargetValueName(String value) { getXamBulletGraph_i().setTargetValueName(value); }
    /**
     * Gets or sets the value to plot on the graph.
     */
    public double getValue() { return getXamBulletGraph_i().getValue(); }
    public void setValue(double value) { getXamBulletGraph_i().setValue(value); }
    /**
     * Gets or sets the name of the value shown on the graph.
     */
    public String getValueName() { return getXamBulletGraph_i().getValueName(); }
    public void setValueName(String value) { getXamBulletGraph_i().setValueName(value); }
    /**
     * Gets or sets how far in range brushes are offset from the inside edge of the graph canvas.
     */
    public double getRangeInnerExtent() { return getXamBulletGraph_i().getRangeInnerExtent(); }
    public void setRangeInnerExtent(double value) { getXamBulletGraph_i().setRangeInnerExtent(value); }
    /**
     * Gets or sets how far in range brushes are offset from the outside edge of the graph canvas.
     */
    public double getRangeOuterExtent() { return getXamBulletGraph_i().getRangeOuterExtent(); }
    public void setRangeOuterExtent(double value) { getXamBulletGraph_i().setRangeOuterExtent(value); }
    /**
     * Gets or sets how far value indicator brushes are offset from the inside edge of the graph canvas.
     */
    public double getValueInnerExtent() { return getXamBulletGraph_i().getValueInnerExtent(); }
    public void setValueInnerExtent(double value) { getXamBulletGraph_i().setValueInnerExtent(value); }
    /**
     * Gets or sets how far value indicator brushes are offset from the outside edge of the graph canvas.
     */
    public double getValueOuterExtent() { return getXamBulletGraph_i().getValueOuterExtent(); }
    public void setValueOuterExtent(double value) { getXamBulletGraph_i().setValueOuterExtent(value); }
    /**
     * Gets or sets the interval between each major tick and label.
     */
    public double getInterval() { return getXamBulletGraph_i().getInterval(); }
    public void setInterval(double value) { getXamBulletGraph_i().setInterval(value); }
    /**
     * Gets or sets the interval between the initial tick mark and label.
     */
    public double getTicksPostInitial() { return getXamBulletGraph_i().getTicksPostInitial(); }
    public void setTicksPostInitial(double value) { getXamBulletGraph_i().setTicksPostInitial(value); }
    /**
     * Gets or sets a value to negate the final value based on the interval which will determine the last tick/label on the graph.
     */
    public double getTicksPreTerminal() { return getXamBulletGraph_i().getTicksPreTerminal(); }
    public void setTicksPreTerminal(double value) { getXamBulletGraph_i().setTicksPreTerminal(value); }
    /**
     * Gets or sets the interval between tick marks with labels.
     */
    public double getLabelInterval() { return getXamBulletGraph_i().getLabelInterval(); }
    public void setLabelInterval(double value) { getXamBulletGraph_i().setLabelInterval(value); }
    /**
     * Gets or sets how far tick labels extend out towards inside the graph.
     */
    public double getLabelExtent() { return getXamBulletGraph_i().getLabelExtent(); }
    public void setLabelExtent(double value) { getXamBulletGraph_i().setLabelExtent(value); }
    /**
     * Gets or sets the interval between the label for first tick mark (at minimum value) and the first label with a number.
     */
    public double getLabelsPostInitial() { return getXamBulletGraph_i().getLabelsPostInitial(); }
    public void setLabelsPostInitial(double value) { getXamBulletGraph_i().setLabelsPostInitial(value); }
    /**
     * Gets or sets a value to negate the label/number for the last tick on the graph.
     */
    public double getLabelsPreTerminal() { return getXamBulletGraph_i().getLabelsPreTerminal(); }
    public void setLabelsPreTerminal(double value) { getXamBulletGraph_i().setLabelsPreTerminal(value); }
    /**
     * Gets or sets the number of minor ticks to render between each major tick with labels.
     */
    public double getMinorTickCount() { return getXamBulletGraph_i().getMinorTickCount(); }
    public void setMinorTickCount(double value) { getXamBulletGraph_i().setMinorTickCount(value); }
    /**
     * Gets or sets the gap between the outside of the graph and the starting point of each major tick and label.
     */
    public double getTickStartExtent() { return getXamBulletGraph_i().getTickStartExtent(); }
    public void setTickStartExtent(double value) { getXamBulletGraph_i().setTickStartExtent(value); }
    /**
     * Gets or sets the gap between the outside of the graph and the end point of each major tick and label.
     */
    public double getTickEndExtent() { return getXamBulletGraph_i().getTickEndExtent(); }
    public void setTickEndExtent(double value) { getXamBulletGraph_i().setTickEndExtent(value); }
    /**
     * Gets or sets the stroke thickness of the tick lines/marks on the graph.
     */
    public double getTickStrokeThickness() { return APIHelpers.fromPixelUnits(1, getXamBulletGraph_i().getTickStrokeThickness()); }
    public void setTickStrokeThickness(double value) { getXamBulletGraph_i().setTickStrokeThickness(APIHelpers.toPixelUnits(1, value)); }
    /**
     * Gets or sets the background brush of each tick line.
     */
    public IgaBrush getTickBrush() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getTickBrush()); }
    public void setTickBrush(IgaBrush value) { getXamBulletGraph_i().setTickBrush(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the brush used for tick labels and names.
     */
    public IgaBrush getFontBrush() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getFontBrush()); }
    public void setFontBrush(IgaBrush value) { getXamBulletGraph_i().setFontBrush(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the brush to be used in the graph indicating the value.
     */
    public IgaBrush getValueBrush() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getValueBrush()); }
    public void setValueBrush(IgaBrush value) { getXamBulletGraph_i().setValueBrush(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the outline used for the indicator indicating the value.
     */
    public IgaBrush getValueOutline() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getValueOutline()); }
    public void setValueOutline(IgaBrush value) { getXamBulletGraph_i().setValueOutline(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the thickness of the stroke used for the indicator indicating the value.
     */
    public double getValueStrokeThickness() { return APIHelpers.fromPixelUnits(1, getXamBulletGraph_i().getValueStrokeThickness()); }
    public void setValueStrokeThickness(double value) { getXamBulletGraph_i().setValueStrokeThickness(APIHelpers.toPixelUnits(1, value)); }
    /**
     * Gets or sets the gap between the outside of the scale and the starting point of each minor tick.
     */
    public double getMinorTickStartExtent() { return getXamBulletGraph_i().getMinorTickStartExtent(); }
    public void setMinorTickStartExtent(double value) { getXamBulletGraph_i().setMinorTickStartExtent(value); }
    /**
     * Gets or sets the gap between the outside of the scale and the end point of each minor tick.
     */
    public double getMinorTickEndExtent() { return getXamBulletGraph_i().getMinorTickEndExtent(); }
    public void setMinorTickEndExtent(double value) { getXamBulletGraph_i().setMinorTickEndExtent(value); }
    /**
     * Gets or sets the stroke thickness of the minor tick lines/marks on the scale.
     */
    public double getMinorTickStrokeThickness() { return APIHelpers.fromPixelUnits(1, getXamBulletGraph_i().getMinorTickStrokeThickness()); }
    public void setMinorTickStrokeThickness(double value) { getXamBulletGraph_i().setMinorTickStrokeThickness(APIHelpers.toPixelUnits(1, value)); }
    /**
     * Gets or sets the background brush of each minor tick line.
     */
    public IgaBrush getMinorTickBrush() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getMinorTickBrush()); }
    public void setMinorTickBrush(IgaBrush value) { getXamBulletGraph_i().setMinorTickBrush(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets whether the scale should be drawn in reverse.
     */
    public boolean getIsScaleInverted() { return getXamBulletGraph_i().getIsScaleInverted(); }
    public void setIsScaleInverted(boolean value) { getXamBulletGraph_i().setIsScaleInverted(value); }
    /**
     * Gets or sets backing brush.
     */
    public IgaBrush getBackingBrush() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getBackingBrush()); }
    public void setBackingBrush(IgaBrush value) { getXamBulletGraph_i().setBackingBrush(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the brush used for the outline of the backing band which underlies the scale.
     */
    public IgaBrush getBackingOutline() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getBackingOutline()); }
    public void setBackingOutline(IgaBrush value) { getXamBulletGraph_i().setBackingOutline(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the stroke thickness of the backing brush.
     */
    public double getBackingStrokeThickness() { return APIHelpers.fromPixelUnits(1, getXamBulletGraph_i().getBackingStrokeThickness()); }
    public void setBackingStrokeThickness(double value) { getXamBulletGraph_i().setBackingStrokeThickness(APIHelpers.toPixelUnits(1, value)); }
    /**
     * Gets or sets the extent at which the inside edge of the backing band is located.
     */
    public double getBackingInnerExtent() { return getXamBulletGraph_i().getBackingInnerExtent(); }
    public void setBackingInnerExtent(double value) { getXamBulletGraph_i().setBackingInnerExtent(value); }
    /**
     * Gets or sets the extent at which the outside edge of the backing band is located.
     */
    public double getBackingOuterExtent() { return getXamBulletGraph_i().getBackingOuterExtent(); }
    public void setBackingOuterExtent(double value) { getXamBulletGraph_i().setBackingOuterExtent(value); }
    /**
     * Gets or sets the extent at which the minor and major ticks start.
     */
    public double getScaleStartExtent() { return getXamBulletGraph_i().getScaleStartExtent(); }
    public void setScaleStartExtent(double value) { getXamBulletGraph_i().setScaleStartExtent(value); }
    /**
     * Gets or sets the extent at which the minor and major ticks end.
     */
    public double getScaleEndExtent() { return getXamBulletGraph_i().getScaleEndExtent(); }
    public void setScaleEndExtent(double value) { getXamBulletGraph_i().setScaleEndExtent(value); }
    /**
     * Gets or sets the brush used to display the target value.
     */
    public IgaBrush getTargetValueBrush() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getTargetValueBrush()); }
    public void setTargetValueBrush(IgaBrush value) { getXamBulletGraph_i().setTargetValueBrush(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets the length of the target value brush parallel to the scale.
     */
    public double getTargetValueBreadth() { return APIHelpers.fromPixelUnits(1, getXamBulletGraph_i().getTargetValueBreadth()); }
    public void setTargetValueBreadth(double value) { getXamBulletGraph_i().setTargetValueBreadth(APIHelpers.toPixelUnits(1, value)); }
    /**
     * Gets or sets the extent at which the inside edge of the target value indicator is located.
     */
    public double getTargetValueInnerExtent() { return getXamBulletGraph_i().getTargetValueInnerExtent(); }
    public void setTargetValueInnerExtent(double value) { getXamBulletGraph_i().setTargetValueInnerExtent(value); }
    /**
     * Gets or sets the extent at which the outside edge of the target value indicator is located.
     */
    public double getTargetValueOuterExtent() { return getXamBulletGraph_i().getTargetValueOuterExtent(); }
    public void setTargetValueOuterExtent(double value) { getXamBulletGraph_i().setTargetValueOuterExtent(value); }
    /**
     * Gets or sets the brush used for the outline of the target value.
     */
    public IgaBrush getTargetValueOutline() { return ComponentUtil.fromBrush(getXamBulletGraph_i().getTargetValueOutline()); }
    public void setTargetValueOutline(IgaBrush value) { getXamBulletGraph_i().setTargetValueOutline(ComponentUtil.toBrush(value)); }
    /**
     * Gets or sets stroke thickness of the outline brush of the target value.
     */
    public double getTargetValueStrokeThickness() { return APIHelpers.fromPixelUnits(1, getXamBulletGraph_i().getTargetValueStrokeThickness()); }
    public void setTargetValueStrokeThickness(double value) { getXamBulletGraph_i().setTargetValueStrokeThickness(APIHelpers.toPixelUnits(1, value)); }
    /**
     * Gets or sets the format of the tick and value labels for the graph.
     */
    public String getLabelFormat() { return getXamBulletGraph_i().getLabelFormat(); }
    public void setLabelFormat(String value) { getXamBulletGraph_i().setLabelFormat(value); }
    /**
     * Gets or sets an array of all specifiers within the label format string.
     */
    public Object[] getLabelFormatSpecifiers() { return getXamBulletGraph_i().getLabelFormatSpecifiers(); }
    public void setLabelFormatSpecifiers(Object[] value) { getXamBulletGraph_i().setLabelFormatSpecifiers(value); }
    /**
     * Gets or sets the duration for transition animations.
     */
    public int getTransitionDuration() { return getXamBulletGraph_i().getTransitionDuration(); }
    public void setTransitionDuration(int value) { getXamBulletGraph_i().setTransitionDuration(value); }
    /**
     * Gets or sets the timeout for displaying a tooltip.
     */
    public int getShowToolTipTimeout() { return getXamBulletGraph_i().getShowToolTipTimeout(); }
    public void setShowToolTipTimeout(int value) { getXamBulletGraph_i().setShowToolTipTimeout(value); }
    /**
     * Gets or sets the font family to be used for labels.
     */
    public String getFontFamily() { return AndroidAPIConverter.getFontFamily(getXamBulletGraph_i().getFont(), "Verdana"); }
    public void setFontFamily(String value) { getXamBulletGraph_i().setFont(AndroidAPIConverter.setFontFamily(getXamBulletGraph_i().getFont(), value, 11.0, Typeface.NORMAL)); }
    /**
     * Gets or sets the font size to be used for labels.
     */
    public double getFontSize() { return AndroidAPIConverter.getFontSize(getXamBulletGraph_i().getFont(), 11.0); }
    public void setFontSize(double value) { getXamBulletGraph_i().setFont(AndroidAPIConverter.setFontSize(getXamBulletGraph_i().getFont(), value, "Verdana", Typeface.NORMAL)); }
    /**
     * Gets or sets the font style to be used for labels.
     */
    public int getFontStyle() { return AndroidAPIConverter.getFontStyle(getXamBulletGraph_i().getFont(), Typeface.NORMAL); }
    public void setFontStyle(int value) { getXamBulletGraph_i().setFont(AndroidAPIConverter.setFontStyle(getXamBulletGraph_i().getFont(), value, "Verdana", 11.0)); }
    /**
     * Gets or sets the ratio used to scale between the view pixel size of the rendered image and the pixel size of the font.
     */
    public double getPixelScalingRatio() { return getXamBulletGraph_i().getPixelScalingRatio(); }
    public void setPixelScalingRatio(double value) { getXamBulletGraph_i().setPixelScalingRatio(value); }
    /**
     * Gets or sets the current in-use pixel scaling ratio.
     */
    public double getActualPixelScalingRatio() { return getXamBulletGraph_i().getActualPixelScalingRatio(); }
    public void setActualPixelScalingRatio(double value) { getXamBulletGraph_i().setActualPixelScalingRatio(value); }
    /**
     * Retrieves the value for a given point.
     * @param point Point location
     * @return Graph value at point.
     */
    public double getValueForPoint(IgaPoint point) { return getXamBulletGraph_i().getValueForPoint(ComponentUtil.toPoint(point)); }
    /**
     * Exports serialized visual data.
     * @return Serialized visual data.
     */
    public String exportSerializedVisualData() { return getXamBulletGraph_i().exportSerializedVisualData(); }
    /**
     * Flushes the visual data.
     */
    public void flush() { getXamBulletGraph_i().flush(); }
    private IEventHandler<IgaFormatLinearGraphLabelEventArgs> _formatLabel;
    private FormatLinearGraphLabelHandler _formatLabel_wrapped;
    public IEventHandler<IgaFormatLinearGraphLabelEventArgs> getFormatLabel() { return this._formatLabel; }
    /**
     * Removes this view's earlier wrapper from the implementation's handler chain before adding a
     * new one, so each view keeps at most one registered wrapper. Handlers combined in by other
     * code stay in place.
     */
    public void setFormatLabel(IEventHandler<IgaFormatLinearGraphLabelEventArgs> value) {
        if (this._formatLabel_wrapped != null) {
            getXamBulletGraph_i().setFormatLabel(FormatLinearGraphLabelHandler.remove(getXamBulletGraph_i().getFormatLabel(), this._formatLabel_wrapped));
            this._formatLabel_wrapped = null;
            this._formatLabel = null;
        }
        this._formatLabel = value;
        if (value == null) return;
        final IgaBulletGraph self = this;
        // The wrapper turns the internal event args into IgaFormatLinearGraphLabelEventArgs backed
        // by them and reports this view as the sender.
        this._formatLabel_wrapped = new FormatLinearGraphLabelHandler(this, "_formatLabel_wrapped"){

            @Override
            public void invoke(Object __default, FormatLinearGraphLabelEventArgs __args)
            {
                IgaFormatLinearGraphLabelEventArgs _externalArgs = new IgaFormatLinearGraphLabelEventArgs();
                _externalArgs._provideImplementation(__args);
                // Reads the field at call time, so the handler in effect is whichever was stored
                // last.
                self._formatLabel.invoke(self, _externalArgs);
            }};
        getXamBulletGraph_i().setFormatLabel(FormatLinearGraphLabelHandler.combine(getXamBulletGraph_i().formatLabel, this._formatLabel_wrapped));
    }
    private IEventHandler<IgaAlignLinearGraphLabelEventArgs> _alignLabel;
    private AlignLinearGraphLabelHandler _alignLabel_wrapped;
    public IEventHandler<IgaAlignLinearGraphLabelEventArgs> getAlignLabel() { return this._alignLabel; }
    /**
     * Same replace-then-combine scheme as setFormatLabel: the previous wrapper is removed first,
     * so at most one wrapper per view is in the chain.
     */
    public void setAlignLabel(IEventHandler<IgaAlignLinearGraphLabelEventArgs> value) {
        if (this._alignLabel_wrapped != null) {
            getXamBulletGraph_i().setAlignLabel(AlignLinearGraphLabelHandler.remove(getXamBulletGraph_i().getAlignLabel(), this._alignLabel_wrapped));
            this._alignLabel_wrapped = null;
            this._alignLabel = null;
        }
        this._alignLabel = value;
        if (value == null) return;
        final IgaBulletGraph self = this;
        // Wraps the internal align args in IgaAlignLinearGraphLabelEventArgs and passes this view
        // as the sender.
        this._alignLabel_wrapped = new AlignLinearGraphLabelHandler(this, "_alignLabel_wrapped"){

            @Override
            public void invoke(Object __default, AlignLinearGraphLabelEventArgs __args)
            {
                IgaAlignLinearGraphLabelEventArgs _externalArgs = new IgaAlignLinearGraphLabelEventArgs();
                _externalArgs._provideImplementation(__args);
                self._alignLabel.invoke(self, _externalArgs);
            }};
        getXamBulletGraph_i().setAlignLabel(AlignLinearGraphLabelHandler.combine(getXamBulletGraph_i().alignLabel, this._alignLabel_wrapped));
    }
}
