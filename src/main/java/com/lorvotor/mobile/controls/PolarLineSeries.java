/*
 * A polar line series model whose frames are drawn as a single polyline in a PolarLineSeriesView.
 * It creates that view and keeps a typed reference to it once created. It adds an
 * UnknownValuePlotting dependency property, which defaults to DONT_PLOT. fetchUnknownValuePlotting
 * passes this setting to the planning and rendering steps of PolarLineSeriesBase. A change to the
 * property makes propertyUpdatedOverride re-render the series and refresh the thumbnail.
 */
package com.lorvotor.mobile.controls;

class PolarLineSeries extends PolarLineSeriesBase
{
    private static final String UnknownValuePlottingPropertyName = "UnknownValuePlotting";

    /**
     * Registered with DONT_PLOT as its default. Its change callback reports changes under the same
     * name that propertyUpdatedOverride checks for.
     */
    public static DependencyProperty unknownValuePlottingProperty = DependencyProperty.register(
            UnknownValuePlottingPropertyName,
            UnknownValuePlotting.class,
            PolarLineSeries.class,
            new PropertyMetadata(UnknownValuePlotting.DONT_PLOT, new PropertyChangedCallback()
            {
                // Passes the old and new values on as a property-changed event named by
                // UnknownValuePlottingPropertyName.
                public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args)
                {
                    ((PolarLineSeries)obj).raisePropertyChanged(
                            UnknownValuePlottingPropertyName,
                            args.getOldValue(),
                            args.getNewValue());
                }
            }));

    @Override
    protected SeriesView createView()
    {
        return new PolarLineSeriesView(this);
    }


    @Override
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        // The base call runs first and stores the same object as a PolarLineSeriesBaseView. The
        // cast only holds because createView returns a PolarLineSeriesView.
        setPolarLineView((PolarLineSeriesView)view);
    }

    private PolarLineSeriesView _polarLineView;
    /**
     * Internal property which points to the
     *	 view of this model (if present).
     */
    public PolarLineSeriesView setPolarLineView(PolarLineSeriesView value)
    {
        _polarLineView = value;
        return value;
    }
    public PolarLineSeriesView getPolarLineView()
    {
        return _polarLineView;
    }

    public PolarLineSeries()
    {
        setDefaultStyleKey(PolarLineSeries.class);
    }

    protected void clearPoints(SeriesView view)
    {
        PolarLineSeriesView lineView = (PolarLineSeriesView)view;
        lineView.clearPolarLine();
    }

    /**
     * The view renders the polyline with the renderer that renderFrame picked, so renderFrame must
     * run first. Next the style settings are set up, with getPolarItems resolving the items. A
     * per-item override runs from start index -1 over the angle column count if override args
     * exist. Last, the appearance is applied to the polyline.
     */
    public void renderPoints(PolarFrame frame, PolarBaseView view)
    {
        // call cached view/model/etc
        PolarLineSeriesView lineView = (PolarLineSeriesView)view;

        // populate the polarShape
        lineView.renderPolarLine(frame.getPoints(), getActualResolution());

        // Apply inherited style settings to the shape.
        renderManager.initPolarRenderSettings(this, shouldOverridePolarStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.PolarBase.GetPolarItems") {

            // Gives the style-override machinery the polar items for the requested index pair.
            public Object[] invoke(int i, int i1)
            {
                return getPolarItems(i, i1);
            }
        });

        // if the style is overridden, set per selected item where necessary.
        if (renderManager.getOverrideArgs() != null)
        {
            // call function
            performPolarStyleOverride(-1, getAngleColumn().getCount(), view.getIsThumbnailView());
        }

        // apply styling
        renderManager.setShapeAppearance(lineView.polyline, true, false, true, false);
    }

    /**
     Unknown value plotting
     */
    public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting val)
    {
        setValue(unknownValuePlottingProperty, val);
        return val;
    }
    public UnknownValuePlotting getUnknownValuePlotting()
    {
        // The stored value is cast back, so any value set here must be an UnknownValuePlotting.
        return (UnknownValuePlotting)getValue(unknownValuePlottingProperty);
    }


    /**
     * Replaces the base default of DONT_PLOT, so the user's setting reaches both the planner in
     * prepareFrame and the current renderer in renderFrame.
     */
    @Override
    public UnknownValuePlotting fetchUnknownValuePlotting()
    {
        // wrapper for the DP's value
        return this.getUnknownValuePlotting();
    }


    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        // The constant is the receiver of equals, so a null propertyName simply fails to match.
        if (UnknownValuePlottingPropertyName.equals(propertyName))
        {

            // A new unknown-value mode changes the planned points, so the whole series is rendered
            // again.
            renderSeries(false);
            notifyThumbnailAppearanceChanged();
        }
    }



    Object _createExternal()
    {
        return new IgaPolarLineSeries();
    }


    @Override
    public boolean getIsLineOnly()
    {
        // Marks this series as drawing a line only.
        return true;
    }
}
