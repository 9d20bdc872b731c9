/*
 * Draws each data item as a bubble marker: its position comes from the X and Y columns, its size
 * comes from a radius column mapped through a SizeScale, and its fill comes from a BrushScale and
 * an optional fill column. Member-path and scale properties report changes under their own names
 * to propertyUpdatedOverride. That method registers or deregisters the radius, fill and label
 * columns on the FastItemsSource, resets scale globals, re-renders and redraws the legend. During
 * rendering, calculateCachedPoints maps data to screen points per item and prepareFrame asks the
 * bubble view for marker sizes and colors. sizeBubbles and setMarkerColors turn radius and fill
 * values into marker sizes and brushes. For itemwise legends, drawLegend rebuilds the per-item
 * legend list that forLegendSubItemsOverride walks.
 */
package com.lorvotor.mobile.controls;

class BubbleSeries extends ScatterBase
implements IScaleLegendSeries,        
           ISupportsSizeScale,
            ISupportsFillScale {
/**
 * Property names matching the string literals that the change callbacks pass to
 * raisePropertyChanged and that propertyUpdatedOverride switches on.
 */
public static final String FillColumnPropertyName = "FillColumn";

    public static final String FillMemberPathPropertyName = "FillMemberPath";

    public static final String FillScalePropertyName = "FillScale";
public static final String FillScaleUseGlobalValuesPropertyName = "FillScaleUseGlobalValues";
public static final String LabelColumnPropertyName = "LabelColumn";
public static final String LabelMemberPathPropertyName = "LabelMemberPath";
public static final String MarkerBrushBrightnessPropertyName = "MarkerBrushBrightness";
public static final String MarkerOutlineBrightnessPropertyName = "MarkerOutlineBrightness";
public static final String MarkerOutlineUsesFillScalePropertyName = "MarkerOutlineUsesFillScale";
public static final String RadiusColumnPropertyName = "RadiusColumn";
public static final String RadiusMemberPathPropertyName = "RadiusMemberPath";
public static final String RadiusScalePropertyName = "RadiusScale";
public static final String RadiusScaleUseGlobalValuesPropertyName = "RadiusScaleUseGlobalValues";

/**
 * Each dependency property below forwards its old and new value to raisePropertyChanged under the
 * property's own name, so every setter's effect is handled in propertyUpdatedOverride.
 */
public static DependencyProperty radiusMemberPathProperty = DependencyProperty.register("RadiusMemberPath", String.class, BubbleSeries.class, new PropertyMetadata((String)null, new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("RadiusMemberPath", e.getOldValue(), e.getNewValue());    }
}));

/**
 * No default value is given here, so RadiusScale starts unset, and sizeBubbles then builds a
 * fallback scale from the viewport width.
 */
public static DependencyProperty radiusScaleProperty = DependencyProperty.register("RadiusScale", SizeScale.class, BubbleSeries.class, new PropertyMetadata(new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("RadiusScale", e.getOldValue(), e.getNewValue());    }
}));

public static DependencyProperty labelMemberPathProperty = DependencyProperty.register("LabelMemberPath", String.class, BubbleSeries.class, new PropertyMetadata(new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("LabelMemberPath", e.getOldValue(), e.getNewValue());    }
}));

public static DependencyProperty fillMemberPathProperty = DependencyProperty.register("FillMemberPath", String.class, BubbleSeries.class, new PropertyMetadata(new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("FillMemberPath", e.getOldValue(), e.getNewValue());    }
}));

public static DependencyProperty fillScaleProperty = DependencyProperty.register("FillScale", BrushScale.class, BubbleSeries.class, new PropertyMetadata(new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("FillScale", e.getOldValue(), e.getNewValue());    }
}));

/**
 * Defaults to false, so fill colors use this series' own fill column range unless global values
 * are turned on.
 */
public static DependencyProperty fillScaleUseGlobalValuesProperty = DependencyProperty.register("FillScaleUseGlobalValues", Boolean.class, BubbleSeries.class, new PropertyMetadata(false, new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("FillScaleUseGlobalValues", e.getOldValue(), e.getNewValue());    }
}));

public static DependencyProperty markerOutlineUsesFillScaleProperty = DependencyProperty.register("MarkerOutlineUsesFillScale", Boolean.class, BubbleSeries.class, new PropertyMetadata(false, new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("MarkerOutlineUsesFillScale", e.getOldValue(), e.getNewValue());    }
}));

/**
 * NaN is the default and means "no adjustment": setMarkerColors only calls BrushUtil.getLightened
 * when the brightness is not NaN.
 */
public static DependencyProperty markerOutlineBrightnessProperty = DependencyProperty.register("MarkerOutlineBrightness", Double.class, BubbleSeries.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("MarkerOutlineBrightness", e.getOldValue(), e.getNewValue());    }
}));

public static DependencyProperty markerBrushBrightnessProperty = DependencyProperty.register("MarkerBrushBrightness", Double.class, BubbleSeries.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("MarkerBrushBrightness", e.getOldValue(), e.getNewValue());    }
}));

public static DependencyProperty radiusScaleUseGlobalValuesProperty = DependencyProperty.register("RadiusScaleUseGlobalValues", Boolean.class, BubbleSeries.class, new PropertyMetadata(false, new PropertyChangedCallback() {
@Override
public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BubbleSeries)d).raisePropertyChanged("RadiusScaleUseGlobalValues", e.getOldValue(), e.getNewValue());    }
}));

/**
 * The created view must stay a BubbleSeriesView, because onViewCreated and prepareFrame cast to
 * that type.
 */
protected SeriesView createView() {
return new BubbleSeriesView(this);
}

/**
 * Sets up BubbleSeries-specific things on a new view.
 * @param view 
 */
@Override
public void onViewCreated(SeriesView view) {
	super.onViewCreated(view);
	// Caches the view so setMarkerColors can reach it; _bubbleView stays null until this runs.
	setBubbleView((BubbleSeriesView) view);
}

private BubbleSeriesView _bubbleView;
/**
 * The view for the BubbleSeries.
 */
