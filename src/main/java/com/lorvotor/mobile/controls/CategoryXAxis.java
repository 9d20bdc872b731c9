/*
 * A horizontal category axis that turns item indexes into pixel positions across the plot and back
 * again. It also sizes category slots and the groups of clustered series inside them, pans the
 * window to bring items or ranges into view, and draws the axis line, alternating strips, major
 * and minor ticks and category labels. Forward scaling divides an ordinate by the last category
 * (item count minus one in MODE0, the item count otherwise), flips it when inverted, and maps the
 * window onto the viewport, going through the effective viewport first when one is set.
 * renderAxisOverride rebuilds all geometry and label lists on each call. updateRangeOverride keeps
 * ActualMaximum equal to the item count and raises a range change when it moves.
 */
package com.lorvotor.mobile.controls;

/**
 * Category positions are whole or fractional item ordinates; the scaling methods below assume the
 * cachedItemsCount kept by the base class is current.
 */
class CategoryXAxis extends CategoryAxisBase
{
    /**
     * The view is created bound to this axis, and onViewCreated later keeps a typed reference to
     * it.
     */
    public AxisView createView()
    {
        return new CategoryXAxisView(this);
    }

    /**
     * The base class handles the view first, and then it is cast to CategoryXAxisView, which is
     * the type createView returns.
     */
    public void onViewCreated(AxisView view)
    {
        super.onViewCreated(view);

        this.setXView((CategoryXAxisView)view);
    }

    /**
     * Typed cache of the view, null until onViewCreated has run.
     */
    private CategoryXAxisView _xView;
    public CategoryXAxisView setXView(CategoryXAxisView value)
    {
        _xView = value;
        return value;
    }
    public CategoryXAxisView getXView()
    {
        return _xView;
    }

    /**
     * The major line list must exist before the first render, because renderAxisOverride clears it
     * and fills it without checking for null.
     */
    public CategoryXAxis()
    {
        this.setMajorLinePositions(new DoubleList());

        this.setDefaultStyleKey(CategoryXAxis.class);
    }

    private int __actualMinimum = 1;

    public int setActualMinimum(int value)
    {
        this.__actualMinimum = value;
        return value;
    }

    public int getActualMinimum()
    {
        return this.__actualMinimum;
    }

    /**
     * Holds the last item count seen by updateRangeOverride; starting at 1 means a source that
     * first shows up with exactly one item raises no range change.
     */
    private int __actualMaximum = 1;

    public int setActualMaximum(int value)
    {
        this.__actualMaximum = value;
        return value;
    }

    public int getActualMaximum()
    {
        return this.__actualMaximum;
    }

    /**
     Creates the labelpanel to be used in rendering labels

     @return a horizontal label panel, the smart one when the smart axis is used
     */
    public AxisLabelPanelBase createLabelPanel()
    {
        if (this.getUseSmartAxis())
        {
            return new HorizontalSmartAxisLabelPanel();
        }
        else
        {
            return new HorizontalAxisLabelPanel();
        }
    }

