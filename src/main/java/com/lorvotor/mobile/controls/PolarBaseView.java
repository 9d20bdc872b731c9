/*
 * Draws polar marker series and wires their markers to the polar model. The constructor stores the
 * model, creates a hash pool of markers keyed by data item, initialises it and installs a polar
 * trend line manager. onInit then builds the marker manager, whose callbacks lead back into this
 * view and the model: markers are looked up by key in the pool, and data items by index in the
 * model's fast items source. Marker removal, marker locations and active indexes are computed by
 * the model from this view's pool, window rect and viewport. renderMarkersOverride renders the
 * trend polyline and then lets the base class render the markers.
 */
package com.lorvotor.mobile.controls;

class PolarBaseView extends MarkerSeriesView
{
	public PolarBaseView(PolarBase model)
	{
		super(model);
		this.setPolarModel(model);
		// The pool has to exist before the next line, because initMarkers receives it through
		// getMarkers().
		this.setMarkers(new HashPool__2<Object, Marker>(new TypeInfo(Object.class), new TypeInfo(Marker.class)));
		this.initMarkers(this.getMarkers());
		this.setTrendLineManager(new PolarTrendLineManager());
	}

	private PolarBase _polarModel;

	protected PolarBase setPolarModel(PolarBase value)
	{
		_polarModel = value;
		return value;
	}

	protected PolarBase getPolarModel()
	{
		return _polarModel;
	}

	/**
	 * Stays null until onInit has run, because only onInit assigns it.
	 */
	private MarkerManagerBase _markerManager;

	public MarkerManagerBase setMarkerManager(MarkerManagerBase value)
	{
		_markerManager = value;
		return value;
	}

	public MarkerManagerBase getMarkerManager()
	{
		return _markerManager;
	}

