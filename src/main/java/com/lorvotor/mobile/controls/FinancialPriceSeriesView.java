/*
 * Draws a financial price series in one of two ways, chosen by separateMode. Normally it uses two
 * shared paths, positive and negative, each holding a GeometryGroup. In separate mode it uses one
 * pooled Path per item, kept in visibleShapes. The constructor wires the shape pool's callbacks so
 * that every created shape joins visibleShapes collapsed and becomes visible only when the pool
 * activates it. getPositiveGroup and getNegativeGroup hand out the shared groups and mark the view
 * dirty. The appearance, hit, render, trend-line and export methods all read the same path state,
 * with OHLC display using stroke only and other display types adding a fill.
 */
package com.lorvotor.mobile.controls;

class FinancialPriceSeriesView extends FinancialSeriesView
{
    protected FinancialPriceSeries setFinancialPriceModel(FinancialPriceSeries value)
    {
        return ( this._financialPriceModel = value);
    }

    protected FinancialPriceSeries getFinancialPriceModel()
    {
        return this._financialPriceModel;
    }
    private FinancialPriceSeries _financialPriceModel;

    public FinancialPriceSeriesView(FinancialPriceSeries model)
        
    {
        // The base constructor calls createBucketCalculator, which this class overrides. That
        // override therefore runs before the rest of this constructor and before this class's
        // field initialisers. At that moment _financialPriceModel, positivePath, negativePath and
        // _hitItem are still null.
        super(model);
        this.setFinancialPriceModel(model);
        // The visible list must exist before the pool is used, because the pool's create callback
        // adds each new shape to this list.
        this.setVisibleShapes(new List__1<Path>(new TypeInfo(Path.class)));
        this.setShapes(new Pool__1<Path>(new TypeInfo(Path.class)));
        // Pool factory: each new shape is registered in visibleShapes and starts collapsed.
        this.getShapes().setCreate(new Func__1<Path>(this, "Lorvotor.Controls.Charts.FinancialPriceSeriesView.ShapeCreate")
        {
            @Override
            public Path invoke()
            {
                return FinancialPriceSeriesView.this.shapeCreate();
            }
        });
        // Activation only makes a pooled shape visible. Its geometry and brushes are set
        // elsewhere.
        this.getShapes().setActivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.FinancialPriceSeriesView.ShapeActivate")
        {
            @Override
            public void invoke(Path shape)
            {
                FinancialPriceSeriesView.this.shapeActivate(shape);
            }
        });
        // Deactivation collapses the shape but keeps it in visibleShapes, so it can be reused
        // without being re-added.
        this.getShapes().setDisactivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.FinancialPriceSeriesView.ShapeDisactivate")
        {
            @Override
            public void invoke(Path shape)
            {
                FinancialPriceSeriesView.this.shapeDisactivate(shape);
            }
        });
        // Destruction is the only step that takes a shape out of visibleShapes.
        this.getShapes().setDestroy(new Action__1<Path>(this, "Lorvotor.Controls.Charts.FinancialPriceSeriesView.ShapeDestroy")
        {
            @Override
            public void invoke(Path shape)
            {
                FinancialPriceSeriesView.this.shapeDestroy(shape);
            }
        });
    }

    public Pool__1<Path> setShapes(Pool__1<Path> value)
    {
        return ( this._shapes = value);
    }

    public Pool__1<Path> getShapes()
    {
        return this._shapes;
    }
    private Pool__1<Path> _shapes;

    /**
     * A shape is added to visibleShapes once, at creation, and removed only in shapeDestroy. The
     * list therefore holds collapsed shapes too, which is why renderOverride checks each shape's
     * visibility.
     */
    public Path shapeCreate()
    {
        Path shape = new Path();
        this.getVisibleShapes().add(shape);
        shape.setVisibility(Visibility.COLLAPSED);
        return shape;
    }

    protected List__1<Path> setVisibleShapes(List__1<Path> value)
    {
        return ( this._visibleShapes = value);
    }

    protected List__1<Path> getVisibleShapes()
    {
        return this._visibleShapes;
    }
    private List__1<Path> _visibleShapes;

    public void shapeActivate(Path shape)
    {
        shape.setVisibility(Visibility.VISIBLE);
    }

    public void shapeDisactivate(Path shape)
    {
        shape.setVisibility(Visibility.COLLAPSED);
    }

    public void shapeDestroy(Path shape)
    {
        this.getVisibleShapes().remove(shape);
    }

    /**
     * Built by an immediately invoked anonymous object, so Data is a GeometryGroup from
     * construction onward. The group getters and clearGroupedPriceSymbols cast Data back to
     * GeometryGroup.
     */
    private Path positivePath = new Object()
    {
    public Path invoke()
        {
            Path r = new Path();
            r.setData(new GeometryGroup());
            return r;
        }
    }.invoke();
    private Path negativePath = new Object()
    {
    public Path invoke()
        {
            Path r = new Path();
            r.setData(new GeometryGroup());
            return r;
        }
    }.invoke();

    protected FinancialBucketCalculator createBucketCalculator()
    {
        return new FinancialPriceBucketCalculator(this);
    }

    /**
     * Thumbnail views keep the model's current values. Other views get the default display type,
     * negative brush, negative outline and thickness. The outline is then set to the actual
     * outline.
     */
    public void onInit()
    {
        super.onInit();

        if (!this.getIsThumbnailView())
        {
            this.getFinancialPriceModel().setDisplayType(Defaults.financialSeries_DisplayType);
            this.getFinancialPriceModel().setNegativeBrush(Defaults.financialSeries_NegativeBrush);
            this.getFinancialPriceModel().setNegativeOutline(Defaults.financialSeries_NegativeOutline);
            this.getFinancialPriceModel().setThickness(Defaults.financialSeries_Thickness);
            this.getFinancialPriceModel().setOutline(this.getFinancialPriceModel().getActualOutline());
        }
    }

    public ITrendLineManager setTrendLineManager(ITrendLineManager value)
    {
        return ( this._trendLineManager = value);
    }

    /**
     * Created lazily on first access, passing the still-null manager together with the category
     * axis, root canvas, model and res to the factory.
     */
    public ITrendLineManager getTrendLineManager()
    {
        if (this._trendLineManager == null)
        {
            this._trendLineManager = CategoryTrendLineManagerFactory.selectManager(this._trendLineManager, this.getModel().getCategoryAxisIfPresent(), this.getModel().getRootCanvas(), this.getModel(), this.getModel().getRes());
        }
        return this._trendLineManager;
    }
    private ITrendLineManager _trendLineManager = null;

    /**
     * Reads the field directly, so it reports false until getTrendLineManager or
     * setTrendLineManager has filled it, and never creates one itself.
     */
    public boolean getHasTrendLineManager()
    {
        return this._trendLineManager != null;
    }

    /**
     * Refreshes only the strokes. OHLC strokes with the main brush and the negative brush; other
     * display types stroke with the outline and the negative outline. Fills are left as set by
     * setupAppearanceOverride.
     */
    public void updatePathBrushes()
    {
        if (this.getFinancialPriceModel().getDisplayType() == PriceDisplayType.OHLC)
        {
            this.positivePath.setStroke(this.getModel().getActualBrush());
        }
        else
        {
            this.positivePath.setStroke(this.getModel().getActualOutline());
        }
        if (this.getFinancialPriceModel().getDisplayType() == PriceDisplayType.OHLC)
        {
            this.negativePath.setStroke(this.getFinancialModel().getNegativeBrush());
        }
        else
        {
            this.negativePath.setStroke(this.getFinancialPriceModel().getNegativeOutline());
        }
    }

    /**
     * Marks the view dirty, sets the pooled shape count to zero and empties both shared geometry
     * groups, so neither drawing mode keeps old symbols.
     */
    public void clearPriceSymbols()
    {
        this.makeDirty();
        this.getShapes().setCount(0);
        this.clearGroupedPriceSymbols();
    }

    public void clearGroupedPriceSymbols()
    {
        GeometryGroup positiveGroup = (GeometryGroup)Caster.dynamicCast(this.positivePath.getData(), GeometryGroup.class);
        GeometryGroup negativeGroup = (GeometryGroup)Caster.dynamicCast(this.negativePath.getData(), GeometryGroup.class);
        Extensions.reset(positiveGroup);
        Extensions.reset(negativeGroup);
    }

    /**
     * Marks the view dirty on every call, so fetching a group is enough to request a redraw.
     */
    public GeometryGroup getPositiveGroup()
    {
        this.makeDirty();

        return (GeometryGroup)Caster.dynamicCast(this.positivePath.getData(), GeometryGroup.class);
    }

    public GeometryGroup getNegativeGroup()
    {
        this.makeDirty();

        return (GeometryGroup)Caster.dynamicCast(this.negativePath.getData(), GeometryGroup.class);
    }

    /**
     * Resets the actual brush to null first. It then uses the explicit TrendLineBrush when set,
     * otherwise the series' ActualBrush.
     */
    public void updateTrendlineBrush()
    {
        this.getFinancialPriceModel().setActualTrendLineBrush(null);

        if (this.getFinancialPriceModel().getTrendLineBrush() != null)
        {
            this.getFinancialPriceModel().setActualTrendLineBrush(this.getFinancialPriceModel().getTrendLineBrush());
        }
        else
        {
            this.getFinancialPriceModel().setActualTrendLineBrush(this.getFinancialPriceModel().getActualBrush());
        }
    }

    /**
     * Thickness, dash array and dash cap come from the model for both paths. In OHLC mode the
     * paths get a stroke only: the actual brush for positive and the negative brush for negative.
     * Other display types stroke with the outline or the negative outline and fill with the actual
     * brush or the negative brush.
     */
    protected void setupAppearanceOverride()
    {
        super.setupAppearanceOverride();

        this.positivePath.setStrokeThickness(this.getModel().getActualThickness());
        this.positivePath.setStrokeDashArray(this.getModel().getDashArray());
        this.positivePath.setStrokeDashCap(this.getModel().getDashCap().getValue());

        if (this.getFinancialPriceModel().getDisplayType() == PriceDisplayType.OHLC)
        {
            this.positivePath.setStroke(this.getModel().getActualBrush());
        }
        else
        {
            this.positivePath.setStroke(this.getModel().getActualOutline());
            this.positivePath.setFill(this.getModel().getActualBrush());
        }

        this.negativePath.setStrokeThickness(this.getModel().getActualThickness());
        this.negativePath.setStrokeDashArray(this.getModel().getDashArray());
        this.negativePath.setStrokeDashCap(this.getModel().getDashCap().getValue());

        if (this.getFinancialPriceModel().getDisplayType() == PriceDisplayType.OHLC)
        {
            this.negativePath.setStroke(this.getFinancialModel().getNegativeBrush());
        }
        else
        {
            this.negativePath.setStroke(this.getFinancialPriceModel().getNegativeOutline());
            this.negativePath.setFill(this.getFinancialModel().getNegativeBrush());
        }
    }

    /**
     * The hit pass widens both strokes by 3; for example, an actual thickness of 1 becomes 4. Both
     * branches stroke with hitBrush, and only non-OHLC types also fill with it.
     */
    protected void setupHitAppearanceOverride()
    {
        super.setupHitAppearanceOverride();
        Brush hitBrush = this.getHitBrush();

        this.positivePath.setStrokeThickness(this.getModel().getActualThickness() + 3);
        if (this.getFinancialPriceModel().getDisplayType() == PriceDisplayType.OHLC)
        {
            this.positivePath.setStroke(hitBrush);
        }
        else
        {
            this.positivePath.setStroke(hitBrush);
            this.positivePath.setFill(hitBrush);
        }

        this.negativePath.setStrokeThickness(this.getModel().getActualThickness() + 3);
        if (this.getFinancialPriceModel().getDisplayType() == PriceDisplayType.OHLC)
        {
            this.negativePath.setStroke(hitBrush);
        }
        else
        {
            this.negativePath.setStroke(hitBrush);
            this.negativePath.setFill(hitBrush);
        }
    }

    /**
     * Indexes the backing array directly, so index must be below the visible-shape count.
     */
    protected Object getItem(int index)
    {
        return this.getVisibleShapes().inner[index];
    }

    /**
     * Reuses the single _hitItem for every call, so each returned path is overwritten by the next
     * call. It shares the original's geometry and visibility, but takes the per-index hit brush
     * and a stroke 3 wider.
     */
    protected Object getHitItem(int index)
    {
        Path original = this.getVisibleShapes().inner[index];
        Path copy = this._hitItem;
        copy.setVisibility(original.getVisibility());
        copy.setData(original.getData());

        Brush hitBrush = this.getHitBrush(index);
        copy.setFill(hitBrush);
        copy.setStroke(hitBrush);
        copy.setStrokeThickness(this.getModel().getActualThickness() + 3);

        return copy;
    }

    private Path _hitItem = new Path();

    /**
     * In separate mode each pooled shape goes through getCurrentItem, which picks the item or its
     * hit copy according to isHit, and only VISIBLE shapes are drawn. Otherwise the two shared
     * paths are drawn, with the negative path drawn after, and so on top of, the positive path.
     */
    protected void renderOverride(RenderingContext context, boolean isHit)
    {
        super.renderOverride(context, isHit);
        if (context.getShouldRender())
        {
            if (this.getSeparateMode())
            {
                for (int i = 0; i < this.getVisibleShapes().getCount(); i++)
                {
                    Path shape = (Path)this.getCurrentItem(i, isHit);

                    if (shape.getVisibility() == Visibility.VISIBLE)
                    {
                        context.renderPath(shape);
                    }
                }
            }
            else
            {
                context.renderPath(this.positivePath);
                context.renderPath(this.negativePath);
            }
        }
    }

    /**
     * The trend line is drawn only in the visual pass, and only when rendering is on and
     * TrendLineType is not NONE. Base markers are rendered in every case.
     */
    protected void renderMarkersOverride(RenderingContext context, boolean isHit)
    {
        if (!context.getShouldRender() || this.getFinancialPriceModel().getTrendLineType() == TrendLineType.NONE)
        {
        }
        else if (!isHit)
        {
            Polyline poly = this.getTrendLineManager().getTrendPolyline();
            poly.setStrokeThickness(this.getFinancialPriceModel().getTrendLineThickness());
            poly.setStroke(this.getFinancialPriceModel().getActualTrendLineBrush());
            poly.setStrokeDashArray(this.getFinancialPriceModel().getTrendLineDashArray());
            poly.setStrokeDashCap(this.getFinancialPriceModel().getTrendLineDashCap().getValue());

            context.renderPolyline(poly);
        }
        super.renderMarkersOverride(context, isHit);
    }

    public void exportViewShapes(Object root)
    {
        super.exportViewShapes(root);

        String[] groups;

        // In per-shape mode, a shape counts as negative only when its fill is the same object as
        // the model's NegativeBrush, since == compares references. Each shape is exported with its
        // index appended; for example, the fourth negative shape becomes "negativePathShape3".
        if (this.getFinancialPriceModel().shouldOverrideCategoryStyle())
        {
            // First check if the shape is negative or positive and then export it.

            for (int i = 0; i < this.getVisibleShapes().getCount(); i++)
            {
                Path path = this.getVisibleShapes().inner[i];
                if (path.getFill() == this.getFinancialPriceModel().getNegativeBrush())
                {
                    groups = new String[]{ "Negative" };
                    // groups is always a String[] here, so the conditional always passes groups
                    // through.
                    this.getModel().getSeriesVisualDataManager().exportPathData(root, path, StringHelper.add("negativePathShape", i), ((Object)groups instanceof String[] )? groups :null);
                }
                else
                {
                    groups = new String[]{ "Positive", "Main" };
                    this.getModel().getSeriesVisualDataManager().exportPathData(root, path, StringHelper.add("positivePathShape", i), ((Object)groups instanceof String[] )? groups :null);
                }
            }
        }
        else
        {
            // In grouped mode exactly two entries are exported: the positive path tagged Positive
            // and Main, and the negative path tagged Negative.
            groups = new String[]{ "Positive", "Main" };
            this.getModel().getSeriesVisualDataManager().exportPathData(root, this.positivePath, "positivePathShape", ((Object)groups instanceof String[] )? groups :null);
            groups = new String[]{ "Negative" };
            this.getModel().getSeriesVisualDataManager().exportPathData(root, this.negativePath, "negativePathShape", ((Object)groups instanceof String[] )? groups :null);
        }
    }

    /**
     * Each rendered frame marks the view dirty again.
     */
    public void frameRendered()
    {
        this.makeDirty();
    }

    public boolean setSeparateMode(boolean value)
    {
        return ( this._separateMode = value);
    }

    public boolean getSeparateMode()
    {
        return this._separateMode;
    }
    private boolean _separateMode;

    /**
     * Re-selects only when a manager already exists, handing the current one to the factory.
     * Otherwise selection waits for the lazy path in getTrendLineManager.
     */
    public void selectTrendlineManager()
    {
        if (this.getHasTrendLineManager())
        {
            this._trendLineManager = CategoryTrendLineManagerFactory.selectManager(this._trendLineManager, this.getModel().getCategoryAxisIfPresent(), this.getModel().getRootCanvas(), this.getModel(), this.getModel().getRes());
        }
    }
}
