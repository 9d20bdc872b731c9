/*
 * Maps category item indices to angles around a polar chart, giving each item an equal share of a
 * full turn that starts at the StartAngleOffset angle. The constructor builds a
 * CategoryAxisRenderer and wires it with callbacks. Through these callbacks the renderer clears
 * geometry, builds RadialAxisRenderingParameters, draws radial lines, strips and the concentric
 * axis line through a PolarAxisRenderingManager, and places labels. renderAxisOverride drives that
 * renderer and stores the actual intervals it reports. Radial extents and crossing positions come
 * from a NumericRadiusAxis, either set through the CrossingAxis property or found among the
 * chart's axes. getScaledAngle and getUnscaledAngle convert between item positions and radians
 * using cachedItemsCount and _startAngleOffsetRadians, which propertyUpdatedOverride keeps in
 * radians.
 */
package com.lorvotor.mobile.controls;

class CategoryAngleAxis extends CategoryAxisBase implements IAngleScaler
{
    /**
     * Set only while the onRendering callback runs getRadiusAxis().updateRange(), so a nested
     * onRendering call during that update skips a second updateRange.
     */
    private boolean _preventReentry = false;

    /**
     * Supplies the polar view; onViewCreated relies on receiving this exact type.
     */
    @Override
    public AxisView createView()
    {
        return new CategoryAngleAxisView(this);
    }

    @Override
    public void onViewCreated(AxisView view)
    {
        super.onViewCreated(view);
        // The cast holds because the view passed here is the one built by createView above.
        setCategoryAngleView((CategoryAngleAxisView)view);
    }

    private CategoryAngleAxisView _categoryAngleView;
    public CategoryAngleAxisView setCategoryAngleView(CategoryAngleAxisView value)
    {
        _categoryAngleView = value;
        return value;
    }
    public CategoryAngleAxisView getCategoryAngleView()
    {
        return _categoryAngleView;
    }

    public CategoryAngleAxis()
    {
        // renderingManager is assigned after the renderer is built. That order works because
        // createRenderer reads the field only inside its callbacks, which run later during
        // rendering.
        setDefaultStyleKey(CategoryAngleAxis.class);

        setRenderer(createRenderer());
        renderingManager = new PolarAxisRenderingManager();
    }

    @Override
    public AxisLabelPanelBase createLabelPanel() {
		// Holder object so the anonymous callback below can assign its working values; it is
		// scratch space, not state kept between calls.
		final class LabelPanelScope
		{
			public Rect windowRect;
			public Rect viewportRect;
		}
		final LabelPanelScope scope = new LabelPanelScope();
	
        AngleAxisLabelPanel labelPanel = new AngleAxisLabelPanel();
        // Each call recomputes the window and viewport, so labels follow zoom and resize. An empty
        // window also yields an empty viewport. The label is pushed out from the window centre
        // (0.5, 0.5) by the label panel's extent.
        labelPanel.setGetPoint(new Func__2<Double, Point>() {

			@Override
            public Point invoke(Double angle) {
                scope.windowRect = getSeriesViewer() != null ? getSeriesViewer().getActualWindowRect() : Rect.getEmpty();
                scope.viewportRect = !scope.windowRect.getIsEmpty() ? getViewportRect() : Rect.getEmpty();
                return getLabelLocationPoint(angle, new Point(0.5, 0.5), scope.windowRect, scope.viewportRect, getLabelPanel().getExtent());
            }
        });
        return labelPanel;
    }


    private CategoryAxisRenderer _renderer;
    public CategoryAxisRenderer setRenderer(CategoryAxisRenderer value)
    {
        _renderer = value;
        return value;
    }
    public CategoryAxisRenderer getRenderer()
    {
        return _renderer;
    }

    private double round10(double value)
    {
        // Rounds to ten decimal places, so tiny floating error does not flip a sign test. For
        // example, a difference of 1e-12 becomes 0.0 and is treated as equal.
        return (double)Math.round(value * Math.pow((double)10, (double)10)) / Math.pow((double)10, (double)10);
    }

