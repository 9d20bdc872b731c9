/*
 * Base for trend line managers that holds a list of trend column values, cached fit coefficients
 * and one Polyline that draws the trend on a canvas. Callers pass computed trend points to
 * rasterizeTrendLine, which fills the polyline either directly or through a Clipper.
 * flattenTrendLine thins a point list down to the indices Flattener keeps at a requested
 * resolution. attachPolyLine and detach move the polyline between canvases. Data changes, and
 * changes to trend type, period or items source, call reset, which drops the coefficients and
 * empties the column so no cached value survives the change.
 */
package com.lorvotor.mobile.controls;

abstract class TrendLineManagerBase__1<TTrendColumn> implements ITrendLineManager, IHasTypeParameters
{
    public TypeInfo getTypeInfo()
    {
        // Reports this generic class together with the runtime TypeInfo of TTrendColumn, because
        // erasure strips the type argument from the Class object.
        TypeInfo ti = new TypeInfo(TrendLineManagerBase__1.class);
        ti.typeParameters = new TypeInfo[]{this.__tTrendColumn};
        return ti;
    }
    public List__1<TTrendColumn> setTrendColumn(List__1<TTrendColumn> value)
    {
        this._trendColumn = value;
        return value;
    }
    public List__1<TTrendColumn> getTrendColumn()
    {
        return this._trendColumn;
    }
    private List__1<TTrendColumn> _trendColumn;
    protected double[] setTrendCoefficients(double[] value)
    {
        this._trendCoefficients = value;
        return value;
    }
    protected double[] getTrendCoefficients()
    {
        return this._trendCoefficients;
    }
    private double[] _trendCoefficients;
    /**
     * Runtime type of TTrendColumn as given to the constructor, used both for the column list and
     * for getTypeInfo.
     */
    protected TypeInfo __tTrendColumn;
    
    public TrendLineManagerBase__1(
            TypeInfo trendColumnTypeInfo
        )
    {
        this.__tTrendColumn = trendColumnTypeInfo;
        // The column list gets the same element type info, so it starts empty but not null.
        this.setTrendColumn(new List__1<TTrendColumn>(trendColumnTypeInfo));
    }
    
    /**
     * Built once, with hit testing off; rasterizeTrendLine turns it on only when points exist.
     */
    private Polyline _trendPolyline = new _Closure_0().invoke();
    class _Closure_0
    {
        public Polyline invoke()
        {
            Polyline trendPolyline = new Polyline();
            trendPolyline.setIsHitTestVisible(false);
            return trendPolyline;
        }
    }
    public Polyline getTrendPolyline()
    {
        return this._trendPolyline;
    }
    public void rasterizeTrendLine(List__1<Point> trend)
    {
        this.rasterizeTrendLine(trend, null);
    }
    /**
     * True for the eight fitting types, LINEAR_FIT through POWER_LAW_FIT; NONE and every average
     * give false.
     */
    protected boolean isFit(TrendLineType type)
    {
        return type == TrendLineType.LINEAR_FIT || type == TrendLineType.QUADRATIC_FIT || type == TrendLineType.CUBIC_FIT || type == TrendLineType.QUARTIC_FIT || type == TrendLineType.QUINTIC_FIT || type == TrendLineType.LOGARITHMIC_FIT || type == TrendLineType.EXPONENTIAL_FIT || type == TrendLineType.POWER_LAW_FIT;
    }
    /**
     * True for the five averaging types, so no value satisfies both isFit and isAverage.
     */
    protected boolean isAverage(TrendLineType type)
    {
        return type == TrendLineType.SIMPLE_AVERAGE || type == TrendLineType.EXPONENTIAL_AVERAGE || type == TrendLineType.MODIFIED_AVERAGE || type == TrendLineType.CUMULATIVE_AVERAGE || type == TrendLineType.WEIGHTED_AVERAGE;
    }
    public void rasterizeTrendLine(List__1<Point> trend, Clipper clipper)
    {
        // Old points are cleared first, so each call redraws from scratch instead of appending.
        this.getTrendPolyline().getPoints().clear();
        if (clipper != null)
        {
            // Pointing the clipper at the polyline's list makes its output land directly in the
            // drawn shape.
            clipper.setTarget(this.getTrendPolyline().getPoints());
        }
        if (trend != null)
        {
            {
                IEnumerator__1<Point> tl$enum = trend.getEnumerator();
                while (tl$enum.moveNext())
                {
                    Point t = tl$enum.getCurrent();
                    // A point with NaN in either coordinate is dropped rather than bridged: (0,1),
                    // (1,NaN), (2,3) yields two points, a segment from x 0 to x 2.
                    if (Double.isNaN(t.getX()) || Double.isNaN(t.getY()))
                    {
                        continue;
                    }
                    if (clipper != null)
                    {
                        clipper.add(t);
                    }
                    else
                    {
                        this.getTrendPolyline().getPoints().add(t);
                    }
                }
            }
        }
        // Hit testing follows whether any point reached the polyline, so an empty or all-NaN trend
        // cannot be hit.
        this.getTrendPolyline().setIsHitTestVisible(this.getTrendPolyline().getPoints().getCount() > 0);
    }
    protected void flattenTrendLine(IList__1<Point> trend, TrendResolutionParams resolutionParams, List__1<Point> flattened)
    {
        this.flattenTrendLine(trend, resolutionParams, flattened, null);
    }
    /**
     * Appends to flattened without clearing it, and does not filter NaN points, unlike
     * rasterizeTrendLine.
     */
    protected void flattenTrendLine(final IList__1<Point> trend, TrendResolutionParams resolutionParams, List__1<Point> flattened, Clipper clipper)
    {
        if (clipper != null)
        {
            clipper.setTarget(flattened);
        }
        // Flattener sees the trend only through a count and two index accessors for X and Y, and
        // returns the indices of the points to keep at the given resolution.
        IList__1<Integer> flattenIndices = Flattener.flatten(trend.getCount(), new Func__2<Integer, Double>()
            { public Double invoke(Integer index){ return trend.getItem(index).getX();} }, new Func__2<Integer, Double>()
            { public Double invoke(Integer index){ return trend.getItem(index).getY();} }, resolutionParams.getResolution());
        {
            IEnumerator__1<Integer> tl$enum = flattenIndices.getEnumerator();
            while (tl$enum.moveNext())
            {
                // Kept points are copied in the order of the returned indices, through the clipper
                // when one is given.
                int index = tl$enum.getCurrent();
                if (clipper != null)
                {
                    clipper.add(trend.getItem(index));
                }
                else
                {
                    flattened.add(trend.getItem(index));
                }
            }
        }
    }
    
