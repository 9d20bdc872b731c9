/*
 * Holds and draws the rectangles of a range column series. Rectangles come from a pool whose
 * create, activate, deactivate and destroy callbacks keep _visibleColumns in step. New rectangles
 * are added collapsed, activated ones are shown, deactivated ones are collapsed again, and
 * destroyed ones are removed. The series places rectangles through positionRectangle, which marks
 * the view dirty. renderOverride then draws every listed rectangle, and exportViewShapes writes
 * out the pool's active rectangles from left to right.
 */
package com.lorvotor.mobile.controls;

class RangeColumnSeriesView extends RangeCategorySeriesView
{
    private RangeColumnSeries _rangeColumnModel;
    protected RangeColumnSeries setRangeColumnModel(RangeColumnSeries value)
    {
        _rangeColumnModel = value;
        return value;
    }
    
    protected RangeColumnSeries getRangeColumnModel()
    {
        return _rangeColumnModel;
    }
    
    private Pool__1 <Rectangle> _columns;
    /**
     * Wires the pool callbacks to this view's column methods. The list those callbacks use is only
     * created in onInit, so the pool must not create rectangles before onInit runs.
     */
    public RangeColumnSeriesView(RangeColumnSeries model)
    {
        super(model);
        setRangeColumnModel(model);
        Pool__1 <Rectangle> colP = new Pool__1 <Rectangle> (new TypeInfo(Rectangle.class));
        colP.setCreate(new Func__1 <Rectangle> (this, "Lorvotor.Controls.Charts.RangeColumnSeriesView.ColumnCreate")
        {
            public Rectangle invoke()
            {
                return RangeColumnSeriesView .this.columnCreate();
            }
        });
        colP.setActivate(new Action__1 <Rectangle> (this, "Lorvotor.Controls.Charts.RangeColumnSeriesView.ColumnActivate")
        {
            public void invoke(Rectangle rect)
            {
                RangeColumnSeriesView .this.columnActivate(rect);
            }
        });
        colP.setDisactivate(new Action__1 <Rectangle> (this, "Lorvotor.Controls.Charts.RangeColumnSeriesView.ColumnDisactivate")
        {
            public void invoke(Rectangle rect)
            {
                RangeColumnSeriesView .this.columnDisactivate(rect);
            }
        });
        colP.setDestroy(new Action__1 <Rectangle> (this, "Lorvotor.Controls.Charts.RangeColumnSeriesView.ColumnDestroy")
        {
            public void invoke(Rectangle rect)
            {
                RangeColumnSeriesView .this.columnDestroy(rect);
            }
        });
        setColumns(colP);
    }
    
    public Pool__1 <Rectangle> setColumns(Pool__1 <Rectangle> value)
    {
        _columns = value;
        return value;
    }
    
    public Pool__1 <Rectangle> getColumns()
    {
        return _columns;
    }
    
    /**
     * Creates the list the pool callbacks rely on. For non-thumbnail views it also pushes the
     * column defaults for marker type and thickness onto the model.
     */
    public void onInit()
    {
        super.onInit();
        _visibleColumns = new List__1 <Rectangle> (new TypeInfo(Rectangle.class));
        
        if ( ! getIsThumbnailView())
        {
            getRangeColumnModel().setMarkerType(Defaults.columnSeries_MarkerType);
            getRangeColumnModel().setThickness(Defaults.columnSeries_Thickness);
        }
    }
    
    // Column shapes are pooled in "_columns". Every rectangle the pool creates is kept
    // in this collection until the pool destroys it; inactive ones are collapsed.
    private List__1 <Rectangle> _visibleColumns;
    protected List__1 <Rectangle> setVisibleColumns(List__1 <Rectangle> value)
    {
        _visibleColumns = value;
        return value;
    }
    
    protected List__1 <Rectangle> getVisibleColumns()
    {
        return _visibleColumns;
    }
    
    /**
     * New rectangles start collapsed and stay listed until destroyed, so the list can hold
     * inactive, hidden rectangles.
     */
    public Rectangle columnCreate()
    {
        Rectangle r = new Rectangle();
        getVisibleColumns().add(r);
        r.setVisibility(Visibility.COLLAPSED);
        return r;
    }
    
