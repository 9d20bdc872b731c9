/*
 * Draws a financial indicator as lines, filled areas or columns, with each shape split into a
 * positive and a negative path, and keeps invisible twins of those paths for hit testing. The
 * rasterize methods pass the window rectangle, viewport, bucket size and resolution to
 * IndicatorRenderer, which writes into the public Path fields, and each call then marks the view
 * dirty. renderOverride draws either the column groups or the line and area paths, depending on
 * the indicator's display type. setupHitAppearanceOverride gives the hit paths the visible paths'
 * geometry, so hit passes follow what was last rasterized. A trend line manager is created on
 * first use, and the trend line is drawn in the marker pass.
 */
package com.lorvotor.mobile.controls;

/** @hide */
class FinancialIndicatorView extends FinancialSeriesView {

    /**
     * Same object as the model passed to the constructor, held under its indicator type so
     * indicator-only settings can be reached without casting.
     */
    private FinancialIndicator _indicatorModel;

    /** @hide */
    public FinancialIndicator setIndicatorModel(FinancialIndicator value) {
        _indicatorModel = value;
        return value;
    }

    /** @hide */
    public FinancialIndicator getIndicatorModel() {
        return _indicatorModel;
    }

    /**
     * Each path gets its own PathGeometry through an instance initializer. clearIndicatorVisual
     * casts getData() to PathGeometry, so giving these paths another geometry type would make that
     * cast fail. Suffix 0 is the path that rasterizeLine and rasterizeArea both write, and suffix
     * 01 is written only by rasterizeArea.
     */
    public Path positivePath0 = new Path() {{
        setData(new PathGeometry());
    }};

    public Path negativePath0 = new Path() {{
        setData(new PathGeometry());
    }};

    public Path positivePath01 = new Path() {{
        setData(new PathGeometry());
    }};

    public Path negativePath01 = new Path() {{
        setData(new PathGeometry());
    }};

    public Path positivePath1 = new Path() {{
        setData(new PathGeometry());
    }};

    public Path negativePath1 = new Path() {{
        setData(new PathGeometry());
    }};

    /**
     * Column paths hold a GeometryGroup rather than a PathGeometry, and clearIndicatorVisual
     * relies on that type when it resets them.
     */
    public Path positiveColumns = new Path() {{
        setData(new GeometryGroup());
    }};

    public Path negativeColumns = new Path() {{
        setData(new GeometryGroup());
    }};

    /**
     * Stays null until getTrendLineManager first needs it, so getHasTrendLineManager can check for
     * a manager without creating one.
     */
    private ITrendLineManager _trendLineManager = null;

    /**
     * Invisible twins of the visible paths, drawn only in hit-test passes; they get their geometry
     * and the hit brush in setupHitAppearanceOverride.
     */
    private Path _hitPositivePath0 = new Path();
    private Path _hitPositivePath1 = new Path();
    private Path _hitPositivePath01 = new Path();
    private Path _hitPositiveColumns = new Path();

    private Path _hitNegativePath0 = new Path();
    private Path _hitNegativePath1 = new Path();
    private Path _hitNegativePath01 = new Path();
    private Path _hitNegativeColumns = new Path();

    /**
     * Pool of column lines handed to IndicatorRenderer.rasterizeColumns; its create and destroy
     * callbacks are set in the constructor.
     */
    private Pool__1<LineGeometry> columns; //Pool<LineGeometry>

    /** @hide */
    public FinancialIndicatorView(FinancialIndicator model) {
        // The base constructor runs before this field is assigned, so any override reached from it
        // sees a null indicator model.
        super(model);
        setIndicatorModel(model);
        columns = new Pool__1<>(new TypeInfo(LineGeometry.class));
        // The pool gets new columns from createColumn and hands discarded ones to destroyColumn.
        columns.setCreate(new Func__1<LineGeometry>(this, "Lorvotor.Controls.Charts.FinancialIndicatorView.CreateColumn") {
            public LineGeometry invoke() {
            	return createColumn();
            }});
        columns.setDestroy(new Action__1<LineGeometry>(this, "Lorvotor.Controls.Charts.FinancialIndicatorView.DestroyColumn") {
            public void invoke(LineGeometry c) {
                destroyColumn(c);
            }});
    }

