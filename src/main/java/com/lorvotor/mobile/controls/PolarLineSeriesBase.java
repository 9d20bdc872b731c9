/*
 * A shared base for polar series drawn as paths, such as the line and spline-area series. The
 * constructor sets up two PathRenderers: a cartesian one with a DefaultFlattener and a plain polar
 * one. prepareFrame fills the frame's point list. It takes the viable indices up to the shorter
 * column, repeats the first index for closed shapes, and hands a PolarLinePlanner callbacks that
 * give scaled angles, radii and transformed coordinates. renderFrame then picks a renderer based
 * on getUseCartesianInterpolation and sets its unknown-value mode. It then calls the subclass's
 * clearPoints and renderPoints in that order.
 */
package com.lorvotor.mobile.controls;

abstract class PolarLineSeriesBase extends PolarBase
{
    @Override
    protected SeriesView createView()
    {
        return new PolarLineSeriesBaseView(this);
    }


    @Override
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        setPolarLineBaseView((PolarLineSeriesBaseView)view);
    }

    private PolarLineSeriesBaseView _polarLineBaseView;
    /** 	 
     Private property which points to the
     PolarLineBase view of this model (if present).
     */
    public PolarLineSeriesBaseView setPolarLineBaseView(PolarLineSeriesBaseView value)
    {
        _polarLineBaseView = value;
        return value;
    }
    public PolarLineSeriesBaseView getPolarLineBaseView()
    {
        return _polarLineBaseView;
    }

    /**
     * Open by default. A subclass that returns true makes prepareFrame append the first viable
     * index again and tells the planner the line is closed.
     */
    protected boolean getIsClosed()
    {
        return false;
    }    

    /**
     * Passed straight to the planner. By default clipping stays enabled.
     */
    protected boolean getClippingDisabled()
    {
        return false;
    }

    /**
     * Returns no external wrapper at this level. The concrete subclasses here return their own
     * wrapper.
     */
    Object _createExternal()
    {
        return null;
    }

    public PolarLineSeriesBase()
    {
        // renderFrame uses the cartesian renderer, with its flattener, when interpolation happens
        // in cartesian space, and the polar renderer otherwise.
        setCartesianRenderer(new PathRenderer(new DefaultFlattener()));
        setPolarRenderer(new PathRenderer());
    }

    private PathRenderer _cartesianRenderer;
    public PathRenderer setCartesianRenderer(PathRenderer value)
    {
        _cartesianRenderer = value;
        return value;
    }
    public PathRenderer getCartesianRenderer()
    {
        return _cartesianRenderer;
    }
    private PathRenderer _polarRenderer;
    public PathRenderer setPolarRenderer(PathRenderer value)
    {
        _polarRenderer = value;
        return value;
    }
    public PathRenderer getPolarRenderer()
    {
        return _polarRenderer;
    }

    /**
     * The default mode. PolarLineSeries overrides it to expose its dependency property.
     */
    public UnknownValuePlotting fetchUnknownValuePlotting()
    {
        return UnknownValuePlotting.DONT_PLOT;
    }

    public void prepareFrame(PolarFrame frame, PolarBaseView view)
    {
        // The anonymous providers can only capture final locals, so mutable values sit in one
        // final holder object. Each index field records the last index its provider was asked for.
        class State
        {
            public Rect windowRect;
            public Rect viewportRect;
            public int count;
            public int angleIndex;
            public int radiusIndex;
            public int transformedXIndex;
            public int transformedYIndex;
            public PolarFrame frame;
        }
        final State state = new State();

        // call base class implementation for base/default frame
        state.frame = frame;
        // The base implementation runs first on the same frame, before this method clears and
        // refills the frame's points.
        super.prepareFrame(state.frame, view);


        // The same list is handed to prepareLine as its output, so it is cleared to keep no points
        // from the previous frame.
        state.frame.getPoints().clear();
        state.windowRect = view.getWindowRect();
        state.viewportRect = view.getViewport();
        // A missing column counts as 0. For example, 12 angles and 10 radii give 10, and a null
        // radius column gives 0, so no indices are planned.
        state.count = Math.min(getAngleColumn() != null ? getAngleColumn().getCount() : 0, getRadiusColumn() != null ? getRadiusColumn().getCount() : 0);

        PolarLinePlanner planner = new PolarLinePlanner();
        // Angle provider
        planner.setAngleProvider(new Func__2<Integer, Double>() {

            public Double invoke(Integer i)
            {

                state.angleIndex = i;
                // Scales the raw angle value at index i using the cached angle axis and its
                // logarithmic and inverted flags.
                return getAxisInfoCache().getAngleAxis().getScaledAngle(getAngleColumn().getItem(state.angleIndex), getAxisInfoCache().getAngleAxisIsLogarithmic(), getAxisInfoCache().getAngleAxisIsInverted());
            }
        });
        // Count
        planner.setCount(state.count);
        // Radius provider
        planner.setRadiusProvider(new Func__2<Integer, Double>() {

            public Double invoke(Integer i)
            {

                state.radiusIndex = i;
                // Scales the raw radius value at index i on the radius axis, using the cached log
                // and inverted flags and the outer and inner radius extent scales.
                return getRadiusAxis().getScaledValue(getRadiusColumn().getItem(state.radiusIndex), getAxisInfoCache().getRadiusAxisIsLogarithmic(), getAxisInfoCache().getRadiusAxisIsInverted(), getAxisInfoCache().getRadiusExtentScale(), getAxisInfoCache().getInnerRadiusExtentScale());
            }
        });
        // Resolution
        planner.setResolution(getActualResolution());
        // Does this use interpolated
        planner.setUseCartesianInterpolation(getUseCartesianInterpolation());
        // Unknown value plotting
        planner.setUnknownValuePlotting(fetchUnknownValuePlotting());
        // Transformed X
        planner.setTransformedXProvider(new Func__2<Integer, Double>() {
            public Double invoke(Integer i)
            {
                state.transformedXIndex = i;
                // Reads the x coordinate of the frame's already transformed point at index i.
                return getTransformedX(state.frame, state.transformedXIndex);
            }
        });
        // Transformed Y value
        planner.setTransformedYProvider(new Func__2<Integer, Double>() {
            public Double invoke(Integer i)
            {
                state.transformedYIndex = i;
                return getTransformedY(state.frame, state.transformedYIndex);
            }
        });
        // Other settings
        planner.setViewport(state.viewportRect);
        planner.setWindow(state.windowRect);
        // Uses the same closure flag that controls the wrap-around index below.
        planner.setIsClosed(getIsClosed());
        planner.setClippingDisabled(getClippingDisabled());

        IntList list = new IntList();
        // Only indices below the shared count are tested, so both columns hold an item for each j.
        for (int j = 0; j < state.count; j++)
        {
            if (indexViable(j))
            {
                list.add(j);
            }
        }

        // Kick off planning.
        // If we're closed, then just double back to beginning.
        if (getIsClosed() && list.getCount() > 0)
        {            
            // For example, viable indices [2, 3, 5] become [2, 3, 5, 2], so the path returns to
            // its start. The count check keeps inner[0] from being read on an empty list.
            list.add(list.inner[0]);
        }
        
        // The planner walks only the listed indices, calls the providers above, and writes the
        // resulting points into the frame.
        planner.prepareLine(state.frame.getPoints(), ListCaster.toIEnumerableInt(list));
    }

    /**
     * Subclasses empty their own view shapes here. renderFrame and clearRendering call it before
     * any new drawing.
     */
    abstract protected void clearPoints(SeriesView view);

    private double getTransformedX(PolarFrame frame, int i)
    {
        // Index i must be within the frame's transformed list, which the planner reaches through
        // the transformed-x provider.
        return frame.getTransformed().inner[i].getX();
    }

    private double getTransformedY(PolarFrame frame, int i)
    {
        return frame.getTransformed().inner[i].getY();
    }

    /**
     * Set on every renderFrame call. PolarLineSeriesView.renderPolarLine reads it to draw the
     * outline.
     */
    private PathRenderer _currentRenderer;
    /**
     Returns the current renderer appropriate to the data.
     */
    public PathRenderer setCurrentRenderer(PathRenderer value)
    {
        _currentRenderer = value;
        return value;
    }
    public PathRenderer getCurrentRenderer()
    {
        return _currentRenderer;
    }


    public void renderFrame(PolarFrame frame, PolarBaseView view)
    {
        // The base frame rendering runs before the renderer is chosen and the shapes are redrawn.
        super.renderFrame(frame, view);
        // select the correct renderer
        // -- use the cartesian renderer if interpolation is
        //    occurring in cartesian space.
        if (getUseCartesianInterpolation())
        {
            // In cartesian interpolation mode, the renderer built with a DefaultFlattener is used.
            setCurrentRenderer(getCartesianRenderer());
        }
        else
        {
            setCurrentRenderer(getPolarRenderer());
        }
        // Configure the renderer
        getCurrentRenderer().setUnknownValuePlotting(fetchUnknownValuePlotting());
        //  clear existing lines
        clearPoints(view);
        // render the new lines
        renderPoints(frame, view);
    }

    /**
     * Marks every series of this base as line or spline based.
     */
    protected boolean getIsLineOrSpline()
    {
        return true;
    }

    public abstract void renderPoints(PolarFrame frame, PolarBaseView view);

    // true when the chart center (0.5, 0.5) lies outside the actual window
    private boolean centerNotVisible()
    {
        return !getSeriesViewer().getActualWindowRect().containsPoint(new Point(0.5, 0.5));
    }

    private boolean centerVisible()
    {
        return !centerNotVisible();
    }

    /**
     * A point is kept when both its angle and radius lie within their axes' actual minimum and
     * maximum, bounds included, or when either value is NaN. For example, with a radius axis of 0
     * to 4, a radius of 5 is dropped but a NaN radius is kept. It then reaches the planner, which
     * was given the unknown-value plotting mode.
     */
    private boolean indexViable(int ii)
    {
        // Decides if a point is considered in bounds for the purposes of plotting.
        return ((Double)(Object)getAngleColumn().getItem(ii) >= getAxisInfoCache().getAngleAxis().getActualMinimumValue() && (Double)(Object)getAngleColumn().getItem(ii) <= getAxisInfoCache().getAngleAxis().getActualMaximumValue()) && ((Double)(Object)getRadiusColumn().getItem(ii) >= getAxisInfoCache().getRadiusAxis().getActualMinimumValue() && (Double)(Object)getRadiusColumn().getItem(ii) <= getAxisInfoCache().getRadiusAxis().getActualMaximumValue()) || (Double.isNaN((Double)(Object)getAngleColumn().getItem(ii)) || Double.isNaN((Double)(Object)getRadiusColumn().getItem(ii)));
    }


    public void clearRendering(boolean disable, SeriesView view)
    {
        // After the base clears its rendering, the subclass empties its own shapes too.
        super.clearRendering(disable, view);
        // call function in subclass
        clearPoints(view);
    }
}
