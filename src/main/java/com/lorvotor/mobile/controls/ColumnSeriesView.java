package com.lorvotor.mobile.controls;

/**
 * Class which represents the view of a column series.
 */
class ColumnSeriesView extends AnchoredCategorySeriesView {

    /**
     * Initialize view.
     */

    @Override
    public void onInit() {
        super.onInit();
        // The visible list must exist before the pool creates rectangles, because columnCreate
        // adds each one to it.
        setVisibleColumns(new List__1<Rectangle>(new TypeInfo(Rectangle.class)));
        // Thumbnail views leave the series' thickness and marker type as they are.
        if (!getIsThumbnailView()) {
            getColumnModel().setThickness(Defaults.columnSeries_Thickness);
            getColumnModel().setMarkerType(Defaults.columnSeries_MarkerType);
        }
    }

    private ColumnSeries _columnModel;

    protected ColumnSeries setColumnModel(ColumnSeries value) {
        _columnModel = value;
        return value;
    }

    protected ColumnSeries getColumnModel() {
        return _columnModel;
    }

    /**
     * Initializes new instance of {@link ColumnSeriesView}.
     * 
     * @param area {@link ColumnSeries} instance.
     */
    public ColumnSeriesView(ColumnSeries model) {
        super(model);
        setColumnModel(model);
        // Rectangles are created collapsed, shown on activate, collapsed on deactivate and dropped
        // from the visible list on destroy.
        setColumns(new Object() {

            public Pool__1<Rectangle> invoke() {
                Pool__1<Rectangle> pool = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
                pool.setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.ColumnSeriesView.ColumnCreate") {

                    @Override
                    public Rectangle invoke() {
                        return columnCreate();
                    }
                });
                pool.setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ColumnSeriesView.ColumnActivate") {

                    @Override
                    public void invoke(Rectangle param) {
                        columnActivate(param);
                    }
                });
                pool.setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ColumnSeriesView.ColumnDisactivate") {

                    @Override
                    public void invoke(Rectangle param) {
                        columnDisactivate(param);
                    }
                });
                pool.setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ColumnSeriesView.ColumnDestroy") {

                    @Override
                    public void invoke(Rectangle param) {
                        columnDestroy(param);
                    }
                });
                return pool;
            }
        }.invoke());
    }

    /**
     * Returns column control for pool creation.
     * 
     * @return valid instance of Rectangle control.
     */
    public Rectangle columnCreate() {
        Rectangle markup = new Rectangle();
        // Every created rectangle is registered, so the visible list also holds collapsed ones
        // until they are destroyed.
        getVisibleColumns().add(markup);
        // Hide the column until it is bound. otherwise, it will appear in 0,0 position
        markup.setVisibility(Visibility.COLLAPSED);
        return markup;
    }

    private List__1<Rectangle> _visibleColumns;

    protected List__1<Rectangle> setVisibleColumns(List__1<Rectangle> value) {
        _visibleColumns = value;
        return value;
    }

    protected List__1<Rectangle> getVisibleColumns() {
        return _visibleColumns;
    }

    /**
     * Pool action.
     * 
     * @param markup Column control to activate.
     */
    public void columnActivate(Rectangle markup) {
        markup.setVisibility(Visibility.VISIBLE);
    }

    /**
     * Pool action.
     * 
     * @param markup Column control to disactivate.
     */
    public void columnDisactivate(Rectangle markup) {
        markup.setVisibility(Visibility.COLLAPSED);
    }

    /**
     * Pool action.
     * 
     * @param markup Column control to destroy.
     */
    public void columnDestroy(Rectangle markup) {
        getVisibleColumns().remove(markup);
    }

    /**
     * Helper to position rectangle on canvas.
     * 
     * @param column Child shape element to be positioned.
     * @param x X coord.
     * @param y Y coord.
     */
    public void positionRectangle(Rectangle column, double x, double y) {
        // The view is marked dirty once, so moving columns triggers a repaint.
        if (!getIsDirty()) {
            makeDirty();
        }
        column.setCanvasTop(y);
        column.setCanvasLeft(x);
    }

    /**
     * Gets currently rendered item.
     * 
     * @param index index of visible item to get.
     */

    @Override
    protected Object getItem(int index) {
        return getVisibleColumns().inner[index];
    }

    /**
     * One shared rectangle serves every hit test. Each getHitItem call overwrites it, so use the
     * result before the next call.
     */
    private Rectangle _hitItem = new Rectangle();

    /**
     * Getting already rendered item for hit test.
     * 
     * @param index index of item to get for hit testing.
     */

    @Override
    protected Object getHitItem(int index) {
        Rectangle fromRect = getVisibleColumns().inner[index];
        _hitItem.setVisibility(fromRect.getVisibility());
        _hitItem.setCanvasLeft(fromRect.getCanvasLeft());
        _hitItem.setCanvasTop(fromRect.getCanvasTop());
        _hitItem.setWidth(fromRect.getWidth());
        _hitItem.setHeight(fromRect.getHeight());
        Brush b = getHitBrush(index);
        _hitItem.setFill((b));
        _hitItem.setStroke((b));
        // The stroke is 3 px wider than the series thickness so that points just outside a column
        // still hit.
        _hitItem.setStrokeThickness(getModel().getActualThickness() + 3.0);
        return _hitItem;
    }

    /**
     * Custom rendering for view.
     * 
     * @param context Rendering context.
     * @param preview True if rendering custom preview otherwise false.
     */

    @Override
    protected void renderOverride(RenderingContext context, boolean preview) {
        super.renderOverride(context, preview);
        if (context.getShouldRender()) {
            for (int i = 0; i < getVisibleColumns().getCount(); i++) {
                Rectangle markup = ((Rectangle) getCurrentItem(i, preview));
                setupItemAppearance(markup, i, preview);
                context.renderRectangle((markup));
            }
        }
    }

    private Pool__1<Rectangle> _columns;

    private Pool__1<Rectangle> setColumns(Pool__1<Rectangle> value) {
        _columns = value;
        return value;
    }

    public Pool__1<Rectangle> getColumns() {
        return _columns;
    }

    /**
     * Add shape exports that are specific to the view.
     * 
     * @param serializer Place to store exported data.
     */

    @Override
    public void exportViewShapes(Object serializer) {
        super.exportViewShapes(serializer);
        List__1<Rectangle> columns = new List__1<Rectangle>(new TypeInfo(Rectangle.class));
        for (IEnumerator__1<Rectangle> i = getColumns().getActive().getEnumerator(); i.moveNext(); ) {
            columns.add(i.getCurrent());
        }
        // Columns are exported in left-to-right order by canvas left.
        columns.sort(new Func__3<Rectangle, Rectangle, Integer>() {

            @Override
            public Integer invoke(Rectangle a, Rectangle b) {
                if (a.getCanvasLeft() < b.getCanvasLeft()) {
                    return -1;
                }
                if (a.getCanvasLeft() > b.getCanvasLeft()) {
                    return 1;
                }
                return 0;
            }
        });
        for (IEnumerator__1<Rectangle> i = columns.getEnumerator(); i.moveNext(); ) {
            Rectangle column = i.getCurrent();
            // Every column is exported under the same name, "column0".
            getModel().getSeriesVisualDataManager().exportRectangleData(serializer, column, StringHelper.add("column", 0), new String[]{"Main", "Fill"});
        }
    }

}
