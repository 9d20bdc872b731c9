/*
 * Holds the drawing state of a ColumnFragment: a pool of Rectangle columns, plus high and low
 * value lists. Columns are created collapsed and added to a visible-column list. They are shown on
 * activate, collapsed on deactivate and removed from the list only on destroy, so the list holds
 * every pooled rectangle. renderOverride draws each rectangle in that list, and getHitItem copies
 * one into a shared hit rectangle. getIndex orders fragments after the parent stack's view index,
 * and exportViewShapes exports active columns from left to right.
 */
package com.lorvotor.mobile.controls;

class ColumnFragmentView extends AnchoredCategorySeriesView {
    private DoubleList _low;

    private ColumnFragment _columnFragmentModel;
	private ColumnFragment setColumnFragmentModel(ColumnFragment value) {
        _columnFragmentModel = value;
        return value;
    }

    public ColumnFragment getColumnFragmentModel() {
        return _columnFragmentModel;
    }

    @Override public void onInit() {
        super.onInit();
        // The result is discarded.
        getIsThumbnailView();
    }

    /**
     * Instantiates a new instance of ColumnFragmentView.
     
     */
    public ColumnFragmentView(ColumnFragment model) {
        super(model);
        setColumnFragmentModel(model);
        setHigh(new DoubleList());
        setLow(new DoubleList());
        // The pool hooks route to columnCreate, columnActivate, columnDisactivate and
        // columnDestroy, which keep the visible-column list and the visibility in step with the
        // pool.
        setColumns(new Pool__1<Rectangle>(new TypeInfo(Rectangle.class))
        {
            {
            setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.ColumnFragmentView.ColumnCreate") 
            {
                @Override public Rectangle invoke() {
                    return columnCreate();
                }
            });

            setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ColumnFragmentView.ColumnActivate") 
            {
                @Override public void invoke(Rectangle obj) {
                    columnActivate(obj);
                }
            });

            setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ColumnFragmentView.ColumnDisactivate") 
            {
                @Override public void invoke(Rectangle obj) {
                    columnDisactivate(obj);
                }
            });

            setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ColumnFragmentView.ColumnDestroy") 
            {
                @Override public void invoke(Rectangle obj) {
                    columnDestroy(obj);
                }
            });

        }
        });

        setVisibleColumns(new List__1<Rectangle>(new TypeInfo(Rectangle.class)));
    }

    /**
     * A single rectangle reused on every getHitItem call, so each call overwrites the previous
     * result.
     */
    private Rectangle _hitItem = new Rectangle();
    private List__1<Rectangle> _visibleColumns;
    protected List__1<Rectangle> setVisibleColumns(List__1<Rectangle> value) {
        _visibleColumns = value;
        return value;
    }

    protected List__1<Rectangle> getVisibleColumns() {
        return _visibleColumns;
    }

    private Pool__1<Rectangle> _columns;
    public Pool__1<Rectangle> setColumns(Pool__1<Rectangle> value) {
        _columns = value;
        return value;
    }

    public Pool__1<Rectangle> getColumns() {
        return _columns;
    }

    private DoubleList _high;
    public DoubleList setHigh(DoubleList value) {
        _high = value;
        return value;
    }

    public DoubleList getHigh() {
        return _high;
    }

    public DoubleList setLow(DoubleList value) {
        _low = value;
        return value;
    }

    public DoubleList getLow() {
        return _low;
    }

    private Rectangle columnCreate() {
        Rectangle item = new Rectangle()
            {
                {
                setDataContext(new DataContext()
                    {
                        {
                        // Each column's DataContext names the owning series, so hits on a column
                        // resolve to this series.
                        setSeries(ColumnFragmentView.this.getModel());
                    }}
                    );
            }}
            ;
        // Stays in the list while pooled; it starts collapsed until activated, so it is not shown
        // before use.
        getVisibleColumns().add(item);
        item.setVisibility(Visibility.COLLAPSED);
        return item;
    }

    private void columnActivate(Rectangle column) {
        column.setVisibility(Visibility.VISIBLE);
    }

    private void columnDisactivate(Rectangle column) {
        column.setVisibility(Visibility.COLLAPSED);
    }

    private void columnDestroy(Rectangle column) {
        // Only a destroyed column leaves the list; a deactivated one stays in it, collapsed.
        getVisibleColumns().remove(column);
    }

    @Override protected void setupItemAppearanceOverride(Object item,
                                                          int index) {
        super.setupItemAppearanceOverride(item, index);
        Rectangle rect = (Rectangle)item;
    }

    public void positionRectangle(Rectangle rect, double right,
                                   double bottom) {
        // Updates each coordinate only when it differs and marks the view dirty at most once, so
        // an unchanged rectangle causes no redraw.
        boolean rectDirty = false;
        if (rect.getCanvasTop() != bottom)
        {
            rect.setCanvasTop(bottom);
            rectDirty = true;
        }

        if (rect.getCanvasLeft() != right)
        {
            rect.setCanvasLeft(right);
            rectDirty = true;
        }

        if (rectDirty)
        {
            makeDirty();
        }

    }

    @Override protected void setupItemHitAppearanceOverride(Object item,
                                                             int index) {
        super.setupItemHitAppearanceOverride(item, index);
    }

    @Override protected Object getItem(int index) {
        // Reads the backing array directly, so the index must be below the list's count.
        return getVisibleColumns().inner[index];
    }

    @Override protected Object getHitItem(int index) {
        Rectangle original = getVisibleColumns().inner[index];
        _hitItem.setVisibility(original.getVisibility());
        _hitItem.setCanvasLeft(original.getCanvasLeft());
        _hitItem.setCanvasTop(original.getCanvasTop());
        _hitItem.setWidth(original.getWidth());
        _hitItem.setHeight(original.getHeight());
        Brush b = this.getHitBrush(index);
        _hitItem.setFill(b);
        _hitItem.setStroke(b);
        // The hit stroke is 3 units thicker than the series thickness, which widens the hit area
        // around the column's edges.
        _hitItem.setStrokeThickness(this.getModel().getActualThickness() + 3d);
        return _hitItem;
    }

    @Override protected void renderOverride(RenderingContext context,
        boolean isHitTesting) {
        super.renderOverride(context, isHitTesting);
        if (context.getShouldRender())
            {
            // Walks every pooled rectangle, collapsed ones included; getCurrentItem gives the hit
            // copy when hit testing.
            for (int i = 0; i < this.getVisibleColumns().getCount(); i++)
            {
                Rectangle currentColumn = (Rectangle)this.getCurrentItem(i,
                    isHitTesting);
                this.setupItemAppearance(currentColumn, i, isHitTesting);
                context.renderRectangle(currentColumn);
            }
        }}

    @Override public int getIndex() {
        StackedSeriesBase stackedSeries = getColumnFragmentModel().getParentSeries();
        // Fragments are numbered in reverse of their order in the stack. For example, 4 series
        // with this link at position 1 gives 2, and with a parent view index of 5 the result is 7.
        int modelIndexInStack = stackedSeries.getSeries().getCount() - 1 - stackedSeries.getSeries().indexOf(getColumnFragmentModel().getLogicalSeriesLink());
        return stackedSeries.getView().getIndex() + modelIndexInStack;
    }

    @Override public void exportViewShapes(Object target) {
        super.exportViewShapes(target);
        List__1<Rectangle> sortedItems = new List__1<Rectangle>(new TypeInfo(Rectangle.class));
        // Copies the pool's active columns so they can be sorted without changing the pool.
        for(IEnumerator__1<Rectangle> it = getColumns().getActive().getEnumerator();it.moveNext();)
        {
            Rectangle vary = it.getCurrent();
            sortedItems.add(vary);
        }

        // Sorts by canvas left, smallest first; equal lefts compare as 0.
        sortedItems.sort(new Func__3<Rectangle, Rectangle, Integer>(){
            public Integer invoke(Rectangle left, Rectangle right) {
                if (left.getCanvasLeft() < right.getCanvasLeft())
                {
                    return -1;
                }

                if (left.getCanvasLeft() > right.getCanvasLeft())
                {
                    return 1;
                }
                else
                {
                    return 0;
                }

            }
        }
        );
        for(IEnumerator__1 it1 = sortedItems.getEnumerator();it1.moveNext();)
        {
            Rectangle rect = (Rectangle)it1.getCurrent();
            // Exports each column under the same name, built from "column" and 0, with the Main
            // and Fill keys.
            getModel().getSeriesVisualDataManager().exportRectangleData(target, rect, StringHelper.add("column", 0), new String[] {"Main", "Fill"});
        }

    }
}