public BubbleSeriesView setBubbleView(BubbleSeriesView value) {
this._bubbleView = value;
return this._bubbleView;
}
public BubbleSeriesView getBubbleView() {
return this._bubbleView;
}

/**
 * Resolves the marker fill mode; AUTO matches the marker outline.
 * @return MarkerFillMode
 */
@Override
public MarkerFillMode resolveMarkerFillMode() {
	// AUTO is resolved here to MATCH_MARKER_OUTLINE; every other mode is left to the base class.
	if (getMarkerFillMode() == MarkerFillMode.AUTO)
		return MarkerFillMode.MATCH_MARKER_OUTLINE;
	return super.resolveMarkerFillMode();
}

public BubbleSeries() {
	setDefaultStyleKey(BubbleSeries.class);
	// All three scatter frames are created up front so the frame-based rendering never sees a null
	// frame.
	this.previousFrame = new ScatterFrame();
	this.transitionFrame = new ScatterFrame();
	this.currentFrame = new ScatterFrame();

}

private Rect _operatingWindowRect;

private Rect setOperatingWindowRect(Rect value) {
this._operatingWindowRect = value;
return this._operatingWindowRect;
}
private Rect getOperatingWindowRect() {
return this._operatingWindowRect;
}

private Rect _operatingViewportRect;

private Rect setOperatingViewportRect(Rect value) {
this._operatingViewportRect = value;
return this._operatingViewportRect;
}
private Rect getOperatingViewportRect() {
return this._operatingViewportRect;
}

protected double resolveDefaultMarkerFillOpacity() {
// Bubbles overlap often, so the default fill is drawn at 70% opacity.
return 0.7d;
}

/**
 * Returns whether this series consists only of markers.
 * @return Always true.
 */

public boolean getHasOnlyMarkers() {
return true;
}

protected boolean hasLegendSubItemsOverride() {
return true;
}

public boolean isAttachedTo(IChartLegend legend) {
// Uses reference identity, so the series is attached only to the exact legend instance it
// resolved.
return this.getActualLegend() == legend;
}

protected void forLegendSubItemsOverride(Action__1<Object> action) {
// The base sub-items are reported first; this series' per-item legend entries are added only when
// a label column is registered and createLegendItems has produced at least one entry.
super.forLegendSubItemsOverride(action);
    if (this.getLabelColumn() == null)
        return;
    if (this.getLegendItems() == null || this.getLegendItems().getCount() <= 0)
        return;
    int i = 0;
        int count = this.getLegendItems().getCount();
while (i < count) {
        // Reads the backing array directly, bounded by the list count, not by the array length.
        action.invoke(this.getLegendItems().inner[i]);
        i++;
    }
}

/* ------------ Radius Mapping ------------ */

public IFastItemColumn__1<Double> getInternalRadiusColumn() {
	return getRadiusColumn();
}

/**
 * Rebuilt as a new list on every createLegendItems call, so callers must not hold on to an old
 * instance.
 */
private List__1<UIElement> _legendItems;
public List__1<UIElement> setLegendItems(List__1<UIElement> value) {
this._legendItems = value;
return this._legendItems;
}
public List__1<UIElement> getLegendItems() {
return this._legendItems;
}


/**
 * Picks a brush per item index. A custom palette is used first, but only when an items source
 * exists, since it needs the item count. Next comes a value scale, indexed against the fill
 * column. Last comes any other BrushScale. With no fill scale the result is null and
 * forScaleColors keeps the marker brush.
 */
private Brush getSubItemBrush(int i) {
	CustomPaletteBrushScale customBrushScale = (CustomPaletteBrushScale) Caster.dynamicCast(this.getFillScale(),CustomPaletteBrushScale.class);            
            ValueBrushScale valueBrushScale = (ValueBrushScale)Caster.dynamicCast(this.getFillScale(), ValueBrushScale.class);
            BrushScale brushScale = this.getFillScale();  

            if (customBrushScale != null && this.getFastItemsSource() != null) {
                return customBrushScale.getBrush(i, this.getFastItemsSource().getCount());
            }
            else if (valueBrushScale != null)
            {
                return valueBrushScale.getBrushByIndex(i, this.getFillColumn());
            }
            else if (brushScale != null)
            {
                return brushScale.getBrush(i);
            }
    return null;
}

public boolean getLegendReady() {
// The scale legend is ready only once a radius column is registered and holds at least one value.
return (this.getRadiusColumn() != null
&& (this.getRadiusColumn().getCount() != 0));
}

/**
 * Returns the minimum of the radius range as text.
 * @return The minimum radius value, rounded to three decimals.
 */
public String getMinScaleText() {
// Rounds to three decimals, e.g. a minimum of 12.34567 becomes 12345.67, rounds to 12346, and
// prints as 12.346.
return NumberUtil.doubleToString(Math.round(this.getActualRangeForRadiusColumn(this.getRadiusScale()).getMinimum() * 1000.0) / 1000.0);
}
/**
 * Returns the maximum of the radius range as text.
 * @return The maximum radius value, rounded to three decimals.
 */
public String getMaxScaleText() {
return NumberUtil.doubleToString(Math.round(this.getActualRangeForRadiusColumn(this.getRadiusScale()).getMaximum() * 1000.0) / 1000.0);
}
/**
 * Passes each item's brush and its relative radius position to the action.
 * @param action
 * @return False if the fill scale is missing or not ready, otherwise true.
 */
