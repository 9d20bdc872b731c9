/*
 * Maps numeric values to angles around a polar chart's center and draws the angle axis. Scaling
 * turns a value's position between the actual minimum and maximum (linear or logarithmic,
 * optionally inverted) into a fraction of a full turn plus a start offset, and getUnscaledAngle
 * reverses it. The renderer built in createRenderer gets handlers that measure lengths from the
 * crossing radius axis, draw concentric and radial lines and strips through a shared
 * PolarAxisRenderingManager, and place labels at the crossing radius. The radius axis comes from
 * an explicit setting or from the chart's radial axes. Property updates rebuild the renderer or
 * re-render this axis, other axes and series as needed.
 */
package com.lorvotor.mobile.controls;

/**
 * Numeric axis that maps values to angles around the center of a polar chart.
 */
class NumericAngleAxis extends NumericAxisBase implements IAngleScaler
{
        /**
         * Each call builds a new angle-specific view bound to this axis, which onViewCreated later
         * stores in its typed form.
         */
        @Override
    public AxisView createView()
    {
        return new NumericAngleAxisView(this);
    }

        /**
         * The base handling runs first, then the view is kept as a NumericAngleAxisView; this cast
         * assumes the view came from createView.
         */
        @Override
    public void onViewCreated(AxisView view)
    {
        super.onViewCreated(view);
        setNumericAngleView((NumericAngleAxisView)view);
    }

    /**
     * Typed reference to the view, set only through onViewCreated or the setter.
     */
    private NumericAngleAxisView _numericAngleView;

    public NumericAngleAxisView setNumericAngleView(NumericAngleAxisView value)
    {
        this._numericAngleView = value;
        return value;
    }

    public NumericAngleAxisView getNumericAngleView()
    {
        return _numericAngleView;
    }
    /**
     * One manager per axis, created in the constructor and shared by every drawing handler and by
     * createRenderingParams and getMinMaxAngle.
     */
    private PolarAxisRenderingManager _renderingManager;

    public PolarAxisRenderingManager setRenderingManager(PolarAxisRenderingManager value)
    {
        this._renderingManager = value;
        return value;
    }
    public PolarAxisRenderingManager getRenderingManager()
    {
        return _renderingManager;
    }

    /**
     * Initializes a new instance of the NumericAngleAxis class.
     */
    public NumericAngleAxis()
        
    {
        // Each instance gets its own rendering manager and a renderer whose handlers are wired to
        // this axis.
        this.setDefaultStyleKey(NumericAngleAxis.class);

        this.setRenderingManager(new PolarAxisRenderingManager());
        this.setRenderer(this.createRenderer());
    }

        
    /**
     * The label panel asks getPoint for each label's position, so the position always reflects the
     * current window and crossing radius, not values stored when the panel was built.
     */
    @Override
    public AxisLabelPanelBase createLabelPanel()
    {
        
        // Holds the rectangles computed on each getPoint call.
        class LabelPanelCapture
        {
            
            public Rect windowRect;
            
            public Rect viewportRect;
        }

        
        final LabelPanelCapture capture = new LabelPanelCapture();
        AngleAxisLabelPanel panel = new AngleAxisLabelPanel();
        panel.setGetPoint(new Func__2<Double, Point>() 
        {
            @Override
            public Point invoke(Double angle)
            {
                // An empty window (no series viewer) forces an empty viewport as well, so no
                // viewport is read for a detached axis.
                capture.windowRect = NumericAngleAxis.this.getSeriesViewer() != null ? NumericAngleAxis.this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty();
                capture.viewportRect = !capture.windowRect.getIsEmpty() ? NumericAngleAxis.this.getViewportRect() : Rect.getEmpty();
                // The center is fixed at (0.5, 0.5) in window coordinates, and the panel's extent
                // pushes labels outward or inward from the crossing radius.
                return NumericAngleAxis.this.getLabelLocationPoint(angle, new Point(0.5, 0.5), capture.windowRect, capture.viewportRect, NumericAngleAxis.this.getLabelPanel().getExtent());
            }
        });

        return panel;
    }

    /**
     * Crossing value the label panel was last floated to.
     */
    private double _lastCrossing = Double.NaN;

