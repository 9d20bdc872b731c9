/*
 * Draws a waterfall chart as a horizontal anchored category series. renderFrame turns each frame
 * bucket into a rectangle taken from the view's column pool: the first spans from the world zero
 * value to the first value, and each later one spans from the previous non-NaN value to the
 * current one. A later column gets the normal brushes only when its value coordinate is smaller
 * than the previous one, and the negative brushes otherwise; the first column gets the negative
 * brushes only when its value is greater than the zero coordinate. Negative brush, negative
 * outline and the corner radii are dependency properties, and changing any of them re-renders the
 * series. The view built by createView is cached in onViewCreated, and bounding box lookup and
 * clearing read the columns through that cached view.
 */
package com.lorvotor.mobile.controls;

class WaterfallSeries extends HorizontalAnchoredCategorySeries
{
	/**
	 * These name constants serve both as dependency property registration names and as switch
	 * labels in propertyUpdatedOverride, so a rename must keep the two in step.
	 */
	public static final String NegativeBrushPropertyName = "NegativeBrush";
	public static final String RadiusXPropertyName = "RadiusX";
	public static final String RadiusYPropertyName = "RadiusY";
	private static final String NegativeOutlinePropertyName = "NegativeOutline";
	
	/**
	 * An unset (NaN) Resolution falls back to the column series default instead of the base class
	 * rule.
	 */
	@Override
	protected double resolveActualResolution()
	{
		if (!Double.isNaN(getResolution()))
		{
			return super.resolveActualResolution();
		}
		else
		{
			return Defaults.columnSeries_Resolution;
		}
	}
	
	@Override
	protected SeriesView createView()
	{
		return new WaterfallSeriesView(this);
	}
	
