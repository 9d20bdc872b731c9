package com.lorvotor.mobile.controls;

/**
 Base class that represents a data-bound series of data markers for use in a CategoryChart.
 
 Notes: This type is internal.
 */
abstract class FragmentBase extends HorizontalAnchoredCategorySeries
{
	
	/**
	Gets a value indicating whether this series implements IFragment 
	
	Notes: This member is internal.
	*/
	@Override
	public boolean getIsFragment()
	{
		return true;
	}
	
	/**
	Holds the category line rasterizer for rendering the line strips. 
	
	Notes: This member is internal.
	*/
	private CategoryLineRasterizer _lineRasterizer;
	public CategoryLineRasterizer getLineRasterizer()
	{
		return _lineRasterizer;
	}
	public CategoryLineRasterizer setLineRasterizer(CategoryLineRasterizer lineRasterizer)
	{
		_lineRasterizer = lineRasterizer;
		return lineRasterizer;
	}
	
	/**
	Gets or sets the logical series link for this fragment. 
	
	Notes: This member is internal.
	*/
	private StackedFragmentSeries _logicalSeriesLink;
	public StackedFragmentSeries getLogicalSeriesLink()
	{
		return _logicalSeriesLink;
	}
	public StackedFragmentSeries setLogicalSeriesLink(StackedFragmentSeries logicalSeriesLink)
	{
		this._logicalSeriesLink = logicalSeriesLink;
		return logicalSeriesLink;
	}
	
	/**
	Gets or sets the parent series. 
	
	Notes: This member is internal.
	*/
	private StackedSeriesBase _parentSeries = null;
	public StackedSeriesBase getParentSeries()
	{
		return _parentSeries;
	}
	public StackedSeriesBase setParentSeries(StackedSeriesBase parentSeries)
	{
		this._parentSeries = parentSeries;
		return parentSeries;
	}
	
	/**
	Overridable method for backing classes to resolve the fragment's name. 
	
	Notes: This member is internal.
	*/
	@Override
	public String resolveFragmentName()
	{
		return (getLogicalSeriesLink() == null ? null : getLogicalSeriesLink().getName());
	}
	
	/**
	Gets the index of this fragment in the overall 
	list of fragments in this stacked series 
	
	Notes: This member is internal.
	*/
	@Override
	public int getFragmentIndex()
	{
		// Requires ParentSeries to be set; a null parent throws here, as it does in
		// getLogicalFragmentIndex and resolveLegendIndex.
		StackedSeriesBase parentSeries = this.getParentSeries();
		// Gives -1 when the parent has no index or manager, or this fragment is not in its visual
		// list.
		if (parentSeries.getIndex() == -1 || parentSeries.getStackedSeriesManager() == null || parentSeries.getStackedSeriesManager().getSeriesVisual().indexOf(this) == -1)
		{
			return -1;
		}
		return parentSeries.getStackedSeriesManager().getSeriesVisual().indexOf(this);
	}
	
	/**
	Gets the index of this fragment in the logical items collection 
	of the parent stacked series. 
	
	Notes: This member is internal.
	*/
	@Override
	public int getLogicalFragmentIndex()
	{
		StackedSeriesBase parentSeries = this.getParentSeries();
		// Gives -1 when the parent has no index, no logical series, or the linked logical series
		// is not among them.
		if (parentSeries.getIndex() == -1 || parentSeries.getSeries().getCount() == 0 || parentSeries.getSeries().indexOf(this.getLogicalSeriesLink()) == -1)
		{
			return -1;
		}
		return parentSeries.getSeries().indexOf(this.getLogicalSeriesLink());
	}
	
	/**
	Overridden to reverse the legend order in the fragment series if they are reverse. 
	
	Notes: This member is internal.
	*/
	@Override
	public int resolveLegendIndex()
	{
		StackedSeriesBase parentSeries = this.getParentSeries();
		if (parentSeries.getReverseLegendOrder())
		{
			// Counts down from the last slot so the first visual fragment gets the highest index.
			// For example, parent index 2, three actual series and visual position 0 give 2 - 1 +
			// 3 - 0 = 4, and position 2 gives 2.
			return parentSeries.getIndex() - 1 + parentSeries.getActualSeries().getCount() - parentSeries.getStackedSeriesManager().getSeriesVisual().indexOf(this);
		}
		return super.resolveLegendIndex();
	}
	