        /**
         * Gives the radius at which this axis crosses the radius axis, in the radius axis's scaled
         * units. With no radius axis it returns 0. With no crossing value it returns the radius
         * axis's effective maximum length, so labels sit on the outer edge. Otherwise the crossing
         * value is converted to double and scaled by the radius axis.
         */
        private double fetchCrossingValue()
    {
        NumericRadiusAxis rAxis = this.getRadiusAxis();
        double crossingValue = 0;
        if (rAxis == null)
        {
            return crossingValue;
        }

        double actualCrossing = 0;
        if (!this.hasCrossingValue())
        {
            actualCrossing = this.getRadiusAxis().getEffectiveMaximumLength();
        }
        else
        {
            double val = Convert.toDouble(this.getCrossingValue());
            actualCrossing = this.getRadiusAxis().getScaledValue(val);
        }

        return actualCrossing;
    }

    // Rounds to 10 decimal places.
        private double round10(double value)
    {
        // Example: 1.00000000004 * 1e10 rounds to 10000000000, giving 1.0, so differences below
        // 5e-11 vanish. Math.round clamps to the long range, so inputs beyond about 9.2e8 in
        // magnitude do not round this way.
        long value10k = Math.round(value * Math.pow(10, 10));
        return (value10k) / Math.pow(10, 10);
    }

    /**
     * Set while the rendering callback updates the radius axis range, so a render started from
     * that update does not call updateRange again.
     */
    private boolean _preventReentry = false;

