/*
 * One layer of a stacked spline area chart. When its view is created it caches a
 * SplineAreaFragmentView. renderFrame styles two polylines and two polygons, then rasterizes the
 * frame's buckets into them. It closes the first polygon with terminatePolygon, which either drops
 * to the zero line or runs back along the flattened line of a lower series in the same positive or
 * negative stack. Hit testing checks strokes first, then filled areas, then markers.
 */
package com.lorvotor.mobile.controls;

class SplineAreaFragment extends SplineFragmentBase
{
	public SplineAreaFragment()
	{
		this.setDefaultStyleKey(SplineAreaFragment.class);
	}

	protected SeriesView createView()
	{
		return new SplineAreaFragmentView(this);
	}

	public void onViewCreated(final SeriesView view)
	{
		super.onViewCreated(view);

		// The cached view is what the hit tests read shapes from, so onViewCreated must run before
		// testHit.
		this.setSplineAreaFragmentView((SplineAreaFragmentView) Caster.dynamicCast(view, SplineAreaFragmentView.class));
	}

	private SplineAreaFragmentView _splineAreaFragmentView;
	private SplineAreaFragmentView setSplineAreaFragmentView(final SplineAreaFragmentView splineAreaFragmentView)
	{
		this._splineAreaFragmentView = splineAreaFragmentView;
		return splineAreaFragmentView;
	}

	private SplineAreaFragmentView getSplineAreaFragmentView()
	{
		return this._splineAreaFragmentView;
	}

	public void onApplyTemplate()
	{
		super.onApplyTemplate();

		this.renderSeries(false);
	}

	protected CategoryTransitionInMode getDefaultTransitionInMode()
	{
		return CategoryTransitionInMode.FROM_ZERO;
	}

	protected boolean testRangeAreaOver(final Point mouse, final boolean isTouchHit)
	{
		if (this.testOverPoly(mouse, (PathGeometry) getSplineAreaFragmentView().polygon0.getData()))
		{
			return true;
		}

		if (this.testOverPoly(mouse, (PathGeometry) getSplineAreaFragmentView().polygon1.getData()))
		{
			return true;
		}

		return false;
	}

	public boolean testHit(final Point point, final boolean isTouchHit)
	{
		if (this.testNearStrokes(point, isTouchHit))
		{
			return true;
		}

		if (this.testRangeAreaOver(point, isTouchHit))
		{
			return true;
		}

		if (this.testMarkersOver(point, isTouchHit))
		{
			return true;
		}

		return false;
	}

	private boolean testNearStrokes(final Point point, final boolean isTouchHit)
	{
		if (this.testNearStroke(point, isTouchHit, (PathGeometry) getSplineAreaFragmentView().polyline0.getData()))
		{
			return true;
		}

		if (this.testNearStroke(point, isTouchHit, (PathGeometry) getSplineAreaFragmentView().polyline1.getData()))
		{
			return true;
		}

		return false;
	}

	public PointCollection setPoints(final PointCollection points)
	{
		this._points = points;
		return points;
	}
	public PointCollection getPoints()
	{
		return this._points;
	}
	private PointCollection _points;


	public void clearRendering(final boolean isInTransition, final SeriesView view)
	{
		super.clearRendering(isInTransition, view);

		((SplineAreaFragmentView)view).clearRendering();
	}

	public void renderFrame(final CategoryFrame frame, final CategorySeriesView view)
	{
		final RenderFrameClosure closure = new RenderFrameClosure();
		closure.frame = frame;
		closure.view = view;
		super.renderFrame(closure.frame, closure.view);

		// The rasterizer is told whether the X axis implements ISortingAxis before any rasterizing
		// happens.
		this.getLineRasterizer().setIsSortingAxis(Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null);

		List__1<double[]> buckets = closure.frame.buckets;

		Rect effectiveViewport = this.getEffectiveViewport(closure.view);

		this.renderManager.initCategoryRenderSettings(this, this.shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems") {
			public Object[] invoke(final int a, final int b)
			{
				return SplineAreaFragment.this.getCategoryItems(a, b);
			}
		}, this.getBucketSize(closure.view), this.getFirstBucket(closure.view));

		// A category style override is applied only when render settings initialization produced
		// override args.
		if ((this.renderManager.getOverrideArgs() != null ? 1 : 0) != 0)
		{
			final ScalerParams positioner = new ScalerParams(closure.view.getWindowRect(), closure.view.getViewport(), this.getCachedXAxis().getIsInverted(), effectiveViewport);

			this.performCategoryStyleOverride(buckets, -1, this.getValueColumn().getCount(), this.getCachedXAxis(), positioner, closure.view.getIsThumbnailView());
		}

		SplineAreaFragmentView areaView = (SplineAreaFragmentView) Caster.dynamicCast(closure.view, SplineAreaFragmentView.class);

		int bucketSize = closure.view.getBucketCalculator().bucketSize;

		this.renderManager.setShapeAppearance(areaView.polyline0, true, false, true, true);
		this.renderManager.setShapeAppearance(areaView.polyline1, true, false, true, true);
		this.renderManager.setShapeAppearance(areaView.polygon0, false, true, false, false);
		this.renderManager.setShapeAppearance(areaView.polygon1, false, true, false, false);