    /** @hide */
    protected FinancialBucketCalculator createBucketCalculator() {
        // The bucket size from this calculator is what each rasterize method passes on to
        // IndicatorRenderer.
        return new FinancialIndicatorBucketCalculator(this);
    }

    /** @hide */
    public void onInit() {
        super.onInit();
        // Thumbnail views skip this, so they keep whatever brush and display type the indicator
        // model already has.
        if (!getIsThumbnailView()) {
            getIndicatorModel().setNegativeBrush(Defaults.financialSeries_NegativeBrush);
            // Every non-thumbnail init resets the display type to the indicator's default,
            // overwriting any value set before.
            getIndicatorModel().setDisplayType(getIndicatorModel().getDefaultDisplayType());
        }
    }

    private LineGeometry createColumn() {
        return new LineGeometry();
    }

    private void destroyColumn(LineGeometry c) {
    }

    public ITrendLineManager setTrendLineManager(ITrendLineManager value) {
        return _trendLineManager = value;
    }

    public ITrendLineManager getTrendLineManager() {
        // The manager is built from the model's category axis, root canvas and resources. Because
        // the field is null on this path, the factory receives no existing manager.
        if (_trendLineManager == null) {
            _trendLineManager = setTrendLineManager(CategoryTrendLineManagerFactory.selectManager(_trendLineManager, getModel().getCategoryAxisIfPresent(), getModel().getRootCanvas(), getModel(), getModel().getRes()));
        }
        return _trendLineManager;
    }

    public boolean getHasTrendLineManager() {
        return _trendLineManager != null;
    }

    /** @hide */
    public void clearIndicatorVisual(boolean clearColumns) {
        // All eight geometries are emptied, including the column groups, even when clearColumns is
        // false. That flag only decides whether the pooled column lines are also dropped, by
        // setting the pool count to zero.
        Extensions.reset((PathGeometry)(positivePath0.getData()));
        Extensions.reset((PathGeometry)(positivePath01.getData()));
        Extensions.reset((PathGeometry)(positivePath1.getData()));

        Extensions.reset((PathGeometry)(negativePath0.getData()));
        Extensions.reset((PathGeometry)(negativePath01.getData()));
        Extensions.reset((PathGeometry)(negativePath1.getData()));

        Extensions.reset((GeometryGroup)(positiveColumns.getData()));
        Extensions.reset((GeometryGroup)(negativeColumns.getData()));

        if (clearColumns) columns.setCount(0);
        makeDirty();
    }

    /** @hide */
    public void rasterizeLine(int length, Func__2<Integer, Double> value1X, Func__2<Integer, Double> value1Y, boolean value1Invalid, Clipper clipper) {
        // Writes only positivePath0 and negativePath0, clipped through the given clipper, using
        // the window rectangle and viewport.
        IndicatorRenderer.rasterizeLine(length, value1X, value1Y, value1Invalid, getWindowRect(), getViewport(), positivePath0, negativePath0, getBucketCalculator().getBucketSize(), getModel().getActualResolution(), clipper);
        makeDirty();
    }

    /** @hide */
    public void rasterizeArea(int length, Func__2<Integer, Double> value1X, Func__2<Integer, Double> value1Y, boolean value1Invalid, double baseLineValue, Clipper clipper) {
        // Writes both the line paths (0) and the area paths (01), passing baseLineValue along with
        // the same window, viewport, bucket size and resolution that rasterizeLine uses.
        IndicatorRenderer.rasterizeArea(length, value1X, value1Y, value1Invalid, getWindowRect(), getViewport(), positivePath0, positivePath01, negativePath0, negativePath01, baseLineValue, getBucketCalculator().getBucketSize(), getModel().getActualResolution(), clipper);
        makeDirty();
    }