    /**
     * Starts from the base renderer and replaces its callbacks, so all polar geometry, scaling and
     * label tests for this axis run through the handlers below.
     */
    @Override
    public NumericAxisRenderer createRenderer()
    {
        
        // Holds the values each handler computes on its latest call; the fields are overwritten on
        // every invocation.
        final class RendererCapture
        {
            
            public Axis axis;
            
            public XamDataChart dataChart;
            
            public PolarAxisRenderingParameters axisLineParams;
            
            public PolarAxisRenderingParameters lineParams;
            
            public PolarAxisRenderingParameters stripParams;
            
            public PolarAxisRenderingParameters renderingParams;
            
            public PolarAxisRenderingParameters labelParams;
            
            public Point labelPoint;
            
            public Point endPoint;
        }

        
        final RendererCapture capture = new RendererCapture();
        NumericAxisRenderer ret = super.createRenderer();
        ret.getLabelManager().setFloatPanelAction(new Action__1<Double>() 
        {
            @Override
            public void invoke(Double crossingValue)
            {
                // Labels are floated only when label settings are absent or visible; hidden labels
                // return before the last crossing is recorded.
                if (NumericAngleAxis.this.getLabelSettings() != null && NumericAngleAxis.this.getLabelSettings().getVisibility() != Visibility.VISIBLE)
                {
                    return;
                }

                NumericRadiusAxis rAxis = NumericAngleAxis.this.getRadiusAxis();
                if (rAxis == null)
                {
                    return;
                }

                // The boxed crossing value is unboxed for this test. Because _lastCrossing starts
                // as NaN and NaN equals nothing, the first call and any call after
                // forcePanelRefloat always proceed.
                if (NumericAngleAxis.this._lastCrossing == crossingValue)
                {
                    return;
                }

                capture.dataChart = (XamDataChart)Caster.dynamicCast(NumericAngleAxis.this.getSeriesViewer(), XamDataChart.class);
                if (capture.dataChart == null)
                {
                    return;
                }

                // The crossing is recorded only after a data chart is found, so a call made while
                // detached is retried on the next float.
                NumericAngleAxis.this._lastCrossing = crossingValue;
                NumericAngleAxis.this.getLabelPanel().setCrossingValue(crossingValue);
                capture.dataChart.invalidatePanels();

                // Other axes that also use an angle label panel are asked to rearrange their
                // labels, because their placement may depend on this panel's new crossing.
                IEnumerator__1<Axis> axes = capture.dataChart.getAxes().getEnumerator();
                while (axes.moveNext())
                {
                    capture.axis = axes.getCurrent();
                    if (capture.axis != NumericAngleAxis.this && Caster.dynamicCast(capture.axis.getLabelPanel(), AngleAxisLabelPanel.class) != null)
                    {
                        capture.axis.getView().labelNeedRearrange();
                    }
                }
            }
        });

        // The angle axis's crossing is a radius, so the absolute and relative crossing values are
        // set to the same radius-scaled number.
        ret.setDetermineCrossingValue(new DetermineCrossingValueHandler()
        {
            @Override
            public void invoke(AxisRenderingParametersBase p)
            {
                p.setCrossingValue(NumericAngleAxis.this.fetchCrossingValue());
                p.setRelativeCrossingValue(p.getCrossingValue());
            }
        });

        ret.setAxisLine(new RenderAxisLineHandler()
        {
            @Override
            public void invoke(AxisRenderingParametersBase p)
            {
                capture.axisLineParams = (PolarAxisRenderingParameters)Caster.dynamicCast(p, PolarAxisRenderingParameters.class);

                // With several range infos the concentric axis line is drawn only while rendering
                // the first one, so it appears once per render.
                if (capture.axisLineParams.getCurrentRangeInfo() == capture.axisLineParams.getRangeInfos().inner[0])
                {
                    NumericAngleAxis.this.getRenderingManager().concentricLine(p.getAxisGeometry(), p.getCrossingValue(), p.getViewportRect(), p.getWindowRect(), capture.axisLineParams.getCenter(), capture.axisLineParams.getMinAngle(), capture.axisLineParams.getMaxAngle());
                }
            }
        });

        // draw a radial line
        ret.setLine(new RenderLineHandler()
        {
            @Override
            public void invoke(AxisRenderingParametersBase p, GeometryCollection lines, double angle)
            {
                capture.lineParams = (PolarAxisRenderingParameters)Caster.dynamicCast(p, PolarAxisRenderingParameters.class);
                // Each radial gridline runs from the minimum to the maximum length computed in
                // createRenderingParams, at the given angle from the center.
                NumericAngleAxis.this.getRenderingManager().radialLine(lines, angle, p.getViewportRect(), p.getWindowRect(), capture.lineParams.getMinLength(), capture.lineParams.getMaxLength(), capture.lineParams.getCenter());
            }
        });

        // draw a radial strip
        ret.setStrip(new RenderStripHandler()
        {
            @Override
            public void invoke(AxisRenderingParametersBase p, GeometryCollection strips, double startValue, double endValue)
            {
                capture.stripParams = (PolarAxisRenderingParameters)Caster.dynamicCast(p, PolarAxisRenderingParameters.class);
                // A strip spans the angles between startValue and endValue and is bounded by the
                // same inner and outer lengths as the radial lines.
                NumericAngleAxis.this.getRenderingManager().radialStrip(strips, startValue, endValue, capture.stripParams.getViewportRect(), p.getWindowRect(), capture.stripParams.getMinLength(), capture.stripParams.getMaxLength(), capture.stripParams.getCenter());
            }
        });

        ret.setCreateRenderingParams(new CreateRenderingParamsHandler()
        {
            @Override
            public AxisRenderingParametersBase invoke(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport)
            {
                // Routes parameter creation through this axis's override, which can return null
                // when the radius axis has no finite maximum length.
                capture.renderingParams = (PolarAxisRenderingParameters)Caster.dynamicCast(NumericAngleAxis.this.createRenderingParams(viewportRect, windowRect, effectiveViewport, contentViewport), PolarAxisRenderingParameters.class);
                return capture.renderingParams;
            }
        });

        ret.setOnRendering(new Action()
        {
            @Override
            public void invoke()
            {
                // Updating the radius axis range can trigger rendering again; the flag makes the
                // nested call skip updateRange, and it is cleared afterwards so later renders
                // update the range again.
                if (!NumericAngleAxis.this._preventReentry)
                {
                    NumericAngleAxis.this._preventReentry = true;
                    NumericAngleAxis.this.getRadiusAxis().updateRange();
                    NumericAngleAxis.this._preventReentry = false;
                }
            }
        });

        ret.setScaling(new ScaleValueHandler()
        {
            @Override
            public double invoke(AxisRenderingParametersBase p, double value)
            {
                // Scaling ignores the rendering parameters and uses the cached logarithmic and
                // inversion state.
                return NumericAngleAxis.this.getScaledAngle(value);
            }
        });

        ret.setShouldRender(new ShouldRenderHandler()
        {
            @Override
            public boolean invoke(Rect windowRect, Rect viewportRect)
            {
                // Nothing is drawn until both rectangles are non-empty and a radius axis can be
                // resolved, since every length comes from that axis.
                return !viewportRect.getIsEmpty() && !windowRect.getIsEmpty() && NumericAngleAxis.this.getRadiusAxis() != null;
            }
        });

        // only lines within one full turn from the start offset are drawn
        ret.setShouldRenderLines(new ShouldRenderLinesHandler()
        {
            @Override
            public boolean invoke(AxisRenderingParametersBase p, double value)
            {
                // Both bounds are compared after rounding, so a line a tiny fraction past offset
                // plus 2π (for example 1e-12) still counts as inside the turn.
                if (NumericAngleAxis.this.round10(value - NumericAngleAxis.this._startAngleOffsetRadians) < 0.0)
                {
                    return false;
                }

                return !(NumericAngleAxis.this.round10(value - NumericAngleAxis.this._startAngleOffsetRadians - (Math.PI * 2)) > 0.0);
            }
        });

        ret.setShouldRenderLabel(new ShouldRenderLabelHandler()
        {
            @Override
            public boolean invoke(AxisRenderingParametersBase p, double value, boolean isMajorTick)
            {
                // Here value is treated as an already-scaled angle, while endPoint scales the
                // actual maximum first.
                capture.labelParams = (PolarAxisRenderingParameters)Caster.dynamicCast(p, PolarAxisRenderingParameters.class);

                // endPoint is where the maximum value's label would sit. A full turn brings it
                // back to the start angle, where the minimum's label also sits.
                capture.endPoint = NumericAngleAxis.this.getLabelLocationPoint(NumericAngleAxis.this.getScaledAngle(capture.labelParams.getActualMaximumValue()), capture.labelParams.getCenter(), p.getWindowRect(), p.getViewportRect(), 0);

                capture.labelPoint = NumericAngleAxis.this.getLabelLocationPoint(value, capture.labelParams.getCenter(), p.getWindowRect(), p.getViewportRect(), 0);

                // A major-tick label less than 2 pixels from the maximum's position is dropped, so
                // the minimum and maximum labels do not overlap at the same spot.
                if (isMajorTick)
                {
                    double epDistance = MathUtil.hypot(capture.endPoint.getX() - capture.labelPoint.getX(), capture.endPoint.getY() - capture.labelPoint.getY());
                    if (epDistance < 2.0)
                    {
                        return false;
                    }
                }

                // A label is kept only if its point lies inside the viewport, counting left and
                // top edges as inside and right and bottom edges as outside.
                return capture.labelPoint.getX() < p.getViewportRect()._right && capture.labelPoint.getX() >= p.getViewportRect()._left && capture.labelPoint.getY() < p.getViewportRect()._bottom && capture.labelPoint.getY() >= p.getViewportRect()._top;
            }
        });

        ret.setSnapMajorValue(new SnapMajorValueHandler()
        {
            @Override
            public double invoke(AxisRenderingParametersBase p, double value, int index, double interval)
            {
                // Only logarithmic tickmarks pull a value below the minimum up to the minimum;
                // linear values below it pass through unchanged.
                if (value < p.getActualMinimumValue() && Caster.dynamicCast(p.getTickmarkValues(), LogarithmicTickmarkValues.class) != null)
                {
                    return p.getActualMinimumValue();
                }

                // A value above the maximum is clamped for logarithmic tickmarks or a user-set
                // maximum. For example, linear ticks with an automatic maximum of 100 leave 110 as
                // is.
                if (value > p.getActualMaximumValue() && (Caster.dynamicCast(p.getTickmarkValues(), LogarithmicTickmarkValues.class) != null || p.getHasUserMax()))
                {
                    return p.getActualMaximumValue();
                }

                return value;
            }
        });

        return ret;
    }

        
    /**
     * Places a point at distance crossing radius plus label depth from the center along the angle,
     * then converts it to viewport pixels. For example, center (0.5, 0.5), crossing 0.4, zero
     * extent and angle 0 give window point (0.9, 0.5) before conversion.
     */
    private Point getLabelLocationPoint(double angle, Point center, Rect windowRect, Rect viewportRect, double labelExtent)
    {
        double crossingValue = fetchCrossingValue();

        // The label extent arrives as a viewport length and is converted to a window-relative
        // length along x, matching the units of the crossing radius.
        double labelDepth = ViewportUtils.transformXFromViewportLength(labelExtent, windowRect, viewportRect);
        if (this.getLabelSettings() != null && (this.getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_BOTTOM || this.getLabelSettings().getActualLocation() == AxisLabelsLocation.OUTSIDE_BOTTOM))
        {
            // Bottom label locations negate the depth, so labels step inward from the crossing
            // radius instead of outward.
            labelDepth *= -1;
        }

        double crossingPlusDepth = crossingValue + labelDepth;

        double x = center.getX() + crossingPlusDepth * Math.cos(angle);
        double y = center.getY() + crossingPlusDepth * Math.sin(angle);

        x = ViewportUtils.transformXToViewport(x, windowRect, viewportRect);
        y = ViewportUtils.transformYToViewport(y, windowRect, viewportRect);

        return new Point(x, y);
    }

