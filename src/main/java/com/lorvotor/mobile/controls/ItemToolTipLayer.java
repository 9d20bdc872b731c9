/*
 * Shows value tooltips on a chart at the current pointer position, with up to one tooltip for each
 * series that passes isSeriesValid. Four dependency properties (target series name, target series,
 * interpolation and skip-unknowns) raise property changes, and propertyUpdatedOverride answers
 * each one with a hard re-render. prepareFrame clears the frame's parallel lists and calls
 * prepareSeries for the target series, or for every valid series and stacked sub-series.
 * prepareSeries appends coordinates, sizes, content, context and a leader brush for each tooltip.
 * In the all-series path antiCollide separates overlapping boxes, and the container pool is then
 * sized to the count. renderFrame later reads those lists by index, hides incomplete or offscreen
 * tooltips, and moves the others together with their leader offsets.
 */
package com.lorvotor.mobile.controls;

/**
 A layer for displaying value tooltips for one or more series.
*/
class ItemToolTipLayer extends AnnotationLayer {
    /**
     * Its value equals the name registered below. The change callback raises this constant and
     * propertyUpdatedOverride switches on it, so both sides stay in step through the constant.
     */
    public static final String TargetSeriesNamePropertyName = "TargetSeriesName";

    public static final String TargetSeriesPropertyName = "TargetSeries";