	@Override
	public void onInit()
	{
		super.onInit();
		this.setMarkerManager(this.createMarkerManager());
		// Thumbnail views keep their own settings; other views are capped at 1000 markers and get
		// the default marker type.
		if (!this.getIsThumbnailView())
		{
			this.getPolarModel().setMaximumMarkers(1000);
			this.getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}

	public void doToAllActiveMarkers(Action__1<Marker> action)
	{
		this.getMarkers().doToAllActive(action);
	}

	protected MarkerManagerBase createMarkerManager()
	{
		// Arguments, in order: key to marker from this view's pool, index to data item from the
		// model's cache, then removal of unused markers, marker locations and active indexes, each
		// handed to this view's methods.
		NumericMarkerManager mm = new NumericMarkerManager(new Func__2<Object, Marker>()
		{
			@Override
			public Marker invoke(Object key)
			{
				Marker result = PolarBaseView.this.getMarkers().getItem(key);
				return result;
			}
		}, new Func__2<Integer, Object>()
		{
			@Override
			public Object invoke(Integer index)
			{
				Object result = PolarBaseView.this.getPolarModel().getAxisInfoCache().getFastItemsSource().getItem((int)index);
				return result;
			}
		}, new Action__1<IDictionary__2<Object, OwnedPoint>>(this, "Lorvotor.Controls.Charts.PolarBaseView.RemoveUnusedMarkers")
		{
			@Override
			public void invoke(IDictionary__2<Object, OwnedPoint> dict)
			{
				PolarBaseView.this.removeUnusedMarkers(dict);
			}
		}, new Func__1<Point[]>(this, "Lorvotor.Controls.Charts.PolarBaseView.GetMarkerLocations")
		{
			@Override
			public Point[] invoke()
			{
				Point[] result = PolarBaseView.this.getMarkerLocations();
				return result;
			}
		}, new Func__1<IntList>(this, "Lorvotor.Controls.Charts.PolarBaseView.GetActiveIndexes")
		{
			@Override
			public IntList invoke()
			{
				IntList result = PolarBaseView.this.getActiveIndexes();
				return result;
			}
		});
		// Column values are filled per index from the model's getColumnValues, through the
		// callback set next.
		mm.setPopulateColumnValues(true);
		mm.setGetColumnValues(new Func__2<Integer, Point>(this.getPolarModel(), "Lorvotor.Controls.Charts.PolarBase.GetColumnValues")
		{
			@Override
			public Point invoke(Integer arg)
			{
				Point result = PolarBaseView.this.getPolarModel().getColumnValues((int)arg);
				return result;
			}
		});
		return mm;
	}

	/**
	 * The model decides which markers are unused from the owner dictionary and works on this
	 * view's pool.
	 */
	protected void removeUnusedMarkers(IDictionary__2<Object, OwnedPoint> owners)
	{
		this.getPolarModel().removeUnusedMarkers(owners, this.getMarkers());
	}

	protected Point[] getMarkerLocations()
	{
		Point[] result = this.getPolarModel().getMarkerLocations(this.getMarkers(), this.getWindowRect(), this.getViewport());
		return result;
	}

	protected IntList getActiveIndexes()
	{
		IntList result = this.getPolarModel().getActiveIndexes(this.getMarkers());
		return result;
	}

	/**
	 * Nothing happens unless ClipSeriesToBounds is set; the radius axis then writes its clip
	 * region into a new GeometryGroup built from the four rects.
	 */
	public void applyClipping(Rect screenRect, Rect windowRect, Rect worldRect, Rect gradientWorldRect)
	{
		if (this.getPolarModel().getClipSeriesToBounds())
		{
			GeometryGroup combinedGeometry = new GeometryGroup();
			this.getPolarModel().getRadiusAxis().defineClipRegion(combinedGeometry, screenRect, windowRect, worldRect, gradientWorldRect);
		}
	}

	/**
	 * An explicit trend line brush takes precedence; when it is null the series' actual brush is
	 * used, so the trend line matches the series color.
	 */
	public void updateTrendlineBrush()
	{
		if (this.getPolarModel().getTrendLineBrush() != null)
		{
			this.getPolarModel().setActualTrendLineBrush(this.getPolarModel().getTrendLineBrush());
		}
		else
		{
			this.getPolarModel().setActualTrendLineBrush(this.getPolarModel().getActualBrush());
		}
	}

	private HashPool__2<Object, Marker> _markers;

	public HashPool__2<Object, Marker> setMarkers(HashPool__2<Object, Marker> value)
	{
		_markers = value;
		return value;
	}

	public HashPool__2<Object, Marker> getMarkers()
	{
		return _markers;
	}

	@Override
	public void doToAllMarkers(Action__1<Marker> action)
	{
		this.getMarkers().doToAll(action);
	}

	@Override
	protected void renderMarkersOverride(RenderingContext context, boolean disableClipping)
	{
		// The trend line is drawn only when the context should render, a trend type other than
		// NONE is chosen and clipping is not disabled. Its stroke settings are copied from the
		// model every time, and it is rendered before the base class renders the markers.
		if (context.getShouldRender())
		{
			if (this.getPolarModel().getTrendLineType() != TrendLineType.NONE && !disableClipping)
			{
				Polyline polyline = this.getTrendLineManager().getTrendPolyline();
				polyline.setStrokeThickness(this.getPolarModel().getTrendLineThickness());
				polyline.setStroke(this.getPolarModel().getActualTrendLineBrush());
				polyline.setStrokeDashCap(this.getPolarModel().getTrendLineDashCap().getValue());
				polyline.setStrokeDashArray(this.getPolarModel().getTrendLineDashArray());
				context.renderPolyline(polyline);
			}
		}

		super.renderMarkersOverride(context, disableClipping);
	}

	/**
	 * Polar views report an empty rect for gradient bounds.
	 */
	protected Rect getGradientBounds()
	{
		return Rect.getEmpty();
	}

	private PolarTrendLineManager _trendLineManager;

	public PolarTrendLineManager setTrendLineManager(PolarTrendLineManager value)
	{
		_trendLineManager = value;
		return value;
	}

	public PolarTrendLineManager getTrendLineManager()
	{
		return _trendLineManager;
	}
}
