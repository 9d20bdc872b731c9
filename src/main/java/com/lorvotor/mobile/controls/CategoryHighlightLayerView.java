/*
 * Owns the rectangles that draw the category highlight and supplies the brushes and placement the
 * layer uses for them. onInit builds a pool whose create hook makes a rectangle and appends it to
 * the visible list, while activate shows it, deactivate collapses it and destroy removes it from
 * the list. The layer's renderFrame takes rectangles from the pool by index, places them through
 * positionRectangle and trims the pool count. renderOverride then draws the list entries that are
 * visible, and exportViewShapes hands every list entry to the exporter. getRectPool is null until
 * onInit has run.
 */
package com.lorvotor.mobile.controls;

class CategoryHighlightLayerView extends AnnotationLayerView {

    public CategoryHighlightLayerView(CategoryHighlightLayer model) {
        super(model);
        setHighlightModel(model);
        // Created here so rectCreate always has a list to append to.
        setVisibleRects(new List__1<Rectangle>(new TypeInfo(Rectangle.class)));
    }

    protected CategoryHighlightLayer setHighlightModel(CategoryHighlightLayer value) {
        _highlightModel = value;
        return value;
    }

    protected CategoryHighlightLayer getHighlightModel() {
        return _highlightModel;
    }

    private CategoryHighlightLayer _highlightModel;

    public Pool__1<Rectangle> setRectPool(Pool__1<Rectangle> value) {
        _rectPool = value;
        return value;
    }

    public Pool__1<Rectangle> getRectPool() {
        return _rectPool;
    }

    private Pool__1<Rectangle> _rectPool;

    @Override
    public void onInit() {
        super.onInit();
        // The anonymous object only lets the pool be built and wired inside a single expression.
        setRectPool(new Object() {
            public Pool__1<Rectangle> invoke() {
                Pool__1<Rectangle> created = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
                created.setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.CategoryHighlightLayerView.RectCreate") {
                    @Override
                    public Rectangle invoke() { return rectCreate(); }
                });
                created.setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.CategoryHighlightLayerView.RectActivate") {
                    @Override
                    public void invoke(Rectangle rectangle) { rectActivate(rectangle); }
                });
                created.setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.CategoryHighlightLayerView.RectDisactivate") {
                    @Override
                    public void invoke(Rectangle rectangle) { rectDisactivate(rectangle); }
                });
                created.setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.CategoryHighlightLayerView.RectDestroy") {
                    @Override
                    public void invoke(Rectangle rectangle) { rectDestroy(rectangle); }
                });
                return created;
            }
        }.invoke());
    }

    protected List__1<Rectangle> setVisibleRects(List__1<Rectangle> value) {
        _visibleRects = value;
        return value;
    }

    protected List__1<Rectangle> getVisibleRects() {
        return _visibleRects;
    }

    private List__1<Rectangle> _visibleRects;

    private Rectangle rectCreate() {
        Rectangle rect = new Rectangle();
        // Excludes the highlight from hit testing, and tracks the rectangle so rendering and
        // export can reach it.
        rect.setIsHitTestVisible(false);
        getVisibleRects().add(rect);
        return rect;
    }

    private void rectActivate(Rectangle rect) {
        rect.setVisibility(Visibility.VISIBLE);
    }

    private void rectDisactivate(Rectangle rect) {

        // The rectangle stays in the visible list; renderOverride skips it because it is no longer
        // VISIBLE.
        rect.setVisibility(Visibility.COLLAPSED);
    }

    private void rectDestroy(Rectangle rect) {
        getVisibleRects().remove(rect);
    }

    /**
     * Null passes straight through; otherwise the brush is lightened by 0.10.
     */
    public Brush getLightenedBrush(Brush source) {
        if (source == null) {
            return source;
        }
        return BrushUtil.getLightened(source, .10);
    }

    /**
     * Lightens by 0.3, then keeps 20% of each colour's alpha; the mask reads the signed byte as 0
     * to 255. Alpha 255 gives round(51.0) = 51, alpha 128 gives round(25.6) = 26. For gradients
     * every stop is changed.
     */
    public Brush getLightenedTranslucentBrush(Brush source) {
        if (source != null) {
            Brush l = BrushUtil.getLightened(source, .3);
            if (l.isGradient) {
                LinearGradientBrush lgb = (LinearGradientBrush) l;
                if (lgb.gradientStops != null) {
                    for (int i = 0; i < lgb.gradientStops.length; i++) {
                        GradientStop stop = lgb.gradientStops[i];
                        stop.setColor(Color.fromArgb((byte) (int) (Math.round((stop.getColor().getA() & 0xff) * .2)), stop.getColor().getR(), stop.getColor().getG(), stop.getColor().getB()));
                        stop.setColor(stop.getColor());
                    }
                }
            } else {
                l.setColor(Color.fromArgb((byte) (int) (Math.round((l.getColor().getA() & 0xff) * .2)), l.getColor().getR(), l.getColor().getG(), l.getColor().getB()));
                l.setColor(l.getColor());
            }

            return l;
        }
        return null;
    }

    public void positionRectangle(Rectangle r, double x, double y, double w, double h) {
        // Visibility is restored because renderRect may have collapsed this same pooled rectangle
        // on an earlier pass.
        r.setVisibility(Visibility.VISIBLE);
        r.setCanvasLeft(x);
        r.setCanvasTop(y);
        r.setWidth(w);
        r.setHeight(h);
    }

    @Override
    protected void renderOverride(RenderingContext context, boolean canBeForNonOwnedLayer) {
        super.renderOverride(context, canBeForNonOwnedLayer);

        // Nothing is drawn when the context says not to render or when drawing for a layer this
        // view does not own.
        if (context.getShouldRender() && !canBeForNonOwnedLayer) {
            for (int i = 0; i < getVisibleRects().getCount(); i++) {
                // Reads the backing array directly; the loop bound getCount keeps it within the
                // used slots.
                Rectangle r = getVisibleRects().inner[i];
                if (r.getVisibility() == Visibility.VISIBLE) {
                    context.renderRectangle(r);
                }
            }
        }
    }

    @Override
    public void exportViewShapes(Object exporter) {
        super.exportViewShapes(exporter);

        // Exports every tracked rectangle, visible or collapsed, tagged "cihRect" with the Main
        // and CategoryItem roles.
        for (int i = 0; i < getVisibleRects().getCount(); i++) {
            Rectangle r = getVisibleRects().inner[i];
            getModel().getSeriesVisualDataManager().exportRectangleData(exporter, r, "cihRect", new String[]{
                "Main",
                "CategoryItem"
            });
        }
    }
}