public boolean forScaleColors(Action__2<Brush,Double> action) {
// The radius column must be non-null here. When it is empty the loop never runs and true is
// returned without checking the fill scale.
for (int i = 0; i < this.getRadiusColumn().getCount(); i++)
{
        // Checked per item, so an unset or not-ready fill scale returns false before any action is
        // invoked.
        if (this.getFillScale() == null || !this.getFillScale().getIsReady())
            return false;
        double minF = Double.NaN;
        // Normalises the fill value into 0..1 relative to the fill column's own minimum and
        // maximum.
        if (this.getFillColumn() != null)
            minF = (((Number)this.getFillColumn().getItem(i)).doubleValue() - ((Number)this.getFillColumn().getMinimum()).doubleValue()) / (((Number)this.getFillColumn().getMaximum()).doubleValue() - ((Number)this.getFillColumn().getMinimum()).doubleValue());
        // The radius position is normalised the same way, e.g. radius 5 in a column ranging 0..10
        // gives 0.5. If every radius is equal, this is 0/0 and yields NaN.
        double min = (((Number)this.getRadiusColumn().getItem(i)).doubleValue() 
            - ((Number)this.getRadiusColumn().getMinimum()).doubleValue()) 
                    / (((Number)this.getRadiusColumn().getMaximum()).doubleValue() 
                        - ((Number)this.getRadiusColumn().getMinimum()).doubleValue());
        // A missing fill column, or a constant one (0/0), yields NaN, which falls back to 0.
        if (Double.isNaN(minF))
            minF = 0;
        // A valid radius position always overrides the fill position, so the fill value only
        // matters when the radius range is degenerate.
        if (!Double.isNaN(min))
            minF = min;
        Brush brushToScale = this.getActualMarkerBrush();
        Brush subItemBrush = this.getSubItemBrush(i);
        if (subItemBrush != null)
            brushToScale = subItemBrush;
        action.invoke(brushToScale, minF);
    }
    return true;
}

/**
 * The name of the member path used to extract item radius values.
 */
public String setRadiusMemberPath(String value) {
this.setValue(radiusMemberPathProperty, value);
return value;
}
public String getRadiusMemberPath() {
return (String)this.getValue(radiusMemberPathProperty);
}

/**
 * Gets the item value by the given member path.
 * @param item The data item from which to retrieve value defined by the member path.
 * @param memberPath The member path.
 * @return The value extracted.
 */
public Object getItemValue(
Object item, 
String memberPath
) {
// resolveMemberPath turns the requested path into a property name. Each known name reads the item
// through the series' current path for that property; anything else falls through to the base
// lookup.
if (StringHelper.areEqual(this.resolveMemberPath(memberPath), "LabelMemberPath"))
    return super.getItemValueByMemberPath(item, memberPath, this.getLabelMemberPath());
if (StringHelper.areEqual(this.resolveMemberPath(memberPath), "RadiusMemberPath"))
    return super.getItemValueByMemberPath(item, memberPath, this.getRadiusMemberPath());
if (StringHelper.areEqual(this.resolveMemberPath(memberPath), "XMemberPath"))
    return super.getItemValueByMemberPath(item, memberPath, this.getXMemberPath());
if (StringHelper.areEqual(this.resolveMemberPath(memberPath), "YMemberPath"))
    return super.getItemValueByMemberPath(item, memberPath, this.getYMemberPath());
else if (StringHelper.areEqual(this.resolveMemberPath(memberPath), "FillMemberPath")) {
    return super.getItemValueByMemberPath(item, memberPath, this.getFillMemberPath());
} else
    return super.getItemValue(item, memberPath);
}

private IFastItemColumn__1<Double> _radiusColumn;
private IFastItemColumn__1<Double> setRadiusColumn(IFastItemColumn__1<Double> value) {
// A change is raised only when the column reference actually changes. The RadiusColumn case in
// propertyUpdatedOverride then resets scale globals, resets trend lines and re-renders.
if (this._radiusColumn != value) {
    IFastItemColumn__1<Double> old = this.getRadiusColumn();
    this._radiusColumn = value;
    this.raisePropertyChanged("RadiusColumn", old, this.getRadiusColumn());
}
return value;
}
public IFastItemColumn__1<Double> getRadiusColumn() {
return this._radiusColumn;
}

/**
 * Gets or sets the radius scale.
 */
public SizeScale setRadiusScale(SizeScale value) {
this.setValue(radiusScaleProperty, value);
return value;
}
public SizeScale getRadiusScale() {
return (SizeScale)this.getValue(radiusScaleProperty);
}

/* ------------ Label Mapping ------------ */

/**
 * Gets or sets the member path used to retrieve items' label values.
 */
public String setLabelMemberPath(String value) {
this.setValue(labelMemberPathProperty, value);
return value;
}
public String getLabelMemberPath() {
return (String)this.getValue(labelMemberPathProperty);
}

/**
 * Label values are kept as plain objects and turned into text with toString only when legend items
 * are built.
 */
private IFastItemColumn__1<Object> _labelColumn;
private IFastItemColumn__1<Object> setLabelColumn(IFastItemColumn__1<Object> value) {
if (this._labelColumn != value) {
    IFastItemColumn__1<Object> old = this.getLabelColumn();
    this._labelColumn = value;
    this.raisePropertyChanged("LabelColumn", old, this.getLabelColumn());
}
return value;
}
public IFastItemColumn__1<Object> getLabelColumn() {
return this._labelColumn;
}

/* ------------ Fill Mapping ------------ */

/**
 * Gets or sets the member path used to retrieve item fill values.
 */
public String setFillMemberPath(String value) {
this.setValue(fillMemberPathProperty, value);
return value;
}
public String getFillMemberPath() {
return (String)this.getValue(fillMemberPathProperty);
}

/**
 * Gets or sets the BrushScale used to obtain fill color values.
 */
public BrushScale setFillScale(BrushScale value) {
this.setValue(fillScaleProperty, value);
return value;
}
public BrushScale getFillScale() {
return (BrushScale)this.getValue(fillScaleProperty);
}
/**
 * Can stay null when FillMemberPath is empty at the time the items source is attached, and the
 * fill code below checks for that.
 */
private IFastItemColumn__1<Double> _fillColumn;
private IFastItemColumn__1<Double> setFillColumn(IFastItemColumn__1<Double> value) {
if (this._fillColumn != value) {
    IFastItemColumn__1<Double> old = this.getFillColumn();
    this._fillColumn = value;
    this.raisePropertyChanged("FillColumn", old, this.getFillColumn());
}
return value;
}
/**
 * Gets the fill column for the series.
 * @return The fill column.
 */
public IFastItemColumn__1<Double> getFillColumn() {
return this._fillColumn;
}

public boolean setFillScaleUseGlobalValues(boolean value) {
this.setValue(fillScaleUseGlobalValuesProperty, value);
return value;
}
public boolean getFillScaleUseGlobalValues() {
// The stored value is a Boolean, so this unboxing cast relies on the property's non-null false
// default.
return (boolean)this.getValue(fillScaleUseGlobalValuesProperty);
}