	/**
	Gets the value of ParentSeries. 
	
	Notes: This member is internal.
	*/
	@Override
	public Series resolveParentSeries()
	{
		return this.getParentSeries();
	}
	
	/**
	Overridden to use stacked parent series axis. 
	
	Notes: This member is internal.
	*/
	@Override
	public CategoryAxisBase getCategoryAxis()
	{
		if (this.getParentSeries() == null)
		{
			return null;
		}
		// Axes always come from the parent. A parent X axis that is not a CategoryAxisBase throws
		// ClassCastException; getValueAxis has the same rule for NumericAxisBase.
		return (CategoryAxisBase)this.getParentSeries().fetchXAxis();
	}
	
	@Override
	public NumericAxisBase getValueAxis()
	{
		if (this.getParentSeries() == null)
		{
			return null;
		}
		return (NumericAxisBase)this.getParentSeries().fetchYAxis();
	}
	
	/**
	 * The rasterizer exists from construction, so terminatePolygon can read flattened points of
	 * fragments that have not rendered yet.
	 */
	public FragmentBase()
	{
		CategoryLineRasterizer lr = new CategoryLineRasterizer();
		this.setLineRasterizer(lr);
	}
	
	/**
	Prepares the marker. 
	
	Notes: This member is internal. - Whether or not we were able to successfully add the collision rect. 
	*/
	public boolean prepareMarker(ISupportsMarkers markersDisplayer, CategoryFrame frame, double[] point, IDetectsCollisions collisionDetector, double unsortedIndex, int index, int markerIndex, int itemIndex)
	{
		double x = point[0];
		double y = point[1];
		// An 11x11 collision box starting 5 units left and up of the point. For example, (100, 50)
		// gives x 95..106 and y 45..56.
		Rect dataRect = new Rect(x - 5.0, y - 5.0, (double)(11), (double)(11));
		
		// The NaN and infinity checks run first, so tryAdd only ever sees finite boxes. False
		// means the marker was skipped, either because the point is not finite or because it
		// collides.
		if (!Double.isNaN(x) && !Double.isNaN(y) && !Double.isInfinite(x) && !Double.isInfinite(y) && collisionDetector.tryAdd(dataRect))
		{
			frame.markers.add(new Point(x, y));
			markersDisplayer.updateMarkerTemplate(markerIndex, index, itemIndex);
		
			return true;
		}
		return false;
	}
	
	/**
	Resolves and returns the <ref type="Lorvotor.Controls.Charts.CategoryFramePreparer" /> this series will use to prepare frames.   
	Uses the parent series' frame preparer when a parent series is set. 
	
	Notes: This member is internal.
	*/
	public CategoryFramePreparer getFramePreparerOverride()
	{
		// With a parent, its frame preparer is used so all fragments share one offset.
		if (this.getParentSeries() == null)
		{
			return this.getFramePreparer();
		}
		else
		{
			return (this.getParentSeries().getFramePreparer());
		}
	}
	
	/**
	Creates the geometry for the series frame for the specified <ref type="Lorvotor.Controls.Charts.SeriesViewer" />. 
	
	Notes: This member is internal.
	 @param frame The CategoryFrame in which to render geometry.
	 @param view The view for which the frame is prepared.
	*/
	@Override
	public void prepareFrame(CategoryFrame frame, CategorySeriesView view)
	{
		// The frame is always cleared first, so a fragment that fails the checks below draws
		// nothing instead of stale geometry.
		frame.clearFrame();
	
		// Needs a value column, a parent and a logical link whose low and high value lists are
		// both non-empty.
		if (this.getValueColumn() != null && this.getParentSeries() != null && this.getLogicalSeriesLink() != null && (this.getLogicalSeriesLink().getLowValues().getCount() != 0) && (this.getLogicalSeriesLink().getHighValues().getCount() != 0))
		{
			// We'll delegate this to the derived frame preparers because we cannot share a 
			// frame preparer in the stacked series.
			this.getFramePreparerForView(view).prepareFrame(frame, view);
		}
	}
	