		areaView.polygon0.setOpacity(this.renderManager.actualRenderOpacity * this.getActualAreaFillOpacity());
		// The second polygon is drawn at half the first polygon's opacity.
		areaView.polygon1.setOpacity(this.renderManager.actualRenderOpacity * 0.5 * this.getActualAreaFillOpacity());

		this.getLineRasterizer().rasterizePolygonPaths(
					areaView.polygon0,
					areaView.polyline0,
					areaView.polygon1, 
					areaView.polyline1,
					closure.frame.buckets.getCount(),
					closure.frame.buckets,
					true, 
					bucketSize,
					this.getActualResolution(),
					new Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean>() {

					public void invoke(final PointCollection polygon0Points, final PointCollection polyline0Points, final PointCollection polygon1Points, final PointCollection polyline1Points, final Boolean isLinearFlattening)
					{
						// Only the first polygon gets closed; the other collections are passed to
						// the callback but not used.
						terminatePolygon(polygon0Points, closure.frame.buckets, closure.view); 
					}
					
				}, 
				UnknownValuePlotting.DONT_PLOT);
	}

	class RenderFrameClosure
	{
		public CategoryFrame frame;
		public CategorySeriesView view;
	}

	public void renderThumbnail(final Rect clipRect, final RenderSurface toRemove)
	{
		super.renderThumbnail(clipRect, toRemove);
	}

	public void terminatePolygon(final PointCollection points, final List__1<double[]> rasterizedBuckets, final CategorySeriesView view)
	{
		double zeroValue = this.getWorldZeroValue(view);

		// Picks the positive or negative stack, whichever matches this fragment's logical series
		// link.
		ObservableCollection__1<AnchoredCategorySeries> priors = this.getLogicalSeriesLink().getPositive() ? this.getParentSeries().getStackedSeriesManager().getPositiveSeries() : this.getParentSeries().getStackedSeriesManager().getNegativeSeries();

		int index = priors.indexOf(this);

		// With no points, or when this fragment is not in the stack, the polygon is left open.
		if (points.getCount() == 0)
			return;

		if (index == -1)
			return;

		boolean done = false;

		// Walks down the stack from the series just below this one. The first lower series with
		// flattened points that validates against this view has its points added in reverse, so
		// the outline returns right to left. If none qualifies, the loop reaches index 0 and
		// closes to the zero line under the last and first x. Example: at index 2, series 1 has no
		// points but series 0 does, so series 0's points are added.
		while (index >= 0 && !done)
		{
			// #region last series!
			if (index == 0)
			{
				points.add(new Point(points.inner[points.getCount() - 1].getX(), zeroValue));
				points.add(new Point(points.inner[0].getX(), zeroValue));

				break;
			}
			// #endregion
			else
			{
				SplineFragmentBase prevSeries = (SplineFragmentBase) Caster.dynamicCast((priors.inner[index - 1]), SplineFragmentBase.class);

				if ((prevSeries != null && prevSeries.getLineRasterizer() != null && prevSeries.getLineRasterizer().getFlattenedLinePoints().getCount() > 0 && (this.getView() != null) && prevSeries.validateSeries(this.getView().getViewport(), this.getView().getWindowRect(), this.getView())))
				{
					for (int i = prevSeries.getLineRasterizer().getFlattenedLinePoints().getCount() - 1; i >= 0; i--)
					{
						points.add(prevSeries.getLineRasterizer().getFlattenedLinePoints().inner[i]);
					}

					done = true;
				}
			}

			index--;
		}
	}

	public double getWorldZeroValue(final CategorySeriesView view)
	{
		Rect actualWindowRect = view.getWindowRect();
		Rect viewport = view.getViewport();

		Rect effectiveViewport = this.getEffectiveViewport(view);

		ScalerParams positioner = new ScalerParams(actualWindowRect, viewport, this.getYAxis() != null && this.getYAxis().getIsInverted(), effectiveViewport);

		// Data value 0 is scaled through the Y axis; an empty window or viewport, or a missing Y
		// axis, gives 0.
		return !actualWindowRect.getIsEmpty() && !viewport.getIsEmpty() && this.getYAxis() != null ? this.getYAxis().getScaledValue(0, positioner) : 0;
	}

	public void updateActualAreaFillOpacity()
	{
		// Only applies when the series viewer casts to the chart type checked here. A NaN
		// AreaFillOpacity means the parent series' actual fill opacity is inherited.
		if ((XamDataChart) Caster.dynamicCast(this.getSeriesViewer(), XamDataChart.class) != null)
		{
			this.setActualAreaFillOpacity(Double.isNaN(this.getAreaFillOpacity()) ? this.getParentSeries().getActualAreaFillOpacity() : this.getAreaFillOpacity());
		}
	}

	Object _createExternal()
	{
		return new IgaSplineAreaFragment();
	}

	public boolean getIsArea()
	{
		return true;
	}

	public boolean getIsAreaOrLine()
	{
		return true;
	}

	public boolean getIsSpline()
	{
		return true;
	}
}