    /** 
     * Factory method for the axis renderer.
     * 
     * A new <see cref="Lorvotor.Controls.Charts.CategoryAxisRenderer" /> instance.
     */
	private CategoryAxisRenderer createRenderer()
    {
		// One scope instance is shared by every callback of this renderer, so its fields hold only
		// per-call scratch values and none is meaningful between calls.
		final class RendererScope
		{
			public XamDataChart dataChart;
			public Axis axis;
			public int index;
			public Object dataItem;
			public GeometryCollection axisGeometry;
			public GeometryCollection stripsGeometry;
			public GeometryCollection majorGeometry;
			public GeometryCollection minorGeometry;
			public RadialAxisRenderingParameters lineParams;
			public RadialAxisRenderingParameters stripParams;
			public RadialAxisRenderingParameters axisLineParams;
			public RadialAxisRenderingParameters labelParams;
			public Point labelPoint;
			public ScalerParams scalerParams;
			public double unscaledValue;
			public double nextCategoryValue;
			public Rect effectiveViewportRect;
			public double categoryValue;
		}
        final RendererScope scope = new RendererScope();

        // The label manager reads this axis's label positions, data context and panel when the
        // renderer is built. A new renderer must therefore be made when those change, as the
        // LabelSettings case does.
        AxisLabelManager manager = new AxisLabelManager();
        manager.setAxis(this);
        manager.setLabelPositions(this.getLabelPositions());
        manager.setLabelDataContext(this.getLabelDataContext());
        manager.setTargetPanel(this.getLabelPanel());

        if (this.getLabelSettings() != null)
        {
            this.getLabelSettings().registerAxis(this);
        }

        CategoryAxisRenderer categoryRenderer = new CategoryAxisRenderer(manager);
        					
        categoryRenderer.setClear(new Action() {

			@Override
            public void invoke() {
				// Geometry collections are fetched from the view on each clear rather than
				// captured once, so a replaced view is still cleared correctly.
				scope.axisGeometry = getView().getAxisLinesGeometry();
				scope.stripsGeometry = getView().getStripsGeometry();
				scope.majorGeometry =  getView().getMajorLinesGeometry();
				scope.minorGeometry = getView().getMinorLinesGeometry();
				
				// Line visibility is refreshed before the marks are cleared, ahead of the new
				// render pass.
				updateLineVisibility();
				
                clearMarks(scope.axisGeometry);
				clearMarks(scope.stripsGeometry);
				clearMarks(scope.majorGeometry);
				clearMarks(scope.minorGeometry);
            }
        });

		categoryRenderer.setShouldRender(new ShouldRenderHandler() {
			
			@Override
			public boolean invoke(Rect viewportRect, Rect windowRect) {
				// A missing radius axis stops rendering here. createRenderingParams reads
				// getRadiusAxis() without a null check.
				return !windowRect.getIsEmpty()
					&& !viewportRect.getIsEmpty()
					&& getRadiusAxis() != null;
			}
		});
		
		categoryRenderer.setCreateRenderingParams(new CreateRenderingParamsHandler() {
			
			@Override
			public AxisRenderingParametersBase invoke(Rect viewportRect,
					Rect windowRect, 
					Rect effectiveViewportRect,
                    Rect contentViewport) {
				return CategoryAngleAxis.this.createRenderingParams(viewportRect, windowRect, effectiveViewportRect, contentViewport);
			}
		});
		
		categoryRenderer.setOnRendering(new Action() {
			
			@Override
			public void invoke() {
				// updateRange on the radius axis may re-enter this callback; the flag lets only
				// the outermost call through.
				if (!_preventReentry)
				{
					_preventReentry = true;
					getRadiusAxis().updateRange();
					_preventReentry = false;
				}				
			}
		});
		
		categoryRenderer.setGetLabelForItem(new GetLabelForItemHandler() {
			
			@Override
			public Object invoke(Object item) {
				// The renderer passes category indices boxed as Integer.
				scope.index = ((Integer)(item)).intValue();
				// The others slice gets its own label; a skipped index gets none.
				if (isOthersIndex(scope.index))
				{
					return getOthersLabel();
				}
				if (shouldSkipLabelIndex(scope.index))
				{
					return null;
				}
                // An index past the last item is moved back by one item count, matching the
                // wrap-around rendering. With 5 items, index 5 reads item 0; the subtraction
                // happens once only.
                if (scope.index > getFastItemsSource().getCount() - 1)
                {
                    scope.index -= getFastItemsSource().getCount();
                }
                scope.dataItem = getFastItemsSource().getItem(scope.index);
                return getLabel(scope.dataItem);
			}
		});
	
		// The three nested ifs without braces all guard the single block below. Labels must be
		// visible or have no settings, a radius axis must exist, and the crossing value must
		// differ from the last one seen.
		categoryRenderer.getLabelManager().setFloatPanelAction(new Action__1<Double>() {
			
			@Override
			public void invoke(Double crossingValue) {
        if ((getLabelSettings() == null || 
            getLabelSettings().getVisibility() == Visibility.VISIBLE))
        if (getRadiusAxis() != null) 
        if (_lastCrossing != crossingValue.doubleValue()) 
        {
            // only a XamDataChart host has panels to invalidate and other
            // angle axes whose labels need to be rearranged.
            scope.dataChart = (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);
            // Only a XamDataChart host goes further; any other viewer leaves _lastCrossing
            // unchanged, so the check runs again next time.
            if (scope.dataChart == null)
            {
                return;
            }

            // _lastCrossing starts as NaN, and NaN never equals a number, so the first call always
            // gets here. forcePanelRefloat restores NaN to force this path again.
            _lastCrossing = crossingValue.doubleValue();
            getLabelPanel().setCrossingValue(crossingValue);
            scope.dataChart.invalidatePanels();

            // Every other axis with an AngleAxisLabelPanel is asked to rearrange its labels. This
            // axis is skipped because its own panel has just received the new crossing value.
            IEnumerator__1<Axis> enumerator = scope.dataChart.getAxes().getEnumerator();

            while (enumerator.moveNext())
            {
                scope.axis = enumerator.getCurrent();
                if (scope.axis != CategoryAngleAxis.this && Caster.dynamicCast(scope.axis.getLabelPanel(), AngleAxisLabelPanel.class) != null)
                {
                    scope.axis.getView().labelNeedRearrange();
                }
            }

        }
			}
		});
		

        categoryRenderer.setLine(new RenderLineHandler() {
			
			@Override
			public void invoke(AxisRenderingParametersBase axisRenderingParams,
					GeometryCollection axisGeometry, double majInterval) {
				// createRenderingParams always produces RadialAxisRenderingParameters, so this
				// cast yields a usable object for parameters built by this axis.
				scope.lineParams = (RadialAxisRenderingParameters)Caster.dynamicCast(axisRenderingParams, RadialAxisRenderingParameters.class);
                // Draws a spoke at each major angle from the inner radius minLength to the outer
                // radius maxLength around the shared centre.
                renderingManager.radialLine(axisGeometry,
                    majInterval, axisRenderingParams.getViewportRect(), axisRenderingParams.getWindowRect(),
                    scope.lineParams.getMinLength(), scope.lineParams.getMaxLength(), scope.lineParams.getCenter());
			}
		});
		
		categoryRenderer.setStrip(new RenderStripHandler() {
			
			@Override
			public void invoke(AxisRenderingParametersBase axisRenderingParams,
					GeometryCollection axisGeometry, double startValue, double endValue) {
				// A strip is the ring sector between the start and end angles, bounded by the same
				// inner and outer radii as the spokes.
				scope.stripParams = (RadialAxisRenderingParameters)Caster.dynamicCast(axisRenderingParams, RadialAxisRenderingParameters.class);
                renderingManager.radialStrip(axisGeometry, 
                    startValue, endValue, scope.stripParams.getViewportRect(), 
                    axisRenderingParams.getWindowRect(),
                    scope.stripParams.getMinLength(), 
                    scope.stripParams.getMaxLength(),
                    scope.stripParams.getCenter());
			}
		});
		
		categoryRenderer.setScaling(new ScaleValueHandler() {
			
			@Override
			public double invoke(AxisRenderingParametersBase axisRenderingParams,
					double majValue) {
				// Rendering parameters are not needed; the angle depends only on item count,
				// inversion and start offset.
				return getScaledAngle(majValue);
			}
		});
		
		categoryRenderer.setShouldRenderLines(new ShouldRenderLinesHandler() {
			
			@Override
			public boolean invoke(AxisRenderingParametersBase axisRenderingParams,
					double totalRange) {
				// Lines render only when totalRange lies between the start offset and one full
				// turn past it. With an offset of π/2, a range of 7.0 gives 7.0 − 1.5708 − 6.2832
				// = −0.854, which is at most 0, so it renders. A range of 8.0 gives 0.146, which
				// is above 0, so it does not.
				if (round10(totalRange - _startAngleOffsetRadians) < 0)
                {
                    return false;
                }
                if (round10(totalRange - _startAngleOffsetRadians - 2 * Math.PI) > 0)
                {
                    return false;
                }
                return true;
			}
		});
        		
		categoryRenderer.setAxisLine(new RenderAxisLineHandler() {
			
			@Override
			public void invoke(AxisRenderingParametersBase axisRenderingParams) {
				scope.axisLineParams = (RadialAxisRenderingParameters)Caster.dynamicCast(axisRenderingParams, RadialAxisRenderingParameters.class);
                // Only the first range info draws the concentric axis line, so the circle is drawn
                // once per render even when several ranges are walked.
                if (scope.axisLineParams.getCurrentRangeInfo() == scope.axisLineParams.getRangeInfos().inner[0])
                {
                    renderingManager.concentricLine(axisRenderingParams.getAxisGeometry(),
                        axisRenderingParams.getCrossingValue(), axisRenderingParams.getViewportRect(),
                        axisRenderingParams.getWindowRect(), 
                        scope.axisLineParams.getCenter(),
                        scope.axisLineParams.getMinAngle(),
                        scope.axisLineParams.getMaxAngle());
                }
			}
		});
		

		categoryRenderer.setDetermineCrossingValue(new DetermineCrossingValueHandler() {
			
			@Override
			public void invoke(AxisRenderingParametersBase axisRenderingParams) {
				// The crossing value is a radius in window units from fetchCrossingAxis. It is
				// stored as both the absolute and the relative crossing value.
				axisRenderingParams.setCrossingValue(fetchCrossingAxis());
                axisRenderingParams.setRelativeCrossingValue(axisRenderingParams.getCrossingValue());
			}
		});
		
		categoryRenderer.setShouldRenderLabel(new ShouldRenderLabelHandler() {
			
			@Override
			public boolean invoke(AxisRenderingParametersBase axisRenderingParams,
					double angle, boolean forceWrap) {
				scope.labelParams = (RadialAxisRenderingParameters)Caster.dynamicCast(axisRenderingParams, RadialAxisRenderingParameters.class);
                // Labels forced to wrap are never drawn here.
                if (forceWrap)
                {
                    return false;
                }
                // Extent 0 tests the label's anchor point itself, not its shifted position. Left
                // and top bounds are inclusive, while right and bottom are exclusive.
                scope.labelPoint = getLabelLocationPoint(angle, scope.labelParams.getCenter(), axisRenderingParams.getWindowRect(), axisRenderingParams.getViewportRect(), 0);

                return (scope.labelPoint.getX() < axisRenderingParams.getViewportRect()._right && scope.labelPoint.getX() >= axisRenderingParams.getViewportRect()._left &&
                    scope.labelPoint.getY() < axisRenderingParams.getViewportRect()._bottom && scope.labelPoint.getY() >= axisRenderingParams.getViewportRect()._top);
			}
		});
		
		categoryRenderer.setAdjustMajorValue(new AdjustMajorValueHandler() {
			
			@Override
			public double invoke(AxisRenderingParametersBase axisRenderingParams,
					double unscaledValue, int categoryMode, double groupSize) {
				scope.effectiveViewportRect = axisRenderingParams.getEffectiveViewportRect();
                scope.scalerParams = new ScalerParams(
                    axisRenderingParams.getWindowRect(),
                    axisRenderingParams.getViewportRect(),
                    getIsInverted(),
                    scope.effectiveViewportRect);

                // In MODE0 the incoming value is returned as is. In other modes it is averaged
                // with the scaled angle of categoryMode * groupSize + 1, capped at the item count.
                // With mode 1, group size 2, 5 items and no offset, 3 scales to 3/5 · 2π = 3.7699.
                // An incoming 2.5133 then gives (2.5133 + 3.7699) / 2 = 3.1416.
                scope.categoryValue = unscaledValue;

                if (getCategoryMode() != CategoryMode.MODE0)
                {
                    scope.unscaledValue = categoryMode * groupSize + 1;
                    scope.unscaledValue = Math.min(scope.unscaledValue, CategoryAngleAxis.this.cachedItemsCount);
                    scope.nextCategoryValue = getScaledValue(scope.unscaledValue, scope.scalerParams);
                    scope.categoryValue = (unscaledValue + scope.nextCategoryValue) / 2;
                }

                return scope.categoryValue;
			}
		});
		
		// Both group-centre hooks delegate to the public methods below, so the renderer and other
		// callers share one formula.
		categoryRenderer.setGetGroupCenter(new GetGroupCenterHandler(this, "Lorvotor.Controls.Charts.CategoryAngleAxis.GetGroupCenter") {
			
			@Override
			public double invoke(int categoryMode, Rect viewportRect,
					Rect windowRect, Rect effectiveViewportRect) {
				return getGroupCenter(categoryMode, viewportRect, windowRect, effectiveViewportRect);
			}
		});
		
		categoryRenderer.setGetUnscaledGroupCenter(new GetUnscaledGroupCenterHandler(this, "Lorvotor.Controls.Charts.CategoryAngleAxis.GetUnscaledGroupCenter") {
			
			@Override
			public double invoke(int categoryMode) {
				return getUnscaledGroupCenter(categoryMode);
			}
		});
		
		return categoryRenderer;
	}
		
	
	/**
	 * Whether the index is that of an others slice; this axis has none.
	 */
	protected boolean isOthersIndex(int ix)
	{
		// Overriding classes can mark an index as an others slice. The label callback checks this
		// before the skip test and the item lookup.
		return false;
	}

