/*
 * Draws a hover highlight for the category or financial series item at the layer's current
 * position, either as a marker at the item's value or as a band across the viewport. prepareFrame
 * empties the frame's rect collection, then sends the target series, or every valid series
 * including stacked sub series, through prepareSeries. prepareSeries picks marker or band from the
 * series' category mode and HighlightType, and hands off to preparePoint or prepareRect, which
 * store an ItemHighlightFrameRect keyed by the series hash code. renderFrame then maps each stored
 * entry onto a pooled marker or rectangle from the item view. Property changes trigger a full
 * re-render, and some of them also refresh cached fields that the render step reads.
 */
package com.lorvotor.mobile.controls;

class CategoryItemHighlightLayer extends AnnotationLayer
{
	/**
	 * These names serve both as the registration names of the dependency properties below and as
	 * case labels in propertyUpdatedOverride, which works because they are compile-time String
	 * constants.
	 */
	public static final String BandHighlightWidthPropertyName = "BandHighlightWidth";
	public static final String HighlightTypePropertyName = "HighlightType";
	public static final String MarkerBrushPropertyName = "MarkerBrush";
	public static final String MarkerOutlinePropertyName = "MarkerOutline";
	public static final String MarkerTemplatePropertyName = "MarkerTemplate";
	public static final String MarkerTypePropertyName = "MarkerType";
	public static final String SkipUnknownValuesPropertyName = "SkipUnknownValues";
	public static final String TargetSeriesNamePropertyName = "TargetSeriesName";
	public static final String TargetSeriesPropertyName = "TargetSeries";
	public static final String UseInterpolationPropertyName = "UseInterpolation";

	// initialization
	public CategoryItemHighlightLayer()
	{
		// initialize frames
		CategoryItemHighlightLayerFrame previousFrame = new CategoryItemHighlightLayerFrame();
		CategoryItemHighlightLayerFrame currentFrame = new CategoryItemHighlightLayerFrame();
		CategoryItemHighlightLayerFrame transitionFrame = new CategoryItemHighlightLayerFrame();
		// Each of the previous, current and transition slots gets its own frame instance, so
		// filling one frame never alters another.
		setPreviousFrame(previousFrame);
		setCurrentFrame(currentFrame);
		setTransitionFrame(transitionFrame);

		setDefaultStyleKey(CategoryItemHighlightLayer.class);
	}