    public void attachPolyLine(Canvas canvas, Series series)
    {
        // A null canvas or null series makes the call do nothing.
        if (canvas != null && series != null)
        {
            // detach from any previous parent before adding to the new canvas
            if (this.getTrendPolyline().getParent() != null)
            {
                this.detach();
            }
            canvas.getChildren().add(this.getTrendPolyline());
        }
    }
    public void detach()
    {
        if (this.getTrendPolyline() == null)
        {
            return;
        }
        // Only a Panel parent is handled; if the cast yields null, the polyline stays where it is.
        Panel trendPolylineParent = (Panel)Caster.dynamicCast(this.getTrendPolyline().getParent(), Panel.class);
        if (trendPolylineParent != null)
        {
            trendPolylineParent.getChildren().remove(this.getTrendPolyline());
        }
    }
    public void clearPoints()
    {
        this.getTrendPolyline().getPoints().clear();
    }
    public void reset()
    {
        // The column list is emptied in place, never replaced, so references to it stay valid.
        this.setTrendCoefficients(null);
        this.getTrendColumn().clear();
    }
    public void dataUpdated(FastItemsSourceEventAction action, int startIndex, int endIndex, String columnName)
    {
        // The five listed actions discard cached data; any other action leaves it.
        switch (action)
        {
            case CHANGE:
            case REPLACE:
            case INSERT:
            case REMOVE:
            case RESET:
                this.reset();
                break;
            default:
                break;
        }
    }
    public boolean propertyUpdated(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        boolean success = true;
        // A switch on a null String throws, so a null name returns false first.
        if (propertyName == null)
        {
            return false;
        }
        switch (propertyName)
        {
            case TrendLineManagerNames.TrendLineTypePropertyName:
            case TrendLineManagerNames.TrendLinePeriodPropertyName:
                this.reset();
                break;
            // Thickness needs no reset but still counts as handled, so the method returns true.
            case TrendLineManagerNames.TrendLineThicknessPropertyName:
                // nothing to do
                break;
            case "FastItemsSource":
                this.reset();
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

	public abstract TrendLineManagerType getManagerType();

	// Set by a trend line layer; this family is handed the type and period by its series instead.
	private TrendLineType _trendLineType;
	public TrendLineType setTrendLineType(TrendLineType value) { return _trendLineType = value; }
	private int _trendLinePeriod;
	public int setTrendLinePeriod(int value) { return _trendLinePeriod = value; }
}
