package com.lorvotor.mobile.controls;

/**
 * Spline fragment drawn as a lower line, an upper line and a band polygon (polygon01) between
 * them.
 */
class SplineFragment extends SplineFragmentBase
{
	/**
	* Initializes a new instance of the <seealso cref="SplineFragment" /> class.
	*/
	public SplineFragment()
	{
		super();
		setDefaultStyleKey(SplineFragment.class);
	}

	/**
	* Creates the view for the series.
	* @return A new view for the series.
	*/
	protected SeriesView createView()
	{
		return new SplineFragmentView(this);
	}
	public SplineFragmentView setSplineFragmentView(SplineFragmentView value)
	{
		this._splineFragmentView = value;
		return value;
	}
	private SplineFragmentView _splineFragmentView;
	public SplineFragmentView getSplineFragmentView()
	{
		return _splineFragmentView;
	}
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		setSplineFragmentView((SplineFragmentView)view);
	}

	protected boolean testRangeAreaOver(Point position, boolean isHitTesting)
	{
		// Area hits use only polygon01. Its data must be a PathGeometry or the cast throws.
		if (testOverPoly(position, (PathGeometry)getSplineFragmentView().polygon01.getData()))
		{
			return true;
		}
		return false;
	}

	/**
	* Invoked during hit testing.
	* @param mousePosition The mouse position in the series view.
	* @param isHitTesting True to render hit-testing content.
	* @return True if a hit has been detected, otherwise false.
	*/
	public boolean testHit(Point mousePosition, boolean isHitTesting)
	{
		// Strokes are tested before the band, so a point on a line counts as a stroke hit. Markers
		// are tested last.
		if (testNearStrokes(mousePosition, isHitTesting))
		{
			return true;
		}
		if (testRangeAreaOver(mousePosition, isHitTesting))
		{
			return true;
		}
		if (testMarkersOver(mousePosition, isHitTesting))
		{
			return true;
		}
		return false;
	}
	private boolean testNearStrokes(Point mousePosition, boolean isHitTesting)
	{
		if (testNearStroke(mousePosition, isHitTesting, (PathGeometry)getSplineFragmentView().polyline0.getData()))
		{
			return true;
		}
		if (testNearStroke(mousePosition, isHitTesting, (PathGeometry)getSplineFragmentView().polyline1.getData()))
		{
			return true;
		}
		return false;
	}

	/**
	* Clears the rendering.
	* @param isHitTesting TRUE to clear hit test rendering.
	* @param vw The view to clear.
	*/
	public void clearRendering(boolean isHitTesting, SeriesView vw)
	{
		super.clearRendering(isHitTesting, vw);
		// vw must be a SplineFragmentView, or the cast throws.
		SplineFragmentView sflm = (SplineFragmentView)vw;
		sflm.clearRendering();
	}

	/**
	* Renders the frame (object).
	* @param frame The frame to render.
	* @param view The view on which to render the frame.
	*/
	public void renderFrame(CategoryFrame frame, CategorySeriesView view)
	{
		super.renderFrame(frame, view);

		// This may alternate between true and false depending on axis type
		getLineRasterizer().setIsSortingAxis(Caster.dynamicCast(getXAxis(), ISortingAxis.class) != null);
		SplineFragmentView splineFragmentView = (SplineFragmentView)Caster.dynamicCast(view, SplineFragmentView.class);
		List__1<double[]> bucketList = frame.buckets;

		Rect vp = getEffectiveViewport(view);

		renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(),
			new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems")
			{
				
				public Object[] invoke(int startIndex, int endIndex)
				{
					return SplineFragment.this.getCategoryItems(startIndex, endIndex);
				}
			}, getBucketSize(view), getFirstBucket(view));
		if (renderManager.getOverrideArgs() != null)
		{
			ScalerParams sp = new ScalerParams(view.getWindowRect(), view.getViewport(), getCachedXAxis().getIsInverted(), vp);
			performCategoryStyleOverride(bucketList, -1, getValueColumn().getCount(), getCachedXAxis(), sp, view.getIsThumbnailView());
		}

		// Both lines share one flag set and the band uses another.
		renderManager.setShapeAppearance(splineFragmentView.polyline0, true, false, true, false);
		renderManager.setShapeAppearance(splineFragmentView.polyline1, true, false, true, false);
		renderManager.setShapeAppearance(splineFragmentView.polygon01, false, true, false, false);
		// The band is drawn at 0.75 of the render opacity, e.g. 0.8 becomes 0.6.
		splineFragmentView.polygon01.setOpacity(renderManager.actualRenderOpacity * .75);

		int bucketSize = splineFragmentView.getBucketCalculator().bucketSize;

		// Unlike SplineAreaSeries there is no dirty-frame check, so the paths are rebuilt on every
		// render. The argument order is lower line, band, upper line.
		getLineRasterizer().rasterizePolylinePaths(splineFragmentView.polyline0,
			splineFragmentView.polygon01,
			splineFragmentView.polyline1,
			frame.buckets.getCount(), frame.buckets,
			true, UnknownValuePlotting.DONT_PLOT,
			getLineClipper(frame.buckets,
			frame.buckets.getCount() - 1,
			view.getViewport(),
			view.getWindowRect()),
			bucketSize,
			getActualResolution());
	}
	/**
	* Creates the external version of this object.
	* @return The associated IgaSeries.
	*/
	Object _createExternal()
	{
		return new IgaSplineFragment();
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