	protected String getOthersLabel()
	{
		// Read only when isOthersIndex returns true, which this class never does.
		return null;
	}

	/**
	 * Whether the label of the index is left out; this axis labels every index.
	 */
	protected boolean shouldSkipLabelIndex(int ix)
	{
		return false;
	}

	private Point getLabelLocationPoint(double angle, Point center, Rect windowRect, Rect viewportRect, double extent)
	{
		// The label radius is the crossing radius plus the extent converted to window units. With
		// centre (0.5, 0.5), crossing 0.4, extent 0 and angle 0, the window point is (0.9, 0.5)
		// before it is mapped to viewport pixels.
		double crossingAxisVal = this.fetchCrossingAxis();
		double transformedExtent =
			ViewportUtils.transformXFromViewportLength(extent, windowRect, viewportRect);
	
		if (this.getLabelSettings() != null && 
			(this.getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_BOTTOM 
			|| this.getLabelSettings().getActualLocation() == AxisLabelsLocation.OUTSIDE_BOTTOM))
		{
			// Bottom label locations flip the extent, so labels move toward the centre instead of
			// away from it.
			transformedExtent *= -1;
		}
	
		
		double windowX = center.getX() + ((crossingAxisVal + transformedExtent)) * Math.cos(angle);
		double windowY = center.getY() + ((crossingAxisVal + transformedExtent)) * Math.sin(angle);
	
		windowX = ViewportUtils.transformXToViewport(windowX, windowRect, viewportRect);
		windowY = ViewportUtils.transformYToViewport(windowY, windowRect, viewportRect);
	
		return new Point(windowX, windowY);
	}

