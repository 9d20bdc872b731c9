/*
 * Draws a scatter series' markers and trend line, linking the scatter model to a numeric marker
 * manager through callbacks. The constructor builds the marker pool and the trend-line manager,
 * but getMarkerManager returns null until onInit creates the manager. During layout the manager
 * calls back into this view for marker lookup, item lookup, removal of unused markers, marker
 * locations, active indexes, the collision-avoidance mode and marker size. Most of those callbacks
 * hand the work to the scatter model, passing this view's marker pool. The error-bar hooks at the
 * end do nothing here.
 */
package com.lorvotor.mobile.controls;

class ScatterBaseView extends MarkerSeriesView {

    public MarkerManagerBase setMarkerManager(MarkerManagerBase value) {
        this._markerManager = value;
		return value;
    }
    private MarkerManagerBase _markerManager;
    public MarkerManagerBase getMarkerManager() {
        return _markerManager;
    }

    protected Point[] setLocations(Point[] value) {
        this._locations = value;
		return value;
    }
    private Point[] _locations;
    protected Point[] getLocations() {
        return _locations;
    }

    protected ScatterBase setScatterModel(ScatterBase value) {
        this._scatterModel = value;
		return value;
    }
    private ScatterBase _scatterModel;
    protected ScatterBase getScatterModel() {
        return _scatterModel;
    }

    protected IntList setIndexes(IntList value) {
        this._indexes = value;
		return value;
    }
    private IntList _indexes;
    protected IntList getIndexes() {
        return _indexes;
    }

    public ScatterBaseView(ScatterBase model) {
        super(model);
        this.setScatterModel(model);
        // The pool keys markers by Object and must exist before initMarkers receives it and before
        // any callback reads getMarkers.
        this.setMarkers(new HashPool__2<Object, Marker>(new TypeInfo(Object.class), new TypeInfo(Marker.class)));
        this.initMarkers(this.getMarkers());
        this.setTrendLineManager(new ScatterTrendLineManager());
    }

    private Path setHorizontalErrorBarsPath(Path value) {
        this._horizontalErrorBarsPath = value;
		return value;
    }
    private Path _horizontalErrorBarsPath;
    private Path getHorizontalErrorBarsPath() {
        return _horizontalErrorBarsPath;
    }

    private Path setVerticalErrorBarsPath(Path value) {
        this._verticalErrorBarsPath = value;
		return value;
    }
    private Path _verticalErrorBarsPath;
    private Path getVerticalErrorBarsPath() {
        return _verticalErrorBarsPath;
    }

    public ScatterTrendLineManager setTrendLineManager(ScatterTrendLineManager value) {
        this._trendLineManager = value;
		return value;
    }
    private ScatterTrendLineManager _trendLineManager;
    public ScatterTrendLineManager getTrendLineManager() {
        return _trendLineManager;
    }

    @Override
    public void onInit() {
        super.onInit();
        this.setMarkerManager(this.createMarkerManager());
        this.setHorizontalErrorBarsPath(new Path());
        this.setVerticalErrorBarsPath(new Path());
        // Full-size views cap the model at 2000 markers, while thumbnail views leave the model's
        // existing limit as it was.
        if (!(this.getIsThumbnailView())) {
            this.getScatterModel().setMaximumMarkers(2000);
        }
    }

    /**
     * A single measure record is reused for every marker, and its context is filled in only on the
     * first call.
     */
    DataTemplateMeasureInfo _markerMeasureInfo = null;
    public Size getMarkerDesiredSize(Marker marker) {
        if (_markerMeasureInfo == null) {
            _markerMeasureInfo = new DataTemplateMeasureInfo();
            _markerMeasureInfo.context = this.getContext().getUnderlyingContext();
        }
        // Width, height and data are overwritten on every call so that values from the previous
        // marker never carry over.
        _markerMeasureInfo.width = marker.getWidth();
        _markerMeasureInfo.height = marker.getHeight();
        _markerMeasureInfo.data = marker.getContent();
        // The marker must have a content template, because getMeasure is called on it without a
        // null check.
        DataTemplate template = marker.getContentTemplate();
        // The measure callback may change width and height in place, and those values become the
        // result. With no callback, a 10×12 marker simply returns Size(10, 12).
        if (template.getMeasure() != null) {
            template.getMeasure().invoke(_markerMeasureInfo);
        }
        return new Size(_markerMeasureInfo.width, _markerMeasureInfo.height);
    }

