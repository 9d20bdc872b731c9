/*
 * Turns open, high, low and close price columns into chart geometry, drawn as candlesticks or OHLC
 * bars, with an optional trend line. When data changes, dataUpdatedOverride recomputes the view's
 * buckets, refreshes the y range and re-renders. prepareFrame then fills a CategoryFrame with
 * pixel-space buckets of five values (x, open, high, low, close). renderFrame draws those buckets
 * either into two shared geometry groups split by market direction, or as one styled Path per item
 * when a style override is active. Hit testing reads the same currentFrame buckets: first a coarse
 * box around the nearest bucket, then finer wick and body boxes. Most methods dereference the
 * FinancialPriceSeriesView stored in onViewCreated, so the view must exist before data or property
 * updates arrive.
 */
package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * Financial series that draws price buckets and owns the trend-line properties; the trend-line
 * drawing itself is delegated to the view's trend-line manager.
 */
class FinancialPriceSeries extends FinancialSeries implements ITrendLineSeries {
    /** Gets a property description representing the underlying implementation of the 
 FinancialPriceSeries.DisplayType property.
 Specifies whether the price data should be displayed as candlesticks or a ohlc bars.
 @see PriceDisplayType
 @see PriceDisplayType
     */

    public static final String DisplayTypePropertyName = "DisplayType";
    /**
     * Floor for the item width, in the same pixel units as getItemWidth. After the (width - 1) / 2
     * halving used by the renderers and hit tests, this keeps each half-width at least 1.
     */
    private static final double MIN_WIDTH = 3.0;

    /** Gets a property description representing the underlying implementation of the 
 FinancialPriceSeries.NegativeOutline property.
 This is used when negative markets mode is supported and this series is plotted over other negative series.
 @see FinancialPriceSeries.NegativeOutline
     */

    public static final String NegativeOutlinePropertyName = "NegativeOutline";

