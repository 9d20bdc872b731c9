/*
 * Holds the pooled Path shapes for a radial column series and draws them. The pool's create,
 * activate, deactivate and destroy callbacks keep a visible-columns list and toggle each path's
 * visibility. onInit must run before any column is created, because columnCreate adds to the list
 * it makes. renderOverride styles and renders every listed path, and hit testing reuses one shared
 * Path copied from the column it is asked about.
 */
package com.lorvotor.mobile.controls;

//$Tag(1251,6)
/**
@hide
*/
class RadialColumnSeriesView extends AnchoredRadialSeriesView
{
    //region RadialColumnModel
    private RadialColumnSeries _radialColumnModel;
    protected RadialColumnSeries setRadialColumnModel(RadialColumnSeries value)
    {
        _radialColumnModel = value;
        return value;
    }
    protected RadialColumnSeries getRadialColumnModel()
    {
        return _radialColumnModel;
    }
    //endregion

    public RadialColumnSeriesView(RadialColumnSeries model)
    {
        super(model);
        this.setRadialColumnModel(model);
        // Builds the pool inline in the constructor and routes its four lifecycle callbacks to the
        // column methods below.
        this.columns = new Object() {
            public Pool__1<Path> invoke() {
                Pool__1<Path> __temp1 = new Pool__1<Path>(new TypeInfo(Path.class));
                // onCreate, onActivate, onDisactivate, onDestroy
                __temp1.setCreate(new Func__1<Path>(this, "Lorvotor.Controls.Charts.RadialColumnSeriesView.ColumnCreate") {
                    public Path invoke()
                    {
                        return RadialColumnSeriesView.this.columnCreate();
                    }
                }
                );
                __temp1.setActivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.RadialColumnSeriesView.ColumnActivate") {
                    public void invoke(Path column)
                    {
                        RadialColumnSeriesView.this.columnActivate(column);
                    }
                }
                );
                __temp1.setDisactivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.RadialColumnSeriesView.ColumnDisactivate") {
                    public void invoke(Path column)
                    {
                        RadialColumnSeriesView.this.columnDisactivate(column);
                    }
                }
                );
                __temp1.setDestroy(new Action__1<Path>(this, "Lorvotor.Controls.Charts.RadialColumnSeriesView.ColumnDestroy") {
                    public void invoke(Path c)
                    {
                        RadialColumnSeriesView.this.columnDestroy(c);
                    }
                }
                );
                return __temp1;
            }
        }

        .invoke();
    }

    //region OnInit
    public void onInit()
    //endregion
    {
        super.onInit();
        // columnCreate adds to this list, so it has to exist before the pool creates its first
        // column.
        this.setVisibleColumns(new List__1<Path>(new TypeInfo(Path.class)));
        // Thumbnail views keep the model's marker type and thickness; all other views switch to
        // the column defaults.
        if (! this.getIsThumbnailView())
        {
            this.getRadialModel().setMarkerType(Defaults.columnSeries_MarkerType);
            this.getRadialModel().setThickness(Defaults.columnSeries_Thickness);
        }
    }

    //region VisibleColumns
    private List__1<Path> _visibleColumns;
    protected List__1<Path> setVisibleColumns(List__1<Path> value)
    {
        _visibleColumns = value;
        return value;
    }
    protected List__1<Path> getVisibleColumns()
    {
        return _visibleColumns;
    }
    //endregion

    //region ColumnCreate
    public Path columnCreate()
    //endregion
    {
        // A new path joins the visible list hidden, and activation later makes it visible.
        Path r = new Path();
        this.getVisibleColumns().add(r);
        r.setVisibility(Visibility.COLLAPSED);
        return r;
    }

    //region ColumnActivate
    public void columnActivate(Path column)
    //endregion
    {
        column.setVisibility(Visibility.VISIBLE);
    }

    //region ColumnDisactivate
    public void columnDisactivate(Path column)
    //endregion
    {
        // Deactivation only hides the path, so it stays in the visible list and renderOverride
        // still visits it.
        column.setVisibility(Visibility.COLLAPSED);
    }

    //region ColumnDestroy
    public void columnDestroy(Path column)
    //endregion
    {
        // Only destruction removes a path from the visible list.
        this.getVisibleColumns().remove(column);
    }

    //region PositionRectangle
    public void positionRectangle(Rectangle rect, double x, double y, double width, double height, double zIndex)
    //endregion
    {
        // Only marks the view dirty; the column geometry comes from the path data set in
        // renderFrame.
        this.makeDirty();

    }

    //region SetupItemAppearanceOverride
    protected void setupItemAppearanceOverride(Object item, int index)
    //endregion
    {
        super.setupItemAppearanceOverride(item, index);
        Path column = (Path)item;

    }

    //region SetupItemHitAppearanceOverride
    protected void setupItemHitAppearanceOverride(Object item, int index)
    //endregion
    {
        super.setupItemHitAppearanceOverride(item, index);
        Path column = (Path)item;
    }

    //region CurrentItem
    protected Object getItem(int index)
    //endregion
    {
        // Reads the list's backing array directly, so the index must be below the list count.
        return this.getVisibleColumns().inner[index];
    }

    //region HitItem
    private Path _hitItem = new Path();
    /**
     * Returns the same shared path on each call, copying the column's visibility and geometry. It
     * fills and strokes the copy with the hit brush, with a stroke 3 wider than the thickness, so
     * a thickness of 1 gives 4.
     */
    protected Object getHitItem(int index)
    //endregion
    {
        Path item = this.getVisibleColumns().inner[index];

        this._hitItem.setVisibility(item.getVisibility());
        this._hitItem.setData(item.getData());

        Brush br = this.getHitBrush(index);
        this._hitItem.setFill(br);
        this._hitItem.setStroke(br);
        this._hitItem.setStrokeThickness(this.getModel().getActualThickness() + 3);
        return this._hitItem;
    }

    //region OnRender
    protected void renderOverride(RenderingContext rc, boolean refresh)
    //endregion
    {
        super.renderOverride(rc, refresh);
        // When rendering is allowed, every listed path, hidden ones included, is styled and passed
        // to the context.
        if (rc.getShouldRender())
        {
            for (int i = 0; i < this.getVisibleColumns().getCount(); i++)
            {
                Object item = this.getCurrentItem(i, refresh);
                this.setupItemAppearance(item, i, refresh);
                rc.renderPath((Path)item);
            }
        }
    }

    //region ExportViewShapes
    public void exportViewShapes(Object vsds)
    //endregion
    {
        super.exportViewShapes(vsds);

        // The export walks only the active pool paths, naming each from "column" plus a running
        // index in enumeration order.
        IEnumerator__1<Path> r = columns.getActive().getEnumerator();
        int i = 0;
        while (r.moveNext())
        {
            Path column = r.getCurrent();

            this.getModel().getSeriesVisualDataManager().exportPathData(vsds, column, StringHelper.add("column", i), new String[] { "Main", "Fill"
            });

            i++;
        }
    }

    //region Columns
    public Pool__1<Path> columns;
    //endregion

    //region FinalizeColumns
    public void finalizeColumns()
    //endregion
    {
        // Marks the view dirty so that the updated columns are redrawn.
        this.makeDirty();
    }
}
