/*
 * A closed polar spline area drawn in a PolarSplineAreaSeriesView as an outline polyline plus a
 * filled polygon. It adds a Stiffness dependency property, which defaults to 0.5 and sets the
 * spline's curve tension. A change to it re-renders the series. Because getIsClosed returns true,
 * prepareFrame in the base appends the first viable index again, so the area closes on itself.
 */
package com.lorvotor.mobile.controls;

class PolarSplineAreaSeries extends PolarLineSeriesBase
{
    public static final String StiffnessPropertyName = "Stiffness";

    /**
     * Stored as a boxed Double with a default of 0.5. Changes are reported under
     * StiffnessPropertyName.
     */
    public static DependencyProperty stiffnessProperty = DependencyProperty.register(
            StiffnessPropertyName, Double.class,
            PolarSplineAreaSeries.class,
            new PropertyMetadata((Double)0.5d, new PropertyChangedCallback()
            {
                public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
                {
                    ((PolarSplineAreaSeries)obj).raisePropertyChanged(
                            StiffnessPropertyName,
                            args.getOldValue(),
                            args.getNewValue());
                }
            }));

    @Override
    protected SeriesView createView()
    {
        return new PolarSplineAreaSeriesView(this);
    }


    @Override
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        // The cast holds because createView returns a PolarSplineAreaSeriesView, which is also the
        // base view type that the super call stores.
        setPolarSplineAreaView((PolarSplineAreaSeriesView)view);
    }

    private PolarSplineAreaSeriesView _polarSplineAreaView;
    /** 	 
     Private property which points to the
     PolarSplineArea view of this model (if present).
     */
    public PolarSplineAreaSeriesView setPolarSplineAreaView(PolarSplineAreaSeriesView value)
    {
        _polarSplineAreaView = value;
        return value;
    }
    public PolarSplineAreaSeriesView getPolarSplineAreaView()
    {
        return _polarSplineAreaView;
    }

    public PolarSplineAreaSeries()
    {
        setDefaultStyleKey(PolarSplineAreaSeries.class);
    }

    /**
     * Makes the planner treat the shape as closed and wraps the index list back to its first
     * entry.
     */
    protected boolean getIsClosed()
    {
        return true;
    }

    protected void clearPoints(SeriesView view)
    {
        PolarSplineAreaSeriesView splineView = (PolarSplineAreaSeriesView)view;
        splineView.clearPolarSplineArea();
    }

    /**
     * The shapes are always cleared first. A frame with no points therefore leaves an empty area
     * and skips all styling. Otherwise the view builds the outline and the polygon from the points
     * and the stiffness. The style settings and any per-item override follow, and then each shape
     * is styled.
     */
    public void renderPoints(PolarFrame frame, PolarBaseView view)
    {
        // clear out any existing drawing
        clearPoints(view);
        // check if we should render anything
        if (frame.getPoints().getCount() < 1)
        {
            return;
        }
        // call cached view/model/etc
        PolarSplineAreaSeriesView splineView = (PolarSplineAreaSeriesView)view;
        // populate the polarShape
        splineView.renderPolarSplineArea(frame.getPoints(), getStiffness());
        // propagate shared properties
        renderManager.initPolarRenderSettings(this,
                shouldOverridePolarStyle(),
                new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.PolarBase.GetPolarItems") {
                    // Gives the style-override machinery the polar items for the requested index
                    // pair.
                    public Object[] invoke(int i, int i1) {
                        return getPolarItems(i, i1);
                    }
                });

        // if the style is overridden, set per selected item where necessary.
        if (renderManager.getOverrideArgs() != null)
        {
            // call function
            performPolarStyleOverride(-1, getAngleColumn().getCount(), view.getIsThumbnailView());
        }

        // apply element styling
        Path polyline = splineView.getPolyline();
        // Both shapes come from the view that was just filled, so they hold the new geometry
        // before they are styled.
        Path polygon = splineView.getPolygon();

        // The outline takes the line appearance, and the polygon below takes the fill appearance.
        renderManager.setShapeAppearance(polyline, true, false, true, true);
        renderManager.setShapeAppearance(polygon, false, true, false, false);
        // The fill opacity combines both factors. For example, a render opacity of 0.8 times an
        // area fill opacity of 0.5 gives 0.4.
        polygon.setOpacity(renderManager.actualRenderOpacity * getActualAreaFillOpacity());
    }

    /**
     Curve tension for spline's (also cartesian)  
     */
    public double setStiffness(double value)
    {
        setValue(stiffnessProperty, value);
        return value;
    }


    public double getStiffness()
    {
        // Unboxes the stored Double, so the property must hold a non-null Double.
        return (Double)getValue(stiffnessProperty);
    }


    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        if (StiffnessPropertyName.equals(propertyName))
        {
            // A new curve tension changes the drawn shape, so the series is rendered again.
            renderSeries(false);
        }
    }



    Object _createExternal()
    {
        return new IgaPolarSplineAreaSeries();
    }


    @Override
    public boolean getIsArea()
    {
        // Marks this series as both an area and a spline, as the next override also does.
        return true;
    }

    @Override
    public boolean getIsSpline()
    {
        return true;
    }


}