    /**
     * A NaN Resolution is treated as unset. In that case the financial-series default from
     * Defaults is used; any real number goes through the base resolution logic.
     */
    @Override
    protected double resolveActualResolution() {
        // Only the NaN test picks the default, so a stored value of 0 or a negative value still
        // reaches the base implementation.
        if (!Double.isNaN(getResolution()))
            return super.resolveActualResolution();
        else
            return Defaults.financialSeries_Resolution;
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected SeriesView createView() {
        // The view created here is the same object that onViewCreated later casts to
        // FinancialPriceSeriesView, so the cast there depends on this factory.
        return new FinancialPriceSeriesView(this);
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public void onViewCreated(SeriesView view) {
        // Base setup runs first; then the typed reference is kept, and most methods in this class
        // read it through getFinancialPriceView.
        super.onViewCreated(view);
        // The cast only succeeds for views from createView; other views would fail here.
        setFinancialPriceView((FinancialPriceSeriesView) view);
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    private FinancialPriceSeriesView _financialPriceView;
    /**
     * Returns the value passed in, matching the setter style used throughout the class; no
     * validation is done and null is stored as given.
     */
    public FinancialPriceSeriesView setFinancialPriceView(FinancialPriceSeriesView value) {
        _financialPriceView = value;
        return value;
    }
    public FinancialPriceSeriesView getFinancialPriceView() {
        return _financialPriceView;
    }

    



    /** Initializes a new instance of the FinancialPriceSeries class.
     */

    public FinancialPriceSeries() {
        // The style key is set before the frames are built, so style lookup for this type is ready
        // when the constructor returns.
        setDefaultStyleKey(FinancialPriceSeries.class);
        // All three frames use the same argument, and each starts with an empty bucket list.
        // currentFrame is the one that hit testing, display-type re-rendering and prepareFrame
        // output rely on.
        previousFrame = new CategoryFrame(5);
        transitionFrame = new CategoryFrame(5);
        currentFrame = new CategoryFrame(5);
    }

    // #region Properties

    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.TrendLineType property.
     Gets a property description representing the underlying implementation of the FinancialPriceSeries.TrendLineType property.
     @see TrendLineType
     */

    public static DependencyProperty trendLineTypeProperty = DependencyProperty
            .register("TrendLineType", TrendLineType.class,
                    FinancialPriceSeries.class, new PropertyMetadata(
                            TrendLineType.NONE, new PropertyChangedCallback() {
                                // Every property callback in this class forwards the change
                                // through raisePropertyChanged. That call is what reaches
                                // propertyUpdatedOverride, where the name decides what gets
                                // refreshed; TrendLineType changes there may create a trend-line
                                // manager.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(
                                                    "TrendLineType",
                                                    e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the type of trendline to draw on the series.
     @see TrendLineType
     */

    public TrendLineType setTrendLineType(TrendLineType value) {
        // The stored value triggers the callback above only when it changes, and the trend-line
        // manager is picked in propertyUpdatedOverride.
        setValue(FinancialPriceSeries.trendLineTypeProperty, value);
        return value;
    }
    public TrendLineType getTrendLineType() {
        return (TrendLineType) getValue(FinancialPriceSeries.trendLineTypeProperty);
    }

    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.TrendLineBrush property.
     Gets a property description representing the underlying implementation of the FinancialPriceSeries.TrendLineBrush property.
     @see Brush
     */

    public static DependencyProperty trendLineBrushProperty = DependencyProperty
            .register("TrendLineBrush", Brush.class,
                    FinancialPriceSeries.class, new PropertyMetadata(
                            null, new PropertyChangedCallback() {
                                // A TrendLineBrush change ends in updateIndexedProperties, which
                                // pushes the brush to the view's trend line once the series has a
                                // non-negative index.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(
                                                    "TrendLineBrush",
                                                    e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the brush to use for the trendline drawn on the series
     @see Brush
     */

    public Brush setTrendLineBrush(Brush value) {
        setValue(FinancialPriceSeries.trendLineBrushProperty, value);
        return value;
    }
    public Brush getTrendLineBrush() {
        return (Brush) getValue(FinancialPriceSeries.trendLineBrushProperty);
    }

    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.ActualTrendLineBrush property.
     Gets a property description representing the underlying implementation of the FinancialPriceSeries.ActualTrendLineBrush property.
     @see Brush
     */

    public static DependencyProperty actualTrendLineBrushProperty = DependencyProperty
            .register("ActualTrendLineBrush", Brush.class,
                    FinancialPriceSeries.class, new PropertyMetadata(
                            null, new PropertyChangedCallback() {
                                // ActualTrendLineBrush has no case of its own in
                                // propertyUpdatedOverride, so only the trend-line manager's
                                // propertyUpdated can react to it.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(
                                                    "ActualTrendLineBrush",
                                                    e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the actual trendline drawn on the series.
     @see Brush
     */

    public Brush setActualTrendLineBrush(Brush value) {
        setValue(FinancialPriceSeries.actualTrendLineBrushProperty, value);
        return value;
    }
    public Brush getActualTrendLineBrush() {
        return (Brush) getValue(FinancialPriceSeries.actualTrendLineBrushProperty);
    }

    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.TrendLineThickness property.
     Gets a property description representing the underlying implementation of the FinancialPriceSeries.TrendLineThickness property.
     */

    public static DependencyProperty trendLineThicknessProperty = DependencyProperty
            .register("TrendLineThickness", Double.class,
                    FinancialPriceSeries.class, new PropertyMetadata(
                            DeviceUtils.toPixelUnits(1.5),
                            new PropertyChangedCallback() {
                                // The default thickness is 1.5 converted to device pixels by
                                // DeviceUtils, so the stored default depends on the screen density
                                // at class-load time.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(
                                                    "TrendLineThickness",
                                                    e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the thickness of the trendline.
     */

    public double setTrendLineThickness(double value) {
        setValue(FinancialPriceSeries.trendLineThicknessProperty, value);
        return value;
    }
    public double getTrendLineThickness() {
        // The stored Double is unboxed to double; the non-null default keeps this working until a
        // null is explicitly stored.
        return (Double) getValue(FinancialPriceSeries.trendLineThicknessProperty);
    }

    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.TrendLineDashCap property.
     Gets a property description representing the underlying implementation of the FinancialPriceSeries.TrendLineDashCap property.
     @see LineCapType
     */

    public static DependencyProperty trendLineDashCapProperty = DependencyProperty
            .register("TrendLineDashCap", LineCapType.class,
                    FinancialPriceSeries.class, new PropertyMetadata(
                            LineCapType.FLAT,
                            new PropertyChangedCallback() {
                                // The dash cap defaults to LineCapType.FLAT; changes reach only
                                // the trend-line manager's propertyUpdated check.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(
                                                    "TrendLineDashCap", e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the cap applied to the ends of the dashes in the dashed Trendline.
     @see LineCapType
     */

    public LineCapType setTrendLineDashCap(LineCapType value) {
        setValue(FinancialPriceSeries.trendLineDashCapProperty, value);
        return value;
    }
    public LineCapType getTrendLineDashCap() {
        return (LineCapType) getValue(FinancialPriceSeries.trendLineDashCapProperty);
    }

    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.TrendLineDashArray property.
     Gets a property description representing the underlying implementation of the FinancialPriceSeries.TrendLineDashArray property.
     @see DoubleCollection
     */

    public static DependencyProperty trendLineDashArrayProperty = DependencyProperty
            .register("TrendLineDashArray", DoubleCollection.class,
                    FinancialPriceSeries.class, new PropertyMetadata(
                            new PropertyChangedCallback() {
                                // This metadata supplies only a callback and no default, so
                                // getTrendLineDashArray returns whatever the framework holds for
                                // an unset value.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(
                                                    "TrendLineDashArray", e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the pattern of the Trendline dashes.
     @see DoubleCollection
     */

    public DoubleCollection setTrendLineDashArray(DoubleCollection value) {
        setValue(FinancialPriceSeries.trendLineDashArrayProperty, value);
        return value;
    }
    public DoubleCollection getTrendLineDashArray() {
        return (DoubleCollection) getValue(FinancialPriceSeries.trendLineDashArrayProperty);
    }

    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.TrendLinePeriod property.
     Gets a property description representing the underlying implementation of the FinancialPriceSeries.TrendLinePeriod property.
     */

    public static DependencyProperty trendLinePeriodProperty = DependencyProperty
            .register("TrendLinePeriod", Integer.class,
                    FinancialPriceSeries.class, new PropertyMetadata(7,
                            new PropertyChangedCallback() {
                                // The period defaults to 7. prepareFrame passes it to the
                                // trend-line manager's prepareLineCore as the window for the
                                // chosen trend type.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(
                                                    "TrendLinePeriod",
                                                    e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the TrendLinePeriod property of the category series.
     */

    public int setTrendLinePeriod(int value) {
        setValue(FinancialPriceSeries.trendLinePeriodProperty, value);
        return value;
    }
    public int getTrendLinePeriod() {
        // The boxed Integer is unboxed to int, so a stored null would throw here; the default of 7
        // avoids that.
        return (Integer) getValue(FinancialPriceSeries.trendLinePeriodProperty);
    }
    
    
    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.TrendLineZIndex property.
     Gets a property description representing the underlying implementation of the FinancialPriceSeries.TrendLineZIndex property.
     */

    public static DependencyProperty trendLineZIndexProperty = DependencyProperty
            .register("TrendLineZIndex", Integer.class,
                    FinancialPriceSeries.class, new PropertyMetadata(
                            1001, new PropertyChangedCallback() {
                                // The z-index defaults to 1001. Like the other trend-line
                                // properties, it is acted on only through the trend-line manager.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(
                                                    "TrendLineZIndex",
                                                    e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the TrendLineZIndex property of the category series.
     */

    public int setTrendLineZIndex(int value) {
        setValue(FinancialPriceSeries.trendLineZIndexProperty, value);
        return value;
    }
    public int getTrendLineZIndex() {
        return (Integer) getValue(FinancialPriceSeries.trendLineZIndexProperty);
    }

    // #endregion

    

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected void dataUpdatedOverride(FastItemsSourceEventAction action, int startIndex, int count, String propName) {
        // Base handling runs first, then the sorting axis is notified, before buckets are
        // recomputed. The trend line, y range and render follow in that order, so each later step
        // sees data the earlier ones refreshed.
        super.dataUpdatedOverride(action, startIndex, count, propName);
        // The dynamicCast result is only tested for null, so axes that are not ISortingAxis skip
        // this notification.
        if (getXAxis() != null && Caster.dynamicCast(getXAxis(), ISortingAxis.class) != null)
            ((ISortingAxis)getXAxis()).notifyDataChanged();
        // Buckets are rebuilt from the current actual resolution; prepareFrame later reads the
        // first and last bucket indices from this calculator.
        getFinancialPriceView().getBucketCalculator().calculateBuckets(getActualResolution());
        if (getFinancialPriceView().getHasTrendLineManager())
            getFinancialPriceView().getTrendLineManager().dataUpdated(action, startIndex, count, propName);
        // updateRange lets the y axis pull fresh extremes, which for this series come from
        // getRange or getVisibleRange over the low and high columns.
        if (getYAxis() != null)
            getYAxis().updateRange();
        // The true argument requests an animated render, unlike the renderSeries(false) call used
        // for trend-line-only property changes.
        renderSeries(true);
    }

    /** Gets a property description representing the underlying implementation of the 
     FinancialPriceSeries.DisplayType property.
     Specifies whether the price data should be displayed as candlesticks or a ohlc bars.
     @see PriceDisplayType
     */

    public static DependencyProperty displayTypeProperty = DependencyProperty
            .register(DisplayTypePropertyName, PriceDisplayType.class,
                    FinancialPriceSeries.class, new PropertyMetadata(
                            PriceDisplayType.CANDLESTICK,
                            new PropertyChangedCallback() {
                                // The callback uses the DisplayTypePropertyName constant, which is
                                // the same string that the second switch in
                                // propertyUpdatedOverride matches to rebuild the geometry.
                                public void invoke(DependencyObject d,
                                        DependencyPropertyChangedEventArgs e) {
                                    ((FinancialPriceSeries) d)
                                            .raisePropertyChanged(DisplayTypePropertyName,
                                                    e.getOldValue(), e.getNewValue());
                                }
                            }));

    /** Gets or sets the method with which to draw the price data.
     @see PriceDisplayType
     */

    public PriceDisplayType setDisplayType(PriceDisplayType value) {
        // Switching between CANDLESTICK and OHLC bumps currentFrame's version in
        // propertyUpdatedOverride, so renderFrame treats the geometry as dirty.
        setValue(FinancialPriceSeries.displayTypeProperty, value);
        return value;
    }
    public PriceDisplayType getDisplayType() {
        return (PriceDisplayType) getValue(FinancialPriceSeries.displayTypeProperty);
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected SeriesHitTestMode getResolvedHitTestMode() {
        // An AUTO hit-test mode resolves to COMPUTATIONAL for this series; any explicitly chosen
        // mode is resolved by the base class.
        if (getHitTestMode() == SeriesHitTestMode.AUTO)
            return SeriesHitTestMode.COMPUTATIONAL;
        else
            return super.getResolvedHitTestMode();
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public Rect getSeriesValueBoundingBox(Point worldPos) {
        // Rect.getEmpty is the "no hit" result returned when there is no current frame or it has
        // no buckets.
        Rect empty = Rect.getEmpty();

        if (currentFrame == null || currentFrame.buckets.getCount() == 0)
            return empty;

        // The world position is converted for distance comparisons against bucket x values. The
        // position itself is also what getMatchingBuckets uses to find the neighbours.
        Point dataPos = fromWorldPosition(worldPos);

        Rect windowRect;
        windowRect = getView().getWindowRect();
        Rect viewport = getView().getViewport();
        Rect effectiveViewport = getEffectiveViewport(getView());

        // The two buckets on either side of the position come back as rows of [x, open, high, low,
        // close] in scaled pixel values.
        double[][] neighborBuckets = getMatchingBuckets(getXAxis(),
                currentFrame.buckets, getBucketSize(getView()),
                getFirstBucket(getView()), worldPos, true);
        double[] b1 = neighborBuckets[0], b2 = neighborBuckets[1];
        // Whichever bucket's x is strictly closer wins; on a tie, the second bucket is chosen.
        double d1 = Math.abs(dataPos.getX() - b1[0]);
        double d2 = Math.abs(dataPos.getX() - b2[0]);

        // The item width is floored at MIN_WIDTH and then halved as (width - 1) / 2. For example,
        // an item width of 11 gives a half-width of 5, so a bucket at x = 100 yields a box from 95
        // to 105.
        double width = getItemWidth(getFinancialView(), effectiveViewport);
        width = Math.max(width, MIN_WIDTH);
        width = (width - 1) / 2;
        if (d1 < d2) {
            // The box spans the minimum to maximum of all four price values, so it covers wicks
            // and body alike whichever direction the market moved.
            double x1 = b1[0] - width, x2 = b1[0], x3 = b1[0] + width, y1 = b1[1], y2 = b1[2], y3 = b1[3], y4 = b1[4];
            double minY = Math.min(Math.min(Math.min(y1, y2), y3), y4), maxY = Math.max(
                    Math.max(Math.max(y1, y2), y3), y4);
            return new Rect(x1, minY, Math.abs(x3 - x1), maxY - minY);
        } else {
            double x1 = b2[0] - width, x2 = b2[0], x3 = b2[0] + width, y1 = b2[1], y2 = b2[2], y3 = b2[3], y4 = b2[4];
            double minY = Math.min(Math.min(Math.min(y1, y2), y3), y4), maxY = Math.max(
                    Math.max(Math.max(y1, y2), y3), y4);
            return new Rect(x1, minY, Math.abs(x3 - x1), maxY - minY);
        }
    }

    /**
     * Builds the precise hit shapes for one bucket. width is the half-width already computed by
     * the caller, and the bucket values are pixel-space [x, open, high, low, close].
     */
    private Rect[] getFineGrainedBoxes(double[] bucket, double width)
    {
        // x3 starts at the bucket's x, so the OHLC close tick begins at the centre and runs width
        // to the right, mirroring the open tick on the left.
        double x1 = bucket[0] - width, x2 = bucket[0], x3 = bucket[0], o = bucket[1], h = bucket[2], l = bucket[3], c = bucket[4];

        x3 = bucket[0];

        double minY = Math.min(Math.min(Math.min(o, h), l), c), maxY = Math
                .max(Math.max(Math.max(o, h), l), c);
        double minWick = Math.min(h, l), maxWick = Math.max(h, l), minBody = Math
                .min(o, c), maxBody = Math.max(o, c);

        // OHLC gives three zero-height or zero-width boxes: the open tick, the close tick and the
        // vertical wick between high and low. They only gain area once testShapesOver inflates
        // them.
        if (getDisplayType() == PriceDisplayType.OHLC) {
            Rect[] boxes = new Rect[] {
                    new Rect(x1, o, width, 0), new Rect(x3, c, width, 0),
                    new Rect(x2, minWick, 0, maxWick - minWick) };

            return boxes;
        } else {
            // Candlestick gives the wick line plus a body 2 * width wide between open and close.
            // For example, x = 100, width = 5, open = 40, close = 60, high = 20, low = 80 gives a
            // body Rect(95, 40, 10, 20) and a wick Rect(100, 20, 0, 60).
            Rect[] boxes = new Rect[] {
                    new Rect(x2, minWick, 0, maxWick - minWick),
                    new Rect(x1, minBody, 2 * width, maxBody - minBody) };

            return boxes;
        }
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public Rect[] getSeriesValueFineGrainedBoundingBoxes(Point worldPos) {
        // Repeats the neighbour selection from getSeriesValueBoundingBox, so both hit stages agree
        // on which bucket was chosen.
        List__1 rects = new List__1(new TypeInfo(Rect.class));
        Rect[] boxes;

        // Unlike the coarse-box method, there is no empty-frame check here. testShapesOver asks
        // for these boxes only after the coarse box came back non-empty.
        Point dataPos = fromWorldPosition(worldPos);

        Rect windowRect;
        windowRect = getView().getWindowRect();
        Rect viewport = getView().getViewport();
        Rect effectiveViewport = getEffectiveViewport(getView());

        double[][] neighborBuckets = getMatchingBuckets(getXAxis(),
                currentFrame.buckets, getBucketSize(getView()),
                getFirstBucket(getView()), worldPos, true);
        double[] b1 = neighborBuckets[0], b2 = neighborBuckets[1];
        double d1 = Math.abs(dataPos.getX() - b1[0]);
        double d2 = Math.abs(dataPos.getX() - b2[0]);

        // The same width flooring and halving as the coarse box is used, so the fine boxes stay
        // inside the coarse one horizontally.
        double width = getItemWidth(getFinancialView(), effectiveViewport);
        width = Math.max(width, MIN_WIDTH);
        width = (width - 1) / 2;
        // A tie in distance again picks the second bucket, matching the coarse method.
        if (d1 < d2) {
            boxes = getFineGrainedBoxes(b1, width);
        } else {
            boxes = getFineGrainedBoxes(b2, width);
        }
        return boxes;
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public boolean testHit(Point point, boolean touch) {
        // Hits are decided only by the computed bucket shapes in testShapesOver.
        if (testShapesOver(point, touch))
            return true;
        return false;
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected boolean testShapesOver(Point location, boolean touch) {
        // This is a two-stage test. The cheap coarse box rules out most points, and the per-shape
        // boxes are computed only when the point falls inside the inflated coarse box.
        Rect box = getSeriesValueBoundingBoxFromSeriesPixel(location);
        if (box.getIsEmpty())
            return false;
        // The inflation is half the stroke thickness plus the touch- or mouse-specific allowance.
        // For example, a thickness of 2 and an allowance of 4 grow each side by 5, turning a
        // zero-width wick at x = 100 into a strip from 95 to 105.
        Rect inflatedBox = RectUtil.inflate(box, getActualThickness() / 2
                + (getHitTestAllowance(touch)));
        if (inflatedBox.containsPoint(location)) {
            Rect[] boxes = getSeriesValueFineGrainedBoundingBoxesFromSeriesPixel(location);
            if (boxes != null) {
                // Any single inflated wick, tick or body containing the point counts as a hit.
                // Being inside the coarse box alone is not enough.
                for (int i = 0; i < boxes.length; i++) {
                    inflatedBox = RectUtil.inflate(boxes[i], getActualThickness()
                            / 2 + (getHitTestAllowance(touch)));
                    if (inflatedBox.containsPoint(location))
                        return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName,
            Object oldValue, Object newValue) {
        // A null property name is mapped to "" because a Java switch on a null String throws. The
        // same guard is used for the second switch.
        switch (propertyName == null ? "" : propertyName) {
        // A new x axis can change both the kind of trend-line manager needed and the item width
        // behind the auto margin, so the manager is reselected and the plot-area margin
        // recomputed.
        case "XAxis":
            getFinancialPriceView().selectTrendlineManager();
            if (getSeriesViewer() != null)
                getSeriesViewer().invalidateComputedPlotAreaMargin();
            break;
        case "TrendLineType":
            // Only a non-NONE type asks the factory for a manager, passing in the current one.
            // Setting NONE leaves any existing manager in place; prepareFrame and renderFrame
            // simply skip the trend line.
            if (((TrendLineType)newValue) != TrendLineType.NONE)
                getFinancialPriceView().setTrendLineManager(CategoryTrendLineManagerFactory.selectManager(getFinancialPriceView().getTrendLineManager(), getXAxis(), getRootCanvas(), this, getRes()));
            break;
        }
        // The base class sees the change after this series has prepared its trend-line manager and
        // before the manager and display reactions below.
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        // The manager's propertyUpdated returns true when it used the change. Only then is a
        // non-animated re-render and a thumbnail refresh triggered.
        if (getFinancialPriceView().getHasTrendLineManager() && getFinancialPriceView().getTrendLineManager() != null && getFinancialPriceView().getTrendLineManager().propertyUpdated(sender, propertyName, oldValue, newValue))
        {
            renderSeries(false);
            notifyThumbnailAppearanceChanged();
        }
        switch (propertyName == null ? "" : propertyName) {
        // Without a root canvas there is nothing to draw into, but the thumbnail is still
        // notified. The frame-version bump makes renderFrame's checkFrameDirty report dirty, so
        // separate-mode paths get new geometry for the new display type.
        case DisplayTypePropertyName:
            if (getRootCanvas() != null) {
                updatePathBrushes();
                updateLegendItemVisuals();
                currentFrame.incrementFrameVersion();
                renderFrame(currentFrame, getFinancialPriceView());
            }
            notifyThumbnailAppearanceChanged();
            break;
        // A highlighting-mode change needs a full animated render rather than a brush update.
        case "ActualHighlightingMode":
            renderSeries(true);
            break;
        case "TrendLineType":
            notifyThumbnailAppearanceChanged();
            break;
        // Fill and outline for the negative direction share one reaction. Both are read again by
        // renderSeparate and by the view's brush handling on the next visual refresh.
        case "NegativeBrush":
        case NegativeOutlinePropertyName:
            onVisualPropertiesChanged();
            break;
        // The brush is pushed to the trend line through updateIndexedProperties, which returns
        // early while the series index is negative.
        case "TrendLineBrush":
            updateIndexedProperties();
            break;
        }

    }

    /**
     * Updates the main view and, when present, the thumbnail view, so both pick up the brushes for
     * the current display type.
     */
    private void updatePathBrushes() {
        getFinancialPriceView().updatePathBrushes();
        if (getThumbnailView() != null)
            ((FinancialPriceSeriesView)getThumbnailView()).updatePathBrushes();

    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public AxisRange getRange(Axis axis) {
        // The range is reported only for this series' own y axis. It runs from the low column's
        // minimum to the high column's maximum; for example, a low minimum of 10 and a high
        // maximum of 50 give the range [10, 50].
        if (axis == null || axis != getYAxis() || getLowColumn() == null
                || Double.isNaN(getLowColumn().getMinimum())
                || getHighColumn() == null
                || Double.isNaN(getHighColumn().getMaximum()))
            return null;

        return new AxisRange(getLowColumn().getMinimum(), getHighColumn()
                .getMaximum());
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public AxisRange getVisibleRange(Rect windowRect) {
        // An empty window rect falls back to the viewer's actual window rect. Without a viewer,
        // the empty rect is used as given.
        Rect winRect = !windowRect.getIsEmpty()
                ? windowRect : (getSeriesViewer() != null ? getSeriesViewer()
                        .getActualWindowRect() : windowRect);
        // An empty or missing low column means there is nothing to measure, so null is returned
        // before any axis math.
        if (getLowColumn() == null || getHighColumn() == null || getLowColumn().getCount() == 0)
            return null;
        Rect contentViewport = getContentViewport(getView());
        ScalerParams xParams = new ScalerParams(winRect, getSeriesViewer().getViewportRect(), getXAxis().getIsInverted(), getEffectiveViewport());
        // The content viewport's left and right pixel edges are mapped back to x-axis values,
        // giving the visible span in data coordinates.
        double start = getXAxis().getUnscaledValue(contentViewport.getLeft(),
                xParams);


        double end = getXAxis().getUnscaledValue(
contentViewport.getRight(), xParams);
        // On an inverted axis the left pixel maps to the larger value, so the ends are swapped to
        // keep start no greater than end.
        if (getXAxis().getIsInverted()) {
            double temp = start;
            start = end;
            end = temp;
        }

        double left;
        double right;
        ISortingAxis xSort = null;

        // A sorting axis maps values to the closest position in its sorted order. A plain category
        // axis widens outward with floor and ceil, so partly visible items are included; for
        // example, start 3.4 and end 7.2 give 3 and 8.
        if (getXAxis().getIsSorting()) {
            xSort = (ISortingAxis)getXAxis();
            left = xSort.getIndexClosestToUnscaledValue(start);
            right = xSort.getIndexClosestToUnscaledValue(end); 
        }
        else {
            left = Math.floor(start);
            right = Math.ceil(end);
        }

        // Both ends are clamped to [0, count - 1] and truncated to whole indices. For example,
        // with 6 items a right end of 8 becomes 5.
        left = (int) Math.max(0, Math.min((double) (getLowColumn().getCount() - 1), left));
        right = (int) Math.max(0,Math.min((double) (getLowColumn().getCount() - 1), right));

        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;
        int min;

        // For a sorting axis, each visible position is translated through the sorted indices to
        // the real item index before the columns are read.
        for (int i = (int)left; i <= (int)right; i++) {
            if (xSort != null)
                min = xSort.getSortedIndices().getItem(i);
            else
                min = i;
            double val = getLowColumn().getItem(min);
            // Items whose low or high is NaN or infinite are skipped, but only when the column
            // reports it may contain unknowns.
            boolean result = !getLowColumn().getMayContainUnknowns()
                    || (!Double.isInfinite(val) && !Double.isNaN(val));
            if (!result)
                continue;
            val = getHighColumn().getItem(min);
            result = !getHighColumn().getMayContainUnknowns()
                    || (!Double.isInfinite(val) && !Double.isNaN(val));
            if (!result)
                continue;
            // If every item is skipped, yMin stays at Double.MAX_VALUE and yMax at
            // -Double.MAX_VALUE, and that inverted range is what goes to expandRangeForMargin.
            yMin = Math.min(yMin,
                    (double) getLowColumn().getItem(min));
            yMax = Math.max(yMax,
                    (double) getHighColumn().getItem(min));
        }
        return expandRangeForMargin(new AxisRange(yMin, yMax), getYAxis(), winRect);
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public double getReferenceValue() {
        // The reference value is derived from the open column. The x axis is passed only when it
        // is a sorting axis; otherwise null is passed.
        return Series.getReferenceValue(getOpenColumn(), (ISortingAxis)Caster.dynamicCast(getXAxis(), ISortingAxis.class));
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public boolean scrollIntoView(Object dataItem) {
        // res always ends up equal to index, so the return value reports only whether the item was
        // found in the items source.
        int index = -1;
        int res = -1;
        if (getFastItemsSource() != null)
            index = getFastItemsSource().indexOf(dataItem);
        res = index;
        Rect windowRect;
        Rect windowRectToParent;
        // The window rect is copied because its x and y are changed below before being sent
        // through the sync link; the view's own rect is not edited.
        windowRect = getView().getWindowRect().copy();
        windowRectToParent = getView().getViewport();
        // The unit rect (0, 0, 1, 1) is used as both window and viewport, so the scaled values
        // come out in the same normalised space as the window rect.
        Rect target = new Rect(0, 0, 1, 1);
        Rect effectiveViewport = getEffectiveViewportForUnitViewport(getView());

        // When the item is missing or a rect is null, nothing moves and only the found/not-found
        // result is returned.
        if (index < 0 || !(windowRect != null) || !(windowRectToParent != null))
            return res >= 0;


        if (getXAxis() != null) {
            ScalerParams xParams = new ScalerParams(target, target, getXAxis().getIsInverted(), effectiveViewport);
            double x = getXAxis().getScaledValue(index, xParams);

            double win_min_x = windowRect.getLeft(), win_max_x = windowRect
                    .getRight(), win_width = windowRect.getWidth();

            double x_scaled_to_window = x;

            // A point within 10% of either edge is pushed 40% of the width inward, and the window
            // is then centred on the adjusted point. For example, left 0.2, width 0.4 and x 0.21
            // give 0.37, so the new left is 0.17 and the item stays visible.
            if (x_scaled_to_window < win_min_x + win_width * 0.1) {
                x_scaled_to_window += win_width * 0.4;
            } else if (x_scaled_to_window > win_max_x - win_width * 0.1) {
                x_scaled_to_window -= win_width * 0.4;
            }
            x = x_scaled_to_window - win_width * 0.5;

            windowRect.setX(x);
        }
        // The vertical move needs both columns to hold the index, so a shorter high or low column
        // leaves only the horizontal move.
        if (getYAxis() != null && getLowColumn() != null
                && getHighColumn() != null && index < getLowColumn().getCount()
                && index < getHighColumn().getCount()) {
            ScalerParams yParams = new ScalerParams(target, target, getYAxis().getIsInverted(), effectiveViewport);
            yParams.setReferenceValue(getReferenceValue());

            double yl = getYAxis().getScaledValue(getLowColumn().getItem(index), yParams);
            double yh = getYAxis().getScaledValue(getHighColumn().getItem(index), yParams);

            if (!Double.isNaN(yl) && !Double.isNaN(yh)) {
                double height = Math.abs(yl - yh);

                // A window shorter than the item's low-to-high span is stretched to that span and
                // aligned to its top. Otherwise the low value is brought into view with the same
                // 10% / 40% edge rule as the x axis.
                if (windowRect.getHeight() < height) {
                    windowRect.setHeight(height);
                    windowRect.setY(Math.min(yl, yh));
                } else {
                    double y = yl;

                    double win_min_y = windowRect.getTop(), win_max_y = windowRect
                            .getBottom(), win_height = windowRect.getHeight();

                    double y_scaled_to_window = y;

                    if (y_scaled_to_window < win_min_y + win_height * 0.1) {
                        y_scaled_to_window += win_height * 0.4;
                    } else if (y_scaled_to_window > win_max_y - win_height * 0.1) {
                        y_scaled_to_window -= win_height * 0.4;
                    }
                    y = y_scaled_to_window - win_height * 0.5;

                    windowRect.setY(y);
                }
            }
        }


        // The adjusted window is sent through the sync link rather than set directly, so linked
        // charts receive the same window.
        getSyncLink().windowNotify(getSeriesViewer(), windowRect, true);
        if (res < 0)
            return false;
        else
            return true;
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView view) {
        // The base result is kept, but a missing open, close, high or low column makes the series
        // invalid regardless of it.
        boolean valid = super.validateSeries(viewportRect, windowRect, view);

        if (getOpenColumn() == null || getCloseColumn() == null
                || getHighColumn() == null || getLowColumn() == null)
            return false;

        return valid;
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public void prepareFrame(CategoryFrame frame, FinancialSeriesView view) {
        // The state object is a final local so the anonymous scaling functions below can capture
        // it. They read xParams and yParams through it when the trend-line manager calls them.
        final PrepareFrameState state = new PrepareFrameState();
        state.view = view;
        super.prepareFrame(frame, state.view);
        state.windowRect = state.view.getWindowRect();
        state.viewportRect = state.view.getViewport();
        state.effectiveViewportRect = getEffectiveViewport(state.view);

        CategoryAxisBase xAxis = getXAxis();
        state.yaxis = getYAxis();
        state.xParams = new ScalerParams(state.windowRect, state.viewportRect, xAxis.getIsInverted(), state.effectiveViewportRect);

        ScalerParams yParams = new ScalerParams(state.windowRect, state.viewportRect, state.yaxis.getIsInverted(), state.effectiveViewportRect);
        yParams.setReferenceValue(getReferenceValue());
        state.yParams = yParams;


        // All frame lists are cleared before the early exit below. A frame prepared while sorted
        // indices are not ready is therefore empty rather than stale.
        frame.buckets.clear();
        frame.markers.clear();
        frame.trend.clear();

        state.offset = 0;

        ISortingAxis xSort = (ISortingAxis) Caster.dynamicCast(getXAxis(), ISortingAxis.class);

        // case of pre-sorted axis, but sorted indices are not ready yet.
        if (xSort != null && (xSort.getSortedIndices() == null || xSort.getSortedIndices().getCount() != getFastItemsSource().getCount()))
            return;

        // The offset is added to every bucket x so items sit at the right place within their
        // category slot.
        state.offset = getOffset(state.windowRect, state.viewportRect, state.effectiveViewportRect);
        state.resolution = getActualResolution();

        FinancialPriceSeriesView priceSerieView = (FinancialPriceSeriesView) Caster.dynamicCast(state.view, FinancialPriceSeriesView.class);

        if (getTrendLineType() != TrendLineType.NONE) {
            // The typical-price column is copied into an array sized by the items-source count.
            // That array is handed to the manager together with the bucket range, offset,
            // resolution and viewport, so the trend is built over the same buckets as the prices.
            double[] ds = new double[getFastItemsSource().getCount()];
            int i = 0;
            for (IEnumerator__1<Double> en = getTypicalColumn().getEnumerator(); en.moveNext(); i++)
                ds[i] = en.getCurrent();
            if (getFinancialPriceView().getHasTrendLineManager()){
                TrendResolutionParams rp = new TrendResolutionParams();
    			rp.setBucketSize(state.view.getBucketCalculator().getBucketSize());
    			rp.setFirstBucket(state.view.getBucketCalculator().getFirstBucket());
    			rp.setLastBucket(state.view.getBucketCalculator().getLastBucket());
    			rp.setOffset(state.offset);
    			rp.setResolution(state.resolution);
    			rp.setViewport(state.viewportRect);
    			
				((IPreparesCategoryTrendline) getFinancialPriceView().getTrendLineManager()).prepareLineCore(frame.trend, getTrendLineType(), ArrayCaster.toIListDouble(ds), getTrendLinePeriod(), new Func__2<Double, Double>() {
					public Double invoke(Double val) {
						return getXAxis().getScaledValue(val, state.xParams);
					}
				}, new Func__2<Double, Double>() {
					public Double invoke(Double val) {
						return getYAxis().getScaledValue(val, state.yParams);
					}
				}, rp);
            }
        }

        // This is the axis-value distance between pixel positions 2 and 1, i.e. the data width of
        // one pixel. resolution * x0 is therefore the data span covered by resolution pixels.
        double x0 = getXAxis().getUnscaledValue(2, state.xParams) - getXAxis().getUnscaledValue(1, state.xParams);

        double[] bucket;
        for (int k = state.view.getBucketCalculator().getFirstBucket(); k <= state.view
                .getBucketCalculator().getLastBucket(); k++) {

            // Consecutive sorted items are merged while the next item's value lies within
            // resolution * x0 of the group's first item, because bi is never advanced. For
            // example, with a threshold of 2 and values 10, 11, 12.5, 11 joins the group (gap 1)
            // and 12.5 starts a new one (gap 2.5).
            if (xSort != null) // sorting axis: merge neighbouring items that fall within one resolution step
            {
                // the key thing here is that sorted index j should be used to get data, not our index k.
                int j = xSort.getSortedIndices().getItem(k);
                double bi = xSort.getUnscaledValueAt(j);
                // A merged bucket keeps the first item's open, takes the highest high and lowest
                // low of the group, and ends with the last merged item's close.
                double open = getOpenColumn().getItem(j);
                double high = getHighColumn().getItem(j);
                double low = getLowColumn().getItem(j);
                double close = getCloseColumn().getItem(j);

                while (k < state.view.getBucketCalculator().getLastBucket()) {
                    int i1 = k + 1;
                    int j1 = xSort.getSortedIndices().getItem(i1);
                    // here we are ok, as we checked in while loop that i + 1 < max.

                    double biNext = xSort.getUnscaledValueAt(j1);
                    double bucketDiff = biNext - bi;
                    if (bucketDiff > state.resolution * x0)
                        break;

                    high = Math.max(high, getHighColumn().getItem(j1));


                    low = Math.min(low, getLowColumn().getItem(j1));

                    close = getCloseColumn().getItem(j1);

                    // Advancing k here makes the outer loop skip the items already folded into
                    // this bucket.
                    k++;
                }

                // The merged bucket's x is scaled immediately, which is why the later step only
                // adds the offset for sorting axes.
                double time = Double.NaN;
                if (!Double.isNaN(bi)) {
                    time = getXAxis().getScaledValue(bi, state.xParams);
                }
                // Plain category axes instead take a precomputed bucket from the view's
                // bucketizer, whose x is still in axis units.
                bucket = new double[] { time, open, high, low, close };
            } else
                bucket = state.view.getBucketCalculator().getBucketizerBucket(k);


            // Skip buckets without an x position.

            if (Double.isNaN(bucket[0]))
                continue;

            if (xSort != null) // x is already scaled for a sorting axis
                bucket[0] = bucket[0] + state.offset;
            else
                bucket[0] = xAxis.getScaledValue(bucket[0], state.xParams) + state.offset;
            // The four price values are scaled to pixels with the reference-value-aware yParams.
            // Every later consumer (hit tests and both renderers) works in these pixel values.
            bucket[1] = state.yaxis.getScaledValue(bucket[1], state.yParams);
            bucket[2] = state.yaxis.getScaledValue(bucket[2], state.yParams);
            bucket[3] = state.yaxis.getScaledValue(bucket[3], state.yParams);
            bucket[4] = state.yaxis.getScaledValue(bucket[4], state.yParams);

            frame.buckets.add(bucket);
        }
    }


    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public void clearRendering(boolean cleanViews, SeriesView view) {
        // Price symbols are always cleared and the trend-line points are cleared when a manager
        // exists. Reusable Path shapes are discarded only when cleanViews is true.
        super.clearRendering(cleanViews, view);
        FinancialPriceSeriesView priceSerieView = (FinancialPriceSeriesView) Caster
                .dynamicCast(view, FinancialPriceSeriesView.class);
        priceSerieView.clearPriceSymbols();
        if (cleanViews) {
            priceSerieView.getShapes().setCount(0);
        }
        if (priceSerieView.getHasTrendLineManager() && priceSerieView.getTrendLineManager() != null)
            priceSerieView.getTrendLineManager().clearPoints();
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected void viewportRectChangedOverride(Rect oldValue, Rect newValue) {
        // The auto margin depends on the item width, which depends on the viewport, so a viewport
        // change requests a margin recalculation.
        super.viewportRectChangedOverride(oldValue, newValue);
        if (getSeriesViewer() != null)
            getSeriesViewer().invalidateComputedPlotAreaMargin();
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public Thickness resolveDesiredAutoMargin() {
        // The half-item margin is reserved only in CategoryMode.MODE0. Other modes, and a missing
        // x axis, use the base margin. For example, an item width of 12 gives Thickness(6, 0, 6,
        // 0).
        if (getXAxis() == null || getXAxis().getCategoryMode() != CategoryMode.MODE0)
            return super.resolveDesiredAutoMargin();
        Rect effectiveViewport = getEffectiveViewport(getView());
        double width = getItemWidth(getFinancialView(), effectiveViewport);
        return new Thickness(width / 2, 0, width / 2, 0);
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public void renderFrame(CategoryFrame frame, FinancialSeriesView view) {
        // Nothing is drawn without both axes, but the base render still runs first.
        super.renderFrame(frame, view);
        if (getXAxis() == null || getYAxis() == null)
            return;

        boolean geo = false;
        // geo is true only when the frame's version differs from the one the view last recorded.
        // It decides whether separate-mode paths get new geometry or keep their old data.
        if (view.checkFrameDirty(frame)) {
            view.updateFrameVersion(frame);
            geo = true;
        }
        // The render manager is set up per frame with the bucket size and first bucket. The
        // handler lets style overrides fetch the data items behind each bucket.
        renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(),  new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.FinancialSeries.GetCategoryItems") {
            public Object[] invoke(int offset, int count) {
                return getCategoryItems(offset, count);
            }
        }, getBucketSize(view), getFirstBucket(view));

        
        // Override args exist only when a per-item styler is in effect. That alone chooses
        // separate paths over the two combined geometry groups.
        boolean hasStyler = renderManager.getOverrideArgs() != null;

        FinancialPriceSeriesView priceView = (FinancialPriceSeriesView) Caster
                .dynamicCast(view, FinancialPriceSeriesView.class);

        // Grouped symbols and trend points are cleared before either mode draws, so repeated
        // renders do not stack geometry.
        priceView.clearGroupedPriceSymbols();
        priceView.setSeparateMode(false);
        if (priceView.getHasTrendLineManager())
            priceView.getTrendLineManager().clearPoints();
        if (getTrendLineType() != TrendLineType.NONE) {
                priceView.getTrendLineManager().rasterizeTrendLine(frame.trend);
        }

        // Combined mode drops every separate Path first, then rebuilds the group geometry on every
        // call whether or not geo is set.
        boolean separate = hasStyler;
        if (separate) {
            renderSeparate(frame, view, geo);
        } else {
            priceView.getShapes().setCount(0);
            renderCombinedGrouping(frame, view);
        }
    }

    @Override
	public double getItemSpan() {
		// Returns the full item width, floored at MIN_WIDTH, not the half-width used for drawing.
		Rect effectiveViewport = getEffectiveViewport(getView());
		double width = getItemWidth(getFinancialView(), effectiveViewport);
		return width;
	}


    /**
     * Draws one Path per bucket so each can be styled individually. Paths are reused from the view
     * by the count of drawn items, so skipped NaN buckets leave no gaps in the shape list.
     */
    private void renderSeparate(CategoryFrame frame, FinancialSeriesView view, boolean geo) {
        PriceDisplayType displayType = getDisplayType();
        Rect effectiveViewport = getEffectiveViewport(view);
        double width;
        width = getItemWidth(view, effectiveViewport);
        width = (width - 1) / 2;

        FinancialPriceSeriesView priceView = (FinancialPriceSeriesView) Caster
                .dynamicCast(view, FinancialPriceSeriesView.class);

        priceView.setSeparateMode(true);
        List__1 dataBuckets = frame.buckets;

        int itemCount = getFastItemsSource().getCount();

        // render manager
        CategoryAxisBase xAxis = getXAxis();
        Rect windowRect, viewportRectToParent;
        windowRect = view.getWindowRect();
        viewportRectToParent = view.getViewport();

        ScalerParams xParams = new ScalerParams(windowRect, viewportRectToParent, xAxis.getIsInverted(), effectiveViewport);

        Brush positiveBrush = getActualBrush();
        Brush negativeBrush = getNegativeBrush();
        // A null negative fill or outline falls back to the positive one, so both directions
        // always get a brush when the positive brush is set.
        if (negativeBrush == null)
            negativeBrush = positiveBrush;

        Brush positiveOutline = getActualOutline();
        Brush negativeOutline = getNegativeOutline();
        if (negativeOutline == null)
            negativeOutline = positiveOutline;

        boolean negativeMarket;
        int index = 0;

        for (int i = 0; i < dataBuckets.getCount(); i++) {
            int sparseIndex = i;
            // sparseIndex is the bucket position, and the rendered-shape position is index. The
            // two differ once any bucket has been skipped.
            double x = ((double[][]) dataBuckets.inner)[sparseIndex][0];
            double x1 = x - width;
            double x2 = x + width;

            double open = ((double[][]) dataBuckets.inner)[sparseIndex][1];
            double high = ((double[][]) dataBuckets.inner)[sparseIndex][2];
            double low = ((double[][]) dataBuckets.inner)[sparseIndex][3];
            double close = ((double[][]) dataBuckets.inner)[sparseIndex][4];

            if (Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low) || Double.isNaN(close))
                continue;

            double temp;
            Path path = priceView.getShapes().getItem(index++);

            // The comparison is made on scaled pixel values, so which price move counts as
            // negative follows the y axis direction.
            negativeMarket = open < close;


            PathGeometry pathGeometry = new PathGeometry();

            if (geo) {
                switch (displayType) {
                case CANDLESTICK:
                    // The swap leaves open holding the larger pixel value and close the smaller.
                    // The wicks can then run low-to-open and close-to-high, with the body in
                    // between.
                    if (negativeMarket) {
                        temp = open;
                        open = close;
                        close = temp;
                    }
                    PathFigure wickUpFigure = new PathFigure();
                    wickUpFigure.setStartPoint(new Point(x, low));
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x, open));
                        wickUpFigure.getSegments().add(ls);
                    }

                    PathFigure bodyFigure = new PathFigure();
                    // The body is a closed outline traced from (x1, close) round to (x1, close),
                    // spanning 2 * width horizontally.
                    bodyFigure.setStartPoint(new Point(x1, close));
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x2, close));
                        bodyFigure.getSegments().add(ls);
                    }
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x2, open));
                        bodyFigure.getSegments().add(ls);
                    }
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x1, open));
                        bodyFigure.getSegments().add(ls);
                    }
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x1, close));
                        bodyFigure.getSegments().add(ls);
                    }
                    PathFigure wickDownFigure = new PathFigure();
                    wickDownFigure.setStartPoint(new Point(x, close));
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x, high));
                        wickDownFigure.getSegments().add(ls);
                    }

                    pathGeometry.getFigures().add(wickUpFigure);
                    pathGeometry.getFigures().add(bodyFigure);
                    pathGeometry.getFigures().add(wickDownFigure);
                    break;
                case OHLC:
                    // The OHLC open tick runs from the left edge to the centre and the close tick
                    // from the centre to the right edge, with no swap, so the tick sides keep
                    // their meaning.
                    PathFigure openFigure = new PathFigure();
                    openFigure.setStartPoint(new Point(x1, open));
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x, open));
                        openFigure.getSegments().add(ls);
                    }

                    PathFigure wickFigure = new PathFigure();
                    wickFigure.setStartPoint(new Point(x, low));
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x, high));
                        wickFigure.getSegments().add(ls);
                    }

                    PathFigure closeFigure = new PathFigure();
                    closeFigure.setStartPoint(new Point(x, close));
                    {
                        LineSegment ls = new LineSegment();
                        ls.setPoint(new Point(x2, close));
                        closeFigure.getSegments().add(ls);
                    }

                    pathGeometry.getFigures().add(openFigure);
                    pathGeometry.getFigures().add(wickFigure);
                    pathGeometry.getFigures().add(closeFigure);
                    break;
                }
            }

            // Initial and actual fill and outline are all reset for each item before the style
            // override, so one item's override never leaks into the next.
            if (negativeMarket) {
                renderManager.initialRenderFill = negativeBrush;
                renderManager.actualRenderFill = negativeBrush;
                renderManager.actualRenderOutline = negativeOutline;
                renderManager.initialRenderOutline = negativeOutline;
                renderManager.actualNegativeShape = true;
            } else {
                renderManager.initialRenderFill = positiveBrush;
                renderManager.actualRenderFill = positiveBrush;
                renderManager.actualRenderOutline = positiveOutline;
                renderManager.initialRenderOutline = positiveOutline;
                renderManager.actualNegativeShape = false;
            }


            // The override runs after the direction brushes are set and may replace them for this
            // bucket before the shape appearance is applied.
            performCategoryStyleOverride(dataBuckets, sparseIndex, itemCount, xAxis, xParams, view.getIsThumbnailView());

            if (displayType == PriceDisplayType.OHLC)
                renderManager.setShapeAppearance(path, true, false, false, false);
            else
                renderManager.setShapeAppearance(path, false, false, false, false);

            // When the frame is not dirty, the Path keeps its previous data and only its
            // appearance is refreshed.
            if (geo)
                path.setData(pathGeometry);
        }

        // Trims the reusable shape list to the number actually drawn, dropping leftovers from an
        // earlier frame with more items.
        priceView.getShapes().setCount(index);

        priceView.frameRendered();
    }

    private double getItemWidth(FinancialSeriesView view, Rect effectiveViewport) {
        // The item width is the larger of the axis group size and 90% of the actual resolution,
        // then floored at MIN_WIDTH. For example, a group size of 2 with resolution 1 gives 3, and
        // a half-width of 1 in the renderers.
        double width = Math.max(getXAxis().getGroupSize(view.getWindowRect(), view.getViewport(), effectiveViewport), getActualResolution() * 0.9);
        width = Math.max(width, MIN_WIDTH);
        return width;
    }

    /**
     * Appends each bucket's shapes to the view's positive or negative group. The groups are
     * emptied beforehand by clearGroupedPriceSymbols in renderFrame.
     */
    private void renderCombinedGrouping(CategoryFrame frame, FinancialSeriesView view) {
        PriceDisplayType displayType = getDisplayType();
        Rect effectiveViewport = getEffectiveViewport(view);
        double width;
        width = getItemWidth(view, effectiveViewport);
        width = (width - 1) / 2;

        FinancialPriceSeriesView priceView = (FinancialPriceSeriesView) Caster
                .dynamicCast(view, FinancialPriceSeriesView.class);
        GeometryGroup positiveGroup = priceView.getPositiveGroup();
        GeometryGroup negativeGroup = priceView.getNegativeGroup();
        List__1 dataBuckets = frame.buckets;

        boolean negativeMarket;
        GeometryGroup group;

        for (int i = 0; i < dataBuckets.getCount(); i++) {
            int sparseIndex = i;
            double x = ((double[][]) dataBuckets.inner)[sparseIndex][0];
            double x1 = x - width;
            double x2 = x + width;

            double open = ((double[][]) dataBuckets.inner)[sparseIndex][1];
            double high = ((double[][]) dataBuckets.inner)[sparseIndex][2];
            double low = ((double[][]) dataBuckets.inner)[sparseIndex][3];
            double close = ((double[][]) dataBuckets.inner)[sparseIndex][4];

            if (Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low) || Double.isNaN(close))
                continue;

            double temp;
            negativeMarket = open < close;
            group = negativeMarket ? negativeGroup : positiveGroup;

            switch (displayType) {
            case CANDLESTICK:
                if (negativeMarket) {
                    temp = open;
                    open = close;
                    close = temp;
                }
                LineGeometry wickUpFigure = new LineGeometry();
                wickUpFigure.setStartPoint(new Point(x, low));
                wickUpFigure.setEndPoint(new Point(x, open));
                group.getChildren().add(wickUpFigure);

                RectangleGeometry bodyFigure = new RectangleGeometry();
                // After the swap above, open is at least close, so the rectangle height open -
                // close is never negative. For example, x = 100 with half-width 5 gives a body
                // from 95 wide by 10.
                bodyFigure.setRect(new Rect(x1, close, x2 - x1, open - close));
                group.getChildren().add(bodyFigure);

                LineGeometry wickDownFigure = new LineGeometry();
                wickDownFigure.setStartPoint(new Point(x, close));
                wickDownFigure.setEndPoint(new Point(x, high));
                group.getChildren().add(wickDownFigure);
                break;
            case OHLC:
                LineGeometry openFigure = new LineGeometry();
                openFigure.setStartPoint(new Point(x1, open));
                openFigure.setEndPoint(new Point(x, open));
                group.getChildren().add(openFigure);

                LineGeometry wickFigure = new LineGeometry();
                wickFigure.setStartPoint(new Point(x, low));
                wickFigure.setEndPoint(new Point(x, high));
                group.getChildren().add(wickFigure);


                LineGeometry closeFigure = new LineGeometry();
                closeFigure.setStartPoint(new Point(x, close));
                closeFigure.setEndPoint(new Point(x2, close));
                group.getChildren().add(closeFigure);
                break;
            }
        }
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public Object item(Object item, Point mousePosition) {
        // A hit on the trend polyline maps to no data item; every other element is resolved by the
        // base class.
        if (getFinancialPriceView().getHasTrendLineManager() && item == getFinancialPriceView().getTrendLineManager().getTrendPolyline())
        	return null;

        return super.item(item, mousePosition);
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected void updateIndexedProperties() {
        super.updateIndexedProperties();
        // A negative index means the series has no position yet, so the trend-line brush is not
        // updated.
        if (getIndex() < 0)
            return;

        getFinancialPriceView().updateTrendlineBrush();
    }

    

    

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected void exportVisualDataOverride(Object visualData) {
        // Trend-line visual data is added after the base export, and only when the view has a
        // trend-line manager.
        super.exportVisualDataOverride(visualData);
        if (getFinancialPriceView().getHasTrendLineManager())
            getSeriesVisualDataManager().exportTrendlineData(this, visualData, getFinancialPriceView().getTrendLineManager().getTrendPolyline());
    }

    /** Gets or sets the outline color to use for negative values in a price data series.
     @see Brush
     */
    public Brush setNegativeOutline(Brush value)    {
        // Changes go through the property callback below, which propertyUpdatedOverride handles by
        // calling onVisualPropertiesChanged.
        setValue(negativeOutlineProperty, value);
        return value;
    }
    public Brush getNegativeOutline() {
        return (Brush) getValue(negativeOutlineProperty);
    }
    
    /**
     * The registered name equals NegativeOutlinePropertyName, which is what lets the
     * NegativeOutline case in propertyUpdatedOverride fire. The default is null, so renderSeparate
     * uses the positive outline until one is set.
     */
    public static DependencyProperty negativeOutlineProperty = DependencyProperty.register("NegativeOutline", Brush.class, FinancialPriceSeries.class, new PropertyMetadata(null, new PropertyChangedCallback(){ @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e){((FinancialPriceSeries)d).raisePropertyChanged("NegativeOutline", e.getOldValue(), e.getNewValue());    
}}));    

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public Brush resolveNegativeOutline() {
        // The raw property value is returned and may be null; the fallback to the positive outline
        // happens only inside renderSeparate.
        Brush negativeOutline = getNegativeOutline();
        return negativeOutline;
    }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    public void setNegativeColors(Brush negativeFill, Brush negativeOutline)    {
        // The base class receives both colours; the outline is also stored in this series' own
        // NegativeOutline property, which raises its change notification.
        super.setNegativeColors(negativeFill, negativeOutline);

             setNegativeOutline(negativeOutline);
 }

    /**
     *Internal Method: Do not not call this method directly. Internal method for Framework use only
     */
    @Override
    protected LegendItemBadgeShape getActualLegendBadgeOverride(LegendItemBadgeShape defaultShape)   {
        // Candlesticks always get a square badge. OHLC gets a square only in MATCH_SERIES badge
        // mode and a line otherwise; any other display type keeps the default shape.
        LegendItemBadgeShape overriddenShape = defaultShape;
        if (getDisplayType() == PriceDisplayType.CANDLESTICK)
        {
            overriddenShape = LegendItemBadgeShape.SQUARE;
        }
        else if (getDisplayType() == PriceDisplayType.OHLC)            {
            if (getLegendItemBadgeMode() == LegendItemBadgeMode.MATCH_SERIES)
            {
                overriddenShape = LegendItemBadgeShape.SQUARE;
            }
            else
            {
                overriddenShape = LegendItemBadgeShape.LINE;
            }
        }
        return overriddenShape;
    }

    Object _createExternal() {



        // Each call creates a new IgaFinancialPriceSeries.
        return new IgaFinancialPriceSeries();
    }

    public boolean getHasIndividualElements() {
        // Always reports true for this series.
        return true;
    }

        public boolean getIsFinancialSeries() {
 			// Always reports true, marking this series as financial for callers that check it.
 			return true;

        }

/**
 * Holds the values prepareFrame computes once, namely rects, axes, scaler params, offset and
 * resolution. They are shared between its bucket loop and the trend-line scaling callbacks.
 */
private class PrepareFrameState {

                                        public FinancialSeriesView view;

                                        public Rect windowRect;

                                        public Rect viewportRect;

                                        public Rect effectiveViewportRect;

                                        public NumericYAxis yaxis;

                                        public ScalerParams xParams;

                                        public ScalerParams yParams;

                                        /**
                                         * The pixel offset added to every bucket x; it stays 0
                                         * when prepareFrame exits early for unready sorted
                                         * indices.
                                         */
                                        public double offset;

                                        /**
                                         * The actual resolution; on sorting axes it sets the merge
                                         * threshold as resolution times the one-pixel data width.
                                         */
                                        public double resolution;
}
}