/**
 * Gets/sets if a BubbleSeries uses color scaler brush
 * to color the outline.
 */
public boolean setMarkerOutlineUsesFillScale(boolean value) {
this.setValue(markerOutlineUsesFillScaleProperty, value);
return value;
}
public boolean getMarkerOutlineUsesFillScale() {
return (boolean)this.getValue(markerOutlineUsesFillScaleProperty);
}
/**
 * Gets/sets amount of brightness on series marker block outlines.
 */
public double setMarkerOutlineBrightness(double value) {
this.setValue(markerOutlineBrightnessProperty, value);
return value;
}
public double getMarkerOutlineBrightness() {
return (double)this.getValue(markerOutlineBrightnessProperty);
}

/**
 * Gets/sets amount of brightness on series marker blocks.
 */
public double setMarkerBrushBrightness(double value) {
this.setValue(markerBrushBrightnessProperty, value);
return value;
}
public double getMarkerBrushBrightness() {
return (double)this.getValue(markerBrushBrightnessProperty);
}

public boolean setRadiusScaleUseGlobalValues(boolean value) {
this.setValue(radiusScaleUseGlobalValuesProperty, value);
return value;
}
public boolean getRadiusScaleUseGlobalValues() {
return (boolean)this.getValue(radiusScaleUseGlobalValuesProperty);
}

/**
 * Projects items 0..indexTo-1 from data space to screen space. Points are kept in the frame keyed
 * by data item, but only when indexTo does not exceed the marker limit. Above the limit nothing is
 * cached or added, and the frame's existing cache is left untouched.
 */
public void calculateCachedPoints(ScatterBaseView view,
ScatterFrame frame, 
int indexTo, 
Rect windowRect, 
Rect viewportRect) {
// Only cache the calculated points when the item count doesn't exceed the marker limit.
if (indexTo <= getMaximumMarkers())
    frame.setCachedPoints(new Dictionary__2<Object, OwnedPoint>(new TypeInfo(Object.class), new TypeInfo(OwnedPoint.class), indexTo));
int maximumMarkers = this.getMaximumMarkers();
IFastItemsSource fastItemsSource = this.getFastItemsSource();

// The effective viewport is passed to both axes so X and Y scaling use the same plotting area.
Rect effectiveViewport = getEffectiveViewport(view);

ScalerParams xParams = new ScalerParams(windowRect, viewportRect, this.getAxisInfoCache().getXAxisIsInverted(), effectiveViewport);
ScalerParams yParams = new ScalerParams(windowRect, viewportRect, this.getAxisInfoCache().getYAxisIsInverted(), effectiveViewport);

boolean axesIntersect = false;
double wrapAroundDistance = 0;
SeriesViewer sviewer = this.getSeriesViewer();
// With horizontal wrapping on, the viewer reports whether the axes cross the wrap seam and how far
// one wrap spans.
if (sviewer != null && this.getSeriesViewer().shouldHorizontalWrap()) {
    Tuple__2<Boolean,Double> wrapInfo = this.getSeriesViewer().getHorizontalWrapInfo(windowRect, xParams);
    axesIntersect = wrapInfo.getItem1();
    wrapAroundDistance = wrapInfo.getItem2();
}

for (int i = 0; i < indexTo; i++) {
    double xDataValue = (double)this.getXColumn().getItem(i);
    double yDataValue = (double)this.getYColumn().getItem(i);
    Point point = new Point(this.getAxisInfoCache().getXAxis().getScaledValue(xDataValue, xParams),
                        this.getAxisInfoCache().getYAxis().getScaledValue(yDataValue, yParams));

    // A point outside the viewport is moved one wrap distance to the right only if that lands it
    // inside. For example, with a viewport from 0 to 500, a wrap of 360 and x = -100, the point
    // moves to 260.
    if (axesIntersect) {
        if ((point.getX() < viewportRect._left || point.getX() > viewportRect._right))
        {
            if ((point.getX() + wrapAroundDistance >= viewportRect._left &&
                    point.getX() + wrapAroundDistance <= viewportRect._right))
            {
                point = new Point(point.getX() + wrapAroundDistance, point.getY());
            }
        }
    }

    // if either x or y point is Infinity that means they're clipping on either side or top/bottom, so they should be skipped.
    if (Double.isInfinite(point.getX()) || Double.isInfinite(point.getY()))
        continue;
    // Items are looked up by index, so the fast items source must hold at least indexTo items.
    Object currItem = fastItemsSource.getItem(i);
    // The containsKey check means that when the same item object appears twice, only its first
    // index is cached.
    if (indexTo <= maximumMarkers && !frame.getCachedPoints().containsKey(currItem)) {
        Point dataPoint = new Point(xDataValue, yDataValue);
        OwnedPoint opoint = new OwnedPoint();
        opoint.setOwnerItem(currItem);
        opoint.setColumnValues(dataPoint);
        opoint.setPoint(point);
        frame.getCachedPoints().add(currItem, opoint);
    }
}
}
    /**
     * Prepares the frame for the given view and updates marker sizes and colors.
     * @param view The current view.
     */
@Override
public void prepareFrame(ScatterFrame frame, ScatterBaseView view) {
    // The view must be a BubbleSeriesView. The radius column is handed to the marker manager
    // before the base frame preparation runs, so the markers see the current column.
    BubbleSeriesView bubbleView = (BubbleSeriesView)Caster.dynamicCast(view,BubbleSeriesView.class);
    ((BubbleMarkerManager)bubbleView.getMarkerManager()).setRadiusColumn(this.getInternalRadiusColumn());

    super.prepareFrame(frame, view);
    // Marker sizing and coloring are skipped when either the X or Y column is missing or empty.
    if (Math.min((this.getXColumn() != null ? this.getXColumn().getCount() : 0),
                                    (this.getYColumn() != null ? this.getYColumn().getCount() : 0)) < 1)
        return;

    bubbleView.createMarkerSizes();
    bubbleView.setMarkerColors();
}

