/*
 * Draws a bar series as a pool of Rectangle shapes. The constructor wires the pool's create,
 * activate, disactivate and destroy callbacks to this view, so every rectangle the pool makes is
 * also tracked in the visible-columns list. Rendering, hit testing and item lookup all index into
 * that list. Pooled rectangles are collapsed or shown rather than thrown away, and only destroy
 * takes them out of the list. columnCreate adds to the list that onInit allocates, so onInit (or
 * setVisibleColumns) has to run before the pool creates its first rectangle.
 */
package com.lorvotor.mobile.controls;

class BarSeriesView extends AnchoredCategorySeriesView {
    private BarSeries _barModel;
    public BarSeries setBarModel(BarSeries value) { return _barModel = value; }
    public BarSeries getBarModel() { return _barModel; }

    public BarSeriesView(BarSeries model) {
        super(model);
        this.setBarModel(model);
        // The pool is set up inside an anonymous object's invoke so the whole setup can go to
        // setColumns in one expression; each callback forwards to the matching method through
        // BarSeriesView.this.
        this.setColumns((new Object() {
            public Pool__1<Rectangle> invoke() {
                Pool__1<Rectangle> pool = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
                pool.setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.BarSeriesView.ColumnCreate") {
                    public Rectangle invoke() {
                        return BarSeriesView.this.columnCreate();
                    }
                });
        
                pool.setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.BarSeriesView.ColumnActivate") {
                    public void invoke(Rectangle r) {
                        BarSeriesView.this.columnActivate(r);
                    }
                });
        
                pool.setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.BarSeriesView.ColumnDisactivate") {
                    public void invoke(Rectangle r) {
                        BarSeriesView.this.columnDisactivate(r);
                    }
                });
        
                pool.setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.BarSeriesView.ColumnDestroy") {
                    public void invoke(Rectangle r) {
                        BarSeriesView.this.columnDestroy(r);
                    }
                });
        
                return pool;
            }
        }).invoke());
        // The trend manager evaluates fits along the category index and turns the results into x
        // positions, which matches bars whose categories run vertically.
        this.setTrendLineManager(new BarTrendLineManager());
    }
    
    private Pool__1<Rectangle> setColumns(Pool__1<Rectangle> value) { return _columns = value; }
    public Pool__1<Rectangle> getColumns() { return _columns; }
    
    /**
     * Owns every column rectangle; its active set, not the visible list, is what exportViewShapes
     * exports.
     */
    private Pool__1<Rectangle> _columns;
    
    /**
     * Holds every rectangle the pool has created and not destroyed, in creation order, collapsed
     * ones included; getItem, getHitItem and renderOverride address it by position.
     */
    private List__1<Rectangle> _visibleColumns;
    
    public void onInit() {
        super.onInit();
        // columnCreate adds to this list, so it must exist before the pool makes any rectangle.
        this.setVisibleColumns(new List__1<Rectangle>(new TypeInfo(Rectangle.class)));

        // reset the non-default values
        if (!this.getIsThumbnailView())
        {
            // Thumbnail views keep their marker type and thickness; other views are reset to the
            // column-series defaults.
            BarSeries barSeries = this.getBarModel();
            barSeries.setMarkerType(Defaults.columnSeries_MarkerType);
            barSeries.setThickness(Defaults.columnSeries_Thickness);
        }
    }

	/**
	 * A new rectangle joins the visible list at once but starts collapsed, so the list can hold
	 * hidden columns until columnActivate shows them.
	 */
	public Rectangle columnCreate() {
        Rectangle e = new Rectangle();
        this.getVisibleColumns().add(e);
        e.setVisibility(Visibility.COLLAPSED);
        return e;
    }

    public List__1<Rectangle> setVisibleColumns(List__1<Rectangle> value) { return _visibleColumns = value; }
    public List__1<Rectangle> getVisibleColumns() { return _visibleColumns; }


    public void columnActivate(Rectangle e) {
        e.setVisibility(Visibility.VISIBLE);
    }
                   
    /**
     * The rectangle is only collapsed and stays in the visible list, so the pool can activate it
     * again without another create.
     */
    public void columnDisactivate(Rectangle e) {
        e.setVisibility(Visibility.COLLAPSED);
    }
                        
    /**
     * Removal is by reference and happens only here, when the pool destroys the rectangle.
     */
    public void columnDestroy(Rectangle e) {
        this.getVisibleColumns().remove(e);
    }

    public void setColumnPosition(Rectangle column, double x, double y) {
        // The view is marked dirty only when it is not dirty already, so moving many columns in
        // one pass calls makeDirty once.
        if (!this.getIsDirty()) {
            this.makeDirty();
        }

        column.setCanvasTop(y);
        column.setCanvasLeft(x);
    }

    public CategoryBucketCalculator createBucketCalculator() {
        return new BarBucketCalculator(this);
    }

    protected void setupItemHitAppearanceOverride(Object item, int index) {
        super.setupItemHitAppearanceOverride(item, index);

        // The item must be a column Rectangle; fill and stroke share the hit brush so the whole
        // shape shows one color.
        Rectangle column = (Rectangle)item;
        Brush fill = this.getHitBrush(index);
        column.setFill(fill);
        column.setStroke(fill);
        column.setStrokeThickness(this.getModel().getActualThickness());
    }

    protected Object getItem(int index) {
        // index is a position in the visible-columns list, read straight from its backing array.
        return this.getVisibleColumns().inner[index];
    }

    /**
     * One rectangle is reused for every hit item, so each getHitItem call overwrites the shape
     * returned by the previous call.
     */
    private Rectangle _hitItem = new Rectangle();

    protected Object getHitItem(int index) {
        Rectangle item = this.getVisibleColumns().inner[index];

        this._hitItem.setCanvasLeft(item.getCanvasLeft());
        this._hitItem.setCanvasTop(item.getCanvasTop());
        this._hitItem.setWidth(item.getWidth());
        this._hitItem.setHeight(item.getHeight());

        Brush fill = this.getHitBrush(index);
        this._hitItem.setFill(fill);
        this._hitItem.setStroke(fill);
        // The stroke is 3 wider than the series thickness, which enlarges the hit shape past the
        // drawn column; thickness 1 gives stroke 4.
        this._hitItem.setStrokeThickness(this.getModel().getActualThickness() + 3);
        return this._hitItem;
    }

    protected void renderOverride(com.lorvotor.mobile.controls.RenderingContext context, boolean transition) {
        super.renderOverride(context, transition);

        // The base rendering still runs when shouldRender is false; only the columns are skipped.
        if (!context.getShouldRender()) {
            return;
        }
        // Every visible-list entry, collapsed ones included, goes to the context in creation order
        // with its list index.
        for (int i = 0; i < this.getVisibleColumns().getCount(); i++) {
            Rectangle newItem = (Rectangle)this.getCurrentItem(i, transition);
            this.setupItemAppearance(newItem, i, transition);

            context.renderRectangle(newItem);
        }
    }
    
    public void exportViewShapes(Object exportContext) {
        super.exportViewShapes(exportContext);

        //export the column shapes.
        //make a list of the pool in order to sort
        List__1<Rectangle> rects =  new List__1<Rectangle>(new TypeInfo(Rectangle.class));
        // The active rectangles are copied out of the pool because they need sorting.
        IEnumerator__1<Rectangle> activeColumns = getColumns().getActive().getEnumerator();
        while (activeColumns.moveNext())
        {
            rects.add(activeColumns.getCurrent());
        }
        
        // The sort is descending by canvas top: tops 10, 50, 30 come out as 50, 30, 10.
        rects.sort(new Func__3<Rectangle, Rectangle, Integer>() {
            public Integer invoke(Rectangle x, Rectangle y) {
                if (x.getCanvasTop() > y.getCanvasTop())
                    return -1;
                if (x.getCanvasTop() < y.getCanvasTop())
                    return 1;
                return 0;
            }
         });
        
        IEnumerator__1<Rectangle> sortedColumns = rects.getEnumerator();
        while (sortedColumns.moveNext())
        {               
            Rectangle r = sortedColumns.getCurrent();
            // Every rectangle is exported under the same name, built from "column" and 0, with the
            // Main and Fill keys.
            getModel().getSeriesVisualDataManager().exportRectangleData(exportContext, r, StringHelper.add("column", 0), new String []{ "Main", "Fill" });
        }
    }
        
    /**
     * Drop shadows default to a half-transparent grey with blur 5, offset 5 along x and -5 along
     * y.
     */
    protected void applyDropShadowDefaultSettings() {
        Color shadowColor = new Color();
        shadowColor.setColorString("rgba(95,95,95,0.5)");
        this.getModel().setShadowColor(shadowColor);
        this.getModel().setShadowBlur(5);
        this.getModel().setShadowOffsetX(5);
        this.getModel().setShadowOffsetY(-5);
    }
}
