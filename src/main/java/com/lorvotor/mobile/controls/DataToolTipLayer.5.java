package com.lorvotor.mobile.controls;

class DataToolTipLayer extends AnnotationLayer {

    /**
     * Holds the collected series list in a field so the anonymous callbacks below can add to it
     * through a final reference, since Java lambdas and inner classes can only capture final
     * locals.
     */
    class __closure_DataToolTipLayer_GetSeriesInfo {
        public List__1<Series> allCatSeries;
    }

    /**
     * An explicit target axis wins. Otherwise every series is scanned for a valid category axis
     * before any value axis is considered, so a category axis on a later series beats a value axis
     * on an earlier one. Returns null when nothing valid is found or no viewer is attached.
     */
    private Axis getAutoTargetAxis()
    {
        // if targetAxis is specified use that
        if (getTargetAxis() != null)
        {
            return getTargetAxis();
        } else if (getSeriesViewer() == null) {
            return null;
        }
        else
        {
            // find first category axis
            IEnumerator__1<Series> catSeriesEnumerator = getSeriesViewer().getFullSeries().getEnumerator();
            while(catSeriesEnumerator.moveNext())
            {
                Series series = catSeriesEnumerator.getCurrent();
                if (series.getIsCategory())
                {
                    CategoryAxisBase categoryAxis = series.getCategoryAxisIfPresent();
                    if (categoryAxis != null && categoryAxis.isValid()) {
                        return categoryAxis;
                    }
                }
            }

            // if none found, get first value axis
            IEnumerator__1<Series> valueSeriesEnumerator = getSeriesViewer().getFullSeries().getEnumerator();
            while( valueSeriesEnumerator.moveNext())
            {
                Series series = valueSeriesEnumerator.getCurrent();
                if (series.getIsCategory())
                {
                    continue;
                }
                // Only the first axis of a non-category series is considered.
                Axis[] axes = series.getAxes();
                Axis axis =  axes != null && axes.length > 0 ? axes[0] : null;
                if (axis != null && axis.isValid()) {
                    return axis;
                }
            }

            return null;
        }
    }

