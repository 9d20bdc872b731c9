/*
 * Abstract wrapper that forwards polar series settings and queries to a PolarBase held in the
 * inherited _implementation field, converting values at the boundary. Points and brushes go
 * through ComponentUtil, trend line thickness goes through the APIHelpers pixel-unit calls, and
 * axes are returned as their own wrapper types. Each axis getter builds and caches a wrapper on
 * the inner axis the first time that axis has none. The two style events are bridged by storing
 * the caller's handler and adding an adapter to the inner series; the adapter wraps each inner
 * args object before it calls that handler.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaPolarBase extends IgaMarkerSeries
{

    /**
     * Subclasses rely on this cast, which throws ClassCastException if _implementation is not a
     * PolarBase.
     */
    protected PolarBase getPolarBase_i()
    {
        return (PolarBase)_implementation;
    }

    public boolean getIsPolar()
    {
        return getPolarBase_i().getIsPolar();
    }

    public String getAngleMemberPath()
    {
        return getPolarBase_i().getAngleMemberPath();
    }

    public void setAngleMemberPath(String value)
    {
        getPolarBase_i().setAngleMemberPath(value);
    }

    public String getRadiusMemberPath()
    {
        return getPolarBase_i().getRadiusMemberPath();
    }

    public void setRadiusMemberPath(String value)
    {
        getPolarBase_i().setRadiusMemberPath(value);
    }

    public IgaNumericAngleAxis getAngleAxis()
    {
        if (getPolarBase_i().getAngleAxis() == null) { return null; }
        // If the inner axis already carries an external object, that object is returned unchanged,
        // so repeated reads give the same wrapper.
        if (getPolarBase_i().getAngleAxis().getExternalObject() == null)
        {
			
            // The result of _createFromInternal is cast to IgaNumericAngleAxis; if that call
            // returns null, null is stored as the external object and the method returns null, so
            // the next read tries again.
            IgaNumericAngleAxis __angleAxis = (IgaNumericAngleAxis)IgaNumericAngleAxis._createFromInternal(getPolarBase_i().getAngleAxis());
            // _implementation is set to this inner axis explicitly, whatever the factory call left
            // in it.
            if (__angleAxis != null)
                __angleAxis._implementation = getPolarBase_i().getAngleAxis();
            getPolarBase_i().getAngleAxis().setExternalObject(__angleAxis);
        }
        return (IgaNumericAngleAxis)getPolarBase_i().getAngleAxis().getExternalObject();
    }

    public void setAngleAxis(IgaNumericAngleAxis value)
    {
        // Null detaches the angle axis; otherwise the wrapper's inner NumericAngleAxis is passed
        // down.
        if (value == null)
            getPolarBase_i().setAngleAxis(null);
        else
            getPolarBase_i().setAngleAxis(value.getNumericAngleAxis_i());
    }

    public IgaNumericRadiusAxis getRadiusAxis()
    {
        if (getPolarBase_i().getRadiusAxis() == null) { return null; }
        // Same lazy wrap and caching as the angle axis getter, using IgaNumericRadiusAxis.
        if (getPolarBase_i().getRadiusAxis().getExternalObject() == null)
        {
			
            IgaNumericRadiusAxis __radiusAxis = (IgaNumericRadiusAxis)IgaNumericRadiusAxis._createFromInternal(getPolarBase_i().getRadiusAxis());
            if (__radiusAxis != null)
                __radiusAxis._implementation = getPolarBase_i().getRadiusAxis();
            getPolarBase_i().getRadiusAxis().setExternalObject(__radiusAxis);
        }
        return (IgaNumericRadiusAxis)getPolarBase_i().getRadiusAxis().getExternalObject();
    }

    public void setRadiusAxis(IgaNumericRadiusAxis value)
    {
        // Null clears the radius axis; otherwise the wrapper's inner NumericRadiusAxis is stored.
        if (value == null)
            getPolarBase_i().setRadiusAxis(null);
        else
            getPolarBase_i().setRadiusAxis(value.getNumericRadiusAxis_i());
    }

    public boolean getUseCartesianInterpolation()
    {
        return getPolarBase_i().getUseCartesianInterpolation();
    }

    public void setUseCartesianInterpolation(boolean value)
    {
        getPolarBase_i().setUseCartesianInterpolation(value);
    }

    public int getMaximumMarkers()
    {
        return getPolarBase_i().getMaximumMarkers();
    }

    public void setMaximumMarkers(int value)
    {
        getPolarBase_i().setMaximumMarkers(value);
    }

    public TrendLineType getTrendLineType()
    {
        return getPolarBase_i().getTrendLineType();
    }

    public void setTrendLineType(TrendLineType value)
    {
        getPolarBase_i().setTrendLineType(value);
    }

    public IgaBrush getTrendLineBrush()
    {
        // The inner brush is converted by ComponentUtil.fromBrush on every read, and the setters
        // convert back with toBrush.
        return ComponentUtil.fromBrush(getPolarBase_i().getTrendLineBrush());
    }

    public void setTrendLineBrush(IgaBrush value)
    {
        getPolarBase_i().setTrendLineBrush(ComponentUtil.toBrush(value));
    }

    public IgaBrush getActualTrendLineBrush()
    {
        return ComponentUtil.fromBrush(getPolarBase_i().getActualTrendLineBrush());
    }

    public void setActualTrendLineBrush(IgaBrush value)
    {
        getPolarBase_i().setActualTrendLineBrush(ComponentUtil.toBrush(value));
    }

    public double getTrendLineThickness()
    {
        // The getter goes through fromPixelUnits and the setter through toPixelUnits, both with
        // the same first argument, so reads and writes use matching conversions.
        return APIHelpers.fromPixelUnits(1, getPolarBase_i().getTrendLineThickness());
    }

    public void setTrendLineThickness(double value)
    {
        getPolarBase_i().setTrendLineThickness(APIHelpers.toPixelUnits(1, value));
    }

    public int getTrendLinePeriod()
    {
        return getPolarBase_i().getTrendLinePeriod();
    }

    public void setTrendLinePeriod(int value)
    {
        getPolarBase_i().setTrendLinePeriod(value);
    }

    public ScatterItemSearchMode getActualItemSearchMode()
    {
        return getPolarBase_i().getActualItemSearchMode();
    }

    public ScatterItemSearchMode getItemSearchMode()
    {
        return getPolarBase_i().getItemSearchMode();
    }

    public void setItemSearchMode(ScatterItemSearchMode value)
    {
        getPolarBase_i().setItemSearchMode(value);
    }

    public int getItemSearchThreshold()
    {
        return getPolarBase_i().getItemSearchThreshold();
    }

    public void setItemSearchThreshold(int value)
    {
        getPolarBase_i().setItemSearchThreshold(value);
    }

    public boolean getIsCustomPolarStyleAllowed()
    {
        return getPolarBase_i().getIsCustomPolarStyleAllowed();
    }

    public void setIsCustomPolarStyleAllowed(boolean value)
    {
        getPolarBase_i().setIsCustomPolarStyleAllowed(value);
    }

    public boolean getIsCustomPolarMarkerStyleAllowed()
    {
        return getPolarBase_i().getIsCustomPolarMarkerStyleAllowed();
    }

    public void setIsCustomPolarMarkerStyleAllowed(boolean value)
    {
        getPolarBase_i().setIsCustomPolarMarkerStyleAllowed(value);
    }

    public boolean scrollIntoView(Object item)
    {
        return getPolarBase_i().scrollIntoView(item);
    }

    /**
     * The IgaPoint is converted by ComponentUtil.toPoint before the lookup, and the item is
     * returned exactly as the inner series gives it, with no wrapping.
     */
    public Object getItem(IgaPoint point)
    {
        return getPolarBase_i().getItem(ComponentUtil.toPoint(point));
    }

    public int getItemIndex(IgaPoint point)
    {
        return getPolarBase_i().getItemIndex(ComponentUtil.toPoint(point));
    }

    public double getExactItemIndex(IgaPoint point)
    {
        return getPolarBase_i().getExactItemIndex(ComponentUtil.toPoint(point));
    }

    /**
     * Converts the position in and the inner result back out to an IgaPoint, passing the
     * interpolation and skip-unknowns flags through unchanged.
     */
    public IgaPoint getSeriesValuePosition(IgaPoint position, boolean useInterpolation, boolean skipUnknowns)
    {
        return ComponentUtil.fromPoint(getPolarBase_i().getSeriesValuePosition(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns));
    }

    public Object getItemValue(Object item, String propertyName)
    {
        return getPolarBase_i().getItemValue(item, propertyName);
    }

    public boolean canUseAsRadiusAxis(Object axis)
    {
        return getPolarBase_i().canUseAsRadiusAxis(axis);
    }

    public boolean canUseAsAngleAxis(Object axis)
    {
        return getPolarBase_i().canUseAsAngleAxis(axis);
    }

    /**
     * The caller's handler, kept here so the adapter can reach it and the getter can return it.
     */
    private IEventHandler<IgaAssigningPolarStyleEventArgs> _assigningPolarStyle;
    /**
     * The adapter currently combined into the inner series' event, kept so the next set can remove
     * exactly this instance.
     */
    private AssigningPolarStyleEventHandler _assigningPolarStyle_wrapped;
    /**
    * Occurs when a style in the Styles collection is being applied or needs to be applied to a data point object.
    */
    public IEventHandler<IgaAssigningPolarStyleEventArgs> getAssigningPolarStyle()
    {
        return this._assigningPolarStyle;
    }

    /**
    * Occurs when a style in the Styles collection is being applied or needs to be applied to a data point object.
    */
    public void setAssigningPolarStyle(IEventHandler<IgaAssigningPolarStyleEventArgs> value)
    {
        // Any earlier adapter is removed from the inner handler chain first, so setting a new
        // handler replaces the previous one instead of adding to it.
        if (this._assigningPolarStyle_wrapped != null)
        {
            getPolarBase_i().setAssigningPolarStyle(AssigningPolarStyleEventHandler.remove(getPolarBase_i().getAssigningPolarStyle(), this._assigningPolarStyle_wrapped));
            this._assigningPolarStyle_wrapped = null;
            this._assigningPolarStyle = null;
        }
        // After the clean-up above, passing null leaves neither a handler nor an adapter
        // installed.
        this._assigningPolarStyle = value;
        if (value == null) return;
        final IgaPolarBase self = this;
        // A new adapter is installed on every call with a handler. It reads _assigningPolarStyle through self
        // when the event fires, not when it is built.
        this._assigningPolarStyle_wrapped = new AssigningPolarStyleEventHandler(this, "_assigningPolarStyle_wrapped")
        {
            public void invoke(Object sender, AssigningPolarStyleEventArgs args)
            {
                IgaAssigningPolarStyleEventArgs wrapped_args = new IgaAssigningPolarStyleEventArgs();
                wrapped_args._provideImplementation(args);
                // Each inner event gets a fresh IgaAssigningPolarStyleEventArgs bound to the inner
                // args through _provideImplementation, and the caller sees this wrapper as the
                // sender instead of the inner series.
                self._assigningPolarStyle.invoke(self, wrapped_args);
            }
        };
        // combine adds the adapter to whatever handlers the inner series already holds, reading
        // its assigningPolarStyle field directly.
        getPolarBase_i().setAssigningPolarStyle(AssigningPolarStyleEventHandler.combine(getPolarBase_i().assigningPolarStyle, this._assigningPolarStyle_wrapped));
    }
    private IEventHandler<IgaAssigningPolarMarkerStyleEventArgs> _assigningPolarMarkerStyle;
    private AssigningPolarMarkerStyleEventHandler _assigningPolarMarkerStyle_wrapped;
    /**
    * Occurs when a marker style in the MarkerStyles collection is being applied.
    */
    public IEventHandler<IgaAssigningPolarMarkerStyleEventArgs> getAssigningPolarMarkerStyle()
    {
        return this._assigningPolarMarkerStyle;
    }

    /**
    * Occurs when a marker style in the MarkerStyles collection is being applied.
    */
    public void setAssigningPolarMarkerStyle(IEventHandler<IgaAssigningPolarMarkerStyleEventArgs> value)
    {
        // Same sequence as the polar style event: remove the old adapter, store the handler,
        // return on null, and otherwise build and combine a new adapter.
        if (this._assigningPolarMarkerStyle_wrapped != null)
        {
            getPolarBase_i().setAssigningPolarMarkerStyle(AssigningPolarMarkerStyleEventHandler.remove(getPolarBase_i().getAssigningPolarMarkerStyle(), this._assigningPolarMarkerStyle_wrapped));
            this._assigningPolarMarkerStyle_wrapped = null;
            this._assigningPolarMarkerStyle = null;
        }
        this._assigningPolarMarkerStyle = value;
        if (value == null) return;
        final IgaPolarBase self = this;
        this._assigningPolarMarkerStyle_wrapped = new AssigningPolarMarkerStyleEventHandler(this, "_assigningPolarMarkerStyle_wrapped")
        {
            public void invoke(Object sender, AssigningPolarMarkerStyleEventArgs args)
            {
                IgaAssigningPolarMarkerStyleEventArgs wrapped_args = new IgaAssigningPolarMarkerStyleEventArgs();
                wrapped_args._provideImplementation(args);
                // Wraps each inner marker-style args in a new
                // IgaAssigningPolarMarkerStyleEventArgs and invokes the stored handler with this
                // wrapper as the sender.
                self._assigningPolarMarkerStyle.invoke(self, wrapped_args);
            }
        };
        getPolarBase_i().setAssigningPolarMarkerStyle(AssigningPolarMarkerStyleEventHandler.combine(getPolarBase_i().assigningPolarMarkerStyle, this._assigningPolarMarkerStyle_wrapped));
    }}
