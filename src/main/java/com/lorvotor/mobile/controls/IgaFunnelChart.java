/*
 * Wraps a funnel chart implementation object in an Android View. The constructor connects that
 * implementation to a component proxy, which then receives this view's size changes, drawing and
 * destroy calls, and asks for redraws through its NeedsInvalidate callback. Most public accessors
 * forward to the implementation, converting brushes, text styles, the items source wrapper and
 * legend objects between public and implementation types. Selected and unselected slice styles are
 * created on first write. Slice events are bridged by wrapping each public handler in an
 * implementation handler that builds public event args and calls the stored public handler with
 * this view as sender.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class IgaFunnelChart extends View
 {
	/**
	 * Chart implementation that the accessors delegate to; it is assigned in the constructor,
	 * which also gives it a back reference to this view through setExternalObject.
	 */
	XamFunnelChart _implementation;
	protected  XamFunnelChart getXamFunnelChart_i()
	{
		return _implementation;
	}

	/**
	 * Adapts this view to the chart: it receives sizes, canvases and the destroy call, and is
	 * handed to the chart as its container.
	 */
	private ComponentProxy _proxy;
	/**
	 * Receives each touch event after the base View has seen it; the component proxy is built
	 * around it.
	 */
	private DroidEventProxy _eventProxy;
    /**
     * Returns the view that an implementation chart creates through _createExternal, or null for a
     * null argument; a chart argument of another type fails the cast with ClassCastException.
     */
    static IgaFunnelChart _createFromInternal(Context context, Object chart)
 {
		if (chart == null)
		{
			return null;
		}

		return (IgaFunnelChart)((XamFunnelChart)chart)._createExternal(context);
	}

	/**
	 * Builds a new implementation chart and runs the package-private constructor with it.
	 */
	public IgaFunnelChart(final Context context)
 {
		this(context, new XamFunnelChart());
	}

	private void onImplementationCreated()
    {
	}

	/**
	 * The back reference, proxies, invalidate callback and factories are all set up before the
	 * proxy is handed to the chart at the end, so the chart gets a container whose callback is
	 * already in place.
	 */
	IgaFunnelChart(final Context context, XamFunnelChart chart)
 {
		super(context);

		this._implementation = chart;
		this._implementation.setExternalObject(this);
		_eventProxy = new DroidEventProxy(this);
		_proxy = new ComponentProxy(this, _eventProxy);
		// The view has not been laid out during construction, so getWidth and getHeight return 0
		// here; onSizeChanged delivers the real size later.
		_proxy.setWidth(this.getWidth());
		_proxy.setHeight(this.getHeight());

		// The proxy calls this when the chart needs repainting; invalidate schedules onDraw, which
		// passes the canvas back to the proxy.
		this._proxy.NeedsInvalidate = new NeedsInvalidateEventHandler()  {
			public void invoke() {
				IgaFunnelChart.this.invalidate();
			}
		};

		// The funnel view, reached through the chart's connector and controller, gets a reference
		// to the chart and, below, the factories for its rendering and legend badge containers.
		XamFunnelView funnelView = chart.getConnector().getController().funnelView;
		funnelView.setXamFunnelChart(chart);

		// Installs the default data-context conversion only when none is set yet, so one set
		// earlier is kept; this is a class-level setting shared by every chart.
		if (DataContextExternalConversions.getImplementation() == null)
		{
			DataContextExternalConversions.setImplementation(new DefaultChartExternalConversions());
		}

		// Each legend item the chart asks for gets new content built on the context captured by
		// this constructor.
		chart.setCreateLegendItemContent(new CreateCustomContentHandler() {
			public CustomContent invoke() {
				return new DefaultLegendItemContent(new LegendItemAdapter(context), context);
			}
		});

		funnelView.setCreateCustomRenderingContainer(new CreateCustomRenderingContainerHandler() {
			public CustomRenderingContainer invoke() {
				return new RenderingContainer(context);
			}});

		// Badge containers differ from the rendering containers above only in having
		// setSkipDetachCleanup(true) set.
		funnelView.setCreateLegendBadgeContainer(new CreateCustomRenderingContainerHandler() {
			public CustomRenderingContainer invoke() {
				RenderingContainer rc = new RenderingContainer(context);
				rc.setSkipDetachCleanup(true);
				return rc;
			}});

		// Hands the proxy to the chart as its container, then reports the current size, which is 0
		// by 0 before layout.
		chart.provideContainer(_proxy);
		_proxy.doSizeChanged(this.getWidth(), this.getHeight());
	}

	/**
	 * The base View handles the event first; the event is still passed on to the chart's event
	 * proxy.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		boolean handled = super.onTouchEvent(motionEvent);
		// The proxy is the left operand, so it always runs; the event counts as consumed if either
		// the base View or the proxy returned true.
		return _eventProxy.onTouchEvent(motionEvent) || handled;
	}

	protected void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);
		// The chart itself is painted through the proxy, after the base View's onDraw.
		_proxy.doInvalidate(canvas);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
 {
		super.onSizeChanged(w, h, oldw, oldh);
		// Forwards each new layout size to the proxy, replacing the 0 by 0 size reported in the
		// constructor.
		_proxy.doSizeChanged(w, h);
	}

	 /**
	  * View has no onDestroy callback of its own, so the proxy is torn down only when a caller
	  * invokes destroy.
	  */
	 protected void onDestroy()
 {
		this._proxy.destroy();
	}

	 public void destroy()
	 {
			this.onDestroy();
	}

	/**
	 * The chart stores the items source inside a CollectionWrapper; this unwraps it, or returns
	 * null when none is set.
	 */
	public Object getItemsSource()
 {
		return getXamFunnelChart_i().getItemsSource() == null ? null : ((CollectionWrapper)getXamFunnelChart_i().getItemsSource()).getInner();
	}
	public void setItemsSource(Object value)
	{
		// A non-null source is wrapped in a new CollectionWrapper on each call; null is passed
		// through unwrapped.
		getXamFunnelChart_i().setItemsSource(value != null && value != null ? new CollectionWrapper(value) : null);
	}
	public String getValueMemberPath()
	{
		return getXamFunnelChart_i().getValueMemberPath();
	}
	public void setValueMemberPath(String value)
	{
		getXamFunnelChart_i().setValueMemberPath(value);
	}
	/**
	 * Brush arrays are converted by ComponentUtil to and from the chart's brush collection on
	 * every get and set.
	 */
	public IgaBrush[] getBrushes()
	{
		return ComponentUtil.fromBrushCollection(getXamFunnelChart_i().getBrushes());
	}
	public void setBrushes(IgaBrush[] value)
	{
		getXamFunnelChart_i().setBrushes(ComponentUtil.toBrushCollection(value));
	}
	public IgaBrush[] getOutlines()
	{
		return ComponentUtil.fromBrushCollection(getXamFunnelChart_i().getOutlines());
	}
	public void setOutlines(IgaBrush[] value)
	{
		getXamFunnelChart_i().setOutlines(ComponentUtil.toBrushCollection(value));
	}
	public double getBottomEdgeWidth()
	{
		return getXamFunnelChart_i().getBottomEdgeWidth();
	}
	public void setBottomEdgeWidth(double value)
	{
		getXamFunnelChart_i().setBottomEdgeWidth(value);
	}
	public String getInnerLabelMemberPath()
	{
		return getXamFunnelChart_i().getInnerLabelMemberPath();
	}
	public void setInnerLabelMemberPath(String value)
	{
		getXamFunnelChart_i().setInnerLabelMemberPath(value);
	}
	public String getOuterLabelMemberPath()
	{
		return getXamFunnelChart_i().getOuterLabelMemberPath();
	}
	public void setOuterLabelMemberPath(String value)
	{
		getXamFunnelChart_i().setOuterLabelMemberPath(value);
	}
	public com.lorvotor.mobile.controls.Visibility getInnerLabelVisibility()
	{
		return getXamFunnelChart_i().getInnerLabelVisibility();
	}
	public void setInnerLabelVisibility(com.lorvotor.mobile.controls.Visibility value)
	{
		getXamFunnelChart_i().setInnerLabelVisibility(value);
	}
	public com.lorvotor.mobile.controls.Visibility getOuterLabelVisibility()
	{
		return getXamFunnelChart_i().getOuterLabelVisibility();
	}
	public void setOuterLabelVisibility(com.lorvotor.mobile.controls.Visibility value)
	{
		getXamFunnelChart_i().setOuterLabelVisibility(value);
	}
	public OuterLabelAlignment getOuterLabelAlignment()
	{
		return getXamFunnelChart_i().getOuterLabelAlignment();
	}
	public void setOuterLabelAlignment(OuterLabelAlignment value)
	{
		getXamFunnelChart_i().setOuterLabelAlignment(value);
	}
	public FunnelSliceDisplay getFunnelSliceDisplay()
	{
		return getXamFunnelChart_i().getFunnelSliceDisplay();
	}
	public void setFunnelSliceDisplay(FunnelSliceDisplay value)
	{
		getXamFunnelChart_i().setFunnelSliceDisplay(value);
	}
	public int getTransitionDuration()
	{
		return getXamFunnelChart_i().getTransitionDuration();
	}
	public void setTransitionDuration(int value)
	{
		getXamFunnelChart_i().setTransitionDuration(value);
	}
	public boolean getIsInverted()
	{
		return getXamFunnelChart_i().getIsInverted();
	}
	public void setIsInverted(boolean value)
	{
		getXamFunnelChart_i().setIsInverted(value);
	}
	public boolean getUseBezierCurve()
	{
		return getXamFunnelChart_i().getUseBezierCurve();
	}
	public void setUseBezierCurve(boolean value)
	{
		getXamFunnelChart_i().setUseBezierCurve(value);
	}
	public boolean getAllowSliceSelection()
	{
		return getXamFunnelChart_i().getAllowSliceSelection();
	}
	public void setAllowSliceSelection(boolean value)
	{
		getXamFunnelChart_i().setAllowSliceSelection(value);
	}
	public boolean getUseUnselectedStyle()
	{
		return getXamFunnelChart_i().getUseUnselectedStyle();
	}
	public void setUseUnselectedStyle(boolean value)
	{
		getXamFunnelChart_i().setUseUnselectedStyle(value);
	}
	public IgaBrush getSelectedSliceFill()
	{
		// With no selected-slice style yet, null is passed to fromBrush instead of reading a fill.
		return ComponentUtil.fromBrush(getXamFunnelChart_i().getSelectedSliceStyle() != null ? getXamFunnelChart_i().getSelectedSliceStyle().getFill() : null);
	}
	public void setSelectedSliceFill(IgaBrush value)
	{
		// Ensures a style exists before writing, so the first call to any selected-slice setter
		// creates an empty Style on the chart.
		this.ensureSelectedSliceStyle();

		getXamFunnelChart_i().getSelectedSliceStyle().setFill(ComponentUtil.toBrush(value));
	}
	public IgaBrush getSelectedSliceStroke()
	{
		return ComponentUtil.fromBrush(getXamFunnelChart_i().getSelectedSliceStyle() != null ? getXamFunnelChart_i().getSelectedSliceStyle().getStroke() : null);
	}
	public void setSelectedSliceStroke(IgaBrush value)
	{
		this.ensureSelectedSliceStyle();

		getXamFunnelChart_i().getSelectedSliceStyle().setStroke(ComponentUtil.toBrush(value));
	}
	public double getSelectedSliceStrokeThickness()
	{
		// NaN, not 0, is returned while no selected-slice style exists; once any selected-slice
		// setter has run, the style's own thickness is returned.
		return getXamFunnelChart_i().getSelectedSliceStyle() != null ? getXamFunnelChart_i().getSelectedSliceStyle().getStrokeThickness() : Double.NaN;
	}
	public void setSelectedSliceStrokeThickness(double value)
	{
		this.ensureSelectedSliceStyle();

		getXamFunnelChart_i().getSelectedSliceStyle().setStrokeThickness(value);
	}
	public double getSelectedSliceOpacity()
	{
		return getXamFunnelChart_i().getSelectedSliceStyle() != null ? getXamFunnelChart_i().getSelectedSliceStyle().getOpacity() : Double.NaN;
	}
	public void setSelectedSliceOpacity(double value)
	{
		this.ensureSelectedSliceStyle();

		getXamFunnelChart_i().getSelectedSliceStyle().setOpacity(value);
	}
	/**
	 * Creates an empty Style only when none exists, so values written earlier through the other
	 * selected-slice setters are kept.
	 */
	private void ensureSelectedSliceStyle()
	{
		if (getXamFunnelChart_i().getSelectedSliceStyle() != null)
		{
			return;
		}

		getXamFunnelChart_i().setSelectedSliceStyle(new Style());
	}

	public IgaBrush getUnselectedSliceFill()
	{
		// Same lookup as the selected-slice fill: null goes to fromBrush while no unselected-slice
		// style exists.
		return ComponentUtil.fromBrush(getXamFunnelChart_i().getUnselectedSliceStyle() != null ? getXamFunnelChart_i().getUnselectedSliceStyle().getFill() : null);
	}
	public void setUnselectedSliceFill(IgaBrush value)
	{
		// The first call to any unselected-slice setter creates the style that the write goes
		// into.
		this.ensureUnselectedSliceStyle();

		getXamFunnelChart_i().getUnselectedSliceStyle().setFill(ComponentUtil.toBrush(value));
	}
	public IgaBrush getUnselectedSliceStroke()
	{
		return ComponentUtil.fromBrush(getXamFunnelChart_i().getUnselectedSliceStyle() != null ? getXamFunnelChart_i().getUnselectedSliceStyle().getStroke() : null);
	}
	public void setUnselectedSliceStroke(IgaBrush value)
	{
		this.ensureUnselectedSliceStyle();

		getXamFunnelChart_i().getUnselectedSliceStyle().setStroke(ComponentUtil.toBrush(value));
	}
	public double getUnselectedSliceStrokeThickness()
	{
		// NaN is returned until an unselected-slice style exists.
		return getXamFunnelChart_i().getUnselectedSliceStyle() != null ? getXamFunnelChart_i().getUnselectedSliceStyle().getStrokeThickness() : Double.NaN;
	}
	public void setUnselectedSliceStrokeThickness(double value)
	{
		this.ensureUnselectedSliceStyle();

		getXamFunnelChart_i().getUnselectedSliceStyle().setStrokeThickness(value);
	}
	public double getUnselectedSliceOpacity()
	{
		return getXamFunnelChart_i().getUnselectedSliceStyle() != null ? getXamFunnelChart_i().getUnselectedSliceStyle().getOpacity() : Double.NaN;
	}
	public void setUnselectedSliceOpacity(double value)
	{
		this.ensureUnselectedSliceStyle();

		getXamFunnelChart_i().getUnselectedSliceStyle().setOpacity(value);
	}
	/**
	 * Leaves an existing unselected-slice style untouched so earlier values survive.
	 */
	private void ensureUnselectedSliceStyle()
	{
		if (getXamFunnelChart_i().getUnselectedSliceStyle() != null)
		{
			return;
		}

		getXamFunnelChart_i().setUnselectedSliceStyle(new Style());
	}

	public IgaItemLegend getLegend()
	{
		// Returns the public legend registered as the external object of the chart's legend, or
		// null when the chart has no legend.
		return getXamFunnelChart_i().getLegend() == null ? null : (IgaItemLegend)getXamFunnelChart_i().getLegend().getExternalObject();
	}
	public void setLegend(IgaItemLegend value)
	{
		// Null clears the legend; otherwise the chart stores the legend's implementation object,
		// not the public one.
		if (value == null)
		{
			getXamFunnelChart_i().setLegend(null);
		}
		else
		{
			getXamFunnelChart_i().setLegend(value.getItemLegend_i());
		}
	}
	public boolean getUseOuterLabelsForLegend()
	{
		return getXamFunnelChart_i().getUseOuterLabelsForLegend();
	}
	public void setUseOuterLabelsForLegend(boolean value)
	{
		getXamFunnelChart_i().setUseOuterLabelsForLegend(value);
	}
	public String getFontFamily()
	{
		// Reads the family from the chart's text style, with Verdana passed as the default.
		return AndroidAPIConverter.getFontFamily(getXamFunnelChart_i().getTextStyle(), "Verdana");
	}
	public void setFontFamily(String value)
	{
		// Each font setter rebuilds the text style from the current one and passes fixed defaults
		// for the parts it does not set: size 11.0 and style 0 here, Verdana for the size and
		// style setters.
		getXamFunnelChart_i().setTextStyle(AndroidAPIConverter.setFontFamily(getXamFunnelChart_i().getTextStyle(), value, 11.000000, 0));
	}
	public double getFontSize()
	{
		return AndroidAPIConverter.getFontSize(getXamFunnelChart_i().getTextStyle(), 11.000000);
	}
	public void setFontSize(double value)
	{
		getXamFunnelChart_i().setTextStyle(AndroidAPIConverter.setFontSize(getXamFunnelChart_i().getTextStyle(), value, "Verdana", 0));
	}
	public int getFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getXamFunnelChart_i().getTextStyle(), 0);
	}
	public void setFontStyle(int value)
	{
		getXamFunnelChart_i().setTextStyle(AndroidAPIConverter.setFontStyle(getXamFunnelChart_i().getTextStyle(), value, "Verdana", 11.000000));
	}
	public String getOuterLabelFontFamily()
	{
		// Outer labels have a text style of their own, read and rebuilt with the same Verdana,
		// 11.0 and 0 defaults as the main text style.
		return AndroidAPIConverter.getFontFamily(getXamFunnelChart_i().getOuterLabelTextStyle(), "Verdana");
	}
	public void setOuterLabelFontFamily(String value)
	{
		getXamFunnelChart_i().setOuterLabelTextStyle(AndroidAPIConverter.setFontFamily(getXamFunnelChart_i().getOuterLabelTextStyle(), value, 11.000000, 0));
	}
	public double getOuterLabelFontSize()
	{
		return AndroidAPIConverter.getFontSize(getXamFunnelChart_i().getOuterLabelTextStyle(), 11.000000);
	}
	public void setOuterLabelFontSize(double value)
	{
		getXamFunnelChart_i().setOuterLabelTextStyle(AndroidAPIConverter.setFontSize(getXamFunnelChart_i().getOuterLabelTextStyle(), value, "Verdana", 0));
	}
	public int getOuterLabelFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getXamFunnelChart_i().getOuterLabelTextStyle(), 0);
	}
	public void setOuterLabelFontStyle(int value)
	{
		getXamFunnelChart_i().setOuterLabelTextStyle(AndroidAPIConverter.setFontStyle(getXamFunnelChart_i().getOuterLabelTextStyle(), value, "Verdana", 11.000000));
	}
	public double getOutlineThickness()
	{
		return getXamFunnelChart_i().getOutlineThickness();
	}
	public void setOutlineThickness(double value)
	{
		getXamFunnelChart_i().setOutlineThickness(value);
	}
	public double getPixelScalingRatio()
	{
		return getXamFunnelChart_i().getPixelScalingRatio();
	}
	public void setPixelScalingRatio(double value)
	{
		getXamFunnelChart_i().setPixelScalingRatio(value);
	}
	public IgaBrush getOuterLabelTextColor()
	{
		return ComponentUtil.fromBrush(getXamFunnelChart_i().getOuterLabelTextColor());
	}
	public void setOuterLabelTextColor(IgaBrush value)
	{
		getXamFunnelChart_i().setOuterLabelTextColor(ComponentUtil.toBrush(value));
	}
	public IgaBrush getTextColor()
	{
		return ComponentUtil.fromBrush(getXamFunnelChart_i().getTextColor());
	}
	public void setTextColor(IgaBrush value)
	{
		getXamFunnelChart_i().setTextColor(ComponentUtil.toBrush(value));
	}

	public void notifySetItem(Object notifyCollectionChangedEventArgs, int value, Object value1, Object value2)
 {
		// Forwards a collection change notice to the chart unchanged; the clear, insert and remove
		// variants below do the same for their kinds of change.
		getXamFunnelChart_i().notifySetItem(notifyCollectionChangedEventArgs, value, value1, value2);
	}
	public void notifyClearItems(Object value)
	{
		getXamFunnelChart_i().notifyClearItems(value);
	}
	public void notifyInsertItem(Object value, int value1, Object value2)
	{
		getXamFunnelChart_i().notifyInsertItem(value, value1, value2);
	}
	public void notifyRemoveItem(Object value, int value1, Object value2)
	{
		getXamFunnelChart_i().notifyRemoveItem(value, value1, value2);
	}
	public void toggleSelection(int index)
	{
		getXamFunnelChart_i().toggleSelection(index);
	}
	public String exportSerializedVisualData()
	{
		return getXamFunnelChart_i().exportSerializedVisualData();
	}
	/**
	 * The public handler as the caller set it, alongside the implementation handler wrapping it
	 * that is registered on the chart; both are cleared together when the handler is replaced.
	 */
	private IEventHandler<IgaFunnelSliceClickedEventArgs> _sliceClicked;
	private FunnelSliceClickedEventHandler _sliceClicked_wrapped;

	public IEventHandler<IgaFunnelSliceClickedEventArgs> getSliceClicked()
	{
		return this._sliceClicked;
	}

	/**
	 * Replaces rather than adds: a wrapper registered earlier through this setter is removed from
	 * the chart's handler chain before a new one is combined in, so this setter leaves at most one
	 * of its wrappers subscribed.
	 */
	public void setSliceClicked(IEventHandler<IgaFunnelSliceClickedEventArgs> value)
	{
		if (this._sliceClicked_wrapped != null)
		{
			getXamFunnelChart_i().setSliceClicked(FunnelSliceClickedEventHandler.remove(getXamFunnelChart_i().getSliceClicked(), _sliceClicked_wrapped));
			this._sliceClicked_wrapped = null;
			this._sliceClicked = null;
		}

		this._sliceClicked = value;

		// a null handler only unsubscribes
		if (value == null)
		{
			return;
		}

					final IgaFunnelChart self = this;
					// The wrapper reads self._sliceClicked when the event fires, so it calls the
					// public handler stored at that moment; each event gets new public args
					// pointed at the chart's args through _provideImplementation.
					this._sliceClicked_wrapped = new FunnelSliceClickedEventHandler(this, "_sliceClicked_wrapped")  {

						public void invoke(Object s, FunnelSliceClickedEventArgs arg) {
							IgaFunnelSliceClickedEventArgs e = null;
							e = new IgaFunnelSliceClickedEventArgs();
							e._provideImplementation(arg);
							self._sliceClicked.invoke(self, e);
						}
					};

		// Adds the wrapper to the chart's existing handler chain, read from its sliceClicked
		// field.
		getXamFunnelChart_i().setSliceClicked(FunnelSliceClickedEventHandler.combine(getXamFunnelChart_i().sliceClicked, this._sliceClicked_wrapped));
	}
	private IEventHandler<IgaFunnelSliceEventArgs> _sliceEnter;
	private FunnelSliceEventHandler _sliceEnter_wrapped;

	public IEventHandler<IgaFunnelSliceEventArgs> getSliceEnter()
	{
		return this._sliceEnter;
	}

	/**
	 * Same replace-then-subscribe steps as setSliceClicked, for the slice enter event.
	 */
	public void setSliceEnter(IEventHandler<IgaFunnelSliceEventArgs> value)
	{
		if (this._sliceEnter_wrapped != null)
		{
			getXamFunnelChart_i().setSliceEnter(FunnelSliceEventHandler.remove(getXamFunnelChart_i().getSliceEnter(), _sliceEnter_wrapped));
			this._sliceEnter_wrapped = null;
			this._sliceEnter = null;
		}

		this._sliceEnter = value;

		// a null handler only unsubscribes
		if (value == null)
		{
			return;
		}

					final IgaFunnelChart self = this;
					// Wraps each enter event's args in new IgaFunnelSliceEventArgs and calls the
					// stored public handler with this view as sender.
					this._sliceEnter_wrapped = new FunnelSliceEventHandler(this, "_sliceEnter_wrapped")  {

						public void invoke(Object s, FunnelSliceEventArgs arg) {
							IgaFunnelSliceEventArgs e = null;
							e = new IgaFunnelSliceEventArgs();
							e._provideImplementation(arg);
							self._sliceEnter.invoke(self, e);
						}
					};

		getXamFunnelChart_i().setSliceEnter(FunnelSliceEventHandler.combine(getXamFunnelChart_i().sliceEnter, this._sliceEnter_wrapped));
	}
	private IEventHandler<IgaFunnelSliceEventArgs> _sliceLeave;
	private FunnelSliceEventHandler _sliceLeave_wrapped;

	public IEventHandler<IgaFunnelSliceEventArgs> getSliceLeave()
	{
		return this._sliceLeave;
	}

	/**
	 * Same replace-then-subscribe steps as setSliceClicked, for the slice leave event.
	 */
	public void setSliceLeave(IEventHandler<IgaFunnelSliceEventArgs> value)
	{
		if (this._sliceLeave_wrapped != null)
		{
			getXamFunnelChart_i().setSliceLeave(FunnelSliceEventHandler.remove(getXamFunnelChart_i().getSliceLeave(), _sliceLeave_wrapped));
			this._sliceLeave_wrapped = null;
			this._sliceLeave = null;
		}

		this._sliceLeave = value;

		// a null handler only unsubscribes
		if (value == null)
		{
			return;
		}

					final IgaFunnelChart self = this;
					// Wraps each leave event's args in new public args before calling the stored
					// handler.
					this._sliceLeave_wrapped = new FunnelSliceEventHandler(this, "_sliceLeave_wrapped")  {

						public void invoke(Object s, FunnelSliceEventArgs arg) {
							IgaFunnelSliceEventArgs e = null;
							e = new IgaFunnelSliceEventArgs();
							e._provideImplementation(arg);
							self._sliceLeave.invoke(self, e);
						}
					};

		getXamFunnelChart_i().setSliceLeave(FunnelSliceEventHandler.combine(getXamFunnelChart_i().sliceLeave, this._sliceLeave_wrapped));
	}
	private IEventHandler<IgaFunnelSliceEventArgs> _sliceHover;
	private FunnelSliceEventHandler _sliceHover_wrapped;

	public IEventHandler<IgaFunnelSliceEventArgs> getSliceHover()
	{
		return this._sliceHover;
	}

	/**
	 * Same replace-then-subscribe steps as setSliceClicked, for the slice hover event.
	 */
	public void setSliceHover(IEventHandler<IgaFunnelSliceEventArgs> value)
	{
		if (this._sliceHover_wrapped != null)
		{
			getXamFunnelChart_i().setSliceHover(FunnelSliceEventHandler.remove(getXamFunnelChart_i().getSliceHover(), _sliceHover_wrapped));
			this._sliceHover_wrapped = null;
			this._sliceHover = null;
		}

		this._sliceHover = value;

		// a null handler only unsubscribes
		if (value == null)
		{
			return;
		}

					final IgaFunnelChart self = this;
					// Wraps each hover event's args in new public args before calling the stored
					// handler.
					this._sliceHover_wrapped = new FunnelSliceEventHandler(this, "_sliceHover_wrapped")  {

						public void invoke(Object s, FunnelSliceEventArgs arg) {
							IgaFunnelSliceEventArgs e = null;
							e = new IgaFunnelSliceEventArgs();
							e._provideImplementation(arg);
							self._sliceHover.invoke(self, e);
						}
					};

		getXamFunnelChart_i().setSliceHover(FunnelSliceEventHandler.combine(getXamFunnelChart_i().sliceHover, this._sliceHover_wrapped));
	}

 }