    /**
     * Registered with a null default, which means no name filter. The callback casts the owner and
     * forwards the old and new values under the constant name.
     */
    public static DependencyProperty targetSeriesNameProperty = DependencyProperty.register("TargetSeriesName", String.class, ItemToolTipLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        @Override
        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
            ItemToolTipLayer icsi = (ItemToolTipLayer)d;
            icsi.raisePropertyChanged(ItemToolTipLayer.TargetSeriesNamePropertyName, e.getOldValue(), e.getNewValue());
        }
    }));
    /**
     * Follows the same pattern for the series reference itself, also null by default. In
     * onDependentSeriesRender a null target makes every series relevant.
     */
    public static DependencyProperty targetSeriesProperty = DependencyProperty.register("TargetSeries", Series.class, ItemToolTipLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        @Override
        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
            ItemToolTipLayer icsi = (ItemToolTipLayer)d;
            icsi.raisePropertyChanged(ItemToolTipLayer.TargetSeriesPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String UseInterpolationPropertyName = "UseInterpolation";

    /**
     * Defaults to false. prepareSeries passes it to getSeriesValuePosition and uses it to choose
     * whether the item is looked up at the snapped world position or at the raw pointer position.
     */
    public static DependencyProperty useInterpolationProperty = DependencyProperty.register("UseInterpolation", Boolean.class, ItemToolTipLayer.class, new PropertyMetadata(false, new PropertyChangedCallback() {
        @Override
        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
            ItemToolTipLayer itll = (ItemToolTipLayer)d;
            itll.raisePropertyChanged(ItemToolTipLayer.UseInterpolationPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    public static final String SkipUnknownValuesPropertyName = "SkipUnknownValues";

    /**
     * Defaults to true, so unknown values are skipped unless this is turned off. The flag is
     * passed unchanged to getSeriesValuePosition.
     */
    public static DependencyProperty skipUnknownValuesProperty = DependencyProperty.register("SkipUnknownValues", Boolean.class, ItemToolTipLayer.class, new PropertyMetadata(true, new PropertyChangedCallback() {
        @Override
        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
            ItemToolTipLayer itll = (ItemToolTipLayer)d;
            itll.raisePropertyChanged(ItemToolTipLayer.SkipUnknownValuesPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));

    /**
     * Cached by onViewCreated. prepareFrame, prepareSeries, hideToolTips and renderFrame all
     * dereference it, so they expect a view to have been created first.
     */
    private ItemToolTipLayerView _itemTooltipView;

    /**
     * Seeds the previous, current and transition frames with distinct ItemTooltipLayerFrame
     * instances, the type that the casts in prepareFrame and renderFrame expect.
     */
    public ItemToolTipLayer() {
        super();

        ItemTooltipLayerFrame initFrame = new ItemTooltipLayerFrame();
        ItemTooltipLayerFrame defaultFrame = new ItemTooltipLayerFrame();
        ItemTooltipLayerFrame transitionFrame = new ItemTooltipLayerFrame();

        getTransitionDuration();

        // Seed the frames
        this.setPreviousFrame(initFrame);
        this.setCurrentFrame(defaultFrame);
        this.setTransitionFrame(transitionFrame);

        setDefaultStyleKey(ItemToolTipLayer.class);
    }

    /**
     * onViewCreated casts the created view back to ItemToolTipLayerView, which holds because this
     * factory returns that type.
     */
    protected SeriesView createView() {
        return new ItemToolTipLayerView(this);
    }

    public void onViewCreated(SeriesView view) {
        super.onViewCreated(view);
        this.setItemTooltipView((ItemToolTipLayerView)view);
    }

    protected ItemToolTipLayerView setItemTooltipView(ItemToolTipLayerView view) {
        this._itemTooltipView = view;
        return view;
    }

    protected ItemToolTipLayerView getItemTooltipView() {
        return this._itemTooltipView;
    }

    /**
     The name of the series to display value tooltips for. Value tooltips will be displayed for every
     series in the parent XamDataChart if this property is set to NULL.
     */
    public String setTargetSeriesName(String value) {
        // Stored through the dependency property so that the registered callback fires. A null
        // value turns off the name filter in isSeriesValid.
        this.setValue(ItemToolTipLayer.targetSeriesNameProperty, value);
        return value;
    }

    public String getTargetSeriesName() {
        return (String) this.getValue(ItemToolTipLayer.targetSeriesNameProperty);
    }

    /**
     The series to display value tooltips for. Value tooltips will be displayed for every
     series in the parent XamDataChart if this property is set to NULL.
     */
    public Series setTargetSeries(Series value) {
        // Compared by reference in onDependentSeriesRender. When this series passes isSeriesValid,
        // prepareFrame shows only this series.
        this.setValue(ItemToolTipLayer.targetSeriesProperty, value);
        return value;
    }

    public Series getTargetSeries() {
        return (Series) this.getValue(ItemToolTipLayer.targetSeriesProperty);
    }

    /**
     Controls whether to use interpolation to create a virtual item.
     */
    public boolean setUseInterpolation(boolean value) {
        this.setValue(ItemToolTipLayer.useInterpolationProperty, value);
        return value;
    }

    public boolean getUseInterpolation() {
        // The cast unboxes the stored Boolean; the property is registered with a default of false.
        return (boolean) this.getValue(ItemToolTipLayer.useInterpolationProperty);
    }

    /**
     If this property is true, series unknown values are ignored.
     */
    public boolean setSkipUnknownValues(boolean value) {
        this.setValue(ItemToolTipLayer.skipUnknownValuesProperty, value);
        return value;
    }

    public boolean getSkipUnknownValues() {
        return (boolean) this.getValue(ItemToolTipLayer.skipUnknownValuesProperty);
    }

    /**
     * The null check must come before the switch, because switching on a null String throws
     * NullPointerException. Each of the four layer properties forces renderSeries(true), and any
     * other name is left to the base call.
     */
    protected void propertyUpdatedOverride(Object sender, final String propertyName,
            Object oldValue, Object newValue) {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        if (propertyName == null) {
            return;
        }
        switch (propertyName) {
            case ItemToolTipLayer.TargetSeriesNamePropertyName:
            case ItemToolTipLayer.TargetSeriesPropertyName:
                this.renderSeries(true);
                break;
            case ItemToolTipLayer.UseInterpolationPropertyName:
                this.renderSeries(true);
                break;
            case ItemToolTipLayer.SkipUnknownValuesPropertyName:
                this.renderSeries(true);
                break;
        }
    }

    /**
     * A series is relevant when no target is set or when it is the very same target object. The
     * check is by reference, so an equal but distinct series object is ignored.
     */
    protected void onDependentSeriesRender( final Series series, boolean hardRefresh) {
        boolean relevantSeries = false;
        if (this.getTargetSeries() == null || this.getTargetSeries() == series) {
            relevantSeries = true;
        }
        if (!relevantSeries) {
            // nothing more to do here
            return;
        }
        // skip rendering while the layer's content is dirty
        boolean isHardInvalidation = this.getContentInfo().getIsDirty();
        if (!isHardInvalidation) {
            this.renderSeries(hardRefresh);
        }
    }

    /**
     * Adds two filters to the base check. When a target name is set, fragment series are matched
     * by resolveFragmentName and all others by getName, both through equals on the target name, so
     * a series with a null name fails rather than throwing. With target "Sales", a fragment that
     * resolves to "Sales" passes and one named "Cost" does not.
     */
    protected boolean isSeriesValid(final Series series) {
        // call base
        if (!super.isSeriesValid(series)) {
            return false;
        }

        if (this.getTargetSeriesName() != null) {
            if (series.getIsFragment()){
    			String temp = series.resolveFragmentName();
    			if (!this.getTargetSeriesName().equals(temp)) {
    				return false;
    			}
            }
            else if (!this.getTargetSeriesName().equals(series.getName())) {
                return false;
            }
        }

        {
            // series must have a category position
            Tuple__2<Boolean,Point> tuple = this.getCategoryPosition(series);
            // prepareSeries runs the same lookup again; here only its success flag matters.
            if (!tuple.getItem1()) {
                return false;
            }
        }
        return true;
    }

    protected void prepareFrame(Frame frame, SeriesView view) {
    // Locals captured by the anonymous callback below must be effectively final. The mutable
    // frame, running index and flags therefore live in this holder object, and the outer loop sees
    // the index increments the callback makes.
    class PrepareFrameState
    {
        public ItemTooltipLayerFrame frame;
        public int index;
        public boolean useInterpolation;
        public boolean skipUnknowns;
    }

    PrepareFrameState state = new PrepareFrameState();

        super.prepareFrame(frame, view);
        state.frame = (ItemTooltipLayerFrame)frame;
        ItemToolTipLayerView itemTooltipView = this.getItemTooltipView();
        Pool__1<Object> containerPool = itemTooltipView.getContainerPool();
        state.useInterpolation = this.getUseInterpolation();
        state.skipUnknowns = this.getSkipUnknownValues();

        // All ten lists are cleared together because prepareSeries appends one entry to each of
        // them, or to none, for every call. This keeps position i in every list pointing to the
        // same tooltip, and entries left from the previous frame would shift that alignment.
        state.frame.getTooltipYCoords().clear();
        state.frame.getTooltipContainers().clear();
        state.frame.getTooltipXCoords().clear();
        state.frame.getActualTooltipYCoords().clear();
        state.frame.getActualTooltipXCoords().clear();
        state.frame.getTooltipObjects().clear();
        state.frame.getTooltipDataContexts().clear();
        state.frame.getTooltipWidths().clear();
        state.frame.getTooltipHeights().clear();
        state.frame.getLeaderBrushes().clear();
        // Both coordinates being NaN is the state that hideToolTips leaves behind; in that case no
        // tooltip is built and the pool drops to zero containers. A position with only one NaN
        // coordinate still goes on to build tooltips.
        if (Double.isNaN(this.currentPosition.getX()) && Double.isNaN(this.currentPosition.getY())) {
            // nothing to show without a current position
            containerPool.setCount(0);
            return;
        }

        state.index = 0;
        // When the target series itself passes isSeriesValid, only that series is shown, at
        // container index 0, and antiCollide is not run. Otherwise every series of the viewer is
        // scanned.
        if (this.isSeriesValid(this.getTargetSeries())) {
            this.prepareSeries(this.getTargetSeries(), state.frame, state.useInterpolation, state.skipUnknowns, 0);
            state.index++;
        } else {
            IEnumerator__1<Series> tempEnum = this.getSeriesViewer().getSeries().getEnumerator();
            Series series;
            Series aseries;
            // index counts each valid series and each valid stacked sub-series in scan order. It
            // selects the pool container for each tooltip and ends up as the pool size.
            while (tempEnum.moveNext()) {
                series = tempEnum.getCurrent();
                aseries = series;
                if (this.isSeriesValid(aseries)){
                    {
                        this.prepareSeries(aseries, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
                        state.index++;
                    }
                }
                // Stacked series are checked whether or not the parent itself was valid. Each
                // sub-visual series is tested and prepared on its own, and the callback returns
                // true for every sub-series.
                if (aseries.getIsStacked())
                {
                    aseries.forSubVisualSeries(new Func__2<Series, Boolean>() {

                        public Boolean invoke(Series ser) {
                            if (isSeriesValid(ser)) {
                                prepareSeries(ser, state.frame, state.useInterpolation, state.skipUnknowns,
                                        state.index);
                                state.index++;
                            }
                            return true;
                        }
                    });
                }
            }
            this.antiCollide(state.frame);
        }
        // The count here is the number of series that passed isSeriesValid in this frame.
        containerPool.setCount(state.index);
    }

    /**
     * Stacks overlapping tooltips vertically. Each tooltip with a non-NaN placed position becomes
     * a record holding its frame index, its placed box and, as its order, its anchor Y. A downward
     * pass pushes each next box below the current one, then the last box is pulled back inside the
     * viewport height, then an upward pass pushes each earlier box above the later one. Only Y
     * changes; X stays as prepareSeries set it.
     */
    private void antiCollide(ItemTooltipLayerFrame frame) {
        List__1<ItemTooltipCollisionInfo> list = new List__1<ItemTooltipCollisionInfo>(new TypeInfo(ItemTooltipCollisionInfo.class));
        ItemTooltipCollisionInfo info;
        for (int i = 0; i < frame.getActualTooltipXCoords().getCount(); i++)
        {
            info = new ItemTooltipCollisionInfo();
            info.setIndex(i);
            info.setPosition(new Point(frame.getActualTooltipXCoords().inner[i], frame.getActualTooltipYCoords().inner[i]));
            info.setWidth(frame.getTooltipWidths().inner[i]);
            info.setHeight(frame.getTooltipHeights().inner[i]);
            info.setOrder(frame.getTooltipYCoords().inner[i]);
            if (!Double.isNaN(info.getPosition().getX()) && !Double.isNaN(info.getPosition().getY()))
            {
                list.add(info);
            }

        }

        // Sorts ascending by placed Y and breaks ties by anchor Y. Records equal in both return 0.
        list.sort(new Func__3<ItemTooltipCollisionInfo, ItemTooltipCollisionInfo, Integer>() {
            public Integer invoke(ItemTooltipCollisionInfo a, ItemTooltipCollisionInfo b) {
                if (a.getPosition().getY() < b.getPosition().getY())
                    return -1;

                if (a.getPosition().getY() > b.getPosition().getY())
                    return 1;

                if (a.getOrder() < b.getOrder())
                    return -1;

                if (a.getOrder() > b.getOrder())
                    return 1;

                return 0;
            }
        });

        // collisionsExist returns false for zero or one record, so past this point the list holds
        // at least two records and indexing its last element is valid.
        if (!collisionsExist(list))
        {
            return;
        }

        // Example with the same X, width 50 and height 20: box A at Y 100 and box B at Y 110
        // overlap, so B moves to A's bottom plus one, which is 121. A next box whose bottom lies
        // above the current top is also moved down.
        for (int i = 0; i < list.getCount() - 1; i++)
        {
            ItemTooltipCollisionInfo current = list.inner[i];
            ItemTooltipCollisionInfo next = list.inner[i + 1];

            Rect currentRect = new Rect(current.getPosition().getX(), current.getPosition().getY(), current.getWidth(), current.getHeight());
            Rect nextRect = new Rect(next.getPosition().getX(), next.getPosition().getY(), next.getWidth(), next.getHeight());

            if (currentRect.intersectsWith(nextRect) || currentRect._top > nextRect._bottom)
            {
                next.setPosition(new Point(next.getPosition().getX(), currentRect._bottom + 1));
            }
        }

        // If the last box extends past the viewport height, it is shifted up by the excess. A box
        // at Y 290 with height 20 against a height of 300 moves to 280.
        if (list.inner[list.getCount() - 1].getPosition().getY() + list.inner[list.getCount() - 1].getHeight() > this.getView().getViewport()._height)
        {
            (list.inner)[list.getCount() - 1].setPosition(new Point(list.inner[list.getCount() - 1].getPosition().getX(), list.inner[list.getCount() - 1].getPosition().getY() - (list.inner[list.getCount() - 1].getPosition().getY() + list.inner[list.getCount() - 1].getHeight() - this.getView().getViewport()._height)));
        }

        // Walking back from the end, an earlier box that overlaps, or whose bottom lies below the
        // later box's top, is placed so that its bottom sits one unit above that top. In the
        // example above, B at 121 and A ending at 120 are left as they are.
        for (int i = list.getCount() - 1; i >= 1; i--)
        {
            ItemTooltipCollisionInfo current = list.inner[i];
            ItemTooltipCollisionInfo next = list.inner[i - 1];

            Rect currentRect = new Rect(current.getPosition().getX(), current.getPosition().getY(), current.getWidth(), current.getHeight());
            Rect nextRect = new Rect(next.getPosition().getX(), next.getPosition().getY(), next.getWidth(), next.getHeight());

            if (currentRect.intersectsWith(nextRect) || currentRect._top < nextRect._bottom)
            {
                next.setPosition(new Point(next.getPosition().getX(), currentRect._top - (nextRect._height + 1)));
            }
        }
        // The records were sorted, so each record's stored index writes its new position back to
        // its own slot in the frame lists.
        for (int i = 0; i < list.getCount(); i++)
        {
            int index = list.inner[i].getIndex();
            ItemTooltipCollisionInfo info2 = list.inner[i];
            frame.getActualTooltipXCoords().inner[index] = info2.getPosition().getX();
            frame.getActualTooltipYCoords().inner[index] = info2.getPosition().getY();
        }
    }

    /**
     * Only neighbours in the Y-sorted list are tested, so the result depends on the sort done in
     * antiCollide.
     */
    private boolean collisionsExist(List__1<ItemTooltipCollisionInfo> list) {
        if (list.getCount() <= 1)
        {
            return false;
        }

        this.getView().getViewport();

        for (int i = 0; i < list.getCount() - 1; i++)
        {
            ItemTooltipCollisionInfo current = list.inner[i];
            ItemTooltipCollisionInfo next = list.inner[i + 1];

            Rect currentRect = new Rect(current.getPosition().getX(), current.getPosition().getY(), current.getWidth(), current.getHeight());
            Rect nextRect = new Rect(next.getPosition().getX(), next.getPosition().getY(), next.getWidth(), next.getHeight());

            if (currentRect.intersectsWith(nextRect))
            {
               return true;
            }
        }

        return false;
    }

    /**
     * Builds one tooltip entry for the series at the current position. It builds none if the
     * series has no category position or if the view does not configure the tooltip, and both of
     * those exits happen before any list is appended to.
     */
    private void prepareSeries(Series series, ItemTooltipLayerFrame frame, boolean useInterpolation, boolean skipUnknowns, int index) {

        // get the category position for the series
        Tuple__2<Boolean,Point> categoryPosition = this.getCategoryPosition(series);
        if (!categoryPosition.getItem1()) {
            return;
        }

        Point worldPoint = series.getSeriesValuePosition(categoryPosition.getItem2(), useInterpolation, skipUnknowns);
        ItemToolTipLayerView itemTooltipView = this.getItemTooltipView();
        Pool__1<Object> containerPool = itemTooltipView.getContainerPool();
        Object tooltipContent = this.getTooltipObject(series);
        Point actualPoint = this.currentPosition;
        // Without interpolation, the item is looked up at the world position of the snapped value
        // point; with interpolation, it is looked up at the raw pointer position.
        Object item = series.getItem(!useInterpolation ? this.toWorldPosition(worldPoint) : actualPoint);

        // The container is taken from the pool by the caller's index.
        Object container = containerPool.getItem(index);
        Rect viewport = this.getView().getViewport();
        DataContext context;
        // The series' own tooltip context is used only when its default tooltip is selected and an
        // item was found. Otherwise a plain context carries the item, which may be null, together
        // with the series.
        if (series.getIsDefaultToolTipSelected() && item != null) {
            // use the series' own tooltip context
            context = series.getTooltipContext(item);
        }
        else {
            context = new DataContext();
            context.setItem(item);
            context.setSeries(series);
        }
        if (!itemTooltipView.configureTooltip(series, container, tooltipContent, context))
        {
            // the tooltip could not be configured
            return;
        }
        Size size = itemTooltipView.getTooltipSize(container, tooltipContent, context);

        frame.getTooltipContainers().addObject(container);
        frame.getTooltipDataContexts().addObject(context);
        frame.getTooltipObjects().addObject(tooltipContent);

        double tempX = worldPoint.getX();
        double tempY = worldPoint.getY();

        // The anchor coordinates, where the value sits, are clamped into the viewport. For
        // example, a point at X -5 in a viewport that starts at 0 is anchored at 0.
        tempX = Math.min(Math.max(worldPoint.getX(), viewport._left), viewport._right);
        frame.getTooltipXCoords().add(tempX);

        tempY = Math.min(Math.max(worldPoint.getY(), viewport._top), viewport._bottom);
        frame.getTooltipYCoords().add(tempY);

        // The tooltip box is placed a fixed 10 units, converted to device pixels, to the right of
        // and above the point.
        double offset = DeviceUtils.toPixelUnits(10.0);

        tempX = worldPoint.getX() + offset;

        // If the box overflows the right edge, it flips to the left side of the point. In a
        // viewport from 0 to 400, a point at X 380 with width 60 and offset 10 gives 390 + 60 =
        // 450, so X becomes 380 - 60 - 10 = 310.
        if (tempX + size.getWidth() > viewport._right) {
            tempX = worldPoint.getX() - size.getWidth() - offset;
        }

        if (tempX < viewport._left) {
            tempX = viewport._left;
        }

        frame.getActualTooltipXCoords().add(tempX);

        // Y is placed above the point. With a point at Y 30, height 40 and offset 10 that gives
        // -20, which passes the bottom check and is then clamped to the top, 0.
        tempY = worldPoint.getY() - size.getHeight() - offset;

        if (tempY + size.getHeight() > viewport._bottom) {
            tempY = viewport._bottom - size.getHeight() - offset;
        }

        if (tempY < viewport._top) {
            tempY = viewport._top;
        }

        frame.getActualTooltipYCoords().add(tempY);
        frame.getTooltipWidths().add(size.getWidth());
        frame.getTooltipHeights().add(size.getHeight());

        // The leader brush falls back from this layer's actual brush, to this layer's brush, to
        // the series' actual brush. It is still null if all three are null.
        Brush leaderBrush = this.getActualBrush();
        if (leaderBrush == null) {
            leaderBrush = this.getBrush();
        }
        if (leaderBrush == null) {
            leaderBrush = series.getActualBrush();
        }
        frame.getLeaderBrushes().add(leaderBrush);
    }

    private Object getTooltipObject(Series series) {
        return series.getToolTip();
    }

    /**
     * Both coordinates being NaN is the exact condition prepareFrame tests, so the next prepare
     * builds no tooltips and empties the pool.
     */
    public void hideToolTips() {
        // clean up from last tooltip:
        this.currentPosition = new Point(Double.NaN, Double.NaN);
        this.getItemTooltipView().hideTooltips();
    }

    /**
     * Reads the lists filled by prepareSeries by index, taking the count from the anchor Y list.
     * For each shown tooltip it passes the view a leader origin (the smaller of the anchor and
     * placed coordinate on each axis) and the anchor's offset from the placed box. For example, an
     * anchor at (100, 200) with its box at (110, 150) gives origin (100, 150) and offset (-10,
     * 50).
     */
    protected void renderFrame(Frame frame, SeriesView view) {
        super.renderFrame(frame, view);
        ItemTooltipLayerFrame f = (ItemTooltipLayerFrame)frame;

        int count = f.getTooltipYCoords().getCount();
        double viewportLeft = view.getViewport()._left;
        double viewportRight = view.getViewport()._right;
        double viewportTop = view.getViewport()._top;
        double viewportBottom = view.getViewport()._bottom;

        for (int i = 0; i < count; i++) {
            // hide tooltips with missing coordinates, content or context

            if (Double.isNaN(f.getTooltipXCoords().inner[i]) ||
                    Double.isNaN(f.getTooltipYCoords().inner[i]) ||
                    Double.isNaN(f.getActualTooltipXCoords().inner[i]) ||
                    Double.isNaN(f.getActualTooltipYCoords().inner[i]) ||
                    f.getTooltipObjects().inner[i] == null ||
                    f.getTooltipDataContexts().inner[i] == null) {
                this.getItemTooltipView().hideContainer(f.getTooltipContainers().inner[i]);
                continue;
            }
            double finalX = f.getActualTooltipXCoords().inner[i];
            double finalY = f.getActualTooltipYCoords().inner[i];
            double width = f.getTooltipWidths().inner[i];
            double height = f.getTooltipHeights().inner[i];

            // add 1 pixel edge tolerance to avoid cases where a box vertex sits exactly on the viewport
            // and should be considered in viewport but not identified as such due to floating point precision errors

            boolean offscreen = false;
            if ((finalX < viewportLeft) && (Math.abs(finalX - viewportLeft) > 1)) {
                // offscreen (out of left limit)
                offscreen = true;
            }
            if ((finalY < viewportTop) && (Math.abs(finalY - viewportTop) > 1)) {
                // offscreen (out of top limit)
                offscreen = true;
            }
            if (((finalX + width) > viewportRight) && (Math.abs((finalX + width) - viewportRight) > 1)) {
                // offscreen (out of right limit)
                offscreen = true;
            }
            if (((finalY + height) > viewportBottom) && (Math.abs((finalY + height) - viewportBottom) > 1)) {
                // offscreen (out of bottom limit)
                offscreen = true;
            }
            // A box that goes past any edge by more than the tolerance is hidden whole rather than
            // clipped.
            if (offscreen) {
                this.getItemTooltipView().hideContainer(f.getTooltipContainers().inner[i]);
            } else {
                Object container = f.getTooltipContainers().inner[i];

                double leaderX = Math.min(f.getActualTooltipXCoords().inner[i],
                    f.getTooltipXCoords().inner[i]);
                double leaderY = Math.min(f.getActualTooltipYCoords().inner[i],
                    f.getTooltipYCoords().inner[i]);
                double actuallX = f.getTooltipXCoords().inner[i] - f.getActualTooltipXCoords().inner[i];
                double actualY = f.getTooltipYCoords().inner[i] - f.getActualTooltipYCoords().inner[i];

                this.getItemTooltipView().moveTooltip(container, leaderX, leaderY,
                    actuallX,
                    actualY);
            }
        }
    }

    /**
     Create the External object we wish to use.
     */
    Object _createExternal() {
        return new IgaItemToolTipLayer();
    }

    /**
     * This flag and the two below return fixed values for every instance, whatever the layer's
     * properties.
     */
    public boolean getIsAnnotationHoverLayer() {
        return true;
    }

    protected boolean requiresPrepare() {
        return true;
    }

    public boolean getIsDefaultTooltipBehaviorDisabled() {
        return true;
    }

}