/**
 * Only itemwise legends get per-item entries. This series' old entries are cleared before the list
 * is rebuilt and rendered, so redrawing never duplicates them.
 */
private void drawLegend() {
    if (this.getSeriesViewer() == null)
        return;
    if (this.getActualLegend() == null)
        return;

    if (this.getActualLegend().getIsItemwise()) {
        IChartItemLegend legend = (IChartItemLegend)this.getActualLegend();
        this.getActualLegend().clearLegendItemsForSeries(this);
        this.createLegendItems();
        legend.renderItemwiseContent(this);
    }
}

/**
 * Maps a value linearly from [min, max] to [r0, rn], clamping at both ends. For example, min 0,
 * max 100, r0 10, rn 50 and value 25 give 10 + 40/100 × 25 = 20. NaN and infinite values map to
 * r0. When min equals max, the clamps catch every value before the division runs.
 */
public static double getLinearSize(double min, double max, double r0, double rn,
    double value) {
    if (value <= min || Double.isNaN(value) || Double.isInfinite(value)) {
        value = r0;
    } else if (value >= max) {
        value = rn;
    } else
        value = r0 + (rn - r0) / (max - min) * (value - min);

    return value;
}

public static double getLogarithmicSize(double min, double max, double r0, double rn,
double logarithmBase, double value) {
    // The value and both range ends are moved into log space first, so the linear mapping spreads
    // values by order of magnitude. For example, with base 10, min 1, max 1000 and value 100, the
    // logs are 0, 3 and 2, giving r0 + (rn − r0) × 2/3.
    double logarithmicValue = MathHelpers.logBase(value, logarithmBase);

    min = MathHelpers.logBase(min, logarithmBase);
    max = MathHelpers.logBase(max, logarithmBase);

    return getLinearSize(min, max, r0, rn, logarithmicValue);
}

public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView view) {
    boolean basicValidate = super.validateSeries(viewportRect, windowRect, view);

    // Rendering requires a non-empty radius column that has exactly one value per item in the
    // source. Otherwise the series is invalid whatever the base check says.
    if (this.getRadiusColumn() != null
     && this.getFastItemsSource() != null
     && this.getRadiusColumn().getCount() != 0
     && this.getFastItemsSource().getCount() == this.getRadiusColumn().getCount())
         return basicValidate;
     
    return false;
}

/**
 * Any action other than a change must be reacted to; a change only when it
 * concerns the X, Y or radius member path (or no property is named).
 */
protected boolean mustReact(String propertyName, FastItemsSourceEventAction action) {

    if (action != FastItemsSourceEventAction.CHANGE)
         return true;
    
    if (propertyName == null)
        return true;

    // Comparison is against the path strings, so a change to the fill or label member alone does
    // not count as a reaction-worthy change.
    if (StringHelper.areEqual(this.getXMemberPath(), propertyName))
        return true;

    if (StringHelper.areEqual(this.getYMemberPath(), propertyName))
        return true;

    if (StringHelper.areEqual(this.getRadiusMemberPath(), propertyName))
        return true;

    return false;
}
    private void createLegendItems()
    {
        // Entries are built only for an ItemLegend with an items source present; other legend
        // types get nothing here.
        ItemLegend discreteLegend = (ItemLegend)Caster.dynamicCast(this.getActualLegend(), ItemLegend.class);
            if (discreteLegend == null)
                return;
            if (this.getFastItemsSource() == null)
                return;

            this.setLegendItems(new List__1<UIElement>(new TypeInfo(UIElement.class)));
            CustomPaletteBrushScale customBrushScale = (CustomPaletteBrushScale)Caster.dynamicCast(this.getFillScale(), CustomPaletteBrushScale.class);
            ValueBrushScale valueBrushScale = (ValueBrushScale)Caster.dynamicCast(this.getFillScale(), ValueBrushScale.class);
            BrushScale brushScale = this.getFillScale();           

            // The range may be the shared global range (see getActualRangeForFillColumn), so
            // colors stay consistent with the markers.
            ActualRange range = this.getActualRangeForFillColumn();            
            double min = range.getMinimum();
            double max = range.getMaximum();
            IFastItemsSource fastItemsSource = this.getFastItemsSource();
                       

            for (int i = 0; i < fastItemsSource.getCount(); i++)
            {
                Brush itemBrush = null;

                // The order differs from getSubItemBrush. A value scale with a fill column maps
                // the item's fill value within the range first. Then comes a custom palette by
                // index and count, and last the generic scale by index. With no fill scale the
                // brush stays null.
                if (valueBrushScale != null && this.getFillColumn() != null)
                {
                    itemBrush = valueBrushScale.getBrushByRange(this.getFillColumn().getItem(i), min, max);
                }
                else
                {
				     if (customBrushScale != null) {
                        itemBrush = customBrushScale.getBrush(i, fastItemsSource.getCount());
                    }
                    else
                    {
                        if (brushScale != null)
                        {
                            itemBrush = brushScale.getBrush(i);
                        }                        
                    }
                }

                ContentControl legendItemContent = new ContentControl();
                // The label falls back to an empty string when there is no label column or the
                // item's label value is null.
                String itemLabel = "";
                if (this.getLabelColumn() != null && this.getLabelColumn().getItem(i) != null)
                    itemLabel = this.getLabelColumn().getItem(i).toString();

                // The DataContext carries the series, item, brush and label that the legend item
                // template binds to.
                DataContext ctx = new DataContext();
                        ctx.setSeries(this);
                        ctx.setItem(fastItemsSource.getItem(i));
                        ctx.setItemBrush(itemBrush);
                        ctx.setItemLabel(itemLabel);
                        legendItemContent.setContent(ctx);

                // A series-level DiscreteLegendItemTemplate wins; otherwise the view resolves the
                // default template type.
                DataTemplate itemTemplate = this.getDiscreteLegendItemTemplate();
                    if (itemTemplate == null)
                    {
                        itemTemplate = (this.getView()).resolveLegendItemTemplate(this.getDefaultDiscreteLegendItemTemplateType());                       
                    }

                            legendItemContent.setContentTemplate(itemTemplate);

                            this.getLegendItems().add(legendItemContent);                
            }
    }