	@Override
	protected SeriesView createView()
	{
		return new CategoryItemHighlightLayerView(this);
	}

	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// The cast assumes the view came from createView; preparePoint, prepareRect and
		// renderFrame all reach the pools and brush helpers through this stored view.
		setItemView((CategoryItemHighlightLayerView)view);
	}

	// properties

	// This stores a pointer to the CategoryItemHighlightLayerView at
	// runtime.
	private CategoryItemHighlightLayerView _itemView;
	protected CategoryItemHighlightLayerView setItemView(CategoryItemHighlightLayerView value)
	{
		_itemView = value;
		return value;
	}

	protected CategoryItemHighlightLayerView getItemView()
	{
		return _itemView;
	}

	/**
	 * Each property change callback in this class re-raises the change under its property name
	 * with the old and new values; propertyUpdatedOverride switches on those same names.
	 */
	public static DependencyProperty targetSeriesProperty = DependencyProperty.register(TargetSeriesPropertyName, Series.class, CategoryItemHighlightLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(TargetSeriesPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	public Series setTargetSeries(Series value)
	{
		setValue(targetSeriesProperty, value);
		return value;
	}
	public Series getTargetSeries()
	{
		return (Series)getValue(targetSeriesProperty);
	}

	public static DependencyProperty targetSeriesNameProperty = DependencyProperty.register(TargetSeriesNamePropertyName, String.class, CategoryItemHighlightLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(TargetSeriesNamePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	public String setTargetSeriesName(String value)
	{
		setValue(targetSeriesNameProperty, value);
		return value;
	}
	public String getTargetSeriesName()
	{
		return (String)getValue(targetSeriesNameProperty);
	}

	/**
	 * Defaults to false; the value is also mirrored into _useInterpolation for use during
	 * rendering.
	 */
	public static DependencyProperty useInterpolationProperty = DependencyProperty.register(UseInterpolationPropertyName, Boolean.class, CategoryItemHighlightLayer.class, new PropertyMetadata(false, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(UseInterpolationPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
/// <summary>
///     Gets or sets whether to use interpolation when positioning the highlight.
/// </summary>
	public boolean setUseInterpolation(boolean value)
	{
		setValue(useInterpolationProperty, value);
		return value;
	}
	public boolean getUseInterpolation()
	{
		return (Boolean)getValue(useInterpolationProperty);
	}

	/**
	 * Defaults to AUTO, which leaves the marker-or-band choice to the series' category mode in
	 * prepareSeries; SHAPE and MARKER override it.
	 */
	public static DependencyProperty highlightTypeProperty = DependencyProperty.register(HighlightTypePropertyName, CategoryItemHighlightType.class, CategoryItemHighlightLayer.class, new PropertyMetadata(CategoryItemHighlightType.AUTO, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(HighlightTypePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
/// <summary>
///     Gets or sets whether to highlight item as marker or as a band.
/// </summary>
	public CategoryItemHighlightType setHighlightType(CategoryItemHighlightType value)
	{
		setValue(highlightTypeProperty, value);
		return value;
	}
	public CategoryItemHighlightType getHighlightType()
	{
		return (CategoryItemHighlightType)getValue(highlightTypeProperty);
	}

	/**
	 * Defaults to AUTOMATIC; preparePoint treats AUTOMATIC and UNSET alike and takes the marker
	 * type from the series.
	 */
	public static DependencyProperty markerTypeProperty = DependencyProperty.register(MarkerTypePropertyName, MarkerType.class, CategoryItemHighlightLayer.class, new PropertyMetadata(MarkerType.AUTOMATIC, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(MarkerTypePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	public MarkerType setMarkerType(MarkerType value)
	{
		setValue(markerTypeProperty, value);
		return value;
	}
	public MarkerType getMarkerType()
	{
		return (MarkerType)getValue(markerTypeProperty);
	}

	/**
	 * When null, preparePoint keeps the layer's current brush, or, if that is also null, a
	 * lightened series brush.
	 */
	public static DependencyProperty markerBrushProperty = DependencyProperty.register(MarkerBrushPropertyName, Brush.class, CategoryItemHighlightLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(MarkerBrushPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
/// <summary>
///     Gets or sets a <c>Brush</c> used to fill the marker.
/// </summary>
	public Brush setMarkerBrush(Brush value)
	{
		setValue(markerBrushProperty, value);
		return value;
	}
	public Brush getMarkerBrush()
	{
		return (Brush)getValue(markerBrushProperty);
	}

	public static DependencyProperty markerOutlineProperty = DependencyProperty.register(MarkerOutlinePropertyName, Brush.class, CategoryItemHighlightLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(MarkerOutlinePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
/// <summary>
///     Gets or sets a <c>Brush</c> used to draw the marker outline.
/// </summary>
	public Brush setMarkerOutline(Brush value)
	{
		setValue(markerOutlineProperty, value);
		return value;
	}
	public Brush getMarkerOutline()
	{
		return (Brush)getValue(markerOutlineProperty);
	}

	/**
	 * A non-null template here wins over any template preparePoint resolves from the series or
	 * MarkerType.
	 */
	public static DependencyProperty markerTemplateProperty = DependencyProperty.register(MarkerTemplatePropertyName, DataTemplate.class, CategoryItemHighlightLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(MarkerTemplatePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	public DataTemplate setMarkerTemplate(DataTemplate value)
	{
		setValue(markerTemplateProperty, value);
		return value;
	}
	public DataTemplate getMarkerTemplate()
	{
		return (DataTemplate)getValue(markerTemplateProperty);
	}

	/**
	 * The default of 10.0 matches the initial value of _mode0HighlightWidth, which
	 * propertyUpdatedOverride refreshes from this property.
	 */
	public static DependencyProperty bandHighlightWidthProperty = DependencyProperty.register(BandHighlightWidthPropertyName, Double.class, CategoryItemHighlightLayer.class, new PropertyMetadata(10.0, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(BandHighlightWidthPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
/// <summary>
///     Gets or sets the default width used to draw the highlighted band. Note, this only
///     applies when category mode is 0.
/// </summary>
	public double setBandHighlightWidth(double value)
	{
		setValue(bandHighlightWidthProperty, value);
		return value;
	}
	public double getBandHighlightWidth()
	{
		return (Double)getValue(bandHighlightWidthProperty);
	}

	/**
	 * Defaults to true, matching the initial value of _skipUnknownValues.
	 */
	public static DependencyProperty skipUnknownValuesProperty = DependencyProperty.register(SkipUnknownValuesPropertyName, Boolean.class, CategoryItemHighlightLayer.class, new PropertyMetadata(true, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((CategoryItemHighlightLayer)d).raisePropertyChanged(SkipUnknownValuesPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
/// <summary>
///     Gets or sets whether to skip unknown data values.
/// </summary>
	public boolean setSkipUnknownValues(boolean value)
	{
		setValue(skipUnknownValuesProperty, value);
		return value;
	}
	public boolean getSkipUnknownValues()
	{
		return (Boolean)getValue(skipUnknownValuesProperty);
	}

	// fields
	private boolean _useInterpolation = false;
	/**
	 * These two fields cache property values set in propertyUpdatedOverride; renderPoint reads the
	 * fields, while prepareSeries and getDataItem read the properties directly.
	 */
	private boolean _skipUnknownValues = true;

	// methods

	@Override
	protected void onDependentSeriesRender(Series series, boolean isNewData)
	{
		// Only render when the layer content is not already dirty.
		if (getTargetSeries() == null || getTargetSeries() == series)
		{
			// Reached only when no target series is set or the series being rendered is that
			// target; renders of other series are ignored.
			if (!getContentInfo().getIsDirty())
				this.renderSeries(isNewData);
		}
	}

	@Override
	protected boolean isSeriesValid(Series series)
	{
		// Fragments are matched by resolveFragmentName and other series by getName, using
		// case-sensitive equals; with no TargetSeriesName set, every series passing the base check
		// goes on to the position test.
		if (!super.isSeriesValid(series))
			return false;
		if (this.getTargetSeriesName() != null)
		{
			if (series.getIsFragment())
			{
				// Report the name of the fragment we belong to.
				String res = series.resolveFragmentName();
				if (!this.getTargetSeriesName().equals(res))
					return false;
			}
			else if (!this.getTargetSeriesName().equals(series.getName()))
				return false;

		}

		// The series counts only when the first item of its category position is true;
		// prepareSeries repeats this same test before drawing.
		boolean excludeFromLayout = getCategoryPosition(series).getItem1();
		if (!excludeFromLayout)
			return false;

		return true;
	}

	// overrides
	@Override
	protected void prepareFrame(final Frame currentFrame, SeriesView transform)
	{
		super.prepareFrame(currentFrame, transform);
		final CategoryItemHighlightLayerFrame layerFrame = (CategoryItemHighlightLayerFrame)currentFrame;
		final boolean useInterpolation = getUseInterpolation();

		// Clearing first means any early return below leaves an empty frame, so the highlight
		// vanishes rather than showing stale rects.
		layerFrame.getRects().clear();

		// Only a position with both coordinates NaN stops here; a position with a single NaN
		// coordinate still goes on to preparation.
		if (Double.isNaN(currentPosition.getX()) && Double.isNaN(currentPosition.getY()))
		{
			return;
		}

		// When the target series passes isSeriesValid, it alone is prepared; otherwise all of the
		// viewer's series are scanned.
		if (isSeriesValid(getTargetSeries()))
		{
			// Draw only target series.
			prepareSeries(getTargetSeries(), layerFrame, useInterpolation);
		}
		else
		{
			// Draw all series.
			IEnumerator__1<Series> en = this.getSeriesViewer().getSeries().getEnumerator();

			while (en.moveNext())
			{
				Series s = en.getCurrent();
				// A stacked series is itself prepared when valid, and its sub series are then
				// checked and prepared one by one on their own.
				if (isSeriesValid(s))
					prepareSeries(s, layerFrame, useInterpolation);
				// Stacked series also prepare their sub series.
				if (s.getIsStacked())
				{
					// The captured frame and flag are final locals so the anonymous callback can
					// use them; the callback returns true for every sub series.
					s.forSubVisualSeries(new Func__2<Series, Boolean>()
						{
							public Boolean invoke(Series ss)
							{
								if (isSeriesValid(ss))
									prepareSeries(ss, layerFrame, useInterpolation);
								return true;
							}
						});
				}
			}
		}

	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		// Returning here matters because a Java switch on a null String throws
		// NullPointerException.
		if (propertyName == null)
			return;
		switch (propertyName)
		{
			// These properties change only what gets drawn, so a full re-render is enough.
			case HighlightTypePropertyName:
			case TargetSeriesPropertyName:
			case TargetSeriesNamePropertyName:
			case MarkerBrushPropertyName:
			case MarkerOutlinePropertyName:
			case MarkerTypePropertyName:
			case MarkerTemplatePropertyName:
				renderSeries(true);
				break;
			case UseInterpolationPropertyName:
				// The field is updated before the re-render so renderPoint uses the new value
				// during that render.
				_useInterpolation = (Boolean)newValue;
				renderSeries(true);
				break;
			case BandHighlightWidthPropertyName:
				// The width comes from the property getter rather than newValue; prepareSeries
				// reads the field for the default band width.
				_mode0HighlightWidth = getBandHighlightWidth();
				renderSeries(true);
				break;
			case SkipUnknownValuesPropertyName:
				_skipUnknownValues = (Boolean)newValue;
				renderSeries(true);
				break;
		}
	}

	private void prepareSeries(Series series, CategoryItemHighlightLayerFrame frame, boolean useInterpolation)
	{

		// No highlight can be placed without a view and non-empty window and viewport rectangles.
		if (getView() == null || getView().getWindowRect().getIsEmpty() || getView().getViewport().getIsEmpty())
			return;
		// Only category and financial series are supported.
		if (!series.getIsCategory() && !series.getIsFinancial())
			return;


		// This cast relies on the check above that the series is a category or financial series.
		IHasCategoryAxis categorySeries = (IHasCategoryAxis)series;
		if (categorySeries.getAssociatedCategoryAxis() == null)
			return;

		double x = currentPosition.getX();
		double left = getView().getViewport()._left, vwidth = getView().getViewport()._width, wleft = getView().getWindowRect()._left, wwidth = getView().getWindowRect()._width;
		double y = currentPosition.getY();
		double top = getView().getViewport()._top, height = getView().getViewport()._height, wtop = getView().getWindowRect()._top, wheight = getView().getWindowRect()._height;

		// Read once and passed to both getSeriesValuePosition calls below.
		boolean skipUnknownValues = getSkipUnknownValues();

		// Determine category mode.

		IHasCategoryModePreference modePreference = (IHasCategoryModePreference)Caster.dynamicCast(series, IHasCategoryModePreference.class);
		// Series that do not implement IHasCategoryModePreference make dynamicCast return null and
		// are treated as MODE0.
		CategoryMode mode = CategoryMode.MODE0;
		if (modePreference != null)
		{
			mode = modePreference.modePreference(categorySeries.getAssociatedCategoryAxis());
		}

		// Decision table: AUTO keeps the mode result (MODE2 gives a band, any other mode a
		// marker); SHAPE turns a marker into a band; MARKER forces a marker. For example, MODE2
		// with MARKER gives a marker and MODE1 with SHAPE gives a band.
		boolean isMarker = mode != CategoryMode.MODE2;
		// Override isMarker computation.
		if (isMarker && getHighlightType() == CategoryItemHighlightType.SHAPE)
		{
			isMarker = false;
		}
		if (getHighlightType() == CategoryItemHighlightType.MARKER)
		{
			isMarker = true;
		}

		Tuple__2<Boolean, Point> categoryPosition = getCategoryPosition(series);
		boolean excludeFromLayout = categoryPosition.getItem1();
		// The same category-position flag tested in isSeriesValid; a false value adds nothing to
		// the frame.
		if (!excludeFromLayout)
			return;

		if (isMarker)
		{
			// Find the series value at the category position.

			Point positionInSeries = series.getSeriesValuePosition(categoryPosition.getItem2(), getUseInterpolation(), skipUnknownValues);

			// Outside MODE0 on a non-sorting axis the point is moved to the category centre.
			// Example: category width 40, offset value 12, x 100 gives 100 - 12 + 20 = 108.
			// Financial and category series use the same formula.
			if (mode != CategoryMode.MODE0 && !categorySeries.getAssociatedCategoryAxis().getIsSorting())
			{
				// Add catOffset (i.e. half of categoryWidth)
				double cx = positionInSeries.getX();
				if (series.getIsFinancial())
				{
					double catOffset = categorySeries.getCategoryWidth() * 0.5;
					cx = cx - categorySeries.getOffsetValue() + catOffset;
					positionInSeries = new Point(cx, positionInSeries.getY());
				}
				else if (series.getIsCategory())
				{
					double catOffset = categorySeries.getCategoryWidth() * 0.5;
					cx = cx - categorySeries.getOffsetValue() + catOffset;
					positionInSeries = new Point(cx, positionInSeries.getY());
				}
			}

			Point wp;
			// A NaN position is passed on as is; preparePoint then declines to add it because its
			// left or top is NaN.
			if (!Double.isNaN(positionInSeries.getX()) && !Double.isNaN(positionInSeries.getY()))
				wp = toWorldPosition(positionInSeries);
			else
				wp = positionInSeries;
				
			preparePoint(wp, frame, series);
		}
		else
		{
			// Render the item as a band.

			Point positionInSeries = series.getSeriesValuePosition(categoryPosition.getItem2(), getUseInterpolation(), skipUnknownValues);

			// The band spans the whole viewport.

			Rect rect;

			// This effective viewport is only used as the clip argument to getGroupSize.
			Rect clip = getEffectiveViewport(getView());

			// A vertical series gets a horizontal band spanning the viewport's width and centred
			// on the item's y; otherwise a vertical band centred on x.
			if (series.getIsVertical())
			{
				double yp = positionInSeries.getY();

				CategoryAxisBase axis = categorySeries.getAssociatedCategoryAxis();
				double width = 0;

				double defaultWidth = this._mode0HighlightWidth;

				// Outside mode 0 the band covers a whole category group.
				width = mode != CategoryMode.MODE0 ? axis.getGroupSize(getView().getWindowRect(), getView().getViewport(), clip) : defaultWidth;


				// A NaN or infinite group size abandons the band without adding any rect.
				if (Double.isNaN(width) || Double.isInfinite(width))
				{
					return;
				}

				// Example: yp 200 and width 10 give a band from top 195 with height 10.
				double nTop = yp - width / 2.0;

				rect = new Rect(getViewport()._left, nTop, getViewport()._width, width);
			}
			else
			{
				double xp = positionInSeries.getX();

				CategoryAxisBase axis = categorySeries.getAssociatedCategoryAxis();
				double width = 0;

				double defaultWidth = this._mode0HighlightWidth;

				// Outside mode 0 the band covers a whole category group.
				width = mode != CategoryMode.MODE0 ? axis.getGroupSize(getView().getWindowRect(), getView().getViewport(), clip) : defaultWidth;

				if (Double.isNaN(width) || Double.isInfinite(width))
				{
					return;
				}

				// Example: xp 150 with a group size of 30 gives a band from left 135, 30 wide.
				double nLeft = xp - width / 2.0;

				rect = new Rect(nLeft, getViewport()._top, width, getViewport()._height);
			}

			// Clip to the viewport.

			rect.intersect(getView().getViewport());

			// The band was clipped to the viewport above; prepareRect drops it if nothing remains.
			prepareRect(rect, frame, series);
		}
	}

	/**
	 * Builds a marker entry at a point: fill and outline are resolved from layer settings down to
	 * series colours, and a marker template is chosen from the layer, the series or the viewer's
	 * built-in shapes.
	 */
	public void preparePoint(Point point, CategoryItemHighlightLayerFrame frame, Series series)
	{
		ItemHighlightFrameRect itemRect = new ItemHighlightFrameRect();
		itemRect.setLeft(point.getX());
		itemRect.setTop(point.getY());
		// Brush precedence: the current brush, then MarkerBrush if set, then, if still null, a
		// lightened marker brush when the series has markers or else its lightened main brush. The
		// outline steps below follow the same order.
		itemRect.setBrush(getCurrentBrush());
		if (getMarkerBrush() != null)
		{
			itemRect.setBrush(getMarkerBrush());
		}

		itemRect.setOutline(getCurrentOutline());
		if (getMarkerOutline() != null)
		{
			itemRect.setOutline(getMarkerOutline());
		}

		if (itemRect.getBrush() == null)
		{
			if (series.getHasMarkers())
			{
				itemRect.setBrush(getItemView().getLightenedBrush(series.fetchActualMarkerBrush()));
			}
			else
			{
				itemRect.setBrush(getItemView().getLightenedBrush(series.getActualBrush()));
			}
		}
		if (itemRect.getOutline() == null)
		{
			if (series.getHasMarkers())
			{
				itemRect.setOutline(getItemView().getLightenedBrush(series.fetchActualMarkerOutlineBrush()));
			}
			else
			{
				itemRect.setOutline(getItemView().getLightenedBrush(series.getActualOutline()));
			}
		}

		itemRect.setStrokeThickness(this.getActualThickness());
		// The series hash code is the key under which the entry is stored in the frame's rect
		// collection.
		itemRect.setTimeStamp(series.hashCode());

		Object item = getDataItem(series, point);
		itemRect.setDataItem(item);

		DataTemplate actualMarkerTemplate = null;

		// Only MarkerSeries supply a template; any other series starts with null.
		actualMarkerTemplate = Caster.dynamicCast(series, MarkerSeries.class) != null ? ((MarkerSeries)series).getActualMarkerTemplate() : null;

		// A built-in template is resolved when the series has no usable template or when
		// MarkerType is set to a specific shape. Example: a series with its own template keeps it
		// under AUTOMATIC but gets the square template under SQUARE.
		if (actualMarkerTemplate == null || actualMarkerTemplate == MarkerSeries.getNullMarkerTemplate() || (getMarkerType() != MarkerType.AUTOMATIC && getMarkerType() != MarkerType.UNSET))
		{
			MarkerType actualMarker = MarkerSeries.resolveMarkerType(series, MarkerType.AUTOMATIC);

			// The default type should be based on the series.
			MarkerType type = getMarkerType() == MarkerType.AUTOMATIC || getMarkerType() == MarkerType.UNSET ? actualMarker : getMarkerType();

			switch (type)
			{
				// HIDDEN maps to the circle template like CIRCLE, so a series whose markers are
				// hidden still gets a visible highlight marker.
				case CIRCLE:
				case HIDDEN:
					actualMarkerTemplate = getSeriesViewer().getCircleMarkerTemplate();
					break;
				case TRIANGLE:
					actualMarkerTemplate = getSeriesViewer().getTriangleMarkerTemplate();
					break;
				case PYRAMID:
					actualMarkerTemplate = getSeriesViewer().getPyramidMarkerTemplate();
					break;
				case SQUARE:
					actualMarkerTemplate = getSeriesViewer().getSquareMarkerTemplate();
					break;
				case DIAMOND:
					actualMarkerTemplate = getSeriesViewer().getDiamondMarkerTemplate();
					break;
				case PENTAGON:
					actualMarkerTemplate = getSeriesViewer().getPentagonMarkerTemplate();
					break;
				case HEXAGON:
					actualMarkerTemplate = getSeriesViewer().getHexagonMarkerTemplate();
					break;
				case TETRAGRAM:
					actualMarkerTemplate = getSeriesViewer().getTetragramMarkerTemplate();
					break;
				case PENTAGRAM:
					actualMarkerTemplate = getSeriesViewer().getPentagramMarkerTemplate();
					break;
				case HEXAGRAM:
					actualMarkerTemplate = getSeriesViewer().getHexagramMarkerTemplate();
					break;
				default:
					break;
			}
		}

		// If this ends up null, renderFrame handles the entry through the rectangle pool instead
		// of the marker pool.
		itemRect.setMarkerTemplate(getMarkerTemplate() != null ? getMarkerTemplate() : actualMarkerTemplate);


		// Only add markers with a valid position.
		if (!Double.isNaN(itemRect.getLeft()) && !Double.isNaN(itemRect.getTop()))
		{
			// Entries with a NaN coordinate are never stored, so they take no pooled element in
			// renderFrame.
			frame.getRects().add(itemRect.getTimeStamp(), itemRect);
		}
	}

	/**
	 * Wraps the series and its item at the point in a DataContext; with interpolation on, a
	 * fractional index such as 3.4 gives a null item while 3.0 keeps the item.
	 */
	private DataContext getDataItem(Series series, Point point)
	{
		Object item = series.getItem(point);
		double index = series.getExactItemIndex(point);

		if (getUseInterpolation() && index != Math.floor(index))
		{
			item = null;
		}

		DataContext dataContext = new DataContext();
		dataContext.setSeries(series);
		dataContext.setItem(item);
		return dataContext;
	}

	/**
	 * Unlike preparePoint, this ignores MarkerBrush and MarkerOutline and falls back to lightened
	 * translucent series brushes.
	 */
	public void prepareRect(Rect rect, CategoryItemHighlightLayerFrame frame, Series series)
	{
		ItemHighlightFrameRect itemRect = new ItemHighlightFrameRect();
		itemRect.setLeft(rect._left);
		itemRect.setTop(rect._top);
		itemRect.setRight(rect._right);
		itemRect.setBottom(rect._bottom);
		itemRect.setBrush(getCurrentBrush());
		itemRect.setOutline(getCurrentOutline());

		if (itemRect.getBrush() == null && series != null)
		{
			itemRect.setBrush(getItemView().getLightenedTranslucentBrush(series.getActualBrush()));
		}

		if (itemRect.getOutline() == null && series != null)
		{
			itemRect.setOutline(getItemView().getLightenedTranslucentBrush(series.getActualOutline()));
		}

		itemRect.setStrokeThickness(this.getActualThickness());
		itemRect.setTimeStamp(series.hashCode());

		// An empty rect, for example a band lying wholly outside the viewport after intersect, is
		// not stored.
		if (!rect.getIsEmpty())
		{
			frame.getRects().add(itemRect.getTimeStamp(), itemRect);
		}
	}

	// method override
	@Override
	protected void renderFrame(Frame renderFrame, SeriesView transform)
	{
		// Entries with a marker template each take the next marker from the marker pool, and the
		// rest take the next rectangle from the rectangle pool, in the order the values are
		// enumerated.
		super.renderFrame(renderFrame, transform);

		Pool__1<Rectangle> rectPool = getItemView().getRectPool();
		Pool__1<ContentControl> markerPool = getItemView().getMarkerPool();

		IEnumerator__1<ItemHighlightFrameRect> en = ((CategoryItemHighlightLayerFrame)renderFrame).getRects().getValues().getEnumerator();

		int rectIndex = 0;
		int markerIndex = 0;

		while (en.moveNext())
		{
			ItemHighlightFrameRect rect = en.getCurrent();

			if (rect.getMarkerTemplate() != null)
			{
				renderPoint(rect, markerPool.getItem(markerIndex));
				markerIndex++;
			}
			else
			{
				renderRect(rect, rectPool.getItem(rectIndex));
				rectIndex++;
			}
		}

		// Each pool's count is set to the number of elements used in this frame.
		rectPool.setCount(rectIndex);
		markerPool.setCount(markerIndex);
	}

	/**
	 * Places a pooled marker for one entry, collapsing it when the entry lacks a valid position,
	 * stroke thickness or data item.
	 */
	public void renderPoint(ItemHighlightFrameRect rect, ContentControl marker)
	{
		// Apply template.
		// Apply dataContext.
		// Render in point location.
		if (!Double.isNaN(rect.getLeft()) && !Double.isNaN(rect.getTop()) && !Double.isNaN(rect.getStrokeThickness()) && rect.getDataItem() != null)
		{
			Point point = new Point(rect.getLeft(), rect.getTop());

			// The entry's resolved brush is stored on the data context before that context becomes
			// the marker's content.
			DataContext dataContext = (DataContext)rect.getDataItem();
			dataContext.setItemBrush(rect.getBrush());


			// The position is resolved again through the series, interpolating while animation is
			// active or when _useInterpolation is set, and skipping unknown values per
			// _skipUnknownValues.
			Point pos = ((Series)dataContext.getSeries()).getSeriesValuePosition(point, this.animationActive() || _useInterpolation, _skipUnknownValues);

			if (!Double.isNaN(pos.getX()) && !Double.isNaN(pos.getY()))
			{
				getItemView().positionMarker(marker, pos.getX(), pos.getY());
				marker.setContentTemplate(rect.getMarkerTemplate());
				marker.setContent(rect.getDataItem());
			}
			else
			{
				marker.setVisibility(Visibility.COLLAPSED);
			}
		}
		else
		{
			marker.setVisibility(Visibility.COLLAPSED);
		}
	}

	public void renderRect(ItemHighlightFrameRect rect, Rectangle rectContent)
	{
		if (!Double.isNaN(rect.getLeft()) && !Double.isNaN(rect.getTop()) && !Double.isNaN(rect.getBottom()) && !Double.isNaN(rect.getRight()) && !Double.isNaN(rect.getStrokeThickness()))
		{
			// Width and height come from the stored edges; left 135 and right 165 give width 30.
			getItemView().positionRectangle(rectContent, rect.getLeft(), rect.getTop(), rect.getRight() - rect.getLeft(), rect.getBottom() - rect.getTop());

			rectContent.setFill(rect.getBrush());
			rectContent.setStroke(rect.getOutline());
			rectContent.setStrokeThickness(rect.getStrokeThickness());
			// A reused pooled rectangle has its dash array set on every render, so a pattern from
			// an earlier use is replaced or cleared.
			if (this.getDashArray() != null)
				rectContent.setStrokeDashArray(this.getDashArray());
			else
				rectContent.setStrokeDashArray(null);
			rectContent.setStrokeDashCap(this.getDashCap().getValue());
		}
		else
		{
			// An entry with any NaN edge or thickness collapses its rectangle instead of drawing
			// it.
			rectContent.setVisibility(Visibility.COLLAPSED);
		}

	}

	// fields
	private double _mode0HighlightWidth = 10;

	@Override
	Object _createExternal()
	{
		return new IgaCategoryItemHighlightLayer();
	}

	@Override
	public boolean getIsAnnotationHoverLayer()
	{
		// Returns true unconditionally, marking this layer as a hover annotation layer.
		return true;
	}

	@Override
	protected boolean requiresPrepare()
	{
		// Returns true unconditionally; prepareFrame is where the frame's entries are built.
		return true;
	}

}