    /**
     * Pixel width of one category: safe viewport width divided by item count times window width.
     * Example: an 800 px viewport, 10 items and a window width of 0.5 give 800 / (10 * 0.5) = 160
     * px, since zooming to half the data doubles each slot. A zero item count gives an infinite
     * result.
     */
    public double getCategorySize(Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
    {
        Rect initialSafeViewport = getInitialSafeViewport(viewportRect, effectiveViewportRect);
        return initialSafeViewport._width / (this.cachedItemsCount * windowRect._width);
    }

    /**
     Returns the absolute size of a category group for scale metrics
     */
    public double getGroupSize(Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
    {
        // The gap is halved before it is taken from the slot, so only 1 - gap/2 of the category
        // holds groups.
        double gap = this.resolveActualGap(windowRect, viewportRect, effectiveViewportRect);
        // Overlap is capped at 1, and NaN counts as no overlap.
        double overlap = !Double.isNaN(this.getOverlap()) ? Math.min(this.getOverlap(), 1.0) : 0.0;

        // With n groups, n - (n-1)*overlap group widths fill the usable part; zero groups divide
        // by 1. Example: gap 0.2, a 100 px category, 3 groups and overlap 0.5 give 0.9 * 100 / (3
        // - 2*0.5) = 45 px per group.
        return (1 - gap * 0.5) * this.getCategorySize(windowRect, viewportRect, effectiveViewportRect) / (this.getMode2GroupCount() == 0 ? 1 : this.getMode2GroupCount() - (this.getMode2GroupCount() - 1) * overlap);
    }

    /**
     * Returns the pixel offset of a group's center from the start of its category slot; with one
     * group or none the center is the slot middle (0.5).
     */
    public double getGroupCenter(int groupIndex, Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
    {
        double groupCenter = 0.5;
        if (this.getMode2GroupCount() > 1)
        {
            double gap = this.resolveActualGap(windowRect, viewportRect, effectiveViewportRect);
            double overlap = !Double.isNaN(this.getOverlap()) ? Math.min(this.getOverlap(), 1.0) : 0.0;
            // Half the gap is left unused, split as gap/4 before the first group and gap/4 after
            // the last one.
            double categoryRatio = 1 - gap * 0.5;

            double groupSize = categoryRatio / (this.getMode2GroupCount() - (this.getMode2GroupCount() - 1) * overlap);

            // Centers step evenly so the last group ends at gap/4 + categoryRatio. Example: gap
            // 0.2, 3 groups, overlap 0.5 give ratio 0.9, group size 0.45 and step 0.225, so the
            // centers fall at 0.275, 0.5 and 0.725 of the slot.
            groupCenter = groupSize * 0.5 + (gap * 0.25) + (groupIndex * ((categoryRatio - groupSize) / (this.getMode2GroupCount() - 1)));
        }

        return this.getCategorySize(windowRect, viewportRect, effectiveViewportRect) * groupCenter;
    }

    /**
     * This gives the user-set Interval, which is NaN when unset, not the ActualInterval chosen
     * during rendering.
     */
    public double getAxisInterval()
    {
        return this.getInterval();
    }

    /**
     * Pans the viewer's window horizontally so the item ends up 10% inside the nearer edge; it
     * does nothing when the item cannot be located or the viewer is not ready.
     */
    public void scrollIntoView(Object item)
    {
        // With no viewer the window is empty, which keeps index at -1 below, so nothing scrolls.
        Rect newWindow = ((this.getSeriesViewer() != null) ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty()).copy();
        Rect viewportRect = this.getViewportRect();
        Rect effectiveViewportRect = this.getEffectiveViewportForUnitViewport();
        Rect windowRect = new Rect(0.0, 0.0, 1.0, 1.0);

        // Scale in unit coordinates so the result is relative to the window.
        ScalerParams scalerParams = new ScalerParams(windowRect, windowRect, this.getIsInverted(), effectiveViewportRect);

        double scaledValue;
        // Index stays -1 when the window or viewport is empty or there is no fast items source.
        int index = !newWindow.getIsEmpty() && !viewportRect.getIsEmpty() && this.getFastItemsSource() != null ? this.getFastItemsSource().indexOf(item) : -1;

        if (index > -1)
        {
            scaledValue = this.getScaledValue(index, scalerParams);
        }
        else
        {
            scaledValue = Double.NaN;
        }
		
        // A non-NaN value needs a non-empty window, which only a present viewer gives, so the
        // viewer can be dereferenced here.
        if (!Double.isNaN(scaledValue) && this.getSeriesViewer().getIsSyncReady())
        {
            if (!Double.isNaN(scaledValue))
            {
                // An item in the left tenth is moved to 10% from the left edge: x = value + 0.4w -
                // 0.5w. Example: left 0.5, width 0.2, item 0.51 is below 0.52, so the new x is
                // 0.49.
                if (scaledValue < newWindow._left + newWindow._width * 0.1)
                {
                    scaledValue += newWindow._width * 0.4;
                    newWindow.setX(scaledValue - newWindow._width * 0.5);
                }

                // An item in the right tenth is moved to 90% of the width: x = value - 0.9w.
                // Example: left 0.5, width 0.2, item 0.69 is above 0.68, so x becomes 0.51. The
                // value bumped by the first branch can never pass this test.
                if (scaledValue > newWindow._right - newWindow._width * 0.1)
                {
                    newWindow.setX(scaledValue - newWindow._width * 0.4 - newWindow._width * 0.5);
                }
            }

            this.getSeriesViewer().windowNotify(newWindow, false, true);
        }
    }

    /**
     Returns the scaled value in local panel units

     @param value
     @param params
     @return
     */
    public double getScaledValue(double value, ScalerParams params)
    {
        // With an effective viewport, the value is placed in that rectangle as if all data were
        // shown, then turned into a viewport fraction and mapped through the real window.
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            double result = this.getScaledValueHelper(value, NumericScaler.unitRect, params.effectiveViewportRect, this.getCategoryMode());
            // Lines up to the division turn the pixel into a 0..1 fraction of the viewport, that
            // is, a position in unit-window space.
            result -= params.viewportRect._left;
            result /= params.viewportRect._width;

            // Then the window is applied. Example: viewport left 0, width 1000, window left 0.25,
            // width 0.5: a helper result of 600 gives 0.6, then 0.35, then 0.35 * 1000 / 0.5 =
            // 700.
            result -= params.windowRect._left;
            result *= params.viewportRect._width;
            result /= params.windowRect._width;
            result += params.viewportRect._left;

            return result;
        }

        // Without an effective viewport the window maps straight onto the viewport.
        return this.getScaledValueHelper(value, params.windowRect, params.viewportRect, this.getCategoryMode());
    }

	
	
    /**
     * When the lists are a List__1 of double[], its inner array is returned so the hot loop below
     * can index it directly; any other list type gives null, and the caller falls back to getItem.
     */
    protected double[][] asBucketArray(IList__1<double[]> bucketLists)
    {
        if (Caster.genericDynamicCast(bucketLists, new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(double[].class) })) != null)
        {
            return (double[][])((List__1)bucketLists).inner;
        }
        else return null;
    }
	