/**
 * When the data of this series is updated, the globals of the radius and fill
 * scales are reset and the legend is redrawn.
 * @param action 
 */
protected void dataUpdatedOverride(FastItemsSourceEventAction action, int index, int delta, String propertyName) {
super.dataUpdatedOverride(action, index, delta, propertyName);
// Tell the scales to reset their globals.
if (this.getRadiusScale() != null)
    this.getRadiusScale().resetGlobals();
if (this.getFillScale() != null)
    this.getFillScale().resetGlobals();

drawLegend();
}

/**
 * After the base handling of a brush scale change, the legend is rebuilt so its item colors match.
 */
public void notifyBrushScalesDirty() {
super.notifyBrushScalesDirty();
this.drawLegend();
}

/**
 * Size scale changes also rebuild the legend after the base handling runs.
 */
public void notifySizeScalesDirty() {
super.notifySizeScalesDirty();
this.drawLegend();
}

protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
    super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
// A null property name is mapped to an empty string, because a Java switch on a null String
// throws; it then hits the default case.
switch (propertyName == null ? "" : propertyName) {
        // Every column registered on the old source is deregistered from it and cleared before new
        // columns are registered on the new one. Clearing each column raises its own change event.
        case "FastItemsSource":
            if (this.getRadiusScale() != null)
                this.getRadiusScale().resetGlobals();
            if (this.getFillScale() != null)
                this.getFillScale().resetGlobals();
            if (Caster.dynamicCast(oldValue, IFastItemsSource.class) != null) {
                IFastItemsSource oldObject = (IFastItemsSource)oldValue;
                oldObject.deregisterColumn(this.getRadiusColumn());
                    oldObject.deregisterColumn(this.getFillColumn());
                oldObject.deregisterColumn(this.getLabelColumn());
                this.setRadiusColumn(null);
                this.setFillColumn(null);
                this.setLabelColumn(null);
            }
            if (Caster.dynamicCast(newValue, IFastItemsSource.class) != null) {
                this.setRadiusColumn(this.registerDoubleColumn(this.getRadiusMemberPath()));
                // The fill column is registered only for a non-empty FillMemberPath, while radius
                // and label columns are registered whatever their paths are.
                if (!StringHelper.isNullOrEmpty(this.getFillMemberPath())) {
                    this.setFillColumn(this.registerDoubleColumn(this.getFillMemberPath()));
                }
                this.setLabelColumn(this.registerObjectColumn(this.getLabelMemberPath()));
            }
            this.renderSeries(false);
            this.drawLegend();
            break;
        // With no items source only the scale globals are reset; the column is swapped once a
        // source exists.
        case "RadiusMemberPath":
            if (this.getRadiusScale() != null)
                this.getRadiusScale().resetGlobals();
            // Update our column.
            if (this.getFastItemsSource() != null) {
                this.getFastItemsSource().deregisterColumn(this.getRadiusColumn());
                this.setRadiusColumn(this.registerDoubleColumn(this.getRadiusMemberPath()));
                this.drawLegend();
                break;
            }
            break;
        case "RadiusColumn":
            if (this.getRadiusScale() != null)
                this.getRadiusScale().resetGlobals();
            // Assumes the scatter view exists whenever the radius column changes.
            this.getScatterView().getTrendLineManager().reset();
            this.renderSeries(false);
            this.notifyThumbnailDataChanged();
            break;
        case "RadiusScale":
            // A scale keeps a list of the series using it. Moving this series between lists and
            // resetting both scales' globals keeps their shared ranges correct.
            if (oldValue != null) {
                ((SizeScale)oldValue).getSeries().remove(this);
                ((SizeScale)oldValue).resetGlobals();
            }
            if (newValue != null) {
                ((SizeScale)newValue).getSeries().add(this);
                ((SizeScale)newValue).resetGlobals();
            }
            this.renderSeries(false);
            this.notifyThumbnailAppearanceChanged();
            break;
        case "RadiusScaleUseGlobalValues":
            this.renderSeries(false);
            this.notifyThumbnailAppearanceChanged();
            break;
        case "DiscreteLegendItemTemplate":
            this.drawLegend();
            break;
        case "FillScale":
            // Same membership swap as RadiusScale, and the legend is also redrawn because its item
            // brushes come from the fill scale.
            if (oldValue != null) {
                ((BrushScale)oldValue).getSeries().remove(this);
                ((BrushScale)oldValue).resetGlobals();
            }
            if (newValue != null) {
                ((BrushScale)newValue).getSeries().add(this);
                ((BrushScale)newValue).resetGlobals();
            }
            this.renderSeries(false);
            this.drawLegend();
            this.notifyThumbnailAppearanceChanged();
            break;
        // These four change only marker appearance, so they share one re-render, legend redraw and
        // thumbnail notification.
        case "FillScaleUseGlobalValues":
        case "MarkerOutlineUsesFillScale":
        case "MarkerOutlineBrightness":
        case "MarkerBrushBrightness":
            this.renderSeries(false);
            this.drawLegend();
            this.notifyThumbnailAppearanceChanged();
            break;
        // A new fill column changes colors but not positions, so only appearance is re-rendered.
        case "FillColumn":
            this.renderSeries(false);
            this.notifyThumbnailAppearanceChanged();
            break;
        // The fill column is re-registered only when a source exists, and the new path may be
        // empty here, unlike on source attach.
        case "FillMemberPath":
            if (this.getFillScale() != null)
                this.getFillScale().resetGlobals();
            if (this.getFastItemsSource() != null) {
                this.getFastItemsSource().deregisterColumn(this.getFillColumn());
                this.setFillColumn(this.registerDoubleColumn(this.getFillMemberPath()));
                this.drawLegend();
            }
            break;
        case "LabelMemberPath":
            if (this.getFastItemsSource() != null) {
                this.getFastItemsSource().deregisterColumn(this.getLabelColumn());
                this.setLabelColumn(this.registerObjectColumn(this.getLabelMemberPath()));
                this.drawLegend();
            }
            break;
        case "ActualLegend":
            // Entries left on an old itemwise legend are removed before drawing onto the new one,
            // so the old legend shows no stale items.
            IChartLegend oldLegend = (IChartLegend)Caster.dynamicCast(oldValue, IChartLegend.class);
            
            if (oldLegend != null) {
                if (oldLegend.getIsItemwise())
                    ((IChartItemLegend)Caster.dynamicCast(oldLegend, IChartItemLegend.class)).clearLegendItemsForSeries(this);
            }
            this.drawLegend();
            break;
        case "SeriesViewer":
            this.drawLegend();
            break;
        default:
        break;
    }
}
/**
 * Updates the globals of the radius scale from the radius column's range.
 */