    /** @hide */
    public void rasterizeColumns(int length, Func__2<Integer, Double> value1X, Func__2<Integer, Double> value1Y, boolean value1Invalid, double baseLineValue) {
        // Columns need only the viewport, the base line and the pooled LineGeometry objects; no
        // clipper, window rectangle or bucket size is passed here.
        IndicatorRenderer.rasterizeColumns(length, value1X, value1Y, value1Invalid, getViewport(), baseLineValue, columns, positiveColumns, negativeColumns);
        makeDirty();
    }

    /** @hide */
    public void updateTrendlineBrush() {
        //use getIndicatorModel().getTrendLineBrush() if it exists, else ActualBrush
        getIndicatorModel().setActualTrendLineBrush(null);
        // Example: with no trend line brush set, the trend line takes the series' actual brush and
        // is drawn in the indicator's own colour.
        if (getIndicatorModel().getTrendLineBrush() != null) {
            getIndicatorModel().setActualTrendLineBrush(getIndicatorModel().getTrendLineBrush());
        } else {
            getIndicatorModel().setActualTrendLineBrush(getIndicatorModel().getActualBrush());
        }
    }

    /** @hide */
    public void updateHitTests() {
    }

    // update the invisible hit geometry
    /** @hide */
    protected void setupHitAppearanceOverride() {
        super.setupHitAppearanceOverride();

        // Hit paths are given the visible paths' geometry, so hit tests see whatever the rasterize
        // methods last produced.
        Brush stroke = getHitBrush();
        _hitPositivePath0.setData(positivePath0.getData());
        _hitPositivePath1.setData(positivePath1.getData());
        _hitPositivePath01.setData(positivePath01.getData());
        _hitPositiveColumns.setData(positiveColumns.getData());
        _hitNegativePath0.setData(negativePath0.getData());
        _hitNegativePath1.setData(negativePath1.getData());
        _hitNegativePath01.setData(negativePath01.getData());
        _hitNegativeColumns.setData(negativeColumns.getData());
        _hitPositivePath0.setStroke(stroke);
        _hitPositivePath1.setStroke(stroke);
        // Stroked hit shapes are three units thicker than the series line, which widens the area
        // that counts as a hit; for example, thickness 2 gives a hit stroke of 5.
        _hitPositivePath0.setStrokeThickness(getModel().getActualThickness() + 3.0);
        _hitPositivePath1.setStrokeThickness(getModel().getActualThickness() + 3.0);
        // Area hit shapes are filled at full opacity, so the inside of an area counts as a hit,
        // not just its outline.
        _hitPositivePath01.setFill(stroke);
        _hitPositivePath01.setOpacity(1);
        _hitPositiveColumns.setStroke(stroke);
        _hitPositiveColumns.setStrokeThickness(getModel().getActualThickness() + 3.0);
        _hitNegativePath0.setStroke(stroke);
        _hitNegativePath1.setStroke(stroke);
        _hitNegativePath0.setStrokeThickness(getModel().getActualThickness() + 3.0);
        _hitNegativePath1.setStrokeThickness(getModel().getActualThickness() + 3.0);
        _hitNegativePath01.setFill(stroke);
        _hitNegativePath01.setOpacity(1);
        _hitNegativeColumns.setStroke(stroke);
        _hitNegativeColumns.setStrokeThickness(getModel().getActualThickness() + 3.0);
    }