	/**
	 * With no radius axis the result is 0, which is the centre. With no crossing value it is the
	 * radius axis's effective maximum length, which is the outer edge. Otherwise the crossing
	 * value is scaled through the radius axis.
	 */
	private double fetchCrossingAxis()
	{
		if (getRadiusAxis() == null)
		{
			return 0;
		}
	
		if (!this.hasCrossingValue())
		{
			return getRadiusAxis().getEffectiveMaximumLength();
		}
	
		return getRadiusAxis().getScaledValue(Convert.toDouble(this.getCrossingValue()));
	}
	
	private PolarAxisRenderingManager renderingManager;
	
	private AxisRenderingParametersBase createRenderingParams(Rect viewport,
			Rect window,
            Rect effectiveViewport,
            Rect contentViewport)
	{
		// With no items source no parameters are built. getOverlayGeometry then returns null.
		if (getFastItemsSource() == null)
		{
			return null;
		}
	
		RadialAxisRenderingParameters radialParams = new RadialAxisRenderingParameters();
	
		int count = getFastItemsSource().getCount();
		// Highest valid item index; with 5 items the maximum value is 4.
		int maxCount = count - 1;
	
		GeometryCollection axisGeometry = getView().getAxisLinesGeometry();
		GeometryCollection stripsGeometry = getView().getStripsGeometry();
		GeometryCollection majorGeometry = getView().getMajorLinesGeometry();
		GeometryCollection minorGeometry = getView().getMinorLinesGeometry();
	
		radialParams.setAxisGeometry(axisGeometry);
		radialParams.setStrips(stripsGeometry);
		radialParams.setMajor(majorGeometry);
		radialParams.setMinor(minorGeometry);
	
		radialParams.setActualMaximumValue(maxCount);
		radialParams.setActualMinimumValue(0); // treat as r-theta, the 0 is lowest regardless of inversion.
		
		radialParams.setHasUserMax(false);
	
		radialParams.setViewportRect(viewport);
        radialParams.setEffectiveViewportRect(effectiveViewport);
        radialParams.setContentViewport(contentViewport);
		radialParams.setWindowRect(window);
	
		radialParams.setHasUserInterval(hasUserInterval());
		radialParams.setInterval(getInterval());
		radialParams.setHeuristicResolution(resolveHeuristicResolution());
		radialParams.setMinorInterval(getMinorInterval());
		radialParams.setLabel(getLabel());
	
	
	
		// Nearest and farthest radii that fall inside the current window, as computed by the
		// rendering manager.
		double closestRadiusValue = this.renderingManager.getClosestRadiusValue(window);
		double furthestRadiusValue = this.renderingManager.getFurthestRadiusValue(window);
	
		// Half of each extent scale is used as a threshold radius for the outer and inner bounds
		// below.
		double minRegularCircularDefinition = (getRadiusAxis().getActualRadiusExtentScale() * 0.5);
		double minInnerRegularCircularDefinition = (getRadiusAxis().getActualInnerRadiusExtentScale() * 0.5);
	
		double effectiveMax = this.getRadiusAxis().getEffectiveMaximumLength();
	
		// A NaN or infinite maximum radius would make every length meaningless, so nothing is
		// rendered.
		if (Double.isNaN(effectiveMax) || Double.isInfinite(effectiveMax))
		{
			return null;
		}
	
		double effectiveMaximumLength = effectiveMax;
		// If the farthest visible radius reaches the outer threshold, lines run to the full
		// effective maximum; otherwise they stop at the farthest visible radius. The inner length
		// is never below the inner threshold. With an inner extent scale of 0.2 and a closest
		// radius of 0.05, minLength is 0.1.
		double maxLength =  (furthestRadiusValue >= minRegularCircularDefinition) ? effectiveMaximumLength : furthestRadiusValue;
		double minLength = (closestRadiusValue < minInnerRegularCircularDefinition ? minInnerRegularCircularDefinition : closestRadiusValue);
	
		double viewWidth = viewport._width;
	
		// The manager is given getUnscaledAngle so it can map visible angles back to item
		// positions when working out the visible range.
		this.renderingManager.determineView(window, radialParams, 0,
			getFastItemsSource().getCount(),
			getIsInverted(), new Func__2<Double, Double>(this, "Lorvotor.Controls.Charts.CategoryAngleAxis.GetUnscaledAngle") {
			
			@Override
			public Double invoke(Double angle) {
				return getUnscaledAngle(angle);
			}
		},viewWidth);
	
		// The polar centre sits at the middle of the unit window, the same point used for labels
		// and overlays.
		radialParams.setCenter(new Point(0.5,0.5));
		radialParams.setMaxLength(maxLength);
		radialParams.setMinLength(minLength);
		radialParams.setEffectiveMaximum(effectiveMaximumLength);
		radialParams.setCount(getFastItemsSource().getCount());
		radialParams.setCategoryMode(getCategoryMode());
		radialParams.setWrapAround(true);
		radialParams.setIsInverted(getIsInverted());
        radialParams.setMode2GroupCount(getMode2GroupCount());
		radialParams.setTickmarkValues(new CategoryTickmarkValues());
        radialParams.setShouldRenderMinorLines(getShouldRenderMinorLines());
	
		return radialParams;
	}
		