public void updateSizeScaleGlobals() {
    // Without a radius column both ends stay NaN, and the scale receives NaN globals.
    ActualRange range = new ActualRange();
    range.setMinimum(Double.NaN);
    range.setMaximum(Double.NaN);
    if (this.getRadiusColumn() != null) {
        range.setMinimum(this.getRadiusColumn().getMinimum());
            range.setMaximum(this.getRadiusColumn().getMaximum());
    }
    if (this.getRadiusScale() != null) {
        this.getRadiusScale().updateGlobals(((Number)range.getMinimum()).doubleValue(), ((Number)range.getMaximum()).doubleValue());
    }
}

/**
 * Updates the globals of the fill scale from the fill column's range.
 */
public void updateFillScaleGlobals() {
    // Same as the radius version, but it feeds the fill column's range into the fill scale.
    ActualRange range = new ActualRange();
    range.setMinimum(Double.NaN);
    range.setMaximum(Double.NaN);
    if (this.getFillColumn() != null) {
        range.setMinimum(this.getFillColumn().getMinimum());
            range.setMaximum(this.getFillColumn().getMaximum());
    }
    if (this.getFillScale() != null) {
        this.getFillScale().updateGlobals(((Number)range.getMinimum()).doubleValue(), ((Number)range.getMaximum()).doubleValue());
    }
}

/**
 * Gets the range of values of the radius column.
 * @param scale The scale of the series for which to return an actual range.
 * @return The range of values of the radius column as an {@link ActualRange} object.
 */
public ActualRange getActualRangeForRadiusColumn(SizeScale scale) {
    // Starts from the radius column's own range, NaN when there is none. ensureGlobals runs
    // whenever a scale is given, but the shared global range replaces the local one only when
    // RadiusScaleUseGlobalValues is true.
    ActualRange range = new ActualRange();
    range.setMinimum(Double.NaN);
    range.setMaximum(Double.NaN);
    if (this.getRadiusColumn() != null) {
        range.setMinimum(this.getRadiusColumn().getMinimum());
        range.setMaximum(this.getRadiusColumn().getMaximum());
    }
    if (scale != null) {
        scale.ensureGlobals();
        if (this.getRadiusScaleUseGlobalValues()) {
            range.setMinimum(scale.getGlobalMinimum());
            range.setMaximum(scale.getGlobalMaximum());
        }
    }
return range;
}

public ActualRange getActualRangeForFillColumn() {

ActualRange range = new ActualRange();
range.setMinimum(Double.NaN);
range.setMaximum(Double.NaN);
if (this.getFillColumn() != null) {
    range.setMinimum(this.getFillColumn().getMinimum());
    range.setMaximum(this.getFillColumn().getMaximum());
}
// Only do globals if there are two or more different series using this brush scale.
ValueBrushScale valueBrushScale = (ValueBrushScale)Caster.dynamicCast(this.getFillScale(), ValueBrushScale.class);
// Only a ValueBrushScale has a global range. Other brush scales leave the fill column's own range
// in place.
if (valueBrushScale != null) {
    valueBrushScale.ensureGlobals();
    if (this.getFillScaleUseGlobalValues() && this.getFillScale().getSeries().getCount() > 1) {
        range.setMinimum(valueBrushScale.getGlobalMinimum());
        range.setMaximum(valueBrushScale.getGlobalMaximum());
    }
}
return range;
}

/**
 * Overwrites sizesDLS in place, turning raw radius values into marker sizes, then applies them to
 * markers by matching index. sizesDLS must hold at least as many entries as there are markers.
 */
public void sizeBubbles(List__1<Marker> markers, DoubleList sizesDLS, Rect bounds, boolean calculateBound) {
    double totalBubbleWidth = bounds._width;
    double totalBubbleWidthDIP = 0;
    double minimumValue = 0;
    double maximumValue = 0;

    // The reference width comes from the view's viewport first, then the viewer's viewport, and
    // otherwise from the bounds passed in.
    if (!this.getView().getViewport().getIsEmpty())
        totalBubbleWidth = this.getView().getViewport()._width;
    else if (this.getSeriesViewer() != null && !this.getSeriesViewer().getViewportRect().getIsEmpty())
        totalBubbleWidth = this.getSeriesViewer().getViewportRect()._width;


    totalBubbleWidthDIP = DeviceUtils.fromPixelUnits(totalBubbleWidth);

    SizeScale scale = null;

    if (this.getRadiusScale() != null) {
        scale = this.getRadiusScale();
    }
    else {
        // Without a RadiusScale, a temporary scale sizes bubbles from a tenth to a fifth of the
        // width in DIP; for instance, a 400 DIP width gives sizes from 40 to 80.
        scale = new SizeScale();
        scale.setMinimumValue(totalBubbleWidthDIP / 10);
        scale.setMaximumValue(totalBubbleWidthDIP / 5);
    }

    if (scale != null) {
        minimumValue = scale.getMinimumValue();
        maximumValue = scale.getMaximumValue();

        int logarithmBase = scale.getLogarithmBase();

        // The column range, local or global, is the input domain that is mapped onto the scale's
        // minimum and maximum values.
        ActualRange radiusRange = this.getActualRangeForRadiusColumn(scale);
        double columnRadiusMinimum = radiusRange.getMinimum();
        double columnRadiusMaximum = radiusRange.getMaximum();

        if (scale.getIsLogarithmic()) {
            for (int i = 0; i < sizesDLS.getCount(); i++) {
                sizesDLS.inner[i] = getLogarithmicSize(columnRadiusMinimum, columnRadiusMaximum, minimumValue, maximumValue, logarithmBase, sizesDLS.inner[i]);
            }                
        }
        else {
            for (int i = 0; i < sizesDLS.getCount(); i++) {
                sizesDLS.inner[i] = getLinearSize(columnRadiusMinimum, columnRadiusMaximum, minimumValue, maximumValue, sizesDLS.inner[i]);
            }
        }
    }

    double ratio = DeviceUtils.getDIPScalingRatio();
    // Without an explicit radius scale the sizes are in DIP units.
    boolean dipSizing = this.getRadiusScale() == null;

    if (calculateBound) {
        // When sizing for given bounds, sizes are scaled by bounds width over the reference width.
        // For example, 100 over 400 gives 0.25, and fallback DIP sizes are first divided by the
        // DIP ratio.
        double bubbleRatio = bounds._width / totalBubbleWidth;

        for(int bi = 0; bi < sizesDLS.getCount(); bi++)
        {
            if (dipSizing)
                sizesDLS.inner[bi] = sizesDLS.inner[bi] / ratio;

            sizesDLS.inner[bi] = sizesDLS.inner[bi] * bubbleRatio;
        }
    }

    for(int i = 0; i < markers.getCount(); i++)
    {
        Marker marker = markers.inner[i];
        // In fallback DIP mode without bounds, the division by the DIP ratio happens here instead.
        // Negative sizes are clamped to zero in both branches.
        if (dipSizing && !calculateBound) {
            marker.setWidth(Math.max(0, sizesDLS.inner[i]/ratio));
            marker.setHeight(Math.max(0, sizesDLS.inner[i]/ratio));
        }
        else {
            marker.setWidth(Math.max(0, sizesDLS.inner[i]));
            marker.setHeight(Math.max(0, sizesDLS.inner[i]));
        }
    }
}