	/**
	Gets the value position of the point relative to this series within world coordinates. 
	
	Notes: This member is internal. - The value position of the point relative to this axis within world coordinates.
	*/
	@Override
	public Point getSeriesValuePosition(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		// The offset comes from the parent's frame preparer when a parent is set.
		double offset = this.getFramePreparerOverride().getOffset(this.getCategoryAxis(), this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));
		return this.getSeriesValuePositionHelper(position, useInterpolation, skipUnknowns, offset, this.getValueAxis(), this.getCategoryAxis(), new Func__4<Point, Boolean, Boolean, Double>(this, "Lorvotor.Controls.Charts.FragmentBase.GetStackedFragmentValue")
				{
					public Double invoke(Point point, Boolean interpolate, Boolean skipNaN)
					{
						return getStackedFragmentValue(point, interpolate, skipNaN);
					}
				}, new Func__3<Point, Boolean, Integer>()
				{
					public Integer invoke(Point p, Boolean i)
					{
						return getPreviousOrExactIndexHelper(p, i, getCategoryAxis(), new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex")
								{
									public Double invoke(Point point)
									{
										return getExactUnsortedItemIndex(point);
									}
								}, getValueColumn() != null ? new FragmentBaseValueList(FragmentBase.this): null);
					}
				}, new Func__3<Point, Boolean, Integer>()
				{
					public Integer invoke(Point p, Boolean i)
					{
						return getNextOrExactIndexHelper(p, i, getCategoryAxis(), new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex")
								{
									public Double invoke(Point point)
									{
										return getExactUnsortedItemIndex(point);
									}
								}, getValueColumn() != null ? new FragmentBaseValueList(FragmentBase.this): null);
					}
				});
	}
	
	/**
	Returns an array of the axes used by the series. 
	
	Notes: This member is internal.
	*/
	@Override
	public Axis[] getAxes()
	{
		return new Axis[] { this.getCategoryAxis(), this.getValueAxis() };
	}
	
	/**
	Gets the value of the data point at the position passed in within world coordinates. If no point at the position exists, then double.Nan is returned. 
	
	Notes: This member is internal.
	 @param point The point passed in within world coordinates.
	 @param useInterpolation Whether to interpolate between the neighbouring data points rather than snap to the closest one.
	 @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
	 @return  The value of the data point at the position passed in within world coordinates. If no point at the position exists, then double.Nan is returned. 
	*/
	private double getStackedFragmentValue(Point point, boolean useInterpolation, boolean skipUnknowns)
	{
		if (this.getSeriesViewer() == null)
		{
			return Double.NaN;
		}
		Rect effectiveViewport = getEffectiveViewport(getView());
		ScalerParams xScaler = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport(), this.getCategoryAxis().getIsInverted()
				, effectiveViewport);
		
		double tempValue = this.getFramePreparerOverride().getOffset(this.getCategoryAxis(), this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport(), effectiveViewport
				);
		
		// The value list returns stacked totals, not raw column values, so hit testing matches the
		// drawn position.
		return this.getSeriesValueHelper(this.getValueColumn() != null ? new FragmentBaseValueList(this) : null, point, this.getCategoryAxis(), xScaler, tempValue, 
				new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex")
				{
					public Double invoke(Point point)
					{
						return getExactUnsortedItemIndex(point);
					}
				}, useInterpolation, skipUnknowns);
	}
	
	/**
	Determines what needs to be done to a polygon's points in order for it to 
	be associated with a real piece of data. The winding of the stacked polygons is clockwise.
	
	Notes: This member is internal.
	 @param points A PointCollection to which terminated points are added.
	 @param flattenedPoints The flattened points of the polygon.
	 @param view The view being rendered.
	*/
	public void terminatePolygon(PointCollection points, List__1<double[]> flattenedPoints, CategorySeriesView view)
	{
		// Only fragments in the same positive or negative stack are walked, so the closing edge
		// follows fragments with the same sign.
		double zeroValue = this.getWorldZeroValue(view);
		ObservableCollection__1 actualSeries = null;
		if (this.getLogicalSeriesLink().getPositive())
		{
			actualSeries = this.getParentSeries().getStackedSeriesManager().getPositiveSeries();
		}
		else
		{
			actualSeries = this.getParentSeries().getStackedSeriesManager().getNegativeSeries();
		}
	
	
		// Locate this fragment within its stack.
		int curIndex = actualSeries.indexOf(this);
	
		// With no points there is nothing to close.
		if (points.getCount() == 0)
		{
			return;
		}
	
		if (curIndex == -1)
		{
			// This series is expected to always be part of the logical collections.
			return;
		}
		else
		{
			boolean foundBelow = false;
	
			// Walks down the stack to the nearest lower fragment that has flattened points and
			// validates. Its line becomes this polygon's lower edge.
			while (curIndex >= 0 && !foundBelow)
			{
				// At the bottom, the polygon closes at world zero: first the last point's x, then
				// the first point's x.
				if (curIndex == 0)
				{
					// The following two points are loosely based on the framepreparer points. But in this case the value needs to scale to 0
					// as opposed to scaling to the viewport's bottom, so we put this here.
					points.add(new Point(points.inner[points.getCount() - 1].getX(), zeroValue));
					points.add(new Point(points.inner[0].getX(), zeroValue));
					break;
				}
	
				// The previous stack entry, curIndex - 1, is the one directly below.
				FragmentBase curFragment = (FragmentBase)Caster.dynamicCast(((AnchoredCategorySeries[])actualSeries.inner)[curIndex - 1], FragmentBase.class);
	
				if (curFragment != null && curFragment.getLineRasterizer() != null && curFragment.getLineRasterizer().getFlattenedLinePoints().getCount() > 0)
				{
					if (this.getView() != null && curFragment.validateSeries(this.getView().getViewport(), this.getView().getWindowRect(), this.getView()))
					{
						// Points are appended last to first so the outline keeps its clockwise
						// winding.
						int ptC = curFragment.getLineRasterizer().getFlattenedLinePoints().getCount() - 1; 
						while (ptC >= 0)
						{
							points.add(curFragment.getLineRasterizer().getFlattenedLinePoints().inner[ptC]);
							ptC--;
						}
						foundBelow = true;
					}
				}
	
				// A lower fragment without usable points is skipped, and the walk ends at index 0
				// with the zero baseline.
				curIndex--;
			}
		}
	
	}
	
	/**
	Validates whether this series is ready to be rendered. 
	
	Notes: This member is internal. - Whether or not we should proceed with rendering. 
	*/
	@Override
	public boolean validateSeries(Rect viewport, Rect windowRect, SeriesView view)
	{
		// Starts from the base result; the checks below can only turn it off, never on.
		boolean shouldRun = super.validateSeries(viewport, windowRect, view);
	
		CategoryAxisBase categoryAxis = this.getParentSeries() == null ? null : (CategoryAxisBase)Caster.dynamicCast(this.getParentSeries().fetchXAxis(), CategoryAxisBase.class);
		Axis valueAxis = this.getParentSeries() == null ? null : this.getParentSeries().fetchYAxis();
	
		// Both parent axes, the category items source, the parent's fast items source and both
		// axes' viewers must be present.
		if (this.getParentSeries() == null || categoryAxis == null || categoryAxis.getItemsSource() == null || valueAxis == null || this.getParentSeries().getFastItemsSource() == null || categoryAxis.getSeriesViewer() == null || valueAxis.getSeriesViewer() == null)
		{
			shouldRun = false;
		}
		// The column is rejected only when min and max are both infinite or both NaN. One finite
		// bound still lets it render.
		if (this.getValueColumn() == null)
		{
			shouldRun = false;
		}
		else if (Double.isInfinite(this.getValueColumn().getMinimum().doubleValue()) && Double.isInfinite(this.getValueColumn().getMaximum().doubleValue()))
		{
			shouldRun = false;
		}
		else if (Double.isNaN(this.getValueColumn().getMinimum().doubleValue()) && Double.isNaN(this.getValueColumn().getMaximum().doubleValue()))
		{
			shouldRun = false;
		}
		
	
		return shouldRun;
	}
	
	/**
	Overridden to use stacked parent series as this doesn't have logical value axis that can be used. 
	
	Notes: This member is internal.
	*/
	@Override
	public double getWorldZeroValue(CategorySeriesView view)
	{
		Rect windowRect = view.getWindowRect();
		Rect viewport = view.getViewport();
	
	
		Rect effectiveViewport = getEffectiveViewport(view);
		ScalerParams yScaler = new ScalerParams(windowRect, viewport, this.getValueAxis().getIsInverted(), effectiveViewport);
		yScaler.setReferenceValue(this.getReferenceValue());
		double zero = 0.0;
		
		// Returns 0.0 when the window or viewport is empty.
		if (!windowRect.getIsEmpty() && !viewport.getIsEmpty() && this.getValueAxis() != null)
		{
			zero = this.getValueAxis().getScaledValue(0, yScaler);
		}
	
		return zero;
	}
	
	/**
	Gets the value of the legend item index based on where it appears in the legend. 
	
	Notes: This member is internal.
	*/
	public int getLegendItemIndex()
	{    
		if (this.getParentSeries() == null)
		{
			return -1;
		}
	
		// Starts at the parent's index and adds one for each earlier fragment, in legend order,
		// that is visible with a visible legend item while a legend exists. For example, with
		// parent index 3, A visible and B hidden, fragment C gets 4.
		int legendIndex = this.getParentSeries().getIndex();
		int i = 0;
		int c = 1;
	
		if (this.getParentSeries().getReverseLegendOrder())
		{
			i = this.getParentSeries().getActualSeries().getCount()-1;
			c = -1;
		}
	
	
		while (this.getParentSeries().getReverseLegendOrder() ? i >= 0 : i < this.getParentSeries().getActualSeries().getCount())
		{
			StackedFragmentSeries curFragment = this.getParentSeries().getActualSeries().inner[ i];
			
			if (curFragment.getVisualSeriesLink() == this)
			{
				return legendIndex;
			}
			else if (this.getParentSeries().getActualLegend() != null && curFragment.getActualVisibility() == Visibility.VISIBLE && curFragment.getActualLegendItemVisibility() == Visibility.VISIBLE)
			{
				legendIndex++;
			}
			i += c;
		}
		// -1 when no actual series links back to this fragment.
		return -1;
	}
	
	/**
	Gets the range of values associated with the provided axis. 
	
	Notes: This member is internal. - An AxisRange instance.
	*/
	@Override
	public AxisRange getRange(Axis axis)
	{
		// A fragment reports no range of its own.
		return null;
	}
	
	/**
	Override for <ref type="Lorvotor.Controls.Charts.Series.PropertyUpdatedOverride(System.Object,System.String,System.Object,System.Object)" /> 
	
	Notes: This member is internal.
	 @param sender The object whose property was updated.
	 @param property The name of the property that was updated.
	 @param old The old value of the property that was updated.
	 @param newObj The new value of the property that was updated.
	*/
	@Override
	protected void propertyUpdatedOverride(Object sender, String property, Object old, Object newObj)
	{
		super.propertyUpdatedOverride(sender, property, old, newObj);
		// Without a parent or a numeric value axis, the property changes are not acted on.
		if (this.getParentSeries() == null)
		{
			return;
		}
	
		NumericAxisBase valueAxis = (NumericAxisBase)Caster.dynamicCast(this.getParentSeries().fetchYAxis(), NumericAxisBase.class);
		if (valueAxis == null)
		{
			return;
		}
	
		if ("ValueColumn".equals(property))
		{    
	
			if (this.getAnchoredView().getHasTrendLineManager())
			{
				this.getAnchoredView().getTrendLineManager().reset();
			}
			if (valueAxis != null)
			{
				// When updateRange returns false, buckets are recalculated on the parent's view
				// and this fragment re-renders itself.
				boolean range = valueAxis.updateRange();
				if (!range)
				{
					this.getParentSeries().getSeriesView().getBucketCalculator().calculateBuckets(this.getActualResolution());
		
					renderSeries(false);
				}
			}
		}
		else if ("ActualBrush".equals(property))
		{
			// The brush is mirrored to the logical series so both report the same color.
			if (this.getLogicalSeriesLink() != null)
			{
				this.getLogicalSeriesLink().setActualBrush(this.getActualBrush());
			}
		}
	
	}
	
	/**
	 * Fragments have no external object.
	 */
	@Override
	Object _createExternal()
	{
		return null;
	}
	
	/**
	Gets whether this series supports drop shadows. 
	
	Notes: This member is internal.
	*/
	@Override
	public boolean getIsDropShadowSupported()
	{
		// Drop shadows are not supported for stacked fragments.
		return false;
	}
	
	/**
	Draws a thumbnail visual for the series to be displayed in effects like flip and rotate. 
	
	Notes: This member is internal.
	 @param r The rectangle in which to render the thumbnail.
	 @param surface The surface on which to display the thumbnail.
	*/
	@Override
	public void renderThumbnail(Rect r, RenderSurface surface)
	{
		super.renderThumbnail(r, surface);
	}
	
	
	/**
	Updates the legend for the series. 
	
	Notes: This member is internal.
	*/
	public void updateLegend(LegendBase legend)
	{
	}
}