    private DataToolTipSeriesInfo getSeriesInfo(Axis axis, IList__1<Series> series, boolean dateTimeYAxisNotInverted) {
        // Returns a NaN position and an empty context list when the series list is empty. With no
        // non-NaN value, the midpoint is (MAX_VALUE + -MAX_VALUE) / 2 = 0, not NaN.
        final __closure_DataToolTipLayer_GetSeriesInfo seriesCapture = new __closure_DataToolTipLayer_GetSeriesInfo();
        Point actualPosition = new Point(Double.NaN, Double.NaN);
        boolean isBarSeries = false;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;

        List__1<DataContext> dataContexts = new List__1<DataContext>(new TypeInfo(DataContext.class));
        List__1<Object> items = new List__1<Object>(new TypeInfo(Object.class));

        for (int i = 0; i < series.getCount(); i++) {
            Series s = series.getItem(i);

            s.getSeriesViewer().getActualHeight();
            s.getSeriesViewer().getActualWidth();

            if (s.getIsCategory())
            {
                // Rebuilt for each category series, so the list holds only this series' sub-series
                // and layers, never those of earlier series.
                seriesCapture.allCatSeries = new List__1<Series>(new TypeInfo(Series.class));

                if (s.getIsStacked()) {
                    final __closure_DataToolTipLayer_GetSeriesInfo capture = seriesCapture;
                    s.forSubVisualSeries(new Func__2<Series, Boolean>() {
                        @Override
                        public Boolean invoke(Series sub) {
                            capture.allCatSeries.add(sub);
                            if (sub.getHasLayers()) {
                                sub.forLayers(new Func__2<Series, Boolean>() {
                                    @Override
                                    public Boolean invoke(Series layer) {
                                        capture.allCatSeries.add(layer);
                                        return true;
                                    }
                                });
                            }
                            return true;
                        }
                    });
                } else if (s.getHasLayers()) {
                    seriesCapture.allCatSeries.add(s);
                    final __closure_DataToolTipLayer_GetSeriesInfo capture = seriesCapture;
                    s.forLayers(new Func__2<Series, Boolean>() {
                        @Override
                        public Boolean invoke(Series layer) {
                            capture.allCatSeries.add(layer);
                            return true;
                        }
                    });
                }
                else {
                    seriesCapture.allCatSeries.add(s);
                }

                for (int j = 0; j < seriesCapture.allCatSeries.getCount(); j++) {
                    // Every collected series must implement IHasCategoryAxis, or this cast throws
                    // ClassCastException.
                    IHasCategoryAxis ihcs = (IHasCategoryAxis)seriesCapture.allCatSeries.inner[j];
                    Series catAxisSeries = seriesCapture.allCatSeries.inner[j];
                    if (catAxisSeries.getSeriesViewer() != null)
                    {
                        Axis associatedAxis = ihcs.getAssociatedCategoryAxis();
                        if (associatedAxis.isValid())
                        {
                            // Set by the last category series with a valid axis. Later
                            // non-category series reuse whatever value it left, and it stays false
                            // if no such series exists.
                            isBarSeries = catAxisSeries.getIsVertical();
                            Tuple__2<Boolean, Point> pOut = getCategoryPosition(catAxisSeries, currentPosition);
                            if (pOut.getItem1())
                            {
                                // Overwritten for each matching series, so the last one processed
                                // decides the actual position.
                                actualPosition = catAxisSeries.fromWorldPosition(pOut.getItem2());

                                Point seriesValPos = catAxisSeries.getSeriesValuePosition(pOut.getItem2(), dateTimeYAxisNotInverted, false);
                                // Bar series spread along Y, so the value range is taken from Y;
                                // other series use X.
                                if (isBarSeries)
                                {
                                    if (!((Double)seriesValPos.getY()).isNaN())
                                    {
                                        min = Math.min(min, seriesValPos.getY());
                                        max = Math.max(max, seriesValPos.getY());
                                    }
                                }
                                else // not a bar series
                                {
                                    if (!((Double)seriesValPos.getX()).isNaN())
                                    {
                                        min = Math.min(min, seriesValPos.getX());
                                        max = Math.max(max, seriesValPos.getX());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else // not a category series
            {
                Axis[] valueAxes = s.getAxes();

                for (int j = 0; j < valueAxes.length; j++) {
                    valueAxes[j].isValid();
                }

                Point seriesValuePos = s.getSeriesValuePosition(currentPosition, dateTimeYAxisNotInverted, false);

                actualPosition = s.fromWorldPosition(currentPosition);

                if (isBarSeries)
                {
                    if (!((Double)seriesValuePos.getY()).isNaN())
                    {
                        min = Math.min(min, seriesValuePos.getY());
                        max = Math.max(max, seriesValuePos.getY());
                    }
                }
                else
                {
                    if (!((Double)seriesValuePos.getX()).isNaN())
                    {
                        min = Math.min(min, seriesValuePos.getX());
                        max = Math.max(max, seriesValuePos.getX());
                    }
                }
            }

            // collect the item
            Object item = s.getItem(currentPosition);

            DataContext dataContext = null;
            // The series-built context is used only when the default tooltip is selected and an
            // item was found. Otherwise a bare context is made whose item may be null. There is
            // always exactly one context per input series, in input order.
            if (s.getIsDefaultToolTipSelected() && item != null)
            {
                dataContext = s.getTooltipContext(item);
            }
            else
            {
                dataContext = new DataContext();
                dataContext.setItem(item);
                dataContext.setSeries(s);
            }

            dataContexts.add(dataContext);
        }

        double pX = 0;
        double pY = 0;

        if (isBarSeries) {
            // Bar tooltips center on the value range, e.g. min 40 and max 120 give pY = 80.
            pY = (min + max) / 2;
            pX = getViewport()._right;
            // Falls back to the viewport's right edge only when no series produced an actual X
            // position.
            if (!((Double)(actualPosition.getX())).isNaN()) {
                pX = actualPosition.getX();
            }
            // A midpoint outside [0, viewport bottom] becomes NaN rather than being clamped.
            if (pY < 0 || pY > getViewport()._bottom) {
                pY = Double.NaN;
            }
        } else {
            // Column-style tooltips center horizontally, e.g. min 40 and max 120 give pX = 80. Y
            // falls back to 0 when unknown.
            pX = (min + max) / 2;
            pY = ((Double)actualPosition.getY()).isNaN() ? 0 : actualPosition.getY();
            if (pX < 0 || pX > getViewport()._right) {
                pX = Double.NaN;
            }
        }

        DataToolTipSeriesInfo si = new DataToolTipSeriesInfo();
        si.setPosition(new Point(pX, pY));
        // Copied into a new Point so the returned info does not share the working instance.
        si.setActualPosition(new Point(actualPosition.getX(), actualPosition.getY()));
        si.setDataContexts(dataContexts);
        si.setIsBarSeries(isBarSeries);

        return si;
    }

    @Override
    public void hideToolTips() {
        // The position is cleared before re-rendering, so the series draw without a hover point.
        currentPosition = new Point(Double.NaN, Double.NaN);
        renderSeries(false);
        getDataTooltipView().hideTooltips(false);
    }

    @Override
    public void hideToolTipsImmediate() {
        currentPosition = new Point(Double.NaN, Double.NaN);
        renderSeries(false);
        getDataTooltipView().hideTooltips(true);
    }

    // Calculates the Plot Area portion of the chart, relative to the view
    public Rect getPlotAreaRect() {
        Point topLeft = RectUtil.getTopLeft(getView().getViewport());

        Size size = new Size(getView().getViewport()._width, getView().getViewport()._height);
        return new Rect(topLeft, size);
    }

    // Calculates the Plot Area portion of the chart, absolute
    public Rect getPlotAreaAbsoluteRect() {
        Point topLeft = RectUtil.getTopLeft(getView().getViewport());

        Size size = new Size(getView().getViewport()._width, getView().getViewport()._height);

        // Only the top-left corner is converted. Width and height are identical in relative and
        // absolute space.
        return new Rect(getDataTooltipView().relativeToAbsolute(topLeft), size);
    }

    // Calculates the Entire Chart Canvas portion of the chart, absolute
    public Rect getChartAbsoluteRect() {
        Rect r = new Rect(0.0, 0.0, getSeriesViewer().getActualWidth(), getSeriesViewer().getActualHeight());

        Point topLeft = RectUtil.getTopLeft(r);

        Size size = new Size(r._width, r._height);

        return new Rect(getDataTooltipView().relativeToAbsolute(topLeft), size);
    }

    // Calculates the actual area where a tooltip can be set, absolute, from the (0,0) position
    public Rect getValidAreaAbsoluteRect() {
        // The valid area is always anchored at the absolute origin.
        Point topLeft = new Point(0.0, 0.0);

        Size size = getDataTooltipView().getValidAreaSize();

        return new Rect(topLeft, size);
    }

    /**
     * Retrieve the bounding Rect that is used when checking the bounds of the
     * tooltip.
     */
    private Rect resolveConstraintBounds() {
        return this.getPlotAreaRect();
    }

    /**
     * Check if a position is Out of Top Bound.
     *
     * @param plo
     *            ; bound Rect
     * @param off
     *            ; offset
     * @param val
     *            ; value to be checked
     * @return True if Out of Bounds, false otherwise
     */
    private boolean isOutOfTopBound(Rect plo, double off, double val) {
        // Rect.getEmpty() is compared by reference, so only that exact instance disables the
        // check. Top and left use a strict comparison.
        return plo == Rect.getEmpty() ? false : val < plo._top;
    }

    /**
     * Check if a position is Out of Bottom Bound.
     *
     * @param plo;
     *            bound Rect
     * @param off;
     *            offset
     * @param val;
     *            value to be checked
     * @param sz;
     *            size of Tooltip
     * @return True if Out of Bounds, false otherwise
     */
    private boolean isOutOfBottomBound(Rect plo, double off, double val, Size sz) {
        if (plo == Rect.getEmpty()) {
            return false;
        } else {
            double bottom = plo._bottom;
            // Bottom uses >=, so a tooltip whose lower edge touches the bound counts as out. Right
            // uses >, so touching the right bound is still in.
            return val + sz.getHeight() >= bottom;
        }
    }

    /**
     * Check if a position is Out of Left Bound.
     *
     * @param plo;
     *            bound Rect
     * @param off;
     *            offset
     * @param val;
     *            value to be checked
     * @return True if Out of Bounds, false otherwise
     */
    private boolean isOutOfLeftBound(Rect plo, double off, double val) {
        return plo == Rect.getEmpty() ? false : val < plo._left;
    }

    /**
     * Check if a position is Out of Right Bound.
     *
     * @param plo;
     *            bound Rect
     * @param off;
     *            offset
     * @param val;
     *            value to be checked
     * @param sz;
     *            size of Tooltip
     * @return True if Out of Bounds, false otherwise
     */
    private boolean isOutOfRightBound(Rect plo, double off, double val, Size sz) {
        return plo == Rect.getEmpty() ? false : val + sz.getWidth() > plo._right;
    }

    private double yPinTop(Rect plo, double off) {
        return plo._top + off;
    }

    private double yPinBottom(Rect plo, double off, Size sz) {
        return plo._bottom - sz.getHeight() - off;
    }

    private double yPinMiddle(Rect plo, Size sz) {
        // Unlike the other pin modes, this one ignores the offset.
        return (((plo._bottom + plo._top) / 2) - (sz.getHeight() / 2));
    }

    /**
     * Track modes position against the series value position, while snap modes use the cursor
     * position.
     */
    private double yTrackTop(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getY() - sz.getHeight() - off;
    }

    private double yTrackBottom(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getY() + off;
    }

    private double yTrackMiddle(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getY() - sz.getHeight() / 2;
    }

    private double ySnapTop(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getY() - sz.getHeight() - off;
    }

    private double ySnapBottom(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getY() + off;
    }

    private double ySnapMiddle(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getY() - sz.getHeight() / 2;
    }

    private double xPinLeft(Rect plo, double off) {
        return plo._left + off;
    }

    private double xPinRight(Rect plo, double off, Size sz) {
        return plo._right - sz.getWidth() - off;
    }

    private double xPinMiddle(Rect plo, double off, Size sz) {
        return ((plo._right + plo._left) / 2 - sz.getWidth() / 2) + off;
    }

    private double xTrackLeft(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return (pos.getX() - sz.getWidth()) - off;
    }

    private double xTrackRight(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getX() + off;
    }

    private double xTrackMiddle(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getX() - sz.getWidth() / 2 + off;
    }

    private double xSnapLeft(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getX() - sz.getWidth() - off;
    }

    private double xSnapRight(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getX() + off;
    }

    private double xSnapMiddle(Rect plo, double off, Point pos, Size sz, boolean scrBnds) {
        return pos.getX() - (sz.getWidth() / 2) + off;
    }

    private double resolveTooltipCoordinateY(DataTooltipGroupedPositionY mode, double offset, double catertwidth, Rect rect, Rect bounds,
            Size s, Point actualPosition, Point currentPos) {

        switch (mode) {
        case TOP_EDGE_SNAP_BOTTOM:
            return yTopEdgeSnapBottom(bounds, catertwidth, offset, currentPos, s);
        case TOP_EDGE_SNAP_MIDDLE:
            return yTopEdgeSnapMiddle(bounds, catertwidth, offset, currentPos, s);
        case TOP_EDGE_SNAP_TOP:
            return yTopEdgeSnapTop(bounds, catertwidth, offset, currentPos, s);
        case BOTTOM_EDGE_SNAP_BOTTOM:
            return yBottomEdgeSnapBottom(bounds, catertwidth, offset, currentPos, s);
        case BOTTOM_EDGE_SNAP_MIDDLE:
            return yBottomEdgeSnapMiddle(bounds, catertwidth, offset, currentPos, s);
        case BOTTOM_EDGE_SNAP_TOP:
            return yBottomEdgeSnapTop(bounds, catertwidth, offset, currentPos, s);
        case PIN_TOP:
            return yPinTop(rect, offset);
        case PIN_BOTTOM:
            return yPinBottom(rect, offset, s);
        case PIN_MIDDLE:
            return yPinMiddle(rect, s);
        case TRACK_TOP:
            return yTrackTop(bounds, offset, actualPosition, s, true);
        case TRACK_MIDDLE:
            return yTrackMiddle(bounds, offset, actualPosition, s, true);
        case SNAP_TOP:
            return ySnapTop(bounds, offset, currentPos, s, true);
        case SNAP_BOTTOM:
            return ySnapBottom(bounds, offset, currentPos, s, true);
        case SNAP_MIDDLE:
            return ySnapMiddle(bounds, offset, currentPos, s, true);
        // Every mode not listed, including TRACK_BOTTOM, tracks below the actual position.
        default:
            return yTrackBottom(bounds, offset, actualPosition, s, true);
        }
    }

    /**
     * Edge snaps shift by half a category width from the cursor. For example, cursor x 200, width
     * 40, tooltip 100, offset 5 gives 200 + 20 - 100 - 5 = 115.
     */
    private double xRightEdgeSnapLeft(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return currentPos.getX() + (catertwidth / 2) - s.getWidth() - off;
    }

    private double xRightEdgeSnapMiddle(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getX() + (catertwidth / 2) - (s.getWidth() / 2)) + off;
    }

    private double xRightEdgeSnapRight(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getX() + (catertwidth / 2)) + off;
    }

    private double xLeftEdgeSnapLeft(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getX() - (catertwidth / 2) - s.getWidth()) - off;
    }

    private double xLeftEdgeSnapMiddle(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getX() - (catertwidth / 2) - (s.getWidth() / 2)) + off;
    }

    private double xLeftEdgeSnapRight(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        // With the same numbers this gives 200 - 20 + 5 = 185.
        return currentPos.getX() - (catertwidth / 2) + off;
    }

    private double yBottomEdgeSnapTop(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() + (catertwidth / 2) - s.getHeight()) - off;
    }

    private double yBottomEdgeSnapMiddle(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() + (catertwidth / 2) - (s.getHeight() / 2)) + off;
    }

    private double yBottomEdgeSnapBottom(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() + (catertwidth / 2)) + off;
    }