	/**
	 * Caches the created view; getSeriesValueBoundingBox, getColumnBoundingBox and clearRendering
	 * read columns through this cache, so they depend on this having run.
	 */
	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		
		setWaterfallView((WaterfallSeriesView)view);
	}
	
    public WaterfallSeriesView setWaterfallView(WaterfallSeriesView value)
    {
        _waterfallView = value;
		return value;
    }
	
    public WaterfallSeriesView getWaterfallView()
    {
        return this._waterfallView;
    }
    private WaterfallSeriesView _waterfallView;
	
	public WaterfallSeries()
	{
		setDefaultStyleKey(WaterfallSeries.class);
	}

	/**
	 * Returns the same category mode for any axis.
	 */
	@Override
	public CategoryMode preferredCategoryMode(CategoryAxisBase axis)
	{
		return CategoryMode.MODE2;
	}

	/**
	 * Besides the base handling, stores both brushes in this series' own properties, which
	 * renderFrame and the resolveNegative methods read.
	 */
	@Override
	public void setNegativeColors(Brush fill, Brush outline)
	{
		super.setNegativeColors(fill, outline);
		setNegativeBrush(fill);
		setNegativeOutline(outline);
	}

	/**
	 * Defaults to null; each change is re-raised under NegativeBrush, a name listed in the
	 * propertyUpdatedOverride switch.
	 */
	public static DependencyProperty negativeBrushProperty = DependencyProperty.register(NegativeBrushPropertyName, Brush.class, WaterfallSeries.class, new PropertyMetadata(null, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject dobj, DependencyPropertyChangedEventArgs e)
                {
                    ((WaterfallSeries)dobj).raisePropertyChanged(NegativeBrushPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

	public Brush setNegativeBrush(Brush value)
	{
		this.setValue(negativeBrushProperty, value);
		return value;
	}
	
	public Brush getNegativeBrush()
	{
		return (Brush)this.getValue(negativeBrushProperty);
	}
	
	@Override
	public Brush resolveNegativeBrush()
	{
		return getNegativeBrush();
	}
	
	@Override
	public Brush resolveNegativeOutline()
	{
		return getNegativeOutline();
	}

	/**
	 * Defaults to 0 and is stored boxed as Double, which getRadiusX unboxes.
	 */
	public static DependencyProperty radiusXProperty = DependencyProperty.register(RadiusXPropertyName, Double.class, WaterfallSeries.class, new PropertyMetadata((double)(0), new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject dobj, DependencyPropertyChangedEventArgs e)
                {
                    ((WaterfallSeries)dobj).raisePropertyChanged(RadiusXPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

	public double setRadiusX(double value)
	{
		this.setValue(radiusXProperty, value);
		return value;
	}
	
	public double getRadiusX()
	{
		return (Double)this.getValue(radiusXProperty);
	}
	
    public static DependencyProperty radiusYProperty = DependencyProperty.register(RadiusYPropertyName, Double.class, WaterfallSeries.class, new PropertyMetadata((double)(0), new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject dobj, DependencyPropertyChangedEventArgs e)
                {
                    ((WaterfallSeries)dobj).raisePropertyChanged(RadiusYPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

	public double setRadiusY(double value)
	{
		this.setValue(radiusYProperty, value);
		return value;
	}
	
	public double getRadiusY()
	{
		return (Double)this.getValue(radiusYProperty);
	}

	/**
	 * AUTO resolves to INCLUDE_REFERENCE_VALUE; any explicit mode goes to the base class.
	 */
	@Override
	public SeriesVisibleRangeMode resolveVisibleRangeMode()
	{
		if (getVisibleRangeMode() == SeriesVisibleRangeMode.AUTO)
		{
			return SeriesVisibleRangeMode.INCLUDE_REFERENCE_VALUE;
		}
		else
		{
			return super.resolveVisibleRangeMode();
		}
	}

	/**
	 * The null check is needed because a Java switch on a null String throws; a change to any of
	 * the four waterfall properties redraws the series with renderSeries(false).
	 */
	@Override
	protected void propertyUpdatedOverride(Object dobj, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(dobj, propertyName, oldValue, newValue);
		if (propertyName != null)
		{
			switch (propertyName)
			{
				case RadiusYPropertyName:
				case RadiusXPropertyName:
				case NegativeBrushPropertyName:
				case NegativeOutlinePropertyName:
					renderSeries(false);
					break;
			}
		}
	}

	/**
	 * Shapes are tested before markers; either hit returns true.
	 */
	@Override
	public boolean testHit(Point point, boolean isPixel)
	{
		if (testShapesOver(point, isPixel))
		{
			return true;
		}

		if (testMarkersOver(point, isPixel))
		{
			return true;
		}

		return false;
	}

	// state shared with the binary search comparers
	class BoundingBoxState
	{
		public Point pos;
		public double maxPosition;
		public Rect box;
	}
	
	/**
	 * Finds the column nearest the point by binary search on column centers, clamps the index,
	 * then picks among that column and the next one by center distance and containment; returns an
	 * empty rect when there are no columns or no x axis.
	 */
	@Override
	public Rect getSeriesValueBoundingBox(Point point)
	{
			BoundingBoxState state = new BoundingBoxState();
			if (this.getWaterfallView() == null || this.getWaterfallView().getColumns() == null || this.getWaterfallView().getColumns().getCount() == 0)
			{
				return Rect.getEmpty();
			}

			if (this.getXAxis() == null)
			{
				return Rect.getEmpty();
			}

			Pool__1<Rectangle> columns = this.getWaterfallView().getColumns();
			Rect result = Rect.getEmpty();
			int index;

			// convert position to raw
			state.pos = this.fromWorldPosition(point);
			boolean isInverted = this.getXAxis().getIsInverted();
			// need the middle point of the range in inverted space
			state.maxPosition = this.getViewport()._right * 2;

			if (isInverted)
			{
				// Both x values are mirrored about maxPosition, which reverses the comparison:
				// with maxPosition 200, pos.x 50 and center 80 it returns 1, where the normal
				// comparer returns -1.
				index = ArrayUtil.binarySearch(new TypeInfo(Rectangle.class), columns, new Func__2<Rectangle, Integer>()
				{
					@Override
					public Integer invoke(Rectangle r)
					{
						state.box = getWaterfallView().getColumnBoundingBoxFromColumn(r);
						// determine the point in the center of the column including the gap and neighboring columns
						return ((state.maxPosition - state.pos.getX() < state.maxPosition - (state.box._left + state.box._width / 2))) ? -1 : ((state.maxPosition - state.pos.getX() > state.maxPosition - (state.box._left + state.box._width / 2))) ? 1 : 0;
					}
				});
			}
			else
			{
				index = ArrayUtil.binarySearch(new TypeInfo(Rectangle.class), columns, new Func__2<Rectangle, Integer>()
				{
					@Override
					public Integer invoke(Rectangle r)
					{
						state.box = getWaterfallView().getColumnBoundingBoxFromColumn(r);
						// determine the point in the center of the column including the gap and neighboring columns
						return ((state.pos.getX() < state.box._left + state.box._width / 2)) ? -1 : ((state.pos.getX() > state.box._left + state.box._width / 2)) ? 1 : 0;
					}
				});
			}
			// A negative result is taken as the complement of an insertion point and stepped back
			// one column: -3 gives ~(-3) = 2, so index 1.
			if (index < 0)
			{
				index = ~index - 1;
			}

			// An insertion point of 0 gives -1, which is clamped up to the first column; the next
			// check clamps down to the last.
			if (index < 0)
			{
				index = 0;
			}

			if (index > columns.getCount() - 1)
			{
				index = columns.getCount() - 1;
			}

			int leftCol = index < 0 ? index - 1 : index;
			// The next column, or the same column when index is the last.
			int rightCol = index < columns.getCount() - 1 ? index + 1 : index;
			Rect leftBox = this.getColumnBoundingBox(leftCol);
			Rect midBox = this.getColumnBoundingBox(index);
			Rect rightBox = this.getColumnBoundingBox(rightCol);
			double leftPoint = leftBox._left + leftBox._width / 2;
			double midPoint = midBox._left + midBox._width / 2;
			double rightPoint = rightBox._left + rightBox._width / 2;
			double leftDist = Math.abs(leftPoint - state.pos.getX());
			double midDist = Math.abs(midPoint - state.pos.getX());
			double rightDist = Math.abs(rightPoint - state.pos.getX());

			// check if point is even within one of the columns
			boolean leftTest = leftBox.containsPoint(state.pos);
			boolean midTest = midBox.containsPoint(state.pos);
			boolean rightTest = rightBox.containsPoint(state.pos);
			// The nearest center wins, with ties going to mid first and then left. When mid is
			// nearest, a neighbour that actually contains the point still wins: the right one on a
			// normal axis, the left one on an inverted axis. If any distance is NaN, no branch
			// matches and the empty rect is returned.
			if (midDist <= leftDist && midDist <= rightDist)
			{
				if (!isInverted && rightTest)
				{
					result = rightBox;
				}
				else if (isInverted && leftTest)
				{
					result = leftBox;
				}
				else
				{
					result = midBox;
				}
			}
			else if (leftDist <= midDist && leftDist <= rightDist)
			{
				if (!isInverted && midTest)
				{
					result = midBox;
				}
				else
				{
					result = leftBox;
				}
			}
			else if (rightDist <= midDist && rightDist <= leftDist)
			{
				if (isInverted && midTest)
				{
					result = midBox;
				}
				else
				{
					result = rightBox;
				}
			}

			return result;
	}
	
	/**
	 * Delegates to the cached waterfall view by pool index.
	 */
	private Rect getColumnBoundingBox(int index)
	{
		return this.getWaterfallView().getColumnBoundingBox(index);
	}
	
	@Override
	protected CategoryTransitionInMode getDefaultTransitionInMode()
	{
		return CategoryTransitionInMode.FROM_ZERO;
	}
	
	/**
	 * Also sets the pool count of the cached waterfall view, not the view argument, to zero.
	 */
	@Override
	public void clearRendering(boolean immediate, SeriesView view)
	{
		super.clearRendering(immediate, view);
		this.getWaterfallView().getColumns().setCount(0);
	}
	
	/**
	 * Width of one category group for the current window and viewport; renderFrame uses the same
	 * value as the column width.
	 */
	@Override
	public double getItemSpan()
	{
		return getCachedXAxis().getGroupSize(getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView()));
	}
	
    @Override
    public void renderFrame(CategoryFrame frame, CategorySeriesView view)
    {
		// The cast requires the view passed in to be a WaterfallSeriesView.
		WaterfallSeriesView v = (WaterfallSeriesView)view;
		super.renderFrame(frame, view);

		Rect wr = view.getWindowRect();
		Rect sr = view.getViewport();
		Rect vr = getEffectiveViewport(view);
		double groupSize = getCachedXAxis().getGroupSize(wr, sr, vr);
		double radiusX = getRadiusX();
		double radiusY = getRadiusY();
		double worldZero = this.getWorldZeroValue(view);

		Pool__1<Rectangle> columns = v.getColumns();

		this.renderManager.initCategoryRenderSettings(this,
			this.shouldOverrideCategoryStyle(),
			new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems")
			{
				@Override
				public Object[] invoke(int firstIndex, int dataLength)
				{
					return getCategoryItems(firstIndex, dataLength);
				}
			}, getBucketSize(view), 
			getFirstBucket(view));

		// Initial and actual radii start equal; the actual values are read back after any style
		// override, so an override can change them.
		this.renderManager.initialRenderRadiusX = radiusX;
		this.renderManager.initialRenderRadiusY = radiusY;
		this.renderManager.actualRenderRadiusX = this.renderManager.initialRenderRadiusX;
		this.renderManager.actualRenderRadiusY = this.renderManager.initialRenderRadiusY;

		// The per-column style override runs only when override args exist.
		boolean hasCallback = this.renderManager.getOverrideArgs() != null;
		this.getCachedXAxis().getIsSorting();
		
		int valuesLength = this.getValueColumn().getCount();

        // iterate over the buckets
        int barCount = 0;

        List__1<double[]> buckets = frame.buckets;
        CategoryAxisBase xAxis = this.getCachedXAxis();
		ScalerParams xParams = new ScalerParams(wr, sr, this.getCachedXAxis().getIsInverted(), vr);
        Brush fillBrush = this.getActualBrush();
        Brush negFillBrush = this.getNegativeBrush();
        Brush outlineBrush = this.getActualOutline();
        // A missing negative outline falls back to the normal outline; the negative fill has no
        // fallback.
        Brush negOutlineBrush = (this.getNegativeOutline() != null)
            ? this.getNegativeOutline()
            : outlineBrush;
        // The first column's base is the world zero value.
        double lastY = worldZero;
		if (frame.buckets.getCount() > 0)
		{
			// if there is at least one point and
			// if that point isn't NaN
			double x = frame.buckets.inner[0][0] - groupSize * 0.5;
			double y = frame.buckets.inner[0][1];
			// A NaN first value draws nothing, leaves barCount at 0 and keeps lastY at world zero,
			// so bucket 1 then starts from zero.
			if (!Double.isNaN(y))
			{
				// Example with worldZero 200: y 250 places the top at 200 with height 50 and
				// negative brushes; y 150 places the top at 150 with height 50 and normal brushes.
				if (y > worldZero)
				{
					Rectangle c = columns.getItem(barCount);
					v.positionRectangle(c, x, worldZero);
					c.setWidth(groupSize);
					c.setHeight(Math.abs(worldZero - y));
					lastY = y;
					this.renderManager.initialRenderFill = negFillBrush;
					this.renderManager.actualRenderFill = this.renderManager.initialRenderFill;
					this.renderManager.initialRenderOutline = negOutlineBrush;
					this.renderManager.actualRenderOutline = this.renderManager.initialRenderOutline;
					this.renderManager.actualNegativeShape = true;

					if (hasCallback)
					{
						this.performCategoryStyleOverride(buckets, 0, valuesLength, xAxis, xParams, view.getIsThumbnailView());
					}

					this.renderManager.setShapeAppearance(c, false, false, false, false);
					c.setRadiusX(this.renderManager.actualRenderRadiusX);
					c.setRadiusY(this.renderManager.actualRenderRadiusY);
				}
				else
				{
					Rectangle c = columns.getItem(barCount);
					v.positionRectangle(c, x, y);
					c.setWidth(groupSize);
					c.setHeight(Math.abs(y - worldZero));
					lastY = y;
					this.renderManager.initialRenderFill = fillBrush;
					this.renderManager.actualRenderFill = this.renderManager.initialRenderFill;
					this.renderManager.initialRenderOutline = outlineBrush;
					this.renderManager.actualRenderOutline = this.renderManager.initialRenderOutline;
					this.renderManager.actualNegativeShape = false;

					if (hasCallback)
					{
						this.performCategoryStyleOverride(buckets, 0, valuesLength, xAxis, xParams, view.getIsThumbnailView());
					}

					this.renderManager.setShapeAppearance(c, false, false, false, false);
					c.setRadiusX(this.renderManager.actualRenderRadiusX);
					c.setRadiusY(this.renderManager.actualRenderRadiusY);
				}

				barCount++;
			}
		}
		else
		{
			// An empty frame skips the loop below as well, so the pool ends with count 0.
			lastY = Double.NaN;
		}

		// each further column spans from the previous value to the current one
		for (int lNdx2 = 1; lNdx2 < frame.buckets.getCount(); lNdx2++)
		{
			// The top edge is min(lastY, y) and the height is |lastY - y|: lastY 150 and y 120
			// give top 120, height 30 and normal brushes, while lastY 120 and y 160 give negative
			// brushes; equal values give a zero-height negative column.
			double[] pair = frame.buckets.inner[lNdx2];
			double x = frame.buckets.inner[lNdx2][0] - groupSize * 0.5;
			double y = pair[1];

			// do not include NaN columns in the shapes array
			if (!(Double.isNaN(y)))
			{
				// Pool slots are indexed by drawn column count, so after a skipped NaN they no
				// longer match bucket indexes.
				Rectangle column = columns.getItem(barCount);
				barCount++;
				v.positionRectangle(column, x, Math.min(lastY, y));

				column.setWidth(groupSize);
				column.setHeight(Math.abs(lastY - y));
				// Brushes are reset to the normal ones for every column before the sign test
				// chooses between them.
				this.renderManager.initialRenderFill = fillBrush;
				this.renderManager.actualRenderFill = this.renderManager.initialRenderFill;
				this.renderManager.initialRenderOutline = outlineBrush;
				this.renderManager.actualRenderOutline = this.renderManager.initialRenderOutline;
				this.renderManager.actualNegativeShape = false;

				if (lastY > y)
				{
					if (hasCallback)
					{
						// The override receives the bucket index, not the pool index.
						this.performCategoryStyleOverride(buckets, lNdx2, valuesLength, xAxis, xParams, view.getIsThumbnailView());
					}
				}
				else
				{
					this.renderManager.initialRenderFill = negFillBrush;
					this.renderManager.actualRenderFill = this.renderManager.initialRenderFill;
					this.renderManager.initialRenderOutline = negOutlineBrush;
					this.renderManager.actualRenderOutline = this.renderManager.initialRenderOutline;
					this.renderManager.actualNegativeShape = true;

					if (hasCallback)
					{
						this.performCategoryStyleOverride(buckets, lNdx2, valuesLength, xAxis, xParams, view.getIsThumbnailView());
					}
				}

				this.renderManager.setShapeAppearance(column, false, false, false, false);

				column.setRadiusX(this.renderManager.actualRenderRadiusX);
				column.setRadiusY(this.renderManager.actualRenderRadiusY);
				lastY = y;
			}
		}
		// Sets the pool size to the number of columns drawn in this frame.
		columns.setCount(barCount);

		view.updateFrameVersion(frame);
	}
	
    public Brush setNegativeOutline(Brush value)
    {
        this.setValue(negativeOutlineProperty, value);
		return value;
    }
	
    public Brush getNegativeOutline()
    {
        return (Brush)this.getValue(negativeOutlineProperty);
    }
	
    /**
     * Defaults to null, in which case renderFrame uses the normal outline while
     * resolveNegativeOutline returns null.
     */
    public static DependencyProperty negativeOutlineProperty = DependencyProperty.register(NegativeOutlinePropertyName, Brush.class, WaterfallSeries.class, new PropertyMetadata(null, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject dobj, DependencyPropertyChangedEventArgs e)
                {
                    ((WaterfallSeries)dobj).raisePropertyChanged(NegativeOutlinePropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

	/**
	 * Returns a new IgaWaterfallSeries instance.
	 */
	@Override
	Object _createExternal()
	{
		return new IgaWaterfallSeries();
	}


	/**
	 * This and the following capability flags return fixed values for every waterfall series.
	 */
	@Override
	public boolean getHasIndividualElements()
	{
		return true;
	}
	
	@Override
	public boolean getIsFinancialWaterfall()
	{
		return true;
	}
	
	@Override
	public boolean getIsMarkerlessDisplayPreferred()
	{
		return true;
	}

	@Override
	public boolean getIsNegativeColorSupported()
	{
		return true;
	}
	
	@Override
	public boolean getIsWaterfall()
	{
		return true;
	}
	
	/**
	 * Returns a fixed extension of 1.
	 */
	@Override
	protected int getVisibleRangeExtension()
	{
		return 1;
	}
}