    /**
     * Rewrites in place each bucketLists[j][itemIndex], for j in [startBucketIndex,
     * endBucketExclusiveIndex) and for each listed item index, from a category ordinate to a local
     * pixel position. This inlines getScaledValue's math. Inversion comes from params.isInverted
     * here, not from the cached flag.
     */
    public void getScaledBucketValueList(IList__1<double[]> bucketLists, IList__1<Integer> itemIndexes, int startBucketIndex, int endBucketExclusiveIndex, ScalerParams params)
    {
        Rect windowRect = params.windowRect;
        Rect viewportRect = params.viewportRect;
        Rect effectiveViewportRect = params.effectiveViewportRect;
        boolean isInverted = params.isInverted;
        boolean isEffectiveViewportEnabled = !effectiveViewportRect.getIsEmpty();
        double d;
		
        // MODE0 puts categories on tick points, so the last item lands at fraction 1; other modes
        // give items slots, so the item count is the divisor. An empty source clamps to 0.
        int lastCategory = this.getCategoryMode() == CategoryMode.MODE0 ? this.cachedItemsCount - 1 : this.cachedItemsCount;
        if (lastCategory < 0)
        {
            lastCategory = 0;
        }
		
        double effLeft = effectiveViewportRect._left;
        double effWidth = effectiveViewportRect._width;
        double winX = windowRect._left;
        double winWidth = windowRect._width;
        double viewX = viewportRect._left;
        double viewWidth = viewportRect._width;
		
        // The array form is worked out once, outside the loops.
        double[][] bucketLists2 = asBucketArray(bucketLists);
        double[] bucketList;
        boolean isBucketArray = (bucketLists2 != null);
		
        for (int i = 0; i < itemIndexes.getCount(); i++)
        {
			
			
            // inner most loop (do per point)
            int itemIndex = itemIndexes.getItem(i);
			
            for (int j = startBucketIndex; j < endBucketExclusiveIndex; j++)
            {
                if (isBucketArray)
                    bucketList = bucketLists2[j];
                else
                    bucketList = bucketLists.getItem(j);
				
                // The 0.5 default is kept when lastCategory is 0, which centres a single MODE0
                // item.
                d = 0.5;
				
                // With an effective viewport, scale to the effectiveViewportRect first,
                // and then scale it from the unitRect to the viewportRect.
				
                if (isEffectiveViewportEnabled)
                {
                    // Example: MODE0 with 5 items gives lastCategory 4, so ordinate 3 becomes
                    // 0.75.
                    if (lastCategory >= 1)
                    {
                        // The fraction which accounts for shifted effectiveViewportRects
                        d = (bucketList[itemIndex] / ((double)lastCategory));
						
                    }
                    else if (lastCategory != 0)
                    {
                        d = Double.NaN;
                    }
					
                    if (isInverted)
                    {
                        d = 1 - d;
                    }
                    // The fraction goes into the effective viewport first, and the next line maps
                    // that pixel through the window, as in getScaledValue.
                    d = effLeft + (d - 0.0) * effWidth / (1 - 0);
                    // This is now in local coords.
                    d = ((d - viewX) / viewWidth - winX) * viewWidth / winWidth + viewX;
                    // The input value is overwritten, so running this twice on the same lists
                    // would scale already scaled pixels.
                    bucketList[itemIndex] = d;
                }
                else
                {
                    if (lastCategory >= 1)
                    {
                        d = (bucketList[itemIndex] / ((double)lastCategory));
						
                    }
                    else if (lastCategory != 0)
                    {
                        d = Double.NaN;
                    }
					
                    if (isInverted)
                    {
                        d = 1 - d;
                    }
					
                    // Same window-to-viewport mapping as getScaledValueHelper.
                    d = viewX + (d - winX) * viewWidth / winWidth;
                    bucketList[itemIndex] = d;
                }
				
            }
			
        }
    }

    /**
     Returns the scaled value in local panel units

     @param value
     @param params
     @param mode
     @return
     */
    public double getScaledValue(double value, ScalerParams params, CategoryMode mode)
    {
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            double result = this.getScaledValueHelper(value, NumericScaler.unitRect, params.effectiveViewportRect, mode);
            result -= params.viewportRect._left;
            result /= params.viewportRect._width;

            result -= params.windowRect._left;
            result *= params.viewportRect._width;
            result /= params.windowRect._width;
            result += params.viewportRect._left;

            return result;
        }