    /**
     * Gets the angle of a value on the axis.
     *
     * @param value The value to use in computing the angle on the axis.
     * @param p The scaler parameters.
     * @return The angle, in radians, of the value on the axis.
     */
        @Override
    public double getScaledValue(double value, ScalerParams p)
    {
        // The scaler parameters are not used; angles depend only on the axis's own range, flags
        // and start offset.
        return this.getScaledAngle(value);
    }

        
    /**
     * The value's fraction of the range becomes a fraction of 2π, then the start offset is added.
     * For example, a linear range of 0 to 100 gives value 25 a fraction of 0.25, so its angle is
     * π/2 plus the offset. Logarithmic mode uses the log of the value against the log minimum and
     * maximum. A range where maximum equals minimum divides by zero.
     */
    public double getScaledAngle(double value, boolean logarithmic, boolean inverted)
    {
        double curr;
        double max;
        double min;
        if (logarithmic)
        {
            curr = Math.log(value) - this.getlogActualMinimumValue();
            max = this.getlogActualMaximumValue();
            min = this.getlogActualMinimumValue();
        }
        else
        {
            curr = value - this.getActualMinimumValue();
            max = this.getActualMaximumValue();
            min = this.getActualMinimumValue();
        }

        double perc = curr / (max - min);
        if (inverted)
        {
            // Inversion mirrors the fraction, so with range 0 to 100, value 25 becomes 0.75 of a
            // turn.
            perc = 1 - perc;
        }

        return (perc * (Math.PI * 2)) + _startAngleOffsetRadians;
    }