	@Override
	public void getScalerMinMaxAngle(Rect windowRect, ByRefParam<Double> minAngle, ByRefParam<Double> maxAngle)
	{
		final class ScalerMinMaxScope {
			public Rect windowRect;
			public ByRefParam<Double> minAngle;
			public ByRefParam<Double> maxAngle;
		}
		ScalerMinMaxScope scope = new ScalerMinMaxScope();
		
		scope.windowRect = windowRect;
		scope.minAngle = minAngle;
		scope.maxAngle = maxAngle;
		
		// Values are copied through temporaries and written back, so the caller's references
		// receive the min and max angles computed by getMinMaxAngle.
		ByRefParam<Double> tempVar = new ByRefParam<Double>(scope.minAngle.value);
		ByRefParam<Double> tempVar2 = new ByRefParam<Double>(scope.maxAngle.value);
		this.getMinMaxAngle(scope.windowRect, tempVar, tempVar2);
		scope.minAngle.value = tempVar.value;
		scope.maxAngle.value = tempVar2.value;
		
	}
		
	public void getMinMaxAngle(Rect windowRect, ByRefParam<Double> minAngle, ByRefParam<Double> maxAngle)
	{
		 final class MinMaxAngleScope
		 {
			 public Rect windowRect;
			 public ByRefParam<Double> minAngle;
			 public ByRefParam<Double> maxAngle;
		 }
		 
		 MinMaxAngleScope scope = new MinMaxAngleScope();
		 scope.windowRect = windowRect;
		 scope.minAngle = minAngle;
		 scope.maxAngle = maxAngle;
		
		ByRefParam<Double> tempVar = new ByRefParam<Double>(scope.minAngle.value);
		ByRefParam<Double> tempVar2 = new ByRefParam<Double>(scope.maxAngle.value);
		// The rendering manager computes the smallest and largest angles visible in the window.
		this.renderingManager.getMinMaxAngle(scope.windowRect, tempVar, tempVar2);
		scope.minAngle.value = tempVar.value;
		scope.maxAngle.value = tempVar2.value;
	}
	
	@Override
	public void onApplyTemplate()
	{
		super.onApplyTemplate();
		// Renders once the template is applied, so the axis draws without waiting for a property
		// change.
		renderAxis(false);
	}
	private NumericRadiusAxis _radiusAxis;
	public NumericRadiusAxis setRadiusAxis(NumericRadiusAxis value)
	{
		_radiusAxis = value;
		return value;
	}
	/**
	 * An explicitly set radius axis wins. Otherwise the chart's axes are searched each call and
	 * the first NumericRadiusAxis is returned. The result is not cached, and the method returns
	 * null when neither exists.
	 */
	public NumericRadiusAxis getRadiusAxis()
	{
		if (_radiusAxis != null)
		{
			return _radiusAxis;
		}
	
		XamDataChart dataChart = (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);
	
		if (dataChart != null)
		{
			for (int i = 0; i < dataChart.getAxes().getCount(); i++)
			{
				if (Caster.dynamicCast(dataChart.getAxes().inner[i], NumericRadiusAxis.class) != null)
				{
					return (NumericRadiusAxis)dataChart.getAxes().inner[i];
				}
			}
		}
	
		return _radiusAxis;
	}

	
	@Override
	public Axis resolveCrossingAxis()
	{
		// The crossing position of this axis is always measured along the radius axis.
		return this.getRadiusAxis();
	}