    private double yTopEdgeSnapTop(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() - (catertwidth / 2) - s.getHeight()) - off;
    }

    private double yTopEdgeSnapMiddle(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() - (catertwidth / 2) - (s.getHeight() / 2)) + off;
    }

    private double yTopEdgeSnapBottom(Rect plo, double catertwidth, double off, Point currentPos, Size s) {
        return (currentPos.getY() - (catertwidth / 2)) + off;
    }

    private double resolveTooltipCoordinateX(DataTooltipGroupedPositionX mode, double offset, double catertwidth, Rect rect,
            Rect bounds, Size s, Point actualPosition, Point currentPos) {
        switch (mode) {
        case TRACK_LEFT:
            return xTrackLeft(bounds, offset, actualPosition, s, true);
        case TRACK_RIGHT:
            return xTrackRight(bounds, offset, actualPosition, s, true);
        case TRACK_MIDDLE:
            return xTrackMiddle(bounds, offset, actualPosition, s, true);
        case SNAP_LEFT:
            return xSnapLeft(bounds, offset, currentPos, s, true);
        case SNAP_MIDDLE:
            return xSnapMiddle(bounds, offset, currentPos, s, true);
        case PIN_LEFT:
            return xPinLeft(rect, offset);
        case PIN_RIGHT:
            return xPinRight(bounds, offset, s);
        case PIN_MIDDLE:
            return xPinMiddle(bounds, offset, s);
        case RIGHT_EDGE_SNAP_RIGHT:
            return xRightEdgeSnapRight(bounds, catertwidth, offset, currentPos, s);
        case RIGHT_EDGE_SNAP_MIDDLE:
            return xRightEdgeSnapMiddle(bounds, catertwidth, offset, currentPos, s);
        case RIGHT_EDGE_SNAP_LEFT:
            return xRightEdgeSnapLeft(bounds, catertwidth, offset, currentPos, s);
        case LEFT_EDGE_SNAP_LEFT:
            return xLeftEdgeSnapLeft(bounds, catertwidth, offset, currentPos, s);
        case LEFT_EDGE_SNAP_MIDDLE:
            return xLeftEdgeSnapMiddle(bounds, catertwidth, offset, currentPos, s);
        case LEFT_EDGE_SNAP_RIGHT:
            return xLeftEdgeSnapRight(bounds, catertwidth, offset, currentPos, s);
        // Every mode not listed snaps to the right of the cursor.
        default:
            return xSnapRight(bounds, offset, currentPos, s, true);
        }
    }

    /**
     * Return a Point with the Position of the tooltip based on the grouped
     * position modes, trying the fallback modes when a position is not valid.
     *
     * @param plo;
     *            bounding rect
     * @param sz;
     *            tooltip Size
     * @param actualPosition;
     *            value position of the closest item to the current cursor
     *            position
     * @param currentPos;
     *            current position of the cursor on the plot area
     * @return New Point of the Top-Left corner where the tooltip
     *         needs to be rendered
     */
    private Point resolveTooltipPosition(Rect plo, Size sz, Point actualPosition, Point currentPos) {
        DataTooltipGroupedPositionX GroupedPositionModeX = getActualGroupedPositionModeX();
        DataTooltipGroupedPositionY GroupedPositionModeY = getActualGroupedPositionModeY();

        double catertwidth = 0;

        Axis targetAxis = this.getAutoTargetAxis();
        // category width used by the edge snap modes
        if (targetAxis != null && targetAxis.getIsCategory() && getSeriesViewer() != null) {
            // A category axis here must implement ICategoryScaler.
            ICategoryScaler catAxis = (ICategoryScaler)targetAxis;
            {
                catertwidth = catAxis.getScalerCategorySize(getSeriesViewer().getActualWindowRect(), getViewport(),
                        getEffectiveViewport());

                // In MODE0 the width is zeroed, so all edge-snap modes collapse onto the cursor
                // position.
                if (catAxis.getScalerCategoryMode() == CategoryMode.MODE0) {
                    catertwidth = 0.0;
                }
            }
        }

        double xOffset = resolvePositionOffsetX(GroupedPositionModeX);
        double yOffset = resolvePositionOffsetY(GroupedPositionModeY);

        // Default Modes

        double widthoffset = this.resolveTooltipCoordinateX(GroupedPositionModeX, xOffset, catertwidth, getPlotAreaRect(), plo, sz,
                actualPosition, currentPos);
        double heightoffset = this.resolveTooltipCoordinateY(GroupedPositionModeY, yOffset, catertwidth, getPlotAreaRect(), plo, sz,
                actualPosition, currentPos);

        boolean xValid = this.isXPositionValid(plo, xOffset, widthoffset, sz);
        boolean yValid = this.isYPositionValid(plo, yOffset, heightoffset, sz);
        int modeIndex;

        // X and Y fall back independently. Each fallback mode recomputes its own offset, and the
        // chain is walked in order until one fits.
        if (xValid == false) {
            DataTooltipGroupedPositionX[] outOfBoundModes = this.getFallbackChainX(GroupedPositionModeX);
            modeIndex = 0;

            while (xValid == false && modeIndex < outOfBoundModes.length) {
                xOffset = this.resolvePositionOffsetX(outOfBoundModes[modeIndex]);
                widthoffset = this.resolveTooltipCoordinateX(outOfBoundModes[modeIndex], xOffset, catertwidth, getPlotAreaRect(), plo, sz,
                        actualPosition, currentPos);
                xValid = this.isXPositionValid(plo, xOffset, widthoffset, sz);

                // If no fallback fits, the coordinate from the last mode tried is kept, not the
                // one from the primary mode.
                modeIndex++;
            }
        }

        if (yValid == false) {
            DataTooltipGroupedPositionY[] outOfBoundModes = this.getFallbackChainY(GroupedPositionModeY);
            modeIndex = 0;

            while (yValid == false && modeIndex < outOfBoundModes.length) {
                yOffset = this.resolvePositionOffsetY(outOfBoundModes[modeIndex]);
                heightoffset = this.resolveTooltipCoordinateY(outOfBoundModes[modeIndex], yOffset, catertwidth, getPlotAreaRect(), plo, sz,
                        actualPosition, currentPos);
                yValid = this.isYPositionValid(plo, yOffset, heightoffset, sz);

                modeIndex++;
            }
        }

        return new Point(widthoffset, heightoffset);
    }

}