    @Override
    public double getScaledAngle(double value)
    {
        // Uses the cached inversion flag, while getUnscaledAngle reads getIsInverted directly.
        return this.getScaledAngle(value, this.getIsReallyLogarithmic(), this.getIsInvertedCached());
    }

        @Override
    public double getUnscaledValue(double val, ScalerParams p)
    {
        return this.getUnscaledAngle(val);
    }

        
    @Override
    public double getUnscaledAngle(double val)
    {
        // This reverses getScaledAngle. With offset 0, angle π/2 gives fraction 0.25, which maps
        // back to 25 on a linear range of 0 to 100.
        double perc = (val - _startAngleOffsetRadians) / (Math.PI * 2);

        if (this.getIsInverted())
        {
            perc = 1 - perc;
        }

        if (this.getIsReallyLogarithmic())
        {
            double logActualRange = this.getlogActualMaximumValue() - this.getlogActualMinimumValue();

            // Logarithmic mode interpolates in log space and exponentiates, so the midpoint angle
            // of a 1 to 100 range returns 10.
            val = Math.exp((perc * logActualRange) + this.getlogActualMinimumValue());
        }
        else
        {
            double actualRange = this.getActualMaximumValue() - this.getActualMinimumValue();

            val = (perc * actualRange) + this.getActualMinimumValue();
        }

        return val;
    }

            /**
             * The value is in degrees and defaults to 0. A change raises a StartAngleOffset
             * property change with the old and new values.
             */
            public static DependencyProperty startAngleOffsetProperty = DependencyProperty.register("StartAngleOffset", Double.class, NumericAngleAxis.class, new PropertyMetadata(0.0, new PropertyChangedCallback()
    {
        @Override
        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
        {
            ((NumericAngleAxis)d).raisePropertyChanged("StartAngleOffset", e.getOldValue(), e.getNewValue());
        }
    }));

    
    /**
     * Radian form of the start offset that the scaling methods add. It is refreshed only when a
     * StartAngleOffset update is handled, so it stays 0 until the property changes.
     */
    private double _startAngleOffsetRadians = 0.0;

    public double setStartAngleOffset(double value)
    {
        this.setValue(NumericAngleAxis.startAngleOffsetProperty, value);
        return value;
    }
    public double getStartAngleOffset()
    {
        // The stored value is boxed, so it is cast to Double before unboxing.
        return (double)(Double)this.getValue(NumericAngleAxis.startAngleOffsetProperty);
    }
    public static final String StartAngleOffsetPropertyName = "StartAngleOffset";