	/**
	 * The change callback only raises the change notification. The degree-to-radian conversion
	 * into _startAngleOffsetRadians happens in the StartAngleOffset case of
	 * propertyUpdatedOverride.
	 */
	public static DependencyProperty startAngleOffsetProperty =
		DependencyProperty.register("StartAngleOffset", Double.class, CategoryAngleAxis.class, new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
		
			@Override
			public void invoke(DependencyObject d,
					DependencyPropertyChangedEventArgs e) {
				((CategoryAngleAxis)d).raisePropertyChanged("StartAngleOffset", e.getOldValue(), e.getNewValue());
				}
	}));								
	
	/**
	 * Used as a switch case label in propertyUpdatedOverride, which requires a compile-time
	 * constant.
	 */
	static final public String StartAngleOffsetPropertyName = "StartAngleOffset";

	// <summary> This "StartAngleOffset" property sets the angle used as the starting point, measured in degrees.
	// </summary>
	public double setStartAngleOffset(double value)
	{
		this.setValue(startAngleOffsetProperty, value);
		return value;
	}

	public double getStartAngleOffset()
	{
		return (Double) this.getValue(startAngleOffsetProperty);
	}

        /**
         * Every item gets the same angular width: 8 items give π/4 radians each. With no items the
         * double division yields positive infinity.
         */
        @Override
        public double getCategorySize(
            Rect viewport,
            Rect windowRect,
			Rect effectiveViewport)
        {
            return 2 * Math.PI / this.cachedItemsCount;
        }
        
        @Override
        public double getGroupSize(
            Rect viewport,
            Rect windowRect,
            Rect effectiveViewport)
        {
            // Overlap is clamped to at most 1, and NaN counts as 0. Half the gap is removed from
            // the category before it is split among groups. The divisor is groups − (groups − 1) ·
            // overlap. With 4 items (π/2 each), gap 0.2 and 3 groups without overlap, each group
            // is (π/2 · 0.9) / 3 = 0.4712.
            double actualGap = this.resolveActualGap(viewport, windowRect, effectiveViewport);
            double clampedOverlap = 0;
            if(!Double.isNaN(this.getOverlap()))
            {
                clampedOverlap = Math.min(this.getOverlap(), 1.0);
            }
            double effectiveCatSize = 1 - (actualGap * 0.5);
            double catSize = this.getCategorySize(viewport, windowRect, effectiveViewport) * effectiveCatSize;
            double groupSize = catSize / (this.getMode2GroupCount() - (this.getMode2GroupCount() - 1) * clampedOverlap);
            return groupSize;
        }
        
        @Override
        public double getGroupCenter(
            int categoryMode, 
			Rect viewport, 
			Rect windowRect, 
            Rect effectiveViewport)
        {
            // A single group is centred in its category. Otherwise the centre fraction is half a
            // group, plus a quarter of the gap, plus an even share of the space left over per
            // group index. With gap 0.2, 2 groups and no overlap, mode 0 gives 0.275 and mode 1
            // gives 0.225 + 0.05 + 0.45 = 0.725. The fraction is then multiplied by the category
            // size.
            if(this.getMode2GroupCount() <= 1)
            {
                return this.getCategorySize(viewport, windowRect, effectiveViewport) * 0.5;
            }
            double actualGap = this.resolveActualGap(viewport, windowRect, effectiveViewport);
            double clampedOverlap = 0;
            if(!Double.isNaN(this.getOverlap()))
            {
                clampedOverlap = Math.min(this.getOverlap(), 1.0);
            }
            double effectiveCatSize = 1 - (actualGap * 0.5);
            double groupSize = effectiveCatSize / (this.getMode2GroupCount() - (this.getMode2GroupCount() - 1) * clampedOverlap);
            double gapCenter = (actualGap) * 0.5 * 0.5;
            double remainingSize = effectiveCatSize - groupSize;
            double remainingCenter = (remainingSize / (this.getMode2GroupCount() - 1)) * categoryMode;
            double groupCenter = groupSize * 0.5 + gapCenter + remainingCenter;
            return this.getCategorySize(viewport, windowRect, effectiveViewport) * groupCenter;
        }
		
		/**
		 * Returns the same fraction as getGroupCenter without multiplying by the category size, so
		 * 0.5 means mid-category. Empty rectangles are passed because no viewport is available
		 * here.
		 */
		public double getUnscaledGroupCenter(int categoryMode)
		{
		    if(this.getMode2GroupCount() <= 1)
		    {
		        return 0.5;
		    }
			final Rect ZeroRect = Rect.getEmpty();
            double actualGap = this.resolveActualGap(ZeroRect, ZeroRect, ZeroRect);
            double clampedOverlap = 0;
            if(!Double.isNaN(this.getOverlap()))
            {
                clampedOverlap = Math.min(this.getOverlap(), 1.0);
            }
            double effectiveCatSize = 1 - (actualGap * 0.5);
            double groupSize = effectiveCatSize / (this.getMode2GroupCount() - (this.getMode2GroupCount() - 1) * clampedOverlap);
            double gapCenter = (actualGap) * 0.5 * 0.5;
            double remainingSize = effectiveCatSize - groupSize;
            double remainingCenter = (remainingSize / (this.getMode2GroupCount() - 1)) * categoryMode;
            double groupCenter = groupSize * 0.5 + gapCenter + remainingCenter;
            return groupCenter;
		}

	@Override
	protected void renderAxisOverride(boolean forceRender)
	{
		super.renderAxisOverride(forceRender);
	
		 // An empty window forces an empty viewport, and the shouldRender callback then declines
		 // to draw.
		 Rect window = this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty();
		 Rect viewport = !window.getIsEmpty() ? this.getViewportRect() : Rect.getEmpty();
		
		 Rect effViewportRect = this.getCurrentEffectiveViewport();
		 Rect contentViewport = this.getContentViewport();
	
		AxisRenderingParametersBase results;
		results = this.getRenderer().render(forceRender, viewport, window, effViewportRect, contentViewport);
	
		// Actual intervals are updated only when the renderer returns parameters, so they keep
		// their previous values otherwise.
		if (results != null)
		{
			this.setActualInterval(results.getTickmarkValues().getInterval());
			 
			this.setActualMinorInterval(results.getTickmarkValues().getActualMinorInterval());
		}
	}
				
	/**
	 * A minimum angle of exactly 0 is read as the start of the circle: position 0, or the item
	 * count when inverted. Any other angle is unscaled. A result outside 0 to the item count is
	 * retried one full turn later.
	 */
	public double getMinimumViewable(Rect viewportRect, Rect windowRect)
	{
		final class MinimumViewableScope {
			public double minAngle;
			public double maxAngle;
			public Rect windowRect;
			}
		MinimumViewableScope scope = new MinimumViewableScope();
		
		scope.windowRect = windowRect;
		scope.minAngle = 0;		
		scope.maxAngle = 0;

        ByRefParam<Double> minAngleRef = new ByRefParam<Double>(scope.minAngle);
        ByRefParam<Double> maxAngleRef = new ByRefParam<Double>(scope.maxAngle);

        this.renderingManager.getMinMaxAngle(scope.windowRect, minAngleRef, maxAngleRef);

        scope.minAngle = minAngleRef.value;
        scope.maxAngle = maxAngleRef.value;
		


		if (scope.minAngle == 0)
		{
			if (this.getIsInverted())
			{
				return this.cachedItemsCount;
			}
			return 0;
		}

		double retVal = this.getUnscaledAngle(scope.minAngle);
		if (retVal < 0 || retVal > this.cachedItemsCount)
		{
			retVal = this.getUnscaledAngle(scope.minAngle + 2 * Math.PI);
		}

		return retVal;
	}

	public double getMaximumViewable(Rect viewportRect, Rect windowRect)
	{
		final class MaximumViewableScope {
			public double minAngle;
			public double maxAngle;
			public Rect windowRect;
			}
		MaximumViewableScope scope = new MaximumViewableScope();
		
		scope.windowRect = windowRect;
		scope.minAngle = 0;		
		scope.maxAngle = 0;

        ByRefParam<Double> minAngleRef = new ByRefParam<Double>(scope.minAngle);
        ByRefParam<Double> maxAngleRef = new ByRefParam<Double>(scope.maxAngle);

        this.renderingManager.getMinMaxAngle(scope.windowRect, minAngleRef, maxAngleRef);

        scope.minAngle = minAngleRef.value;
        scope.maxAngle = maxAngleRef.value;
		


		// A maximum angle past one turn is wrapped back once. Exactly 2π means the end of the
		// circle: the item count, or 0 when inverted.
		if (scope.maxAngle > 2 * Math.PI)
		{
			scope.maxAngle = scope.maxAngle - 2 * Math.PI;
		}

		if (scope.maxAngle == 2 * Math.PI)
		{
			if (this.getIsInverted())
			{
				return 0;
			}
			return this.cachedItemsCount;
		}

		double retVal = this.getUnscaledAngle(scope.maxAngle);
		if (retVal < 0 || retVal > this.cachedItemsCount)
		{
			retVal = this.getUnscaledAngle(scope.maxAngle + 2 * Math.PI);
		}

		return retVal;
	}
	
	@Override
	public double getScaledAngle(double num)
	{
		double retAngle;
		double proportionalAngle = Double.NaN;
		// With 2 or more items the position is a fraction of the count. A single item sits at the
		// half turn. With no items the result is NaN. For 4 items, position 1 and no offset, the
		// angle is π/2, or 3π/2 when inverted. This uses the cached inversion flag, while
		// getUnscaledAngle reads getIsInverted.
		if (this.cachedItemsCount >= 2)
		{
			proportionalAngle = num / this.cachedItemsCount;
		}
		else if (this.cachedItemsCount == 1)
		{
			proportionalAngle = 0.5;
		}

		if (this.getIsInvertedCached())
		{
			retAngle = (1 - proportionalAngle) * 2 * Math.PI + this._startAngleOffsetRadians;
		}
		else
		{
			retAngle = proportionalAngle * 2 * Math.PI + this._startAngleOffsetRadians;
		}

		return retAngle;
	}
		
	@Override
	public double getUnscaledAngle(double num)
	{
		double actualNum = num;
		// Angles below the start offset are moved forward one turn so the proportion counts from
		// the offset. With offset π/2 and 4 items, 0.5 becomes 6.7832, giving proportion (6.7832 −
		// 1.5708) / 6.2832 = 0.8296 and position 3.318.
		if (num < this._startAngleOffsetRadians)
		{
			actualNum += 2 * Math.PI;
		}
		double proportion = (actualNum - this._startAngleOffsetRadians) / (2 * Math.PI);
		if (this.getIsInverted())
		{
			proportion = (1 - proportion);
		}

		return proportion * this.cachedItemsCount;
	}
	
	@Override
	public double getScaledValue(double value, ScalerParams scaler)
	{
		// The scaler parameters are not used; angular scaling ignores window and viewport.
		return this.getScaledAngle(value);
	}

	@Override
	public double getUnscaledValue(double value, ScalerParams scaler)
	{
		return this.getUnscaledAngle(value);
	}
	
	/**
	 * NaN, the default, means no user interval; hasUserInterval tests for it. A change re-renders
	 * the axis.
	 */
	public static DependencyProperty intervalProperty =
		DependencyProperty.register("Interval", Double.class, CategoryAngleAxis.class, new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
		
			@Override
			public void invoke(DependencyObject d,
					DependencyPropertyChangedEventArgs e) {
				CategoryAngleAxis categoryAngleAxis = (CategoryAngleAxis)d;
				categoryAngleAxis.raisePropertyChanged("Interval", e.getOldValue(), e.getNewValue());
                categoryAngleAxis.renderAxis(false);				
			}
	}));
	
	private static final String IntervalPropertyName = "Interval";

	// <summary>
	// Gets or sets the interval.
	// </summary>
	public double setInterval(double value)
	{
		this.setValue(intervalProperty, value);
		return value;
	}


	public double getInterval()
	{
		return (Double) this.getValue(intervalProperty);
	}
	public final static String ActualIntervalPropertyName = "ActualInterval";

	private double _actualInterval;
	public double setActualInterval(double value)
	{
		// The change event fires only when the value differs. NaN never equals itself, so setting
		// NaN raises the event each time.
		if (this.getActualInterval() != value)
		{
			double oldValue = this._actualInterval;
			this._actualInterval = value;
			this.raisePropertyChanged(ActualIntervalPropertyName, oldValue, this.getActualInterval());
		}
		return value;
	}

	public double getActualInterval()
	{
		return this._actualInterval;
	}
	
	@Override
	public double resolveActualInterval()
	{
		return this.getActualInterval();
	}

	/**
	 * A change raises the notification and re-renders, in the same way as Interval.
	 */
	public static DependencyProperty minorIntervalProperty =
		DependencyProperty.register("MinorInterval", Double.class, CategoryAngleAxis.class, new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
		
			@Override
			public void invoke(DependencyObject d,
					DependencyPropertyChangedEventArgs e) {
				((CategoryAngleAxis)Caster.dynamicCast(d, CategoryAngleAxis.class)).raisePropertyChanged(CategoryAngleAxis.MinorIntervalPropertyName, e.getOldValue(), e.getNewValue());
                ((CategoryAngleAxis)Caster.dynamicCast(d, CategoryAngleAxis.class)).renderAxis(false);
				}
	}));
	
	static private final String MinorIntervalPropertyName = "MinorInterval";
	
	public double setMinorInterval(double value)
	{
		this.setValue(minorIntervalProperty, value);
		return value;
	}

	// <summary>
	// Gets the minor interval.
	// </summary>
	public double getMinorInterval()
	{
		return (Double) this.getValue(minorIntervalProperty);
	}
	static final public String ActualMinorIntervalPropertyName = "ActualMinorInterval";

	private double _actualMinorInterval;
	public double setActualMinorInterval(double value)
	{
		if (this.getActualMinorInterval() != value)
		{
			double oldValue = this._actualMinorInterval;
			this._actualMinorInterval = value;
			this.raisePropertyChanged(ActualMinorIntervalPropertyName, oldValue, this.getActualMinorInterval());
		}
		return value;
	}

	// <summary>
	// Gets the actual minor interval.
	// </summary>
	public double getActualMinorInterval()
	{
		return this._actualMinorInterval;
	}

	protected boolean hasUserInterval()
	{
		// The renderer picks its own interval when this returns false.
		return !Double.isNaN(this.getInterval());
	}
	
	@Override
	public AxisOrientation getOrientation()
	{
		return AxisOrientation.ANGULAR;
	}

	@Override
	public boolean updateRangeOverride()
	{
		// Font heuristics are gathered first, before the early return for a missing items source.
		if (this.getMustInvalidateLabels() && this.getUseEnhancedIntervalManagement())
		{
			this.setLabelFontHeuristics(this.gatherLabelFontHeuristics());
		}
	
		if (this.getFastItemsSource() == null)
		{
			return false;
		}
	
		int maxItemsCount = this.getFastItemsSource().getCount();
	
		// The actual maximum tracks the item count. The event and a true result occur only when
		// the count changes, for example from 5 to 7 items, with the minimum reported as 1 on both
		// sides.
		if (maxItemsCount != this.getActualMaximum())
		{
			AxisRangeChangedEventArgs e = new AxisRangeChangedEventArgs(1, 1, this.getActualMaximum(), maxItemsCount);
	
			this.setActualMaximum(maxItemsCount);
	
			this.raiseRangeChanged(e);
			return true;
		}
	
		return false;
	}
	
	@Override
	public boolean getIsAngular()
	{
		return true;
	}
	
	/**
	 * Start offset in radians, kept within [0, 2π) by propertyUpdatedOverride. It is used by
	 * scaling, unscaling and the shouldRenderLines test.
	 */
	protected double _startAngleOffsetRadians = 0;
	private int _actualMaximum = 1;

	public int setActualMaximum(int value)
	{
		this._actualMaximum = value;
		return value;
	}

	public int getActualMaximum()
	{
		return this._actualMaximum;
	}
	
	private double _lastCrossing = Double.NaN;
	/**
	 * Resetting to NaN makes the next float-panel action run even if the crossing value has not
	 * changed.
	 */
	private void forcePanelRefloat()
	{
		this._lastCrossing = Double.NaN;
	}	
	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        // Null when the host is not a XamDataChart; the Label and CrossingValue cases then do
        // nothing.
        XamDataChart dataChart = (XamDataChart)Caster.dynamicCast(this.getSeriesViewer(), XamDataChart.class);


        // A null property name is mapped to an empty string, which matches no case.
        switch (propertyName != null ? propertyName : "")
        {
		    case "CrossingAxis":
                {
                    // The cast yields null for a non-radius axis, and that null is stored too.
                    // getRadiusAxis then falls back to searching the chart's axes.
                    NumericRadiusAxis newRadiusAxis = (NumericRadiusAxis)Caster.dynamicCast(newValue, NumericRadiusAxis.class);
                    onRadiusAxisChanged(newRadiusAxis);
                    if (newRadiusAxis != null)
                    {
                        newRadiusAxis.onAngleAxisChanged(this);
                    }
                    this.setMustInvalidateLabels(true);
                    this.renderAxis(false);
                    break;
                }

            case StartAngleOffsetPropertyName:
				{
				// Degrees are wrapped into [0, 360) and then converted to radians. For example,
				// −90 becomes 270 and then 4.712 radians.
				_startAngleOffsetRadians = getStartAngleOffset();
				while (_startAngleOffsetRadians < 0)
				{
					_startAngleOffsetRadians += 360;
				}

				while (_startAngleOffsetRadians >= 360)
				{
					_startAngleOffsetRadians -= 360;
				}

				_startAngleOffsetRadians = (_startAngleOffsetRadians * Math.PI) / 180.0;
				this.setMustInvalidateLabels(true);
				
				this.renderAxis(false);
				
				// now we need to re-render the series that use this axis
				IEnumerator__1<Series> ienum = this.getSeries().getEnumerator();
								
				while(ienum.moveNext())
				{
					Series thisSeries = ienum.getCurrent();
                    thisSeries.renderSeries(false);
					thisSeries.notifyThumbnailAppearanceChanged();
				}				
					break;
				}
            case "Label":
				{
				if (dataChart != null)
				{
					// A label change makes every axis of the chart invalidate its labels and
					// render again.
					IEnumerator__1<Axis> enumerator = dataChart.getAxes().getEnumerator();
	
					while (enumerator.moveNext())
					{
						Axis axis = enumerator.getCurrent();
						axis.setMustInvalidateLabels(true);
						axis.renderAxis();
					}
				}
					break;
				}

            case "CrossingValue":
				{
				if (dataChart != null)
				{
					IEnumerator__1<Axis> enumerator = dataChart.getAxes().getEnumerator();
					while (enumerator.moveNext())
					{
						Axis axis = enumerator.getCurrent();
						// Only angle axes are refreshed, since their label positions depend on the
						// crossing value.
						if (Caster.dynamicCast(axis, NumericAngleAxis.class) != null || Caster.dynamicCast(axis, CategoryAngleAxis.class) != null)
						{
							axis.setMustInvalidateLabels(true);
							axis.renderAxis();
						}
					}
				}
					break;
				}
		
            case "LabelSettings":
				{
				// A new renderer is built so its label manager reads the new settings and the
				// settings register this axis. The refloat reset then lets the panel reposition on
				// the next crossing.
				this.setRenderer(this.createRenderer());
				this.forcePanelRefloat();
		
				this.setMustInvalidateLabels(true);
				this.renderAxis(false);
					break;
				}
		}
            	
    }
 
	// <summary>
	// Stores the new radius axis.
	// </summary>
	// <param name="radiusAxis"></param>
	public void onRadiusAxisChanged(NumericRadiusAxis radiusAxis)
	{
		// The radius axis is stored as given, including null.
		setRadiusAxis(radiusAxis);	
	}

	@Override
	public Geometry getOverlayGeometry(double value, Rect windowRect, Rect viewportRect, Object effectiveViewport, Object contentViewport)
	{
		// Fresh parameters are built through the renderer's callback. A null result, such as when
		// there is no data or the radius is not finite, yields no overlay.
		AxisRenderingParametersBase parametersBase = this.getRenderer().getCreateRenderingParams().invoke(viewportRect, windowRect, (Rect) effectiveViewport, (Rect) contentViewport);
		RadialAxisRenderingParameters radialAxisRenderingParams = (RadialAxisRenderingParameters)Caster.dynamicCast(parametersBase, RadialAxisRenderingParameters.class);
		
		if (radialAxisRenderingParams == null)
		{
			return null;
		}

		LineGeometry lineGeom = new LineGeometry();

		// value is an angle in radians. The line runs along it from the inner to the outer radius.
		// With centre 0.5, inner radius 0.1, outer radius 0.5 and angle 0, it spans (0.6, 0.5) to
		// (1.0, 0.5) in window units before mapping to the viewport.
		double cosVal = Math.cos(value);
		double sinVal = Math.sin(value);
						
		double minX = radialAxisRenderingParams.getCenter().getX() + (radialAxisRenderingParams.getMinLength() * cosVal);
		double minY = radialAxisRenderingParams.getCenter().getY() + (radialAxisRenderingParams.getMinLength() * sinVal);

		double maxX = radialAxisRenderingParams.getCenter().getX() + (cosVal * radialAxisRenderingParams.getMaxLength());
		double maxY = radialAxisRenderingParams.getCenter().getY() + (sinVal * radialAxisRenderingParams.getMaxLength());


		minX = ViewportUtils.transformXToViewport(minX, windowRect, viewportRect);
		minY = ViewportUtils.transformYToViewport(minY, windowRect, viewportRect);
		maxX = ViewportUtils.transformXToViewport(maxX, windowRect, viewportRect);
		maxY = ViewportUtils.transformYToViewport(maxY, windowRect, viewportRect);
		
		lineGeom.setStartPoint(new Point(minX, minY));
		lineGeom.setEndPoint(new Point(maxX, maxY));
		return lineGeom;
	}


    @Override
    Object _createExternal() {
		// Supplies the external wrapper object paired with this axis.
		return new IgaCategoryAngleAxis();
    }
}