        return this.getScaledValueHelper(value, params.windowRect, params.viewportRect, mode);
    }

    /**
     * Core forward mapping. Example: MODE0, 11 items gives lastCategory 10, so value 5 becomes
     * fraction 0.5; with window left 0, width 1 and viewport left 0, width 800 the result is 400.
     * In other modes the same value becomes 5/11 of the width.
     */
    private double getScaledValueHelper(double value, Rect windowRect, Rect viewportRect, CategoryMode mode)
    {
        int lastCategory = mode == CategoryMode.MODE0 ? this.cachedItemsCount - 1 : this.cachedItemsCount;
        if (lastCategory < 0)
        {
            lastCategory = 0;
        }

        double d = 1.0;
		
        if (lastCategory >= 1)
        {
            d = (value) / (((double)lastCategory));
			
        }
        else if (lastCategory == 0)
        {
            d = 0.5;
        }
        else
        {
            d = Double.NaN;
        }
		
        // Inversion here reads the cached flag, not the ScalerParams, so callers' isInverted does
        // not affect this path.
        if (this.getIsInvertedCached())
        {
            d = 1 - d;
        }

        // A window narrower than 1 stretches the data: width 0.5 doubles every distance.
        return viewportRect._left + viewportRect._width * (d - windowRect._left) / windowRect._width;
    }
	
	

    /**
     Returns the unscaled value of local panel units which usually varies between a value of 0.0 and 1.0 to a value within the data point coordinates

     @param scaledValue
     @param params
     @return The unscaled value
     */
    public double getUnscaledValue(double scaledValue, ScalerParams params)
    {
        // This undoes getScaledValue's effective-viewport path: the pixel is taken to a window
        // fraction, then to a pixel in unit-window space, and that pixel is unscaled against the
        // effective viewport.
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            return this.getUnscaledValue
                ((params.windowRect._left +
                    params.windowRect._width *
                        (scaledValue - params.viewportRect._left) /
                        params.viewportRect._width) *
                    params.viewportRect._width +
                    params.viewportRect._left,
                    NumericScaler.unitRect,
                    params.effectiveViewportRect,
                    this.getCategoryMode());
        }

        // Without an effective viewport the pixel is unscaled directly against the window and
        // viewport.
        return this.getUnscaledValue(scaledValue, params.windowRect, params.viewportRect, this.getCategoryMode());
    }

    /**
     Returns the unscaled value of local panel units which usually varies between a value of 0.0 and 1.0 to a value within the data point coordinates

     @param scaledValue
     @param params
     @param mode
     @return The unscaled value
     */
    public double getUnscaledValue(double scaledValue, ScalerParams params, CategoryMode mode)
    {
        // Same inverse mapping, but with a caller-chosen category mode.
        if (!params.effectiveViewportRect.getIsEmpty())
        {
            return this.getUnscaledValue
                ((params.windowRect._left +
                    params.windowRect._width *
                        (scaledValue - params.viewportRect._left) /
                        params.viewportRect._width) *
                    params.viewportRect._width +
                    params.viewportRect._left,
                    NumericScaler.unitRect,
                    params.effectiveViewportRect,
                    mode);
        }

        return this.getUnscaledValue(scaledValue, params.windowRect, params.viewportRect, mode);
    }

    /**
     * Inverse of getScaledValueHelper. Example: viewport 0..800, window 0..1, pixel 400, MODE0
     * with 11 items gives 0.5 * 10 = 5. The result is fractional and not rounded, and with no
     * categories it is always 0.
     */
    public double getUnscaledValue(double scaledValue, Rect windowRect, Rect viewportRect, CategoryMode mode)
    {
        double d = (windowRect._left + (scaledValue - viewportRect._left) * windowRect._width / viewportRect._width);

        if (this.getIsInvertedCached())
        {
            d = 1 - d;
        }

        int lastCategory = mode == CategoryMode.MODE0 ? this.cachedItemsCount - 1 : this.cachedItemsCount;
        if (lastCategory < 0)
        {
            lastCategory = 0;
        }

        return d * lastCategory;
    }

    /**
     * Sets the viewer's window so categories from..to fill the width, keeping the current vertical
     * window. Offsets divide by the item count, and the +1 takes in the whole last category.
     * Example: 20 items, from 5 to 9 gives left 0.25, width 0.25. NaN input or an empty source
     * changes nothing.
     */
    public void scrollRangeIntoView(double fromCategoryOffset, double toCategoryOffset)
    {
        if (!Double.isNaN(fromCategoryOffset) && !Double.isNaN(toCategoryOffset) && this.getFastItemsSource() != null && this.getFastItemsSource().getCount() != 0)
        {
            double fromOffset = fromCategoryOffset / this.getFastItemsSource().getCount();
            double toOffset = (toCategoryOffset + 1) / this.getFastItemsSource().getCount();
			
            this.getSeriesViewer().setWindowRect(new Rect(
                fromOffset,
                this.getSeriesViewer().getWindowRect()._y,
				toOffset-fromOffset,
                this.getSeriesViewer().getWindowRect()._height));
			
        }
    }

    /**
     * The data item of the most recently rendered label.
     */
    private Object _priorDataItem;
    /**
     * Cleared before and after the label loop in renderAxisOverride, and set to each labelled item
     * during it.
     */
    public Object setPriorDataItem(Object value)
    {
        _priorDataItem = value;
        return value;
    }
    public Object getPriorDataItem()
    {
        return _priorDataItem;
    }
	
    /**
     * Mutable holder so the anonymous block below can write crossing values back; Java lets
     * anonymous classes capture only final locals, and the holder reference is final.
     */
    class RenderAxisOverrideState
    {
        public Rect windowRect;
        public Rect viewportRect;
        public Rect effectiveViewportRect;
        public double relativeCrossingValue;
        public double crossingValue;
    }

    /**
     * Rebuilds the axis in a fixed order: clear marks and label lists, stop early on empty
     * geometry or data, find the visible whole-category range, pick the tick interval, then walk
     * the ticks drawing strips, lines and labels, and hand the labels to the view.
     */
    protected void renderAxisOverride(boolean forceClear)
    {
        final RenderAxisOverrideState state = new RenderAxisOverrideState();
        super.renderAxisOverride(forceClear);

        // No viewer gives an empty window, which leads to the early return further down.
        state.windowRect = (this.getSeriesViewer() != null) ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty();
        state.viewportRect = this.getViewportRect();
        state.effectiveViewportRect = this.getCurrentEffectiveViewport();
		
        Rect contentViewportRect = this.getContentViewport();
        ScalerParams scalerParams = new ScalerParams(state.windowRect, state.viewportRect, this.getIsInverted(), state.effectiveViewportRect);
        GeometryCollection axisLinesGeometries = this.getView().getAxisLinesGeometry();
        GeometryCollection stripsGeometries = this.getView().getStripsGeometry();
        GeometryCollection majorLinesGeometries = this.getView().getMajorLinesGeometry();
        GeometryCollection minorLinesGeometries = this.getView().getMinorLinesGeometry();
		
        PathRenderingInfo axisLinesPathInfo = this.getView().getAxisLinesPathInfo();
        PathRenderingInfo majorLinesPathInfo = this.getView().getMajorLinesPathInfo();
        PathRenderingInfo minorLinesPathInfo = this.getView().getMinorLinesPathInfo();
        IFastItemsSource fastItemsSource = this.getFastItemsSource();
        IGetItemAtIndex dataItems = this.getDataItems();

        // All geometry and label lists are cleared before any early return, so an axis with no
        // data or no size shows nothing stale.
        this.updateLineVisibility();
		
        this.clearMarks(axisLinesGeometries);
        this.clearMarks(stripsGeometries);
        this.clearMarks(majorLinesGeometries);
        this.clearMarks(minorLinesGeometries);

        this.getLabelDataContext().clear();
        this.getLabelPositions().clear();
        this.getMajorLinePositions().clear();

        // The label panel gets the windows before the emptiness checks, so it is updated even when
        // nothing else is drawn.
        this.getView().updateLabelPanel(this, state.windowRect, state.viewportRect);

        if (state.windowRect.getIsEmpty() || state.viewportRect.getIsEmpty())
        {
            // Nothing can be shown, so clear the TextBlocks.
            this.getTextBlocks().setCount(0);
            this.getAnnotationTextBlocks().setCount(0);
            this.getAnnotationBackings().setCount(0);
        }
        // We want to clear the label panel if we have zero textblocks.
        if (this.getTextBlocks().getCount() == 0 && this.getAnnotationTextBlocks().getCount() == 0)
        {
            this.getView().clearLabelPanel();
        }

        // Label settings are told about this axis on every render.
        if (this.getLabelSettings() != null)
        {
            this.getLabelSettings().registerAxis(this);
        }

        if (this.getItemsSource() == null || dataItems == null || fastItemsSource.getCount() == 0)
        {
            // No data, so clear the TextBlocks.
            this.getTextBlocks().setCount(0);
            this.getAnnotationTextBlocks().setCount(0);
            this.getAnnotationBackings().setCount(0);
            this.getView().clearLabelPanel();
            return;
        }

        // The data check above has run already, so this return only stops drawing; the text blocks
        // were emptied earlier.
        if (state.windowRect.getIsEmpty() || state.viewportRect.getIsEmpty())
        {
            return;
        }

        // Fractional category ordinates at the content edges; when inverted, contentMin is the
        // larger one.
        double contentMin = this.getUnscaledValue(contentViewportRect._left, scalerParams);
        double contentMax = this.getUnscaledValue(contentViewportRect._right, scalerParams);
			
        double categoryOrdinateOverflow = 0;		
        // if the last tick is going to be incremented to exceed the categoryOrdinateUpperBound then we should decrement instead.
        // The intent for this is so that two completely different categoryOrdinate pages, will have the same set of labels,
        // ie there will never be partial labels.		
        boolean addExtraTick = false;
		
        if (this.getUseEnhancedIntervalManagement())
        {
            // Number of whole categories the content can touch; the bounds are widened below so
            // every page shows this many.
            categoryOrdinateOverflow = (Math.ceil(Math.abs(contentMax - contentMin)) + 1);
			
            // So this logic chooses the small tick side that we should try and increment the lowerBound and the upper bound
            if (this.getIsInverted() ? (Math.abs(contentMax - Math.floor(contentMax)) < Math.abs(contentMin - Math.ceil(contentMin))) : (Math.abs(contentMax - Math.ceil(contentMax)) < Math.abs(contentMin - Math.floor(contentMin))))
            {
                addExtraTick = true;
            }
        }

        double categoryOrdinateLowerBound;
        double categoryOrdinateUpperBound;
        // Both branches round outward: inverted, min 7.9 and max 2.3 become 8 and 2.
        if (this.getIsInverted())
        {
            categoryOrdinateLowerBound = Math.ceil(contentMin);
            categoryOrdinateUpperBound = Math.floor(contentMax);
        }
        else
        {
            categoryOrdinateLowerBound = Math.floor(contentMin);
            categoryOrdinateUpperBound = Math.ceil(contentMax);
        }


        // Widens the span by one category when it is short. Continuing the example: bounds 2 and 8
        // span 6, the overflow is ceil(5.6) + 1 = 7, so the upper bound becomes 9. Inverted, the
        // upper bound is the smaller one, so subtracting widens it.
        if (this.getUseEnhancedIntervalManagement() && Math.abs(categoryOrdinateUpperBound - categoryOrdinateLowerBound) < categoryOrdinateOverflow)
        {
            if (this.getIsInverted())
            {
				
                if (addExtraTick)
                {
                    categoryOrdinateUpperBound = categoryOrdinateUpperBound - 1;
                }
                else
                {
                    categoryOrdinateLowerBound = categoryOrdinateLowerBound + 1;
                }					
            }
            else
            {
                if (addExtraTick)
                {					
                    categoryOrdinateUpperBound = categoryOrdinateUpperBound + 1;
                }
                else
                {					
                    categoryOrdinateLowerBound = categoryOrdinateLowerBound - 1;
                }
            }
			
        }
		
        // By default the axis line sits at the viewport bottom, and the relative value is its
        // distance from the top, that is, the viewport height.
        state.crossingValue = state.viewportRect._bottom;

        state.relativeCrossingValue = state.crossingValue - state.viewportRect._top;

        // A numeric Y crossing axis moves the line to where that axis crosses; scaleCrossingValue
        // writes both values through ByRefParam, and the results are copied back into state.
        if (this.getCrossingAxis() != null && (NumericYAxis)Caster.dynamicCast(this.getCrossingAxis(), NumericYAxis.class) != null)
        {
            final double topPA = state.viewportRect._top;
            final double bottomPA = state.viewportRect._bottom;

            new Object()
            {
                public void invoke()
                {
                    ByRefParam<Double> crossingValueRef = new ByRefParam<Double>(state.crossingValue);
                    ByRefParam<Double> relativeCrossingValueRef = new ByRefParam<Double>(state.relativeCrossingValue);
                    scaleCrossingValue(crossingValueRef, relativeCrossingValueRef, state.windowRect, state.viewportRect, state.effectiveViewportRect, topPA, bottomPA);
                    state.crossingValue = crossingValueRef.value;
                    state.relativeCrossingValue = relativeCrossingValueRef.value;
                }
            }.invoke();
        }

        // paint the axis line
        this.horizontalLine(axisLinesGeometries, state.crossingValue, state.viewportRect, axisLinesPathInfo, true);

        this.getView().setLabelPanelCrossingValue(state.relativeCrossingValue);

        // Min and max are reordered here, so the tick walk runs upward whether or not the axis is
        // inverted.
        double categoryOrdinateMin = Math.min(categoryOrdinateLowerBound, categoryOrdinateUpperBound);
        double categoryOrdinateMax = Math.max(categoryOrdinateLowerBound, categoryOrdinateUpperBound);

        double indexBase = 0.0;
		
        double thisOrdinate = 0.0;
		
        // With enhanced interval management, the snapper is given the pixel width of the widened
        // whole-category range instead of the content width.
        double viewportSize = contentViewportRect._width;
		
        if (this.getUseEnhancedIntervalManagement())
        {
            double leftPosition = this.getScaledValue(categoryOrdinateMin, scalerParams);
            double rightPosition = this.getScaledValue(categoryOrdinateMax, scalerParams);
			
            // Avoid a zero-width viewport
            if (leftPosition != rightPosition)
            {
                viewportSize = Math.abs(rightPosition - leftPosition);
            }
        }

        boolean hasUserInterval = this.hasUserInterval();

        LinearCategorySnapper heuristic = new LinearCategorySnapper(categoryOrdinateMin, categoryOrdinateMax, viewportSize, this.getInterval(), this.getCategoryMode(), this.resolveHeuristicResolution());

        // If another interval comes back, the snapper is built again with it so the interval read
        // below agrees with it.
        double snappedInterval = this.considerLowerInterval(heuristic.getInterval(), hasUserInterval, state.windowRect, state.viewportRect, state.effectiveViewportRect);

        if (heuristic.getInterval() != snappedInterval)
        {
            heuristic = new LinearCategorySnapper(categoryOrdinateMin, categoryOrdinateMax, viewportSize, snappedInterval, this.getCategoryMode(), this.resolveHeuristicResolution());
        }
		
        // Floor and ceil make the ticks cover the range. Example: range 2..9 with interval 3 gives
        // tick indexes 0 to 3, at ordinates 0, 3, 6 and 9.
        double startCatOrdinate = Math.floor((categoryOrdinateMin - indexBase) / heuristic.getInterval());

        double endCatOrdinate = Math.ceil((categoryOrdinateMax - indexBase) / heuristic.getInterval());
		
        // Published here so listeners see the interval used for this render; it notifies only on
        // change.
        this.setActualInterval(heuristic.getInterval());
			
        // A NaN bound, as from a NaN interval, skips all tick and label drawing.
        if (!Double.isNaN(startCatOrdinate) && !Double.isNaN(endCatOrdinate))
        {
            int startCatOrdinateInt = (int)startCatOrdinate;

            int endCatOrdinateInt = (int)endCatOrdinate;

            int currentCatIndex = startCatOrdinateInt;

            thisOrdinate = this.getMajorValue(currentCatIndex * heuristic.getInterval() + indexBase, scalerParams);
		
            // Pixel width of one major interval, used as the base step for minor ticks.
            double spaceBetween = Math.abs(this.getScaledValue(heuristic.getInterval(), scalerParams) - this.getScaledValue(0, scalerParams));

            this.getView().setLabelPanelInterval(this.getScaledValue(heuristic.getInterval(), scalerParams));
		
            // Content pixel bounds, rounded outward, against which label positions are tested.
            int viewportMax = (int)Math.ceil(contentViewportRect._right);
            int viewportMin = (int)Math.floor(contentViewportRect._left);

            double minorInterval = this.getMinorInterval();
		
            // The default NaN MinorInterval fails both comparisons, so minor ticks then take the
            // group-center path.
            boolean hasMinor = minorInterval > 0.0 && minorInterval < heuristic.getInterval();
		
            double viewportRight = state.viewportRect._right;
		
            DoubleList majorLinePositions = this.getMajorLinePositions();
		
            double nextOrdinate;

            double dataPointsPerMajorTick = heuristic.getInterval();

            int modeTwoGroupCount = this.getMode2GroupCount();
            boolean isInverted = this.getIsInverted();
		
            CategoryMode actualCategoryMode = this.getCategoryMode();

            double currentCategoryValue = 0;

            this.setPriorDataItem(null);
		
            // The end index is inclusive, and each pass handles the stretch from thisOrdinate to
            // the next tick.
            while (currentCatIndex <= endCatOrdinateInt)
            {            
                // For the stripline between major ticks			
                nextOrdinate = this.getMajorValue((++currentCatIndex) * heuristic.getInterval() + indexBase, scalerParams);
						
                // Only ticks at or before the right viewport edge get lines and strips; there is
                // no matching left-edge test.
                if (thisOrdinate <= viewportRight)
                {
				
                    // Strips start at even tick indexes, giving alternating bands.
                    if ((currentCatIndex - 1) % 2 == 0)
                    {
                        this.verticalStrip(stripsGeometries, thisOrdinate, nextOrdinate, state.viewportRect);
                    }
				
                    // paint the major tick line
                    this.verticalLine(majorLinesGeometries, thisOrdinate, state.viewportRect, majorLinesPathInfo, false);

                    majorLinePositions.add(thisOrdinate);
                }
	
                // minor ticks
                if (this.getCategoryMode() != CategoryMode.MODE0 && modeTwoGroupCount != 0 && this.getShouldRenderMinorLines())
                {
                    if (hasMinor)
                    {
                        // Step in pixels; for example, spaceBetween 100 and MinorInterval 0.5 give
                        // 50.
                        double visibleWidth = spaceBetween * this.getMinorInterval();

                        // Inverted ?
                        if (this.getIsInverted())
                        {
                            // Inverted axes run right to left, so minor ticks step down toward
                            // nextOrdinate.
                            double nextTick = thisOrdinate;
                            while (true)
                            {
                                nextTick = nextTick - visibleWidth;

                                // The 0.0001 tolerance keeps a minor tick from landing on the next
                                // major tick through rounding.
                                if (!(nextTick > nextOrdinate && Math.abs(nextTick - nextOrdinate) >= 0.0001))
                                {
                                    break;
                                }

                                this.verticalLine(minorLinesGeometries, nextTick, state.viewportRect, minorLinesPathInfo, false);
                            }
                        }
                        else
                        {
                            double nextTick = thisOrdinate;
                            while (true)
                            {
                                nextTick = nextTick + visibleWidth;

                                if (!(nextTick < nextOrdinate && Math.abs(nextTick - nextOrdinate) >= 0.0001))
                                {
                                    break;
                                }

                                this.verticalLine(minorLinesGeometries, nextTick, state.viewportRect, minorLinesPathInfo, false);
                            }
                        }
					
                        this.setActualMinorInterval(this.getMinorInterval());
                    }
                    else
                    {
					
                        // Without a usable minor interval, draw one minor tick at each group center of every category.
					
                        for (int x = 0; x < (int)heuristic.getInterval(); x++)
                        {
                            for (int i = 0; i < this.getMode2GroupCount(); i++)
                            {
                                double groupCenter = this.getGroupCenter(i, state.windowRect, state.viewportRect, state.effectiveViewportRect);
                                if (this.getIsInverted())
                                {
                                    // Offsets are negated because inverted categories extend to
                                    // the left of their start pixel.
                                    groupCenter = -groupCenter;
                                }
                                this.verticalLine(minorLinesGeometries, this.getScaledValue(x + heuristic.getInterval() * (currentCatIndex - 1), scalerParams) + groupCenter, state.viewportRect, minorLinesPathInfo, false);
                            }
                        }
					
                        // This case is reported as a minor interval of 0.5.
                        this.setActualMinorInterval(0.5);
                    }
                }
			
                double currentCategoryOrdinate = dataPointsPerMajorTick * (currentCatIndex - 1);
			
                // MODE0 labels sit on the tick; other modes centre them between this category and
                // the next one.
                currentCategoryValue = this.getCategoryValue(currentCategoryOrdinate, thisOrdinate, actualCategoryMode == CategoryMode.MODE0, scalerParams);
			
                int currentCategoryValueRounded = (int)Math.round(currentCategoryValue);

                // Labels are kept only when their rounded pixel lies within the content bounds.
                if (currentCategoryValueRounded >= viewportMin)
                {
				
                    if (currentCategoryValueRounded <= viewportMax)
                    {
                        int itemIndex = -1;
                        if (heuristic.getInterval() >= 1)
                        {
                            // Example: interval 3 at tick index 4 labels item 12.
                            itemIndex = ((int)Math.floor(heuristic.getInterval())) * (currentCatIndex - 1);
                        }
                        else
                        {
                            // Doubling tests for a whole ordinate: interval 0.5 at tick 3 gives
                            // 1.5, then 3, which is odd, so no item; tick 4 gives 2.0, then 4, so
                            // item 2.
                            double d = currentCategoryOrdinate * 2;

                            // Only whole category ordinates map to an item.
                            if ((d % 2) == 0)
                            {
                                itemIndex = (int)Math.floor(currentCategoryOrdinate);
                            }
						
                            // Never go above the fastItemsSource count, as getItemAtIndex would fail past it.
                        }

                        // A negative or too-large index skips the label but not the rest of the
                        // tick.
                        if (dataItems != null && itemIndex < fastItemsSource.getCount() && itemIndex >= 0)
                        {
                            Object dataItem = dataItems.getItemAtIndex(itemIndex);
						
                            Object labelStr = this.getLabel(dataItem);
						
                            // Keep track of the PriorDataItem.
                            this.setPriorDataItem(dataItem);
						
                            // Non-finite positions, null labels and empty strings are skipped; any
                            // non-string label object is accepted.
                            if (!Double.isNaN(currentCategoryValue) && !Double.isInfinite(currentCategoryValue) && labelStr != null && !((labelStr instanceof String) && ((String)labelStr).equals("")))
                            {
                                // Label text and position are added together so the two lists stay
                                // index-aligned for the view.
                                this.getLabelDataContext().addObject(labelStr);
							
                                this.getLabelPositions().add(new LabelPosition(currentCategoryValue));
                            }
                        }
                    }
                }

                thisOrdinate = nextOrdinate;
            }
        }

        // Rendering is done, so forget the prior data item.
        this.setPriorDataItem(null);

        if (this.getLabelSettings() == null || this.getLabelSettings().getVisibility() == Visibility.VISIBLE)
        {
            // Force invalidation of the label panels if this axis has inside labels.
            if (this.getCrossingAxis() != null && this.getLabelSettings() != null)
            {
                // Inside labels depend on the crossing position, so the viewer's panels are
                // invalidated whenever labels are visible or there are no label settings.
                if (this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_TOP || this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_BOTTOM)
                {
                    this.getSeriesViewer().invalidatePanels();
                }
            }
        }

        // Collected labels go to the view before renderLabels runs.
        this.getView().updateLabelPanelContent(this.getLabelDataContext(), this.getLabelPositions());
        this.renderLabels();
    }

    /**
     * Returns true only when the item count differs from ActualMaximum; a null source returns
     * false and leaves it unchanged.
     */
    public boolean updateRangeOverride()
    {
        if (this.getMustInvalidateLabels() && this.getUseEnhancedIntervalManagement())
        {
            // Font heuristics are gathered again only when labels must be invalidated and enhanced
            // interval management is on.
            this.setLabelFontHeuristics(this.gatherLabelFontHeuristics());
        }
		
        if (this.getFastItemsSource() == null)
        {
            return false;
        }
		
        int count = this.getFastItemsSource().getCount();

        boolean countChanged = count != this.getActualMaximum();
		
        if (countChanged)
        {
            // The event is built with the old count before ActualMaximum is overwritten, so it
            // carries both the old and new counts.
            AxisRangeChangedEventArgs args = new AxisRangeChangedEventArgs(1.0, 1.0, this.getActualMaximum(), count);
            this.setActualMaximum(count);
            this.raiseRangeChanged(args);
            return true;
        }
        return false;
    }
	
    /**
     Gets or sets the interval to be used on the tick marks. A user set value of NaN leaves it to the built in interval management methods.
		
     @property: Interval @type: Double @domSignature: public, Interval:double
     */
    public double setInterval(double value)
    {
        this.setValue(CategoryXAxis.intervalProperty,Double.valueOf(value));
        return value;
    }
    public double getInterval()
    {
        return ((Double)this.getValue(CategoryXAxis.intervalProperty)).doubleValue();
    }
	
    /**
     * NaN, the default, means the interval is left to the automatic management in
     * renderAxisOverride.
     */
    public boolean hasUserInterval()
    {
        return !Double.isNaN(this.getInterval());
    }

    public static final String ActualIntervalPropertyName = "ActualInterval";
    private double _actualInterval;

    /**
     Sets the interval actually used for the major tick marks and raises a change notification when it changes.
     */
    public double setActualInterval(double value)
    {
        // Notifies only on a real change, but NaN never equals itself, so setting NaN notifies on
        // every call.
        if (this.getActualInterval() != value)
        {
            double oldValue = _actualInterval;
            _actualInterval = value;
			
            this.raisePropertyChanged(ActualIntervalPropertyName, oldValue, this.getActualInterval());
        }
        return value;
    }
    public double getActualInterval()
    {
        return _actualInterval;
    }
	
    /**
     * Returns the last interval set during rendering.
     */
    public double resolveActualInterval()
    {
        return this.getActualInterval();
    }

    public static final String ActualMinorIntervalPropertyName = "ActualMinorInterval";
    private double _actualMinorInterval;
    /**
     * Same notify-on-change pattern as setActualInterval; rendering sets this to MinorInterval or
     * to 0.5.
     */
    public double setActualMinorInterval(double value)
    {
        if (this.getActualMinorInterval() != value)
        {
            double oldValue = _actualMinorInterval;
            _actualMinorInterval = value;
			
            this.raisePropertyChanged(ActualMinorIntervalPropertyName, oldValue, this.getActualMinorInterval());
        }
        return value;
    }
    public double getActualMinorInterval()
    {
        return _actualMinorInterval;
    }


    /**
     * False for a null owner or missing sync settings; otherwise the horizontal sync flag decides,
     * and the owner itself is only checked for null.
     */
    public boolean shouldShareMode(SeriesViewer owner)
    {
        if (owner == null)
	{
	    return false;
	}

	SyncSettings syncSettings = this.getSyncSettings();
	if (syncSettings == null)
	{
	    return false;
	}

	return syncSettings.getSynchronizeHorizontally();
    }

    public AxisOrientation getOrientation()
    {
        return AxisOrientation.HORIZONTAL;
    }

    // Note: Used only in category axis.
    protected IGetItemAtIndex getDataItems()
    {
        return this.getFastItemsSource();
    }
	
    /**
     * Tick pixel positions are plain scaled ordinates; it is protected so other axes can place
     * ticks differently.
     */
    protected double getMajorValue(double category, ScalerParams scalerParms)
    {
        return this.getScaledValue(category, scalerParms);
    }
	
    /**
     * When isCategoryMode1 is set (the axis is in mode 0), returns startCategoryDisplayValue. Otherwise returns the mean value
     * between startCategoryDisplayValue and the display value of the next category.
     */
    protected double getCategoryValue(double startCategoryValue, double startCategoryDisplayValue, boolean isCategoryMode1, ScalerParams scalerParms)
    {
        // Example outside MODE0: a tick at 100 px with the next category at 140 px gives a label
        // at 120.
        double endCategoryValue = startCategoryDisplayValue;
        if (!isCategoryMode1)
        {
            endCategoryValue = getMajorValue(startCategoryValue + 1.0, scalerParms);
        }
        return (startCategoryDisplayValue + endCategoryValue) / 2.0;
    }
	
	
    Object _createExternal()
    {
        return new IgaCategoryXAxis();
    }
	
	
	
	
	
    /**
     * Default NaN leaves the interval automatic; any change raises "Interval" and re-renders
     * without forcing a clear.
     */
    public static DependencyProperty intervalProperty = DependencyProperty.register("Interval", Double.class, CategoryXAxis.class, 
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                CategoryXAxis axis = ((CategoryXAxis)(Object)d);
                axis.raisePropertyChanged("Interval", e.getOldValue(), e.getNewValue());
                axis.renderAxis(false);
            }
        }));
    private static final String IntervalPropertyName = "Interval";

    private static final String MinorIntervalPropertyName = "MinorInterval";
    /**
     * Same pattern for the minor interval: default NaN, change notification, then a re-render.
     */
    public static DependencyProperty minorIntervalProperty = DependencyProperty.register(MinorIntervalPropertyName, Double.class, CategoryXAxis.class, 
        new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                CategoryXAxis xAxis = (CategoryXAxis)Caster.dynamicCast(d, CategoryXAxis.class);
                xAxis.raisePropertyChanged(MinorIntervalPropertyName, e.getOldValue(), e.getNewValue());
                xAxis.renderAxis(false);
            }
        }));
	
    public double setMinorInterval(double value)
    {
        this.setValue(CategoryXAxis.minorIntervalProperty,Double.valueOf(value));
        return value;
    }
    public double getMinorInterval()
    {
        // Unboxes the stored Double; the NaN default makes hasMinor false during rendering.
        return ((Double)this.getValue(CategoryXAxis.minorIntervalProperty)).doubleValue();
    }
}