    public void columnActivate(Rectangle r)
    {
        r.setVisibility(Visibility.VISIBLE);
    }
    
    public void columnDisactivate(Rectangle r)
    {
        r.setVisibility(Visibility.COLLAPSED);
    }
    
    public void columnDestroy(Rectangle r)
    {
        getVisibleColumns().remove(r);
    }
    
    /**
     * Marks the view dirty only if it is not dirty already, then moves the rectangle.
     */
    public void positionRectangle(Rectangle r, double x, double y)
    {
        if ( ! getIsDirty())
        {
            makeDirty();
        }
        r.setCanvasTop(y);
        r.setCanvasLeft(x);
    }
    
    // Reused copy of a visible column, filled and stroked with the hit brush.
    private Rectangle _hitItem = new Rectangle();
    protected Object getItem(int ii)
    {
        return getVisibleColumns().inner [ii];
    }
    
    /**
     * Copies visibility, position and size of list entry ii into the shared _hitItem and paints
     * fill and stroke with the hit brush for ii. The stroke is 3 wider than the model's actual
     * thickness. The same object is overwritten on the next call.
     */
    protected Object getHitItem(int ii)
    {
        Rectangle vItem = getVisibleColumns().inner [ii];
        _hitItem.setVisibility(vItem.getVisibility());
        _hitItem.setCanvasLeft(vItem.getCanvasLeft());
        _hitItem.setCanvasTop(vItem.getCanvasTop());
        _hitItem.setWidth(vItem.getWidth());
        _hitItem.setHeight(vItem.getHeight());
        Brush b = getHitBrush(ii);
        _hitItem.setFill(b);
        _hitItem.setStroke(b);
        _hitItem.setStrokeThickness(getModel().getActualThickness() + 3);
        return _hitItem;
    }
    
    /**
     * After the base render, returns when the context says not to render. Otherwise each listed
     * rectangle, visible or collapsed, goes through getCurrentItem and setupItemAppearance before
     * being drawn.
     */
    protected void renderOverride(RenderingContext ctx, boolean layout)
    {
        super.renderOverride(ctx, layout);
        
        if ( ! ctx.getShouldRender())
        {
            return;
        }
        
        for (int ii = 0; ii < getVisibleColumns().getCount(); ii++)
        {
            Rectangle r = (Rectangle)getCurrentItem(ii, layout);
            
            setupItemAppearance(r, ii, layout);
            ctx.renderRectangle(r);
        }
    }
    
    public void exportViewShapes(Object _svd)
    {
        super.exportViewShapes(_svd);
        
        // sort columns by X so that they are output in order
        List__1 <Rectangle> columns = new List__1 <Rectangle> (new TypeInfo(Rectangle.class));
        // Only active pool rectangles are exported; they are copied into a new list so they can be
        // sorted.
        IEnumerator__1 <Rectangle> columnEnum = getColumns().getActive().getEnumerator();
        while (columnEnum.moveNext())
        {
            columns.add(columnEnum.getCurrent());
        }
        // Orders by canvas left, ascending; equal lefts compare as 0.
        columns.sort(new Func__3 <Rectangle, Rectangle, Integer> ()
        {
            public Integer invoke(Rectangle a, Rectangle b)
            {
                if (a.getCanvasLeft() < b.getCanvasLeft())
                {
                    return -1;
                }
                if (a.getCanvasLeft() > b.getCanvasLeft())
                {
                    return 1;
                }
                return 0;
            }
        });
        
        IEnumerator__1 <Rectangle> cEnum = columns.getEnumerator();
        while (cEnum.moveNext())
        {
            Rectangle column = cEnum.getCurrent();
            // Every column is exported under the name built from "column" and 0, tagged Main and
            // Fill.
            getModel().getSeriesVisualDataManager().exportRectangleData(_svd, column, StringHelper.add("column", 0),
                new String [] { "Main", "Fill" });
        }
    }
}