    /** @hide */
    protected void renderOverride(RenderingContext context, boolean hitTest) {
        super.renderOverride(context, hitTest);

        if (context.getShouldRender()) {
            if (hitTest) {
                // Only one set of shapes is drawn per pass: the columns when the display type is
                // COLUMN, otherwise the line and area paths. Shapes left over from another display
                // type are therefore not shown.
                if (getIndicatorModel().getDisplayType() == IndicatorDisplayType.COLUMN) {
                    context.renderPath(_hitPositiveColumns);
                    context.renderPath(_hitNegativeColumns);
                } else {
                    context.renderPath(_hitPositivePath01);
                    context.renderPath(_hitPositivePath0);
                    context.renderPath(_hitPositivePath1);

                    context.renderPath(_hitNegativePath01);
                    context.renderPath(_hitNegativePath0);
                    context.renderPath(_hitNegativePath1);
                }
            } else {
                if (getIndicatorModel().getDisplayType() == IndicatorDisplayType.COLUMN) {
                    context.renderPath(positiveColumns);
                    context.renderPath(negativeColumns);
                } else {
                    // Each fill path is drawn before its line paths, so the lines are painted over
                    // the filled areas.
                    context.renderPath(positivePath01);
                    context.renderPath(positivePath0);
                    context.renderPath(positivePath1);

                    context.renderPath(negativePath01);
                    context.renderPath(negativePath0);
                    context.renderPath(negativePath1);
                }
            }
        }
    }

    /** @hide */
    protected void renderMarkersOverride(RenderingContext context, boolean hitTest) {
        if (context.getShouldRender()) {
            // The trend line is drawn only in normal passes and only when a trend line type is
            // chosen, so it never takes part in hit tests. It is drawn before the base class's
            // markers.
            if (getIndicatorModel().getTrendLineType() != TrendLineType.NONE && ! hitTest) {
                // Reading the manager through its getter creates it here if none exists yet.
                Polyline trendPolyline = getTrendLineManager().getTrendPolyline();
                trendPolyline.setStrokeThickness(getIndicatorModel().getTrendLineThickness());
                trendPolyline.setStroke(getIndicatorModel().getActualTrendLineBrush());
                trendPolyline.setStrokeDashCap(getIndicatorModel().getTrendLineDashCap().getValue());
                trendPolyline.setStrokeDashArray(getIndicatorModel().getTrendLineDashArray());
                context.renderPolyline(trendPolyline);
            }
        }
        super.renderMarkersOverride(context, hitTest);
    }

    public void exportViewShapes(Object report) {
        super.exportViewShapes(report);
        
        // Each shape is exported under its own name and tags; the positive columns and the
        // positive and negative 0 paths also carry the Main tag.
        getModel().getSeriesVisualDataManager().exportPathData(report, positiveColumns, "positiveColumnsShape", new String[]{"Positive", "Main"});
        getModel().getSeriesVisualDataManager().exportPathData(report, negativeColumns, "negativeColumnsShape", new String[]{"Negative"});
        
        getModel().getSeriesVisualDataManager().exportPathData(report, positivePath0, "positive0", new String[]{"Positive", "Main"});
        getModel().getSeriesVisualDataManager().exportPathData(report, positivePath1, "positive1", new String[]{"Positive"});
        getModel().getSeriesVisualDataManager().exportPathData(report, positivePath01, "positive01", new String[]{"PositiveFill"});
        getModel().getSeriesVisualDataManager().exportPathData(report, negativePath0, "negative0", new String[]{"Negative", "Main"});
        getModel().getSeriesVisualDataManager().exportPathData(report, negativePath1, "negative1", new String[]{"Negative"});
        getModel().getSeriesVisualDataManager().exportPathData(report, negativePath01, "negative01", new String[]{"NegativeFill"});
    }

    /** @hide */
    public void selectTrendlineManager() {
        // Only replaces a manager that already exists. When there is none, nothing happens here
        // and getTrendLineManager creates one on first use.
        if(getHasTrendLineManager()){
            _trendLineManager = CategoryTrendLineManagerFactory.selectManager(_trendLineManager, getModel().getCategoryAxisIfPresent(), getModel().getRootCanvas(), getModel(), getModel().getRes());
        }
    }
}
