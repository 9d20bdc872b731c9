/*
 * Keeps one stacked-series fragment's optional settings and turns each one into an actual value
 * that it pushes onto the series that draws the fragment. Most properties follow one pattern. The
 * setter stores the value in a nullable field, raises PropertyChanged and then PropertyUpdated,
 * and calls the matching update method. That method takes the fragment's own value when it is
 * non-null, else the parent series' value, else a fixed default; it stores the result through the
 * actual setter, which raises events again, and forwards it to the visual link if one is set.
 * Linking the parent or the visual series only stores the reference, so the update methods have to
 * run after both are set before the visual series receives the resolved values. Position and value
 * queries are forwarded to the visual series; when it is absent they return -1, null, NaN, an
 * empty rect, 0 or false.
 */
package com.lorvotor.mobile.controls;

/**
 * One logical fragment of a stacked series (a stacked column, bar, line, area or spline). It keeps
 * the fragment's own settings and works out the actual ones (its own when set, else the stacked
 * series'), which it hands on to the visual fragment series that draws it; the stacked series
 * fills its stacked high and low values. Queries by position go to the visual fragment.
 */
class StackedFragmentSeries extends DependencyObject implements INotifyPropertyChanged
{
	/**
	 * Single listener slot: assigning replaces any previous handler rather than adding one. Null,
	 * the starting value, makes raisePropertyChanged skip this event.
	 */
	public PropertyChangedEventHandler propertyChanged = null;
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		this.propertyChanged = value;
	}
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return this.propertyChanged;
	}

	/**
	 * Second single listener slot, separate from propertyChanged. Its handler receives the old and
	 * new values as well as the property name, and null leaves it silent.
	 */
	public PropertyUpdatedEventHandler propertyUpdated = null;
	public void setPropertyUpdated(PropertyUpdatedEventHandler value)
	{
		this.propertyUpdated = value;
	}
	public PropertyUpdatedEventHandler getPropertyUpdated()
	{
		return this.propertyUpdated;
	}

	/**
	 * PropertyChanged fires before PropertyUpdated; only the second carries the values.
	 */
	protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		// No equality check is made, so setting a property to the value it already holds still
		// raises both events. With neither handler set, nothing happens.
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
		if (this.getPropertyUpdated() != null)
		{
			this.getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
		}
	}

	/**
	 * An opaque object attached from outside; this class only stores it and hands it back. The
	 * setter returns its argument so the call can be used as an expression.
	 */
	private Object _externalObject;
	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	/**
	 * Creates a fresh IgaStackedFragmentSeries on every call without storing it; a caller that
	 * wants to keep it has to pass it to setExternalObject.
	 */
	Object _createExternal()
	{
		return new IgaStackedFragmentSeries();
	}

	/**
	 * The stacked series this fragment belongs to. Every update method reads its fallback from
	 * here, so while it is null each actual value drops to the fixed default written in that
	 * method. Setting it does not rerun those methods.
	 */
	private StackedSeriesBase _parentSeries;
	public StackedSeriesBase setParentSeries(StackedSeriesBase value)
	{
		this._parentSeries = value;
		return value;
	}
	public StackedSeriesBase getParentSeries()
	{
		return this._parentSeries;
	}

	/**
	 * While null, the update methods still compute and store actual values but forward nothing,
	 * and every query below returns its empty result.
	 */
	private AnchoredCategorySeries _visualSeriesLink;

	/**
	 * The series that draws this fragment.
	 */
	public AnchoredCategorySeries setVisualSeriesLink(AnchoredCategorySeries value)
	{
		// Only the reference is stored. Values resolved earlier are not pushed onto the new series
		// here, and neither is the chart, so the update methods and setChart must run again before
		// this series holds them.
		this._visualSeriesLink = value;
		return value;
	}
	public AnchoredCategorySeries getVisualSeriesLink()
	{
		return this._visualSeriesLink;
	}

	private SeriesViewer _chart;

	/**
	 * The viewer of the stacked series; the visual fragment is attached to it as well.
	 */
	public SeriesViewer setChart(SeriesViewer value)
	{
		this._chart = value;
		// When no visual series is linked yet, only the field is updated. A visual series linked
		// later gets the viewer only if setChart runs again.
		if (this.getVisualSeriesLink() != null)
		{
			this.getVisualSeriesLink().setSeriesViewer(value);
		}
		return value;
	}

	/**
	 * The index of the fragment among all series (after the stacked series' own); -1 when not
	 * part of one.
	 */
	public int getIndex()
	{
		// The index is asked of the parent on every call rather than cached, so it follows the
		// fragment's current position in the parent.
		return this.getParentSeries() == null ? -1 : this.getParentSeries().getFragmentSeriesIndex(this);
	}

	/**
	 * Starts true. Only the accessors touch it in this class, so whoever fills the stack decides
	 * its value.
	 */
	private boolean _positive = true;

	/**
	 * Whether the fragment stacks upwards (false when a value of it is negative).
	 */
	public boolean setPositive(boolean value)
	{
		this._positive = value;
		return value;
	}
	public boolean getPositive()
	{
		return this._positive;
	}

	/**
	 * Both lists are created with the object, and the getters hand out these same instances. The
	 * stacked series therefore writes into them in place, and every reader sees the current
	 * contents; no setter replaces them.
	 */
	private DoubleList _highValues = new DoubleList();
	private DoubleList _lowValues = new DoubleList();

	/**
	 * The top of the fragment's stack at each item, filled by the stacked series.
	 */
	public DoubleList getHighValues()
	{
		return this._highValues;
	}

	/**
	 * The bottom of the fragment's stack at each item, filled by the stacked series.
	 */
	public DoubleList getLowValues()
	{
		return this._lowValues;
	}

	/**
	 * Unlike most setters here, this one raises no event and pushes nothing to the visual series;
	 * it only stores the column for whoever reads it.
	 */
	private IFastItemColumn__1<Double> _valueColumn;
	public IFastItemColumn__1<Double> setValueColumn(IFastItemColumn__1<Double> value)
	{
		this._valueColumn = value;
		return value;
	}
	public IFastItemColumn__1<Double> getValueColumn()
	{
		return this._valueColumn;
	}

	private IEnumerable _itemsSource;

	/**
	 * Items of the fragment's own; without them the fragment reads the stacked series' items.
	 */
	public IEnumerable setItemsSource(IEnumerable value)
	{
		// The previous value is captured before the overwrite so PropertyUpdated can report both.
		IEnumerable oldValue = this._itemsSource;
		this._itemsSource = value;
		this.raisePropertyChanged("ItemsSource", oldValue, value);
		if (this.getVisualSeriesLink() != null)
		{
			// The visual series gets the fragment's own items, else the parent's, else null. For
			// example, own null with parent items L gives L; own items M gives M whatever the
			// parent holds; no parent and no own items gives null.
			this.getVisualSeriesLink().setItemsSource(value != null ? value : (this.getParentSeries() != null ? this.getParentSeries().getItemsSource() : null));
		}
		return value;
	}
	public IEnumerable getItemsSource()
	{
		return this._itemsSource;
	}

	private String _valueMemberPath;
	public String setValueMemberPath(String value)
	{
		String oldValue = this._valueMemberPath;
		this._valueMemberPath = value;
		// Events fire before the visual series and the parent are touched, so a listener reading
		// the visual series at that moment still finds the old path.
		this.raisePropertyChanged("ValueMemberPath", oldValue, value);
		if (this.getVisualSeriesLink() != null)
		{
			// The path goes to the visual series as it is, with no fallback to the parent, so null
			// is forwarded too.
			this.getVisualSeriesLink().setValueMemberPath(value);
		}
		if (this.getParentSeries() != null)
		{
			// Runs only after the visual series has the new path, so the stacked series renders
			// with it; false is passed unchanged to renderSeries.
			this.getParentSeries().renderSeries(false);
		}
		return value;
	}
	public String getValueMemberPath()
	{
		return this._valueMemberPath;
	}

	private String _name;
	public String setName(String value)
	{
		// Plain store: no event is raised, and the name is not passed to the visual series.
		this._name = value;
		return value;
	}
	public String getName()
	{
		return this._name;
	}

	private Object _title;
	public Object setTitle(Object value)
	{
		Object oldValue = this._title;
		this._title = value;
		// Title is forwarded without any parent fallback, so a null title reaches the visual
		// series as null.
		this.raisePropertyChanged("Title", oldValue, value);
		if (this.getVisualSeriesLink() != null)
		{
			this.getVisualSeriesLink().setTitle(value);
		}
		return value;
	}
	public Object getTitle()
	{
		return this._title;
	}

	/**
	 * Only read in this class. While it is null, updateToolTip hands the parent's tooltip to the
	 * visual series.
	 */
	private Object _toolTip;
	public Object getToolTip()
	{
		return this._toolTip;
	}

	public void updateToolTip()
	{
		// Resolves the own tooltip, else the parent's, else null, and pushes it straight to the
		// visual series. No actual value is stored and no event is raised.
		if (this.getVisualSeriesLink() != null)
		{
			this.getVisualSeriesLink().setToolTip(this._toolTip != null ? this._toolTip : (this.getParentSeries() != null ? this.getParentSeries().getToolTip() : null));
		}
	}

	/**
	 * The stacked series' legend content maker.
	 */
	public CreateCustomContentHandler getCreateLegendItemContent()
	{
		// Nothing is kept on the fragment itself, so the result is always the parent's handler, or
		// null without a parent.
		return this.getParentSeries() != null ? this.getParentSeries().getCreateLegendItemContent() : null;
	}

	public void updateCreateLegendItemContent()
	{
		if (this.getVisualSeriesLink() != null)
		{
			// The handler is read from the parent at call time, so a later change on the parent
			// reaches the visual series only when this runs again.
			this.getVisualSeriesLink().setCreateLegendItemContent(this.getCreateLegendItemContent());
		}
	}

	/**
	 * Series here have no hit-test visibility of their own: nothing to hand on.
	 */
	public void updateIsHitTestVisible()
	{
	}

	/**
	 * Series here have no opacity mask: nothing to hand on.
	 */
	public void updateOpacityMask()
	{
	}

	private Brush _brush;
	public Brush setBrush(Brush value)
	{
		Brush oldValue = this._brush;
		this._brush = value;
		// The Brush event goes out before updateBrush runs, so listeners see the new local brush
		// while ParentOrLocalBrush still holds the previous result.
		this.raisePropertyChanged("Brush", oldValue, value);
		// Recomputes the combined brush from the new local value and the parent's brush, then
		// forwards it.
		this.updateBrush();
		return value;
	}
	public Brush getBrush()
	{
		return this._brush;
	}

	/**
	 * Not written by updateBrush. Whoever calls setActualBrush supplies the value, and each call
	 * raises ActualBrush events.
	 */
	private Brush _actualBrush;

	/**
	 * The brush the visual fragment actually draws with (its palette brush when none is set).
	 */
	public Brush setActualBrush(Brush value)
	{
		Brush oldValue = this._actualBrush;
		this._actualBrush = value;
		this.raisePropertyChanged("ActualBrush", oldValue, value);
		return value;
	}
	public Brush getActualBrush()
	{
		return this._actualBrush;
	}

	private Brush _parentOrLocalBrush;

	/**
	 * The fragment's own brush, else the stacked series' brush; null leaves the visual fragment
	 * its palette brush.
	 */
	public Brush setParentOrLocalBrush(Brush value)
	{
		// No events are raised for this property, unlike ActualBrush.
		this._parentOrLocalBrush = value;
		return value;
	}
	public Brush getParentOrLocalBrush()
	{
		return this._parentOrLocalBrush;
	}

	public void updateBrush()
	{
		// The local brush wins over the parent's. For example, local null with parent brush B
		// gives B; local A gives A even when the parent has B; no local brush and no parent gives
		// null.
		this.setParentOrLocalBrush(this._brush != null ? this._brush : (this.getParentSeries() != null ? this.getParentSeries().getBrush() : null));
		if (this.getVisualSeriesLink() != null)
		{
			// The visual series receives the combined value, not the local one.
			this.getVisualSeriesLink().setBrush(this.getParentOrLocalBrush());
		}
	}

	/**
	 * Shorthand for the visual link used by the queries below. Each of them checks it for null
	 * first and then calls it a second time.
	 */
	private AnchoredCategorySeries visual()
	{
		return this.getVisualSeriesLink();
	}

	/**
	 * Returns -1 with no visual series; otherwise it returns the visual series' own answer for the
	 * world point.
	 */
	public int getItemIndex(Point world)
	{
		return visual() == null ? -1 : visual().getItemIndex(world);
	}

	/**
	 * Returns null when no visual series is linked; otherwise the item comes from the visual
	 * series.
	 */
	public Object getItem(Point world)
	{
		return visual() == null ? null : visual().getItem(world);
	}

	/**
	 * skipUnknowns is passed through unchanged; -1 is returned with no visual series.
	 */
	public int getPreviousOrExactIndex(Point world, boolean skipUnknowns)
	{
		return visual() == null ? -1 : visual().getPreviousOrExactIndex(world, skipUnknowns);
	}

	/**
	 * Forward-looking counterpart of getPreviousOrExactIndex, with the same -1 result when no
	 * visual series is linked.
	 */
	public int getNextOrExactIndex(Point world, boolean skipUnknowns)
	{
		return visual() == null ? -1 : visual().getNextOrExactIndex(world, skipUnknowns);
	}

	/**
	 * NaN marks the absence of a visual series here. Callers must test for it with Double.isNaN,
	 * because NaN compares unequal even to itself.
	 */
	public double getSeriesValue(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return visual() == null ? Double.NaN : visual().getSeriesValue(world, useInterpolation, skipUnknowns);
	}

	/**
	 * Returns null, not an empty point, when nothing is linked.
	 */
	public Point getSeriesValuePosition(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return visual() == null ? null : visual().getSeriesValuePosition(world, useInterpolation, skipUnknowns);
	}

	/**
	 * Returns Rect.getEmpty() rather than null when no visual series is linked, so callers can use
	 * the result without a null check.
	 */
	public Rect getSeriesValueBoundingBox(Point world)
	{
		return visual() == null ? Rect.getEmpty() : visual().getSeriesValueBoundingBox(world);
	}

	/**
	 * Same empty-rect fallback as getSeriesValueBoundingBox, applied to the marker's box.
	 */
	public Rect getSeriesValueMarkerBoundingBox(Point world)
	{
		return visual() == null ? Rect.getEmpty() : visual().getSeriesValueMarkerBoundingBox(world);
	}

	/**
	 * The high value at the point as the visual series computes it, or NaN without one.
	 */
	public double getSeriesHighValue(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return visual() == null ? Double.NaN : visual().getSeriesHighValue(world, useInterpolation, skipUnknowns);
	}

	/**
	 * Position of that high value, or null without a visual series.
	 */
	public Point getSeriesHighValuePosition(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return visual() == null ? null : visual().getSeriesHighValuePosition(world, useInterpolation, skipUnknowns);
	}

	/**
	 * Low-value counterpart of getSeriesHighValue; also NaN when nothing is linked.
	 */
	public double getSeriesLowValue(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return visual() == null ? Double.NaN : visual().getSeriesLowValue(world, useInterpolation, skipUnknowns);
	}

	/**
	 * Position of the low value, or null without a visual series.
	 */
	public Point getSeriesLowValuePosition(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return visual() == null ? null : visual().getSeriesLowValuePosition(world, useInterpolation, skipUnknowns);
	}

	/**
	 * Takes a pixel point rather than a world point; null without a visual series.
	 */
	public Point getSeriesValuePositionFromSeriesPixel(Point pixel, boolean useInterpolation, boolean skipUnknowns)
	{
		return visual() == null ? null : visual().getSeriesValuePositionFromSeriesPixel(pixel, useInterpolation, skipUnknowns);
	}

	/**
	 * Pixel-based value lookup; NaN without a visual series.
	 */
	public double getSeriesValueFromSeriesPixel(Point pixel, boolean useInterpolation, boolean skipUnknowns)
	{
		return visual() == null ? Double.NaN : visual().getSeriesValueFromSeriesPixel(pixel, useInterpolation, skipUnknowns);
	}

	/**
	 * Pixel-based index lookup; -1 without a visual series.
	 */
	public int getItemIndexFromSeriesPixel(Point pixel)
	{
		return visual() == null ? -1 : visual().getItemIndexFromSeriesPixel(pixel);
	}

	/**
	 * Returns 0 when nothing is linked, so a caller dividing by the span has to guard against
	 * zero.
	 */
	public double getItemSpan()
	{
		return visual() == null ? 0 : visual().getItemSpan();
	}

	/**
	 * Pixel-based item lookup; null without a visual series.
	 */
	public Object getItemFromSeriesPixel(Point pixel)
	{
		return visual() == null ? null : visual().getItemFromSeriesPixel(pixel);
	}

	/**
	 * The visual series converts pixel to world; the result is null without one.
	 */
	public Point toWorldPosition(Point pixel)
	{
		return visual() == null ? null : visual().toWorldPosition(pixel);
	}

	/**
	 * Inverse of toWorldPosition; also null without a visual series.
	 */
	public Point fromWorldPosition(Point world)
	{
		return visual() == null ? null : visual().fromWorldPosition(world);
	}

	public boolean scrollIntoView(Object item)
	{
		// The && short-circuits, so with no visual series the item is not looked at and false
		// comes back.
		return visual() != null && visual().scrollIntoView(item);
	}

	public Rect getEffectiveViewport()
	{
		// Empty rect rather than null without a visual series.
		return visual() == null ? Rect.getEmpty() : visual().getEffectiveViewport();
	}

	/**
	 * Does nothing without a visual series, and no error is raised.
	 */
	public void notifyVisualPropertiesChanged()
	{
		if (visual() != null)
		{
			visual().notifyVisualPropertiesChanged();
		}
	}

	/**
	 * Forwards the simulated hover; it is silently ignored when nothing is linked.
	 */
	public void simulateHover(Point pixel)
	{
		if (visual() != null)
		{
			visual().simulateHover(pixel);
		}
	}

	/**
	 * Moves the cursor point of the visual series; it is silently ignored when nothing is linked.
	 */
	public void moveCursorPoint(Point world)
	{
		if (visual() != null)
		{
			visual().moveCursorPoint(world);
		}
	}

	/**
	 * Replays the visual series' entry transition; has no effect without one.
	 */
	public void replayTransitionIn()
	{
		if (visual() != null)
		{
			visual().replayTransitionIn();
		}
	}

	/**
	 * Null means unset and lets updateAreaFillOpacity fall back to the parent. The setter takes a
	 * primitive double, so once a value is stored this setter cannot return the field to null.
	 */
	private Double _areaFillOpacity;

	public double setAreaFillOpacity(double value)
	{
		Double oldValue = this._areaFillOpacity;
		this._areaFillOpacity = value;
		this.raisePropertyChanged("AreaFillOpacity", oldValue, value);
		this.updateAreaFillOpacity();
		return value;
	}
	public double getAreaFillOpacity()
	{
		// Returns NaN while unset, so a caller cannot tell unset apart from a stored NaN.
		return this._areaFillOpacity != null ? this._areaFillOpacity : Double.NaN;
	}

	/**
	 * Holds 0.0 until the first update runs.
	 */
	private double _actualAreaFillOpacity = 0.0;

	public double setActualAreaFillOpacity(double value)
	{
		double oldValue = this._actualAreaFillOpacity;
		this._actualAreaFillOpacity = value;
		this.raisePropertyChanged("ActualAreaFillOpacity", oldValue, value);
		return value;
	}
	public double getActualAreaFillOpacity()
	{
		return this._actualAreaFillOpacity;
	}

	/**
	 * The actual AreaFillOpacity: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateAreaFillOpacity()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own value wins, then the parent's, then NaN. For example, own null with parent 0.4
		// gives 0.4; own 0.8 gives 0.8; neither gives NaN.
		double a = this._areaFillOpacity != null ? this._areaFillOpacity : (p != null ? p.getAreaFillOpacity() : Double.NaN);
		// The actual value is stored and its events are raised before the visual series is
		// touched. A listener on ActualAreaFillOpacity therefore sees the visual series still
		// holding the previous value.
		this.setActualAreaFillOpacity(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			// Only area and spline-area fragments take the value. For any other visual series type
			// the actual value is still stored above, but nothing is forwarded.
			if (v instanceof AreaFragment) ((AreaFragment)v).setActualAreaFillOpacity(a); else if (v instanceof SplineAreaFragment) ((SplineAreaFragment)v).setActualAreaFillOpacity(a);
		}
	}

	private DoubleCollection _dashArray;

	public DoubleCollection setDashArray(DoubleCollection value)
	{
		DoubleCollection oldValue = this._dashArray;
		this._dashArray = value;
		this.raisePropertyChanged("DashArray", oldValue, value);
		// The event for the raw value fires first; then updateDashArray raises ActualDashArray.
		this.updateDashArray();
		return value;
	}
	public DoubleCollection getDashArray()
	{
		// Returns the stored collection itself. Null means unset and makes updateDashArray use the
		// parent's collection.
		return this._dashArray != null ? this._dashArray : null;
	}

	private DoubleCollection _actualDashArray;

	public DoubleCollection setActualDashArray(DoubleCollection value)
	{
		DoubleCollection oldValue = this._actualDashArray;
		this._actualDashArray = value;
		this.raisePropertyChanged("ActualDashArray", oldValue, value);
		return value;
	}
	public DoubleCollection getActualDashArray()
	{
		return this._actualDashArray;
	}

	/**
	 * The actual DashArray: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateDashArray()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own collection, else the parent's, else null; the same collection object is handed
		// on.
		DoubleCollection a = this._dashArray != null ? this._dashArray : (p != null ? p.getDashArray() : null);
		this.setActualDashArray(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			// Null is forwarded too.
			v.setDashArray(a);
		}
	}

	/**
	 * Null means unset. Because the setter takes an object type, passing null is allowed and puts
	 * the fragment back on the parent's value.
	 */
	private PenLineCap _dashCap;

	public PenLineCap setDashCap(PenLineCap value)
	{
		PenLineCap oldValue = this._dashCap;
		this._dashCap = value;
		this.raisePropertyChanged("DashCap", oldValue, value);
		this.updateDashCap();
		return value;
	}
	public PenLineCap getDashCap()
	{
		return this._dashCap != null ? this._dashCap : null;
	}

	private PenLineCap _actualDashCap;

	public PenLineCap setActualDashCap(PenLineCap value)
	{
		PenLineCap oldValue = this._actualDashCap;
		this._actualDashCap = value;
		this.raisePropertyChanged("ActualDashCap", oldValue, value);
		return value;
	}
	public PenLineCap getActualDashCap()
	{
		return this._actualDashCap;
	}

	/**
	 * The actual DashCap: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateDashCap()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own cap, else the parent's, else null.
		PenLineCap a = this._dashCap != null ? this._dashCap : (p != null ? p.getDashCap() : null);
		this.setActualDashCap(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setDashCap(a);
		}
	}

	/**
	 * Same resolution rule as DashCap; passing null to setEndCap hands control back to the
	 * parent's value.
	 */
	private PenLineCap _endCap;

	public PenLineCap setEndCap(PenLineCap value)
	{
		PenLineCap oldValue = this._endCap;
		this._endCap = value;
		this.raisePropertyChanged("EndCap", oldValue, value);
		this.updateEndCap();
		return value;
	}
	public PenLineCap getEndCap()
	{
		return this._endCap != null ? this._endCap : null;
	}

	private PenLineCap _actualEndCap;

	public PenLineCap setActualEndCap(PenLineCap value)
	{
		PenLineCap oldValue = this._actualEndCap;
		this._actualEndCap = value;
		this.raisePropertyChanged("ActualEndCap", oldValue, value);
		return value;
	}
	public PenLineCap getActualEndCap()
	{
		return this._actualEndCap;
	}

	/**
	 * The actual EndCap: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateEndCap()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Example: own null with a parent that has a cap gives the parent's cap. Without a parent
		// the result is null, and null is pushed.
		PenLineCap a = this._endCap != null ? this._endCap : (p != null ? p.getEndCap() : null);
		this.setActualEndCap(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setEndCap(a);
		}
	}

	/**
	 * Independent of EndCap: each cap resolves on its own, so a fragment may set one and inherit
	 * the other.
	 */
	private PenLineCap _startCap;

	public PenLineCap setStartCap(PenLineCap value)
	{
		PenLineCap oldValue = this._startCap;
		this._startCap = value;
		this.raisePropertyChanged("StartCap", oldValue, value);
		this.updateStartCap();
		return value;
	}
	public PenLineCap getStartCap()
	{
		return this._startCap != null ? this._startCap : null;
	}

	private PenLineCap _actualStartCap;

	public PenLineCap setActualStartCap(PenLineCap value)
	{
		PenLineCap oldValue = this._actualStartCap;
		this._actualStartCap = value;
		this.raisePropertyChanged("ActualStartCap", oldValue, value);
		return value;
	}
	public PenLineCap getActualStartCap()
	{
		return this._actualStartCap;
	}

	/**
	 * The actual StartCap: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateStartCap()
	{
		StackedSeriesBase p = this.getParentSeries();
		PenLineCap a = this._startCap != null ? this._startCap : (p != null ? p.getStartCap() : null);
		this.setActualStartCap(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setStartCap(a);
		}
	}

	/**
	 * Nullable, so an unset fragment defers to the parent.
	 */
	private Double _highlightingFadeOpacity;

	public double setHighlightingFadeOpacity(double value)
	{
		Double oldValue = this._highlightingFadeOpacity;
		this._highlightingFadeOpacity = value;
		this.raisePropertyChanged("HighlightingFadeOpacity", oldValue, value);
		this.updateHighlightingFadeOpacity();
		return value;
	}
	public double getHighlightingFadeOpacity()
	{
		return this._highlightingFadeOpacity != null ? this._highlightingFadeOpacity : Double.NaN;
	}

	private double _actualHighlightingFadeOpacity = 0.0;

	public double setActualHighlightingFadeOpacity(double value)
	{
		double oldValue = this._actualHighlightingFadeOpacity;
		this._actualHighlightingFadeOpacity = value;
		this.raisePropertyChanged("ActualHighlightingFadeOpacity", oldValue, value);
		return value;
	}
	public double getActualHighlightingFadeOpacity()
	{
		return this._actualHighlightingFadeOpacity;
	}

	/**
	 * The actual HighlightingFadeOpacity: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateHighlightingFadeOpacity()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The fallback reads the parent's actual fade opacity rather than its plain setting, so
		// the value the parent has already resolved is inherited. Without a parent the result is
		// NaN.
		double a = this._highlightingFadeOpacity != null ? this._highlightingFadeOpacity : (p != null ? p.getActualHighlightingFadeOpacity() : Double.NaN);
		this.setActualHighlightingFadeOpacity(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			// The visual series gets the resolved number through its plain setter, not through an
			// actual one.
			v.setHighlightingFadeOpacity(a);
		}
	}

	/**
	 * No own value is kept for this setting; only the resolved result.
	 */
	private boolean _actualIsDropShadowEnabled = false;

	public boolean setActualIsDropShadowEnabled(boolean value)
	{
		boolean oldValue = this._actualIsDropShadowEnabled;
		this._actualIsDropShadowEnabled = value;
		this.raisePropertyChanged("ActualIsDropShadowEnabled", oldValue, value);
		return value;
	}
	public boolean getActualIsDropShadowEnabled()
	{
		return this._actualIsDropShadowEnabled;
	}

	/**
	 * The actual IsDropShadowEnabled: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateIsDropShadowEnabled()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Comes from the parent alone, or false without one, regardless of anything set on the
		// fragment.
		boolean a = (p != null ? p.getIsDropShadowEnabled() : false);
		this.setActualIsDropShadowEnabled(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setIsDropShadowEnabled(a);
		}
	}

	private double _actualShadowBlur = 0.0;

	public double setActualShadowBlur(double value)
	{
		double oldValue = this._actualShadowBlur;
		this._actualShadowBlur = value;
		this.raisePropertyChanged("ActualShadowBlur", oldValue, value);
		return value;
	}
	public double getActualShadowBlur()
	{
		return this._actualShadowBlur;
	}

	/**
	 * The actual ShadowBlur: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateShadowBlur()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The parent's blur, or 0.0 without a parent; nothing on the fragment can override it.
		double a = (p != null ? p.getShadowBlur() : 0.0);
		this.setActualShadowBlur(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setShadowBlur(a);
		}
	}

	/**
	 * The actual ShadowColor: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateShadowColor()
	{
		// Resolved like the other shadow settings but not stored on the fragment. No actual field
		// exists and no event is raised; the colour only goes to the visual series.
		StackedSeriesBase p = this.getParentSeries();
		Color a = (p != null ? p.getShadowColor() : null);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setShadowColor(a);
		}
	}

	private boolean _actualUseSingleShadow = false;

	public boolean setActualUseSingleShadow(boolean value)
	{
		boolean oldValue = this._actualUseSingleShadow;
		this._actualUseSingleShadow = value;
		this.raisePropertyChanged("ActualUseSingleShadow", oldValue, value);
		return value;
	}
	public boolean getActualUseSingleShadow()
	{
		return this._actualUseSingleShadow;
	}

	/**
	 * The actual UseSingleShadow: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateUseSingleShadow()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The parent's flag, or false without one; the fragment cannot override it.
		boolean a = (p != null ? p.getUseSingleShadow() : false);
		this.setActualUseSingleShadow(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setUseSingleShadow(a);
		}
	}

	private double _actualShadowOffsetX = 0.0;

	public double setActualShadowOffsetX(double value)
	{
		double oldValue = this._actualShadowOffsetX;
		this._actualShadowOffsetX = value;
		this.raisePropertyChanged("ActualShadowOffsetX", oldValue, value);
		return value;
	}
	public double getActualShadowOffsetX()
	{
		return this._actualShadowOffsetX;
	}

	/**
	 * The actual ShadowOffsetX: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateShadowOffsetX()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The parent's horizontal offset, or 0.0 without a parent.
		double a = (p != null ? p.getShadowOffsetX() : 0.0);
		this.setActualShadowOffsetX(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setShadowOffsetX(a);
		}
	}

	private double _actualShadowOffsetY = 0.0;

	public double setActualShadowOffsetY(double value)
	{
		double oldValue = this._actualShadowOffsetY;
		this._actualShadowOffsetY = value;
		this.raisePropertyChanged("ActualShadowOffsetY", oldValue, value);
		return value;
	}
	public double getActualShadowOffsetY()
	{
		return this._actualShadowOffsetY;
	}

	/**
	 * The actual ShadowOffsetY: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateShadowOffsetY()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The parent's vertical offset, or 0.0 without a parent.
		double a = (p != null ? p.getShadowOffsetY() : 0.0);
		this.setActualShadowOffsetY(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setShadowOffsetY(a);
		}
	}

	/**
	 * Null means unset. The setter accepts null, so the fragment can go back to inheriting.
	 */
	private DataTemplate _legendItemBadgeTemplate;

	public DataTemplate setLegendItemBadgeTemplate(DataTemplate value)
	{
		DataTemplate oldValue = this._legendItemBadgeTemplate;
		this._legendItemBadgeTemplate = value;
		this.raisePropertyChanged("LegendItemBadgeTemplate", oldValue, value);
		this.updateLegendItemBadgeTemplate();
		return value;
	}
	public DataTemplate getLegendItemBadgeTemplate()
	{
		return this._legendItemBadgeTemplate != null ? this._legendItemBadgeTemplate : null;
	}

	/**
	 * The actual LegendItemBadgeTemplate: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateLegendItemBadgeTemplate()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Resolved and forwarded without being stored; there is no actual field or
		// ActualLegendItemBadgeTemplate event.
		DataTemplate a = this._legendItemBadgeTemplate != null ? this._legendItemBadgeTemplate : (p != null ? p.getLegendItemBadgeTemplate() : null);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setLegendItemBadgeTemplate(a);
		}
	}

	private DataTemplate _legendItemTemplate;

	public DataTemplate setLegendItemTemplate(DataTemplate value)
	{
		DataTemplate oldValue = this._legendItemTemplate;
		this._legendItemTemplate = value;
		this.raisePropertyChanged("LegendItemTemplate", oldValue, value);
		this.updateLegendItemTemplate();
		return value;
	}
	public DataTemplate getLegendItemTemplate()
	{
		return this._legendItemTemplate != null ? this._legendItemTemplate : null;
	}

	private DataTemplate _actualLegendItemTemplate;

	public DataTemplate setActualLegendItemTemplate(DataTemplate value)
	{
		DataTemplate oldValue = this._actualLegendItemTemplate;
		this._actualLegendItemTemplate = value;
		this.raisePropertyChanged("ActualLegendItemTemplate", oldValue, value);
		return value;
	}
	public DataTemplate getActualLegendItemTemplate()
	{
		return this._actualLegendItemTemplate;
	}

	/**
	 * The actual LegendItemTemplate: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateLegendItemTemplate()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own template, else the parent's, else null.
		DataTemplate a = this._legendItemTemplate != null ? this._legendItemTemplate : (p != null ? p.getLegendItemTemplate() : null);
		this.setActualLegendItemTemplate(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setLegendItemTemplate(a);
		}
	}

	private Visibility _legendItemVisibility;

	public Visibility setLegendItemVisibility(Visibility value)
	{
		Visibility oldValue = this._legendItemVisibility;
		this._legendItemVisibility = value;
		this.raisePropertyChanged("LegendItemVisibility", oldValue, value);
		this.updateLegendItemVisibility();
		return value;
	}
	public Visibility getLegendItemVisibility()
	{
		// Returns null while unset; unlike getVisibility, this getter has no built-in default.
		return this._legendItemVisibility != null ? this._legendItemVisibility : null;
	}

	private Visibility _actualLegendItemVisibility;

	public Visibility setActualLegendItemVisibility(Visibility value)
	{
		Visibility oldValue = this._actualLegendItemVisibility;
		this._actualLegendItemVisibility = value;
		this.raisePropertyChanged("ActualLegendItemVisibility", oldValue, value);
		return value;
	}
	public Visibility getActualLegendItemVisibility()
	{
		return this._actualLegendItemVisibility;
	}

	/**
	 * The actual LegendItemVisibility: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateLegendItemVisibility()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Null when neither the fragment nor a parent supplies a value, and that null is
		// forwarded.
		Visibility a = this._legendItemVisibility != null ? this._legendItemVisibility : (p != null ? p.getLegendItemVisibility() : null);
		this.setActualLegendItemVisibility(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setLegendItemVisibility(a);
		}
	}

	private LegendItemBadgeShape _legendItemBadgeShape;

	public LegendItemBadgeShape setLegendItemBadgeShape(LegendItemBadgeShape value)
	{
		LegendItemBadgeShape oldValue = this._legendItemBadgeShape;
		this._legendItemBadgeShape = value;
		this.raisePropertyChanged("LegendItemBadgeShape", oldValue, value);
		this.updateLegendItemBadgeShape();
		return value;
	}
	public LegendItemBadgeShape getLegendItemBadgeShape()
	{
		return this._legendItemBadgeShape != null ? this._legendItemBadgeShape : null;
	}

	private LegendItemBadgeShape _actualLegendItemBadgeShape;

	public LegendItemBadgeShape setActualLegendItemBadgeShape(LegendItemBadgeShape value)
	{
		LegendItemBadgeShape oldValue = this._actualLegendItemBadgeShape;
		this._actualLegendItemBadgeShape = value;
		this.raisePropertyChanged("ActualLegendItemBadgeShape", oldValue, value);
		return value;
	}
	public LegendItemBadgeShape getActualLegendItemBadgeShape()
	{
		return this._actualLegendItemBadgeShape;
	}

	/**
	 * The actual LegendItemBadgeShape: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateLegendItemBadgeShape()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own shape wins, otherwise the parent's; null when there is no parent.
		LegendItemBadgeShape a = this._legendItemBadgeShape != null ? this._legendItemBadgeShape : (p != null ? p.getLegendItemBadgeShape() : null);
		this.setActualLegendItemBadgeShape(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setLegendItemBadgeShape(a);
		}
	}

	private LegendItemBadgeMode _legendItemBadgeMode;

	public LegendItemBadgeMode setLegendItemBadgeMode(LegendItemBadgeMode value)
	{
		LegendItemBadgeMode oldValue = this._legendItemBadgeMode;
		this._legendItemBadgeMode = value;
		this.raisePropertyChanged("LegendItemBadgeMode", oldValue, value);
		this.updateLegendItemBadgeMode();
		return value;
	}
	public LegendItemBadgeMode getLegendItemBadgeMode()
	{
		return this._legendItemBadgeMode != null ? this._legendItemBadgeMode : null;
	}

	private LegendItemBadgeMode _actualLegendItemBadgeMode;

	public LegendItemBadgeMode setActualLegendItemBadgeMode(LegendItemBadgeMode value)
	{
		LegendItemBadgeMode oldValue = this._actualLegendItemBadgeMode;
		this._actualLegendItemBadgeMode = value;
		this.raisePropertyChanged("ActualLegendItemBadgeMode", oldValue, value);
		return value;
	}
	public LegendItemBadgeMode getActualLegendItemBadgeMode()
	{
		return this._actualLegendItemBadgeMode;
	}

	/**
	 * The actual LegendItemBadgeMode: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateLegendItemBadgeMode()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Same own-then-parent rule; the mode resolves independently of the badge shape and
		// template.
		LegendItemBadgeMode a = this._legendItemBadgeMode != null ? this._legendItemBadgeMode : (p != null ? p.getLegendItemBadgeMode() : null);
		this.setActualLegendItemBadgeMode(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setLegendItemBadgeMode(a);
		}
	}

	private DataTemplate _markerTemplate;

	public DataTemplate setMarkerTemplate(DataTemplate value)
	{
		DataTemplate oldValue = this._markerTemplate;
		this._markerTemplate = value;
		this.raisePropertyChanged("MarkerTemplate", oldValue, value);
		this.updateMarkerTemplate();
		return value;
	}
	public DataTemplate getMarkerTemplate()
	{
		return this._markerTemplate != null ? this._markerTemplate : null;
	}

	private DataTemplate _actualMarkerTemplate;

	public DataTemplate setActualMarkerTemplate(DataTemplate value)
	{
		DataTemplate oldValue = this._actualMarkerTemplate;
		this._actualMarkerTemplate = value;
		this.raisePropertyChanged("ActualMarkerTemplate", oldValue, value);
		return value;
	}
	public DataTemplate getActualMarkerTemplate()
	{
		return this._actualMarkerTemplate;
	}

	/**
	 * The actual MarkerTemplate: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateMarkerTemplate()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own marker template, else the parent's, else null.
		DataTemplate a = this._markerTemplate != null ? this._markerTemplate : (p != null ? p.getMarkerTemplate() : null);
		this.setActualMarkerTemplate(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setMarkerTemplate(a);
		}
	}

	private MarkerType _markerType;

	public MarkerType setMarkerType(MarkerType value)
	{
		MarkerType oldValue = this._markerType;
		this._markerType = value;
		this.raisePropertyChanged("MarkerType", oldValue, value);
		this.updateMarkerType();
		return value;
	}
	public MarkerType getMarkerType()
	{
		return this._markerType != null ? this._markerType : null;
	}

	private MarkerType _actualMarkerType;

	public MarkerType setActualMarkerType(MarkerType value)
	{
		MarkerType oldValue = this._actualMarkerType;
		this._actualMarkerType = value;
		this.raisePropertyChanged("ActualMarkerType", oldValue, value);
		return value;
	}
	public MarkerType getActualMarkerType()
	{
		return this._actualMarkerType;
	}

	/**
	 * The actual MarkerType: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateMarkerType()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own marker type, else the parent's, else null; null reaches the visual series as it
		// is.
		MarkerType a = this._markerType != null ? this._markerType : (p != null ? p.getMarkerType() : null);
		this.setActualMarkerType(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setMarkerType(a);
		}
	}

	private Double _markerThickness;

	public double setMarkerThickness(double value)
	{
		Double oldValue = this._markerThickness;
		this._markerThickness = value;
		this.raisePropertyChanged("MarkerThickness", oldValue, value);
		this.updateMarkerThickness();
		return value;
	}
	public double getMarkerThickness()
	{
		// NaN while unset, matching the NaN fallback used when there is no parent.
		return this._markerThickness != null ? this._markerThickness : Double.NaN;
	}

	private double _actualMarkerThickness = 0.0;

	public double setActualMarkerThickness(double value)
	{
		double oldValue = this._actualMarkerThickness;
		this._actualMarkerThickness = value;
		this.raisePropertyChanged("ActualMarkerThickness", oldValue, value);
		return value;
	}
	public double getActualMarkerThickness()
	{
		return this._actualMarkerThickness;
	}

	/**
	 * The actual MarkerThickness: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateMarkerThickness()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Example: own null with parent 2.0 gives 2.0; own 3.0 gives 3.0; no own value and no
		// parent gives NaN.
		double a = this._markerThickness != null ? this._markerThickness : (p != null ? p.getMarkerThickness() : Double.NaN);
		this.setActualMarkerThickness(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setMarkerThickness(a);
		}
	}

	private Brush _markerBrush;

	public Brush setMarkerBrush(Brush value)
	{
		Brush oldValue = this._markerBrush;
		this._markerBrush = value;
		this.raisePropertyChanged("MarkerBrush", oldValue, value);
		this.updateMarkerBrush();
		return value;
	}
	public Brush getMarkerBrush()
	{
		return this._markerBrush != null ? this._markerBrush : null;
	}

	private Brush _actualMarkerBrush;

	public Brush setActualMarkerBrush(Brush value)
	{
		Brush oldValue = this._actualMarkerBrush;
		this._actualMarkerBrush = value;
		this.raisePropertyChanged("ActualMarkerBrush", oldValue, value);
		return value;
	}
	public Brush getActualMarkerBrush()
	{
		return this._actualMarkerBrush;
	}

	/**
	 * The actual MarkerBrush: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateMarkerBrush()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own marker brush, else the parent's, else null.
		Brush a = this._markerBrush != null ? this._markerBrush : (p != null ? p.getMarkerBrush() : null);
		this.setActualMarkerBrush(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setMarkerBrush(a);
		}
	}

	private Brush _markerOutline;

	public Brush setMarkerOutline(Brush value)
	{
		Brush oldValue = this._markerOutline;
		this._markerOutline = value;
		this.raisePropertyChanged("MarkerOutline", oldValue, value);
		this.updateMarkerOutline();
		return value;
	}
	public Brush getMarkerOutline()
	{
		return this._markerOutline != null ? this._markerOutline : null;
	}

	private Brush _actualMarkerOutline;

	public Brush setActualMarkerOutline(Brush value)
	{
		Brush oldValue = this._actualMarkerOutline;
		this._actualMarkerOutline = value;
		this.raisePropertyChanged("ActualMarkerOutline", oldValue, value);
		return value;
	}
	public Brush getActualMarkerOutline()
	{
		return this._actualMarkerOutline;
	}

	/**
	 * The actual MarkerOutline: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateMarkerOutline()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own marker outline, else the parent's, else null.
		Brush a = this._markerOutline != null ? this._markerOutline : (p != null ? p.getMarkerOutline() : null);
		this.setActualMarkerOutline(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setMarkerOutline(a);
		}
	}

	private Style _markerStyle;

	public Style setMarkerStyle(Style value)
	{
		Style oldValue = this._markerStyle;
		this._markerStyle = value;
		this.raisePropertyChanged("MarkerStyle", oldValue, value);
		this.updateMarkerStyle();
		return value;
	}
	public Style getMarkerStyle()
	{
		return this._markerStyle != null ? this._markerStyle : null;
	}

	private Style _actualMarkerStyle;

	public Style setActualMarkerStyle(Style value)
	{
		Style oldValue = this._actualMarkerStyle;
		this._actualMarkerStyle = value;
		this.raisePropertyChanged("ActualMarkerStyle", oldValue, value);
		return value;
	}
	public Style getActualMarkerStyle()
	{
		return this._actualMarkerStyle;
	}

	/**
	 * The actual MarkerStyle: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateMarkerStyle()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own marker style, else the parent's, else null.
		Style a = this._markerStyle != null ? this._markerStyle : (p != null ? p.getMarkerStyle() : null);
		this.setActualMarkerStyle(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setMarkerStyle(a);
		}
	}

	private Double _opacity;

	public double setOpacity(double value)
	{
		Double oldValue = this._opacity;
		this._opacity = value;
		this.raisePropertyChanged("Opacity", oldValue, value);
		this.updateOpacity();
		return value;
	}
	public double getOpacity()
	{
		// Unlike the other numeric getters, which give NaN while unset, this one returns 1.0.
		return this._opacity != null ? this._opacity : 1.0;
	}

	/**
	 * Starts at 0.0, not 1.0, until updateOpacity first runs.
	 */
	private double _actualOpacity = 0.0;

	public double setActualOpacity(double value)
	{
		double oldValue = this._actualOpacity;
		this._actualOpacity = value;
		this.raisePropertyChanged("ActualOpacity", oldValue, value);
		return value;
	}
	public double getActualOpacity()
	{
		return this._actualOpacity;
	}

	/**
	 * The actual Opacity: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateOpacity()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Example: own null with parent 0.5 gives 0.5; own 0.2 gives 0.2; no own value and no
		// parent gives 1.0, matching getOpacity's default.
		double a = this._opacity != null ? this._opacity : (p != null ? p.getOpacity() : 1.0);
		this.setActualOpacity(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setOpacity(a);
		}
	}

	private Brush _outline;

	public Brush setOutline(Brush value)
	{
		Brush oldValue = this._outline;
		this._outline = value;
		this.raisePropertyChanged("Outline", oldValue, value);
		this.updateOutline();
		return value;
	}
	public Brush getOutline()
	{
		return this._outline != null ? this._outline : null;
	}

	private Brush _actualOutline;

	public Brush setActualOutline(Brush value)
	{
		Brush oldValue = this._actualOutline;
		this._actualOutline = value;
		this.raisePropertyChanged("ActualOutline", oldValue, value);
		return value;
	}
	public Brush getActualOutline()
	{
		return this._actualOutline;
	}

	/**
	 * The actual Outline: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateOutline()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own outline brush, else the parent's, else null.
		Brush a = this._outline != null ? this._outline : (p != null ? p.getOutline() : null);
		this.setActualOutline(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setOutline(a);
		}
	}

	private SeriesOutlineMode _outlineMode;

	public SeriesOutlineMode setOutlineMode(SeriesOutlineMode value)
	{
		SeriesOutlineMode oldValue = this._outlineMode;
		this._outlineMode = value;
		this.raisePropertyChanged("OutlineMode", oldValue, value);
		this.updateOutlineMode();
		return value;
	}
	public SeriesOutlineMode getOutlineMode()
	{
		return this._outlineMode != null ? this._outlineMode : null;
	}

	private SeriesOutlineMode _actualOutlineMode;

	public SeriesOutlineMode setActualOutlineMode(SeriesOutlineMode value)
	{
		SeriesOutlineMode oldValue = this._actualOutlineMode;
		this._actualOutlineMode = value;
		this.raisePropertyChanged("ActualOutlineMode", oldValue, value);
		return value;
	}
	public SeriesOutlineMode getActualOutlineMode()
	{
		return this._actualOutlineMode;
	}

	/**
	 * The actual OutlineMode: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateOutlineMode()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own mode, else the parent's, else null.
		SeriesOutlineMode a = this._outlineMode != null ? this._outlineMode : (p != null ? p.getOutlineMode() : null);
		this.setActualOutlineMode(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setOutlineMode(a);
		}
	}

	private Double _markerFillOpacity;

	public double setMarkerFillOpacity(double value)
	{
		Double oldValue = this._markerFillOpacity;
		this._markerFillOpacity = value;
		this.raisePropertyChanged("MarkerFillOpacity", oldValue, value);
		this.updateMarkerFillOpacity();
		return value;
	}
	public double getMarkerFillOpacity()
	{
		// NaN while unset.
		return this._markerFillOpacity != null ? this._markerFillOpacity : Double.NaN;
	}

	private double _actualMarkerFillOpacity = 0.0;

	public double setActualMarkerFillOpacity(double value)
	{
		double oldValue = this._actualMarkerFillOpacity;
		this._actualMarkerFillOpacity = value;
		this.raisePropertyChanged("ActualMarkerFillOpacity", oldValue, value);
		return value;
	}
	public double getActualMarkerFillOpacity()
	{
		return this._actualMarkerFillOpacity;
	}

	/**
	 * The actual MarkerFillOpacity: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateMarkerFillOpacity()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own marker fill opacity, else the parent's, else NaN.
		double a = this._markerFillOpacity != null ? this._markerFillOpacity : (p != null ? p.getMarkerFillOpacity() : Double.NaN);
		this.setActualMarkerFillOpacity(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setMarkerFillOpacity(a);
		}
	}

	private Double _thickness;

	public double setThickness(double value)
	{
		Double oldValue = this._thickness;
		this._thickness = value;
		this.raisePropertyChanged("Thickness", oldValue, value);
		this.updateThickness();
		return value;
	}
	public double getThickness()
	{
		// NaN while unset.
		return this._thickness != null ? this._thickness : Double.NaN;
	}

	private double _actualThickness = 0.0;

	public double setActualThickness(double value)
	{
		double oldValue = this._actualThickness;
		this._actualThickness = value;
		this.raisePropertyChanged("ActualThickness", oldValue, value);
		return value;
	}
	public double getActualThickness()
	{
		return this._actualThickness;
	}

	/**
	 * The actual Thickness: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateThickness()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Example: own null with parent 1.5 gives 1.5; no own value and no parent gives NaN, which
		// is still forwarded.
		double a = this._thickness != null ? this._thickness : (p != null ? p.getThickness() : Double.NaN);
		this.setActualThickness(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setThickness(a);
		}
	}

	private EasingFunctionHandler _transitionEasingFunction;

	public EasingFunctionHandler setTransitionEasingFunction(EasingFunctionHandler value)
	{
		EasingFunctionHandler oldValue = this._transitionEasingFunction;
		this._transitionEasingFunction = value;
		this.raisePropertyChanged("TransitionEasingFunction", oldValue, value);
		this.updateTransitionEasingFunction();
		return value;
	}
	public EasingFunctionHandler getTransitionEasingFunction()
	{
		return this._transitionEasingFunction != null ? this._transitionEasingFunction : null;
	}

	private EasingFunctionHandler _actualTransitionEasingFunction;

	public EasingFunctionHandler setActualTransitionEasingFunction(EasingFunctionHandler value)
	{
		EasingFunctionHandler oldValue = this._actualTransitionEasingFunction;
		this._actualTransitionEasingFunction = value;
		this.raisePropertyChanged("ActualTransitionEasingFunction", oldValue, value);
		return value;
	}
	public EasingFunctionHandler getActualTransitionEasingFunction()
	{
		return this._actualTransitionEasingFunction;
	}

	/**
	 * The actual TransitionEasingFunction: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateTransitionEasingFunction()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own easing handler, else the parent's, else null.
		EasingFunctionHandler a = this._transitionEasingFunction != null ? this._transitionEasingFunction : (p != null ? p.getTransitionEasingFunction() : null);
		this.setActualTransitionEasingFunction(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setTransitionEasingFunction(a);
		}
	}

	/**
	 * No own value for the entry easing is kept; only the resolved one.
	 */
	private EasingFunctionHandler _actualTransitionInEasingFunction;

	public EasingFunctionHandler setActualTransitionInEasingFunction(EasingFunctionHandler value)
	{
		EasingFunctionHandler oldValue = this._actualTransitionInEasingFunction;
		this._actualTransitionInEasingFunction = value;
		this.raisePropertyChanged("ActualTransitionInEasingFunction", oldValue, value);
		return value;
	}
	public EasingFunctionHandler getActualTransitionInEasingFunction()
	{
		return this._actualTransitionInEasingFunction;
	}

	/**
	 * The actual TransitionInEasingFunction: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateTransitionInEasingFunction()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Taken from the parent alone, so the fragment's TransitionEasingFunction does not affect
		// it; null without a parent.
		EasingFunctionHandler a = (p != null ? p.getTransitionInEasingFunction() : null);
		this.setActualTransitionInEasingFunction(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setTransitionInEasingFunction(a);
		}
	}

	/**
	 * Integer, so that null can mean unset. The primitive setter means the field cannot be cleared
	 * back to null.
	 */
	private Integer _transitionDuration;

	public int setTransitionDuration(int value)
	{
		Integer oldValue = this._transitionDuration;
		this._transitionDuration = value;
		this.raisePropertyChanged("TransitionDuration", oldValue, value);
		this.updateTransitionDuration();
		return value;
	}
	public int getTransitionDuration()
	{
		// 0 while unset.
		return this._transitionDuration != null ? this._transitionDuration : 0;
	}

	private int _actualTransitionDuration = 0;

	public int setActualTransitionDuration(int value)
	{
		int oldValue = this._actualTransitionDuration;
		this._actualTransitionDuration = value;
		this.raisePropertyChanged("ActualTransitionDuration", oldValue, value);
		return value;
	}
	public int getActualTransitionDuration()
	{
		return this._actualTransitionDuration;
	}

	/**
	 * The actual TransitionDuration: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateTransitionDuration()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Example: own null with parent 300 gives 300; own 100 gives 100; no own value and no
		// parent gives 0.
		int a = this._transitionDuration != null ? this._transitionDuration : (p != null ? p.getTransitionDuration() : 0);
		this.setActualTransitionDuration(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setTransitionDuration(a);
		}
	}

	private Integer _transitionInDuration;

	public int setTransitionInDuration(int value)
	{
		Integer oldValue = this._transitionInDuration;
		this._transitionInDuration = value;
		this.raisePropertyChanged("TransitionInDuration", oldValue, value);
		this.updateTransitionInDuration();
		return value;
	}
	public int getTransitionInDuration()
	{
		return this._transitionInDuration != null ? this._transitionInDuration : 0;
	}

	private int _actualTransitionInDuration = 0;

	public int setActualTransitionInDuration(int value)
	{
		int oldValue = this._actualTransitionInDuration;
		this._actualTransitionInDuration = value;
		this.raisePropertyChanged("ActualTransitionInDuration", oldValue, value);
		return value;
	}
	public int getActualTransitionInDuration()
	{
		return this._actualTransitionInDuration;
	}

	/**
	 * The actual TransitionInDuration: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateTransitionInDuration()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own entry duration, else the parent's, else 0; it resolves separately from
		// TransitionDuration.
		int a = this._transitionInDuration != null ? this._transitionInDuration : (p != null ? p.getTransitionInDuration() : 0);
		this.setActualTransitionInDuration(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setTransitionInDuration(a);
		}
	}

	/**
	 * Boolean, so that null can mean unset. Once set through the primitive setter, it stays
	 * non-null.
	 */
	private Boolean _isTransitionInEnabled;

	public boolean setIsTransitionInEnabled(boolean value)
	{
		Boolean oldValue = this._isTransitionInEnabled;
		this._isTransitionInEnabled = value;
		this.raisePropertyChanged("IsTransitionInEnabled", oldValue, value);
		this.updateIsTransitionInEnabled();
		return value;
	}
	public boolean getIsTransitionInEnabled()
	{
		// false while unset.
		return this._isTransitionInEnabled != null ? this._isTransitionInEnabled : false;
	}

	private boolean _actualIsTransitionInEnabled = false;

	public boolean setActualIsTransitionInEnabled(boolean value)
	{
		boolean oldValue = this._actualIsTransitionInEnabled;
		this._actualIsTransitionInEnabled = value;
		this.raisePropertyChanged("ActualIsTransitionInEnabled", oldValue, value);
		return value;
	}
	public boolean getActualIsTransitionInEnabled()
	{
		return this._actualIsTransitionInEnabled;
	}

	/**
	 * The actual IsTransitionInEnabled: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateIsTransitionInEnabled()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own flag when set, else the parent's, else false; an own false overrides a parent's
		// true.
		boolean a = this._isTransitionInEnabled != null ? this._isTransitionInEnabled : (p != null ? p.getIsTransitionInEnabled() : false);
		this.setActualIsTransitionInEnabled(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setIsTransitionInEnabled(a);
		}
	}

	private CategoryTransitionInMode _transitionInMode;

	public CategoryTransitionInMode setTransitionInMode(CategoryTransitionInMode value)
	{
		CategoryTransitionInMode oldValue = this._transitionInMode;
		this._transitionInMode = value;
		this.raisePropertyChanged("TransitionInMode", oldValue, value);
		this.updateTransitionInMode();
		return value;
	}
	public CategoryTransitionInMode getTransitionInMode()
	{
		return this._transitionInMode != null ? this._transitionInMode : null;
	}

	private CategoryTransitionInMode _actualTransitionInMode;

	public CategoryTransitionInMode setActualTransitionInMode(CategoryTransitionInMode value)
	{
		CategoryTransitionInMode oldValue = this._actualTransitionInMode;
		this._actualTransitionInMode = value;
		this.raisePropertyChanged("ActualTransitionInMode", oldValue, value);
		return value;
	}
	public CategoryTransitionInMode getActualTransitionInMode()
	{
		return this._actualTransitionInMode;
	}

	/**
	 * The actual TransitionInMode: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateTransitionInMode()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own mode, else the parent's, else null.
		CategoryTransitionInMode a = this._transitionInMode != null ? this._transitionInMode : (p != null ? p.getTransitionInMode() : null);
		this.setActualTransitionInMode(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setTransitionInMode(a);
		}
	}

	private TransitionInSpeedType _transitionInSpeedType;

	public TransitionInSpeedType setTransitionInSpeedType(TransitionInSpeedType value)
	{
		TransitionInSpeedType oldValue = this._transitionInSpeedType;
		this._transitionInSpeedType = value;
		this.raisePropertyChanged("TransitionInSpeedType", oldValue, value);
		this.updateTransitionInSpeedType();
		return value;
	}
	public TransitionInSpeedType getTransitionInSpeedType()
	{
		return this._transitionInSpeedType != null ? this._transitionInSpeedType : null;
	}

	private TransitionInSpeedType _actualTransitionInSpeedType;

	public TransitionInSpeedType setActualTransitionInSpeedType(TransitionInSpeedType value)
	{
		TransitionInSpeedType oldValue = this._actualTransitionInSpeedType;
		this._actualTransitionInSpeedType = value;
		this.raisePropertyChanged("ActualTransitionInSpeedType", oldValue, value);
		return value;
	}
	public TransitionInSpeedType getActualTransitionInSpeedType()
	{
		return this._actualTransitionInSpeedType;
	}

	/**
	 * The actual TransitionInSpeedType: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateTransitionInSpeedType()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The own speed type, else the parent's, else null.
		TransitionInSpeedType a = this._transitionInSpeedType != null ? this._transitionInSpeedType : (p != null ? p.getTransitionInSpeedType() : null);
		this.setActualTransitionInSpeedType(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setTransitionInSpeedType(a);
		}
	}

	private boolean _actualUseLightweightMarkers = false;

	public boolean setActualUseLightweightMarkers(boolean value)
	{
		boolean oldValue = this._actualUseLightweightMarkers;
		this._actualUseLightweightMarkers = value;
		this.raisePropertyChanged("ActualUseLightweightMarkers", oldValue, value);
		return value;
	}
	public boolean getActualUseLightweightMarkers()
	{
		return this._actualUseLightweightMarkers;
	}

	/**
	 * The actual UseLightweightMarkers: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateUseLightweightMarkers()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The parent's flag alone, or false without one; the fragment cannot override it.
		boolean a = (p != null ? p.getUseLightweightMarkers() : false);
		this.setActualUseLightweightMarkers(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setUseLightweightMarkers(a);
		}
	}

	private Visibility _visibility;

	public Visibility setVisibility(Visibility value)
	{
		Visibility oldValue = this._visibility;
		this._visibility = value;
		this.raisePropertyChanged("Visibility", oldValue, value);
		// Raises Visibility before updateVisibility raises ActualVisibility, so listeners receive
		// the two events in that order.
		this.updateVisibility();
		return value;
	}
	public Visibility getVisibility()
	{
		// Returns VISIBLE while unset. Passing null to setVisibility makes updateVisibility take
		// the parent's value again.
		return this._visibility != null ? this._visibility : Visibility.VISIBLE;
	}

	private Visibility _actualVisibility;

	public Visibility setActualVisibility(Visibility value)
	{
		Visibility oldValue = this._actualVisibility;
		this._actualVisibility = value;
		this.raisePropertyChanged("ActualVisibility", oldValue, value);
		return value;
	}
	public Visibility getActualVisibility()
	{
		return this._actualVisibility;
	}

	/**
	 * The actual Visibility: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateVisibility()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Example: own null with a parent gives the parent's visibility; an own value gives that
		// value; no own value and no parent gives VISIBLE.
		Visibility a = this._visibility != null ? this._visibility : (p != null ? p.getVisibility() : Visibility.VISIBLE);
		this.setActualVisibility(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			v.setVisibility(a);
		}
	}

	private Double _radiusX;

	public double setRadiusX(double value)
	{
		Double oldValue = this._radiusX;
		this._radiusX = value;
		this.raisePropertyChanged("RadiusX", oldValue, value);
		this.updateRadiusX();
		return value;
	}
	public double getRadiusX()
	{
		return this._radiusX != null ? this._radiusX : Double.NaN;
	}

	private double _actualRadiusX = 0.0;

	public double setActualRadiusX(double value)
	{
		double oldValue = this._actualRadiusX;
		this._actualRadiusX = value;
		this.raisePropertyChanged("ActualRadiusX", oldValue, value);
		return value;
	}
	public double getActualRadiusX()
	{
		return this._actualRadiusX;
	}

	/**
	 * The actual RadiusX: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateRadiusX()
	{
		StackedSeriesBase p = this.getParentSeries();
		// The parent fallback depends on the parent's type, checked column first, then bar. A
		// StackedColumnSeries parent with radius 4 gives 4, a StackedBarSeries parent gives its
		// own radius, any other stacked parent gives 0, and no parent gives NaN.
		double a = this._radiusX != null ? this._radiusX : (p != null ? (p instanceof StackedColumnSeries ? ((StackedColumnSeries)p).getRadiusX() : p instanceof StackedBarSeries ? ((StackedBarSeries)p).getRadiusX() : 0) : Double.NaN);
		this.setActualRadiusX(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			// Only column and bar fragments receive the radius. Other visual series get nothing,
			// though the actual value is still stored.
			if (v instanceof ColumnFragment) ((ColumnFragment)v).setRadiusX(a); else if (v instanceof BarFragment) ((BarFragment)v).setRadiusX(a);
		}
	}

	private Double _radiusY;

	public double setRadiusY(double value)
	{
		Double oldValue = this._radiusY;
		this._radiusY = value;
		this.raisePropertyChanged("RadiusY", oldValue, value);
		this.updateRadiusY();
		return value;
	}
	public double getRadiusY()
	{
		return this._radiusY != null ? this._radiusY : Double.NaN;
	}

	private double _actualRadiusY = 0.0;

	public double setActualRadiusY(double value)
	{
		double oldValue = this._actualRadiusY;
		this._actualRadiusY = value;
		this.raisePropertyChanged("ActualRadiusY", oldValue, value);
		return value;
	}
	public double getActualRadiusY()
	{
		return this._actualRadiusY;
	}

	/**
	 * The actual RadiusY: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateRadiusY()
	{
		StackedSeriesBase p = this.getParentSeries();
		// Same rule as RadiusX for the vertical radius: a column or bar parent's value, 0 for any
		// other parent type, NaN with no parent.
		double a = this._radiusY != null ? this._radiusY : (p != null ? (p instanceof StackedColumnSeries ? ((StackedColumnSeries)p).getRadiusY() : p instanceof StackedBarSeries ? ((StackedBarSeries)p).getRadiusY() : 0) : Double.NaN);
		this.setActualRadiusY(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			if (v instanceof ColumnFragment) ((ColumnFragment)v).setRadiusY(a); else if (v instanceof BarFragment) ((BarFragment)v).setRadiusY(a);
		}
	}

	private Boolean _isSplineShapePartOfRange;

	public boolean setIsSplineShapePartOfRange(boolean value)
	{
		Boolean oldValue = this._isSplineShapePartOfRange;
		this._isSplineShapePartOfRange = value;
		this.raisePropertyChanged("IsSplineShapePartOfRange", oldValue, value);
		// The update method called here carries a PropertyName suffix, unlike the other update
		// methods, but it resolves this same property.
		this.updateIsSplineShapePartOfRangePropertyName();
		return value;
	}
	public boolean getIsSplineShapePartOfRange()
	{
		return this._isSplineShapePartOfRange != null ? this._isSplineShapePartOfRange : false;
	}

	private boolean _actualIsSplineShapePartOfRange = false;

	public boolean setActualIsSplineShapePartOfRange(boolean value)
	{
		boolean oldValue = this._actualIsSplineShapePartOfRange;
		this._actualIsSplineShapePartOfRange = value;
		this.raisePropertyChanged("ActualIsSplineShapePartOfRange", oldValue, value);
		return value;
	}
	public boolean getActualIsSplineShapePartOfRange()
	{
		return this._actualIsSplineShapePartOfRange;
	}

	/**
	 * The actual IsSplineShapePartOfRange: this fragment's own when set, else the stacked series'; handed on to the
	 * visual fragment.
	 */
	public void updateIsSplineShapePartOfRangePropertyName()
	{
		StackedSeriesBase p = this.getParentSeries();
		// A spline-area parent is checked first, then a spline parent; either gives its flag. Any
		// other parent gives false, and so does no parent; an own value overrides in every case.
		boolean a = this._isSplineShapePartOfRange != null ? this._isSplineShapePartOfRange : (p != null ? (p instanceof StackedSplineAreaSeries ? ((StackedSplineAreaSeries)p).getIsSplineShapePartOfRange() : p instanceof StackedSplineSeries ? ((StackedSplineSeries)p).getIsSplineShapePartOfRange() : false) : false);
		this.setActualIsSplineShapePartOfRange(a);
		AnchoredCategorySeries v = this.getVisualSeriesLink();
		if (v != null)
		{
			// Only visual series deriving from SplineSeriesBase receive the flag.
			if (v instanceof SplineSeriesBase) ((SplineSeriesBase)v).setIsSplineShapePartOfRange(a);
		}
	}
}