    /**
     * Occurs when a property value changes.
     *
     * @param sender The source of the property update.
     * @param propertyName The name of the property which is being updated.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
        @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        XamDataChart dataChart;
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        dataChart = (XamDataChart)Caster.dynamicCast(this.getSeriesViewer(), XamDataChart.class);

        // Java's switch on a null String throws, so unnamed updates return early, after base
        // handling and after the chart lookup.
        if (propertyName == null)
        {
            return;
        }

        switch (propertyName)
        {
            case "CrossingAxis":
                // A new crossing axis that is not a NumericRadiusAxis becomes null and clears the
                // explicit radius axis, so getRadiusAxis falls back to scanning the chart.
                final NumericRadiusAxis axis = (NumericRadiusAxis)Caster.dynamicCast(newValue, NumericRadiusAxis.class);
                this.onRadiusAxisChanged(axis);
                if (axis != null)
                {
                    axis.onAngleAxisChanged(this);
                }
                this.renderAxis(false);
                break;

            case "CrossingValue":
                if (dataChart != null)
                {
                    IEnumerator__1<Axis> axes = dataChart.getAxes().getEnumerator();
                    while (axes.moveNext())
                    {
                        
                        // Wraps each axis so only numeric and category angle axes, this one
                        // included, are re-rendered when the crossing value changes.
                        final class RenderCrossAxisAction 
                        {
                            public Axis target;
                            public void invoke()
                            {
                                if (Caster.dynamicCast(target, NumericAngleAxis.class) != null || Caster.dynamicCast(target, CategoryAngleAxis.class) != null)
                                {
                                    target.renderAxis();
                                }
                            }
                        }
;
                        final RenderCrossAxisAction __rca = new RenderCrossAxisAction();
                        __rca.target = axes.getCurrent();
                        __rca.invoke();
                    }
                }

                break;

            case StartAngleOffsetPropertyName:

                this._startAngleOffsetRadians = this.getStartAngleOffset();
                while (this._startAngleOffsetRadians < 0)
                {
                    this._startAngleOffsetRadians += 360;
                }

                while (this._startAngleOffsetRadians >= 360)
                {
                    this._startAngleOffsetRadians -= 360;
                }
                // The degrees value is converted to radians, so an offset of 90 becomes π/2 and
                // every scaled angle turns a quarter turn.
                this._startAngleOffsetRadians = this.getStartAngleOffset() * Math.PI / 180.0;

                this.renderAxis(false);
                // Every series plotted against this axis depends on the offset for its point
                // angles, so each is redrawn and its thumbnail notified.
                IEnumerator__1<Series> directSeries = this.directSeries().getEnumerator();
                while (directSeries.moveNext())
                {
                    
                    final Series series = directSeries.getCurrent();
                    series.renderSeries(false);
                    series.notifyThumbnailAppearanceChanged();
                }

                break;

            case "LabelSettings":
                // A fresh renderer replaces the handlers, and resetting the last crossing makes
                // the next float action place the label panel again instead of skipping an
                // unchanged crossing.
                this.setRenderer(this.createRenderer());
                this.forcePanelRefloat();
                this.setMustInvalidateLabels(true);
                this.renderAxis(false);
                break;

            case "Label":

                // A label change re-renders every axis in the chart, and the method returns
                // directly rather than breaking out of the switch.
                if (dataChart != null)
                {
                    IEnumerator__1<Axis> axes = dataChart.getAxes().getEnumerator();
                    while (axes.moveNext())
                    {
                        axes.getCurrent().renderAxis();
                    }
                }
                return;
        }
    }

        /**
         * Setting NaN guarantees that the next crossing comparison fails, since NaN equals no
         * value.
         */
        private void forcePanelRefloat()
    {
        this._lastCrossing = Double.NaN;
    }

        @Override
    public NumericAxisRenderingParameters createRenderingParamsInstance()
    {
        return new PolarAxisRenderingParameters();
    }