/**
 * Assigns per-marker fill and outline brushes on the main and thumbnail views. The handled flag is
 * cleared on both first, and set again only if per-item coloring is applied.
 */
public void setMarkerColors(List__1<Marker> markers) {
    BubbleSeriesView thumbnailView = (BubbleSeriesView)(Caster.dynamicCast(this.getThumbnailView(), BubbleSeriesView.class));
    BubbleSeriesView view = this.getBubbleView();
    
    view.setMarkerAppearanceHandled(false);
    if (thumbnailView != null)
        thumbnailView.setMarkerAppearanceHandled(false);
    CustomPaletteBrushScale customBrushScale = (CustomPaletteBrushScale)Caster.dynamicCast(this.getFillScale(), CustomPaletteBrushScale.class);
        ValueBrushScale valueBrushScale = (ValueBrushScale)Caster.dynamicCast(this.getFillScale(), ValueBrushScale.class);
        BrushScale brushScale = this.getFillScale();

    ActualRange range = this.getActualRangeForFillColumn();
        double min = range.getMinimum();
    double max = range.getMaximum();

    // Per-item coloring needs a ready fill scale, and a ValueBrushScale also needs a
    // FillMemberPath. Otherwise the marker brushes are cleared and the views keep their own
    // appearance.
    boolean outline = !((this.getFillScale() != null
        && this.getFillScale().getIsReady()
        && (valueBrushScale == null || (this.getFillMemberPath() != null))));

    if (outline)
    {
        view.clearMarkerBrushes();
        if (thumbnailView != null)
            thumbnailView.clearMarkerBrushes();
        return;
    }
    view.setMarkerAppearanceHandled(true);
    if (thumbnailView != null)
        thumbnailView.setMarkerAppearanceHandled(true);
    int markersCount = markers.getCount();
    
    IFastItemsSource itemsSource = this.getFastItemsSource();
    for (int i = 0; i < markersCount; i++)
    {
        // Markers whose content is not a DataContext are skipped; the item's position in the
        // source picks its color.
        DataContext ctx = (DataContext)Caster.dynamicCast(markers.inner[i].getContent(), DataContext.class);
        if (ctx == null)
        {
            continue;
        }
        int itemIndex = itemsSource.indexOf(ctx.getItem());


        Brush brush = null;
        // Brush priority matches getSubItemBrush, except that the value scale maps the fill value
        // within the local or global range.
        if (customBrushScale != null)
        {
            brush = customBrushScale.getBrush(itemIndex, itemsSource.getCount());
        }
        else if (valueBrushScale != null && this.getFillColumn() != null)
        {
            brush = valueBrushScale.getBrushByRange(this.getFillColumn().getItem(itemIndex), min, max);
        }
        else if (brushScale != null)
        {
            brush = brushScale.getBrush(itemIndex);                
        }
        else
        {
            if (this.getMarkerBrush() == null)
            {
                brush = this.getActualMarkerBrush();
            }
            else
            {
                brush = this.getMarkerBrush();
            }
        }

        Brush outlineBrush = null;
        // An explicit MarkerOutline wins over the resolved one, and MarkerOutlineUsesFillScale
        // replaces both with the item's fill brush.
        if (this.getMarkerOutline() == null)
        {
            outlineBrush = this.getActualMarkerOutline();
        }
        else
        {
            outlineBrush = this.getMarkerOutline();
        }

        if (this.getMarkerOutlineUsesFillScale() && brush != null)
        {
            outlineBrush = brush;
        }

        // The outline is taken from the fill brush before that brush is lightened, so outline and
        // fill brightness are applied independently.
        if (outlineBrush != null && !Double.isNaN(this.getMarkerOutlineBrightness()))
        {
            outlineBrush = BrushUtil.getLightened(outlineBrush, this.getMarkerOutlineBrightness());
        }

        if (brush != null && !Double.isNaN(this.getMarkerBrushBrightness()))
        {
            brush = BrushUtil.getLightened(brush, this.getMarkerBrushBrightness());
        }

        // The same brush is written as both the item brush and the actual item brush that the
        // marker content binds to.
        ctx.setItemBrush(brush);
        ctx.setActualItemBrush(brush);
        ctx.setOutline(outlineBrush);
    }
}

Object _createExternal () { return new IgaBubbleSeries(); }
}