    protected MarkerManagerBase createMarkerManager() {
        // Both self and ScatterBaseView.this point to this view, and the anonymous callbacks below
        // use either one.
        final ScatterBaseView self = this;
        NumericMarkerManager result = new NumericMarkerManager(new Func__2<Object, Marker>() {
            public Marker invoke(Object i) {
                return self.getMarkers().getItem(i);
            }
        }, new Func__2<Integer, Object>() {
            public Object invoke(Integer i) {
                // Turns an item index into a data item through the model's axis info cache, so the
                // items source must be set there before layout runs.
                return self.getScatterModel().getAxisInfoCache().getFastItemsSource().getItem(i);
            }
        }, new Action__1<IDictionary__2<Object, OwnedPoint>>(this, "Lorvotor.Controls.Charts.ScatterBaseView.RemoveUnusedMarkers") {
            public void invoke(IDictionary__2<Object, OwnedPoint> p) {
                ScatterBaseView.this.removeUnusedMarkers(p);
            }
        }, new Func__1<Point[]>(this, "Lorvotor.Controls.Charts.ScatterBaseView.GetMarkerLocations") {
            public Point[] invoke() {
                return ScatterBaseView.this.getMarkerLocations();
            }
        }, new Func__1<IntList>(this, "Lorvotor.Controls.Charts.ScatterBaseView.GetActiveIndexes") {
            public IntList invoke() {
                return ScatterBaseView.this.getActiveIndexes();
            }
        }, new Func__1<CollisionAvoidanceType>() {
            public CollisionAvoidanceType invoke() {
                return self.getScatterModel().getMarkerCollisionAvoidance();
            }
        });
        // The size callback is set after construction, not passed to the constructor, and it ends
        // up in getMarkerDesiredSize above.
        result.setGetMarkerDesiredSize(new Func__2<Marker, Size>(this, "Lorvotor.Controls.Charts.ScatterBaseView.GetMarkerDesiredSize") {
            public Size invoke(Marker marker) {
                return ScatterBaseView.this.getMarkerDesiredSize(marker);
            }
        });
        return result;
    }

    protected void removeUnusedMarkers(IDictionary__2<Object, OwnedPoint> newMarkers) {
        this.getScatterModel().removeUnusedMarkers(newMarkers, this.getMarkers());
    }

    public List__1<Marker> getVisibleMarkersInternal() {
        return this.getVisibleMarkers();
    }

    public Point[] getMarkerLocationsInternal() {
        return this.getLocations();
    }

    protected Point[] getMarkerLocations() {
        // The previous array is passed to the model and its result is stored, so
        // getMarkerLocationsInternal returns the latest layout's locations, or null before the
        // first layout.
        this.setLocations(this.getScatterModel().getMarkerLocations(this, this.getMarkers(), this.getLocations(), this.getWindowRect(), this.getViewport()));
        return this.getLocations();
    }

    protected IntList getActiveIndexes() {
        // The earlier index list is passed in, and the model's result replaces it. This keeps
        // getIndexes in step with the last layout.
        this.setIndexes(this.getScatterModel().getActiveIndexes(this.getMarkers(), this.getIndexes()));
        return this.getIndexes();
    }

    public void updateTrendlineBrush() {
        // An explicit trend-line brush takes priority. Otherwise the trend line falls back to the
        // series' actual brush.
        if (this.getScatterModel().getTrendLineBrush() != null) {
            this.getScatterModel().setActualTrendLineBrush(this.getScatterModel().getTrendLineBrush());
        }
        else {
            this.getScatterModel().setActualTrendLineBrush(this.getScatterModel().getActualBrush());
        }
    }


    public HashPool__2<Object, Marker> setMarkers(HashPool__2<Object, Marker> value) {
        this._markers = value;
		return value;
    }
    private HashPool__2<Object, Marker> _markers;
    public HashPool__2<Object, Marker> getMarkers() {
        return _markers;
    }

    @Override
    public void doToAllMarkers(Action__1<Marker> action) {
        this.getMarkers().doToAll(action);
    }
    public void doToAllActiveMarkers(Action__1<Marker> action) {
        this.getMarkers().doToAllActive(action);
    }


    @Override
    protected void renderMarkersOverride(RenderingContext ctx, boolean forHitTest) {
        super.renderMarkersOverride(ctx, forHitTest);
        // The trend line is drawn only when the context actually renders, a trend type is chosen,
        // and this pass is not a hit test. It is drawn after the markers that super renders.
        if (ctx.getShouldRender() && this.getScatterModel().getTrendLineType() != TrendLineType.NONE && !forHitTest) {
            Polyline trendPolyline = this.getTrendLineManager().getTrendPolyline();
            trendPolyline.setStrokeThickness(this.getScatterModel().getTrendLineThickness());
            trendPolyline.setStroke(this.getScatterModel().getActualTrendLineBrush());
            trendPolyline.setStrokeDashArray(this.getScatterModel().getTrendLineDashArray());
            trendPolyline.setStrokeDashCap(this.getScatterModel().getTrendLineDashCap().getValue());
            ctx.renderPolyline(trendPolyline);
        }
    }

    public void clearRendering(boolean clearMarkers) {
        // Error bars are hidden and the pool is emptied only when markers are cleared. Trend
        // points are cleared in every case, and makeDirty asks for a redraw.
        if (clearMarkers) {
            this.hideErrorBars();
            this.getMarkers().clear();
        }
        this.getTrendLineManager().clearPoints();
        this.makeDirty();
    }

    public void attachHorizontalErrorBars() {
        // Nothing to do in the base view.
    }

    public void attachVerticalErrorBars() {
        // Nothing to do in the base view.
    }

    public void hideErrorBars() {
        // Nothing to do in the base view.
    }

    public void provideHorizontalErrorBarGeometry(PathGeometry value) {
        // Nothing to do in the base view.
    }

    public void provideVerticalErrorBarGeometry(PathGeometry value) {
        // Nothing to do in the base view.
    }
}
