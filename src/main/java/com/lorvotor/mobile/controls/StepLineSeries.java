package com.lorvotor.mobile.controls;

class StepLineSeries extends HorizontalAnchoredCategorySeries
{
	/**
	* Creates the view for this series.
	* 
	*/
	@Override
	protected SeriesView createView()
	{
		// The returned view is the one later handed to onViewCreated, which casts it to
		// StepLineSeriesView.
		return new StepLineSeriesView(this);
	}
	
	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// Keeps a typed reference so step-specific view members can be reached without casting
		// each time.
		setStepView((StepLineSeriesView) view);
	}
	
	private StepLineSeriesView _stepView;
	
	/**
	* 
	* 
	* @param value The value to set.
	*/
	public StepLineSeriesView setStepView(StepLineSeriesView value)
	{
		this._stepView = value;
		return value;
	}
	
	public StepLineSeriesView getStepView()
	{
		return _stepView;
	}
	
	/**
	* Initializes a new instance of the <c>StepLineSeries</c> type.
	* 
	*/
	public StepLineSeries()
	{
		// The rasterizer must exist before any render, because
		// StepLineSeriesView.rasterizeStepLine fetches it from this series.
		setLineRasterizer(new CategoryLineRasterizer());
		setDefaultStyleKey(StepLineSeries.class);
	}
	
	private CategoryLineRasterizer _lineRasterizer;
	
	/**
	* 
	* 
	* @param value The value to set.
	*/
	public CategoryLineRasterizer setLineRasterizer(CategoryLineRasterizer value)
	{
		this._lineRasterizer = value;
		return value;
	}
	
	public CategoryLineRasterizer getLineRasterizer()
	{
		return _lineRasterizer;
	}
	
	@Override
	public void onApplyTemplate()
	{
		super.onApplyTemplate();
	}
	
	/**
	* Gets an enumeration value which indicates desired behavior to use when grouping the data values.
	* 
	* @param XAxis The XAxis value to check.
	*/
	@Override
	public CategoryMode preferredCategoryMode(CategoryAxisBase XAxis)
	{
		// A sorting x-axis gets MODE0 and any other axis gets MODE1. The same sorting-axis test
		// picks date-style x values in renderFrame.
		return Caster.dynamicCast(XAxis, ISortingAxis.class) != null ? CategoryMode.MODE0 : CategoryMode.MODE1;
	}
	
	@Override
	public void clearRendering(boolean valuesChanged, SeriesView view)
	{
		// The base clears the shared rendering; the step paths are held only by StepLineSeriesView
		// and are cleared right after.
		super.clearRendering(valuesChanged, view);
		((StepLineSeriesView) view).clearStepLine();
	}
	
	@Override
	protected SeriesHitTestMode getResolvedHitTestMode()
	{
		// AUTO resolves to colour-encoded hit testing. Any other setting is passed to the base.
		if (getHitTestMode() == SeriesHitTestMode.AUTO)
		{
			return SeriesHitTestMode.COLOR_ENCODED;
		}
		return super.getResolvedHitTestMode();
	}
	
	/**
	* Gets the value of the series that needs to be associated with the particular output value based on the bucket logic and the point rendered in the current category frame.
	* 
	* @param ti The ti value.
	* @param yi The yi value.
	* @param y1 The y1 value.
	* @param y2 The y2 value.
	* @param p The p value.
	* @param cp The cp value.
	* @param viewportYDelta The viewportYDelta value.
	* @param ignoreGaps The ignoreGaps value.
	*/
	@Override
	public double getInterpolatedSeriesValue(double ti, IList__1<Double> yi, int y1, int y2, int p, int cp, double viewportYDelta, boolean ignoreGaps)
	{
		double y1a = Double.NaN;
		double y2a = Double.NaN;
		
		// An index outside yi yields NaN instead of throwing.
		y1a = y1 >= 0 && y1 < yi.getCount() ? yi.getItem(y1) : Double.NaN;
		y2a = y2 >= 0 && y2 < yi.getCount() ? yi.getItem(y2) : Double.NaN;
		
		// The first point of the category frame always takes the later value, and the last data
		// point takes the earlier one.
		if (cp == 0)
		{
			return y2a;
		}
		if (p == yi.getCount() - 1)
		{
			return y1a;
		}
		
		if (Double.isNaN(y2a) && viewportYDelta != 0 && ti <= .5 && !ignoreGaps)
		{
			return y1a;
		}
		
		// This differs from the final line only at ti exactly .5 with y1a missing: there it
		// returns y2a where the final line would return y1a.
		if (Double.isNaN(y1a) && viewportYDelta != 0 && ti >= .5 && !ignoreGaps)
		{
			return y2a;
		}
		
		// The step holds the earlier value through the first half of the interval and switches to
		// the later one after it. For example, ti = .3 gives y1a and ti = .7 gives y2a.
		return ti <= .5 ? y1a : y2a;
	}
	
	/**
	* Gets the actual x-value of the bucket point.
	* 
	* @param p The p value.
	* @param upper The upper value.
	* @param frame The frame value.
	* @param _halfCategorySize The _halfCategorySize value.
	* @param inverted The inverted value.
	* @param isXDate The isXDate value.
	*/
	private double getXValue(int p, boolean upper, CategoryFrame frame, double _halfCategorySize, boolean inverted, boolean isXDate)
	{
		// Each bucket k yields points p = 2k and 2k + 1. Off a date axis the x is the bucket
		// centre plus or minus half a category. With centre 10 and half 2: p = 0 gives lower 8 and
		// upper 12, and p = 1 gives lower 12 and upper 8.
		if (upper)
		{
			if (isXDate)
			{
				// On a sorting axis an odd p takes the x of the next bucket, or of its own bucket
				// when it is the last one.
				if ((p & 1) != 0)
				{
					boolean v = p / 2 + 1 >= 0;
					if (v)
					{
						return frame.buckets.getCount() == p / 2 + 1 ? frame.buckets.inner[p / 2 + 0][0] : frame.buckets.inner[p / 2 + 1][0];
					}
				}
				return frame.buckets.inner[p / 2][0];
			}
		}
		else
		{
			if (isXDate)
			{
				if ((p & 1) != 0)
				{
					boolean v = p / 2 + 1 < frame.buckets.getCount();
					if (v)
					{
						return frame.buckets.getCount() == p / 2 + 1 ? frame.buckets.inner[p / 2 + 0][0] : frame.buckets.inner[p / 2 + 1][0];
					}
				}
				return frame.buckets.inner[p / 2][0];
			}
		}
		if (upper)
		{
			return frame.buckets.inner[p / 2][0] + ((p & 1) != 0 ? -_halfCategorySize : _halfCategorySize);
		}
		else
			return frame.buckets.inner[p / 2][0] + ((p & 1) != 0 ? _halfCategorySize : -_halfCategorySize);
	}
	
	@Override
	public void renderFrame(CategoryFrame frame, CategorySeriesView view)
	{
		super.renderFrame(frame, view);
		Rect windowRect = view.getWindowRect();
		Rect viewport = view.getViewport();
		Rect effectiveViewport = getEffectiveViewport(view);
		final CategoryFrame frm = frame;
		final StepLineSeriesView v = (StepLineSeriesView) Caster.dynamicCast(view, StepLineSeriesView.class);
		boolean isXDate = Caster.dynamicCast(getCachedXAxis(), ISortingAxis.class) != null;
		boolean inverted = getCachedXAxis().getIsInverted();
		double _halfCategorySize = getCachedXAxis() != null ? 0.5 * getCachedXAxis().getCategorySize(windowRect, viewport, effectiveViewport) : 0;
		List__1<double[]> buckets2 = frame.buckets;
		// Two polyline points per bucket: 5 buckets give 10 points.
		int bc = buckets2.getCount() * 2;
		List__1<double[]> polyList = new List__1(new TypeInfo(double[].class),  bc);
		{
			{
				// Each entry is {lowerX, bucket[1], upperX, bucket[2]}. On an inverted axis both x
				// slots take the upper x.
				if (!getCachedXAxis().getIsInverted())
				{
					{
						int p;
						{
							p = 0;
							while (p < bc)
							{
								double[] actualPoint = new double[] { this.getXValue(p, false, frm, _halfCategorySize, inverted, isXDate),
										frame.buckets.inner[p / 2][1], this.getXValue(p, true, frm, _halfCategorySize, inverted, isXDate),
										frame.buckets.inner[p / 2][2] };
								polyList.add(actualPoint);
								++p;
							}
						}
					}
				}
				else
				{
					{
						int p;
						{
							p = 0;
							while (p < bc)
							{
								double[] actualPoint = new double[] { this.getXValue(p, true, frm, _halfCategorySize, inverted, isXDate),
										frame.buckets.inner[p / 2][1], this.getXValue(p, true, frm, _halfCategorySize, inverted, isXDate),
										frame.buckets.inner[p / 2][2] };
								polyList.add(actualPoint);
								++p;
							}
						}
					}
				}
			}
		}
		int bucketSize = v.getBucketCalculator().bucketSize;
		{
			{
				GetCategoryItemsHandler _linq;
				_linq = new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems")
				{
					@Override
					public Object[] invoke(int a, int b)
					{
						return getCategoryItems(a, b);
					}
				};
				renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), _linq, this.getBucketSize(view),
						this.getFirstBucket(view));
				Object overrides;
				overrides = renderManager.getOverrideArgs();
				// The category style override runs only when the render manager supplies override
				// arguments.
				if (overrides != null)
				{
					ScalerParams sp = new ScalerParams(view.getWindowRect(), view.getViewport(), getCachedXAxis().getIsInverted(),
							effectiveViewport);
					this.performCategoryStyleOverride(buckets2, -1, getValueColumn().getCount(), getCachedXAxis(), sp, view.getIsThumbnailView());
				}
				Path polyline0 = v.getLine0();
				Path polyline1 = v.getLine1();
				Path polygon01 = v.getFillArea();
				renderManager.setShapeAppearance(polyline0, true, false, true, false);
				renderManager.setShapeAppearance(polyline1, true, false, true, false);
				renderManager.setShapeAppearance(polygon01, false, true, false, false);
				// The fill is drawn at 75% of the actual render opacity, so 0.8 becomes 0.6.
				polygon01.setOpacity(.75 * renderManager.actualRenderOpacity);
				// The step line is rasterized only for a dirty frame. Recording the frame version
				// then lets an unchanged frame skip this work.
				if (view.checkFrameDirty(frame))
				{
					v.rasterizeStepLine(bc, polyList, false, UnknownValuePlotting.DONT_PLOT,
							getLineClipper(polyList, bc - 1, view.getViewport(), view.getWindowRect()), bucketSize, getActualResolution());
					view.updateFrameVersion(frame);
				}
			}
		}
	}
	
	@Override
	Object _createExternal()
	{
		return new IgaStepLineSeries();
	}
	
	@Override
	public boolean getIsAreaOrLine()
	{
		return true;
	}
	
	@Override
	public boolean getIsLineOnly()
	{
		return true;
	}
	
	@Override
	public boolean getIsMarkerlessDisplayPreferred()
	{
		return true;
	}
	
	@Override
	public boolean getIsStep()
	{
		return true;
	}
}