        /**
         * Extends the base parameters with the polar center and the inner and outer lengths. It
         * returns null when the radius axis's effective maximum length is NaN or infinite, and
         * callers must handle that. For example, inner radius 0.1 with a window whose closest
         * radius is 0.05 gives a minimum length of 0.1. A furthest radius of 0.3 against an outer
         * radius of 0.5 gives a maximum length of 0.3.
         */
        @Override
    public NumericAxisRenderingParameters createRenderingParams(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport)
    {
        final PolarAxisRenderingParameters ret = (PolarAxisRenderingParameters)Caster.dynamicCast(super.createRenderingParams(viewportRect, windowRect, effectiveViewport, contentViewport), PolarAxisRenderingParameters.class);

        double closestRadius = this.getRenderingManager().getClosestRadiusValue(windowRect);
        double furthestRadius = this.getRenderingManager().getFurthestRadiusValue(windowRect);

        // Both radius extent scales are halved before being compared with the window radii from
        // the rendering manager.
        double maxRadius = this.getRadiusAxis().getActualRadiusExtentScale() * 0.5;
        double innerRadius = this.getRadiusAxis().getActualInnerRadiusExtentScale() * 0.5;

        double effectiveMax = this.getRadiusAxis().getEffectiveMaximumLength();
        if (Double.isNaN(effectiveMax) || Double.isInfinite(effectiveMax))
        {
            return null;
        }

        // If the window reaches the outer radius the full effective maximum is used; otherwise
        // drawing stops at the furthest visible radius.
        double maxLength = furthestRadius >= maxRadius ? effectiveMax : furthestRadius;
        // Lengths never go below the inner radius, even when the window is closer to the center.
        double minLength = closestRadius < innerRadius ? innerRadius : closestRadius;

        double viewportWidth = viewportRect._width;

        // The rendering manager receives the actual range, the inversion flag, getUnscaledAngle as
        // a callback and the viewport width. The center and lengths are set only after this call.
        this.getRenderingManager().determineView(windowRect, ret, this.getActualMinimumValue(), this.getActualMaximumValue(), this.getIsInverted(), new Func__2<Double, Double>(this, "Lorvotor.Controls.Charts.NumericAngleAxis.GetUnscaledAngle")
        {
            @Override
            public Double invoke(Double val)
            {
                return NumericAngleAxis.this.getUnscaledAngle(val);
            }
        }, viewportWidth);

        ret.setCenter(new Point(0.5, 0.5));
        ret.setMaxLength(maxLength);
        ret.setMinLength(minLength);

        ret.setEffectiveMaximum(effectiveMax);

        return ret;
    }

        
        /**
         * Holds the window and the two output holders for getMinMaxAngle.
         */
        private class MinMaxAngleCapture
        {
            public Rect windowRect;
            public ByRefParam<Double> minAngle;
            public ByRefParam<Double> maxAngle;
        }

    /**
     * Results come back through the ByRefParam arguments. Their current values seed new holders,
     * the rendering manager fills those, and the results are copied back to the caller's holders.
     */
    public void getMinMaxAngle(Rect windowRect, ByRefParam<Double> minAngle, ByRefParam<Double> maxAngle)
    {
        final MinMaxAngleCapture __capture = new MinMaxAngleCapture();
        __capture.windowRect = windowRect;
        __capture.minAngle = minAngle;
        __capture.maxAngle = maxAngle;
        new Object() {
        public void invoke()
        {
            PolarAxisRenderingManager radialPoly = NumericAngleAxis.this.getRenderingManager();

            ByRefParam<Double> __p0 = new ByRefParam<Double>(__capture.minAngle.value);
            ByRefParam<Double> __p1 = new ByRefParam<Double>(__capture.maxAngle.value);
            radialPoly.getMinMaxAngle(__capture.windowRect, __p0, __p1);
            __capture.minAngle.value = __p0.value;
            __capture.maxAngle.value = __p1.value;
        }
        }.invoke();
    }

        
        /**
         * Holds the window and the two output holders for getScalerMinMaxAngle.
         */
        private class ScalerMinMaxAngleCapture
        {
            public Rect windowRect;
            public ByRefParam<Double> minAngle;
            public ByRefParam<Double> maxAngle;
        }

        /**
         * The scaler form forwards to getMinMaxAngle with the same copy-in, copy-out handling, so
         * both report the rendering manager's angles.
         */
        @Override
    public void getScalerMinMaxAngle(Rect windowRect, ByRefParam<Double> minAngle, ByRefParam<Double> maxAngle)
    {
        final ScalerMinMaxAngleCapture __capture = new ScalerMinMaxAngleCapture();
        __capture.windowRect = windowRect;
        __capture.minAngle = minAngle;
        __capture.maxAngle = maxAngle;
        new Object() {
        public void invoke()
        {
            ByRefParam<Double> __p0 = new ByRefParam<Double>(__capture.minAngle.value);
            ByRefParam<Double> __p1 = new ByRefParam<Double>(__capture.maxAngle.value);
            NumericAngleAxis.this.getMinMaxAngle(__capture.windowRect, __p0, __p1);
            __capture.minAngle.value = __p0.value;
            __capture.maxAngle.value = __p1.value;
        }
        }.invoke();
    }

    @Override
    protected void renderAxisOverride(boolean rescale)
    {
        super.renderAxisOverride(rescale);

        // Like the label panel, a detached axis renders with empty rectangles, which the
        // ShouldRender handler then rejects.
        Rect windowRect = this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty();
        Rect viewport = !windowRect.getIsEmpty() ? this.getViewportRect() : Rect.getEmpty();
        Rect crossingAxisDesiredRect = this.getCurrentEffectiveViewport();
        Rect crossingAxisActualRect = this.getContentViewport();

        AxisRenderingParametersBase actualPropObj = this.getRenderer().render(rescale, viewport, windowRect, crossingAxisDesiredRect, crossingAxisActualRect);
        // A null result, for example when parameters could not be created, leaves the previous
        // actual intervals in place.
        if (actualPropObj != null)
        {
            this.setActualInterval(actualPropObj.getTickmarkValues().getInterval());
            this.setActualMinorInterval(actualPropObj.getTickmarkValues().getActualMinorInterval());
        }
    }

    private NumericRadiusAxis _radiusAxis;

    public NumericRadiusAxis setRadiusAxis(NumericRadiusAxis value)
    {
        this._radiusAxis = value;
        return value;
    }

    /**
     * The explicitly set axis wins. Otherwise the chart's axes are searched on each call and the
     * first radial one is returned as a NumericRadiusAxis; with neither, the result is null.
     */
    public NumericRadiusAxis getRadiusAxis()
    {
        NumericRadiusAxis rAxis = this._radiusAxis;
        if (rAxis != null)
        {
            return rAxis;
        }

        XamDataChart dataChart = (XamDataChart)Caster.dynamicCast(this.getSeriesViewer(), XamDataChart.class);
        if (dataChart != null)
        {
            for (int i=0; i < dataChart.getAxes().getCount(); i++) 
            {
                if (dataChart.getAxes().inner[i].getIsRadial())
                {
                    return (NumericRadiusAxis)dataChart.getAxes().inner[i];
                }
            }
        }

        return this._radiusAxis;
    }

    @Override
    public Axis resolveCrossingAxis()
    {
        return this.getRadiusAxis();
    }

    /**
     * @param newAxis
     */
    public void onRadiusAxisChanged(NumericRadiusAxis newAxis)
    {
        // Only stores the axis. The caller in propertyUpdatedOverride also informs the radius axis
        // and re-renders.
        this.setRadiusAxis(newAxis);
    }

        
    @Override
    protected void viewportChangedOverride(Rect oldViewport, Rect newViewport)
    {
        super.viewportChangedOverride(oldViewport, newViewport);

        // The range is recomputed only when the viewport's size changes, not when it only moves.
        if (newViewport._height != oldViewport._height || newViewport._width != oldViewport._width)
        {
            this.updateRange();
        }
    }

    /**
     * Gets the orientation of the axis.
     *
     * @return AxisOrientation.ANGULAR
     */
        @Override
    public AxisOrientation getOrientation()
    {
        return AxisOrientation.ANGULAR;
    }

    /**
     * Returns a line along the given ray from the minimum to the maximum length, in viewport
     * pixels, or null without a radius axis or usable parameters. For example, ray 0, center (0.5,
     * 0.5) and lengths 0.1 to 0.4 give window points (0.6, 0.5) to (0.9, 0.5) before conversion.
     */
    @Override
    public Geometry getOverlayGeometry(double ray, Rect windowRect, Rect viewport, Object crossingAxisDesiredRect, Object crossingAxisActualRect)
    {
        LineGeometry geo = null;
        if (this.getRadiusAxis() == null)
        {
            return geo;
        }

        PolarAxisRenderingParameters p = (PolarAxisRenderingParameters)Caster.dynamicCast(this.createRenderingParams(viewport, windowRect, (Rect)crossingAxisDesiredRect, (Rect)crossingAxisActualRect), PolarAxisRenderingParameters.class);
        if (p == null)
        {
            return geo;
        }

        double dx = Math.cos(ray);
        double dy = Math.sin(ray);
        double x1 = p.getCenter().getX() + (p.getMinLength() * dx);
        double y1 = p.getCenter().getY() + (p.getMinLength() * dy);
        double x2 = p.getCenter().getX() + (dx * p.getMaxLength());
        double y2 = p.getCenter().getY() + (dy * p.getMaxLength());

        x1 = ViewportUtils.transformXToViewport(x1, windowRect, viewport);
        y1 = ViewportUtils.transformYToViewport(y1, windowRect, viewport);
        x2 = ViewportUtils.transformXToViewport(x2, windowRect, viewport);
        y2 = ViewportUtils.transformYToViewport(y2, windowRect, viewport);

        geo = new LineGeometry();
        geo.setStartPoint(new Point(x1, y1));
        geo.setEndPoint(new Point(x2, y2));
        return geo;
    }

        
    /**
     * Each call returns a new IgaNumericAngleAxis.
     */
    @Override
    Object _createExternal()
    {
        return new IgaNumericAngleAxis();
    }

        /**
         * Always true for this axis, matching the ANGULAR orientation.
         */
        @Override
    public boolean getIsAngular()
    {
        return true;
    }
}
