/*
 * Gives a wrapper-level view of a RadialBase: flags, lookups and axes forward to the object in the
 * inherited implementation field. Axes cross this boundary as wrapper objects. The getters create
 * a wrapper once and cache it on the inner axis through its external-object slot, and the setters
 * pass the wrapper's inner axis down. Each style event keeps the caller's handler here and
 * registers an adapter on the inner series. The adapter wraps each inner argument object in its
 * Iga counterpart and calls that handler with this series as sender.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaRadialBase extends IgaMarkerSeries
{

    protected RadialBase getRadialBase_i()
    {
        return (RadialBase)super._implementation;
    }


    @Override
    public boolean getIsRadial()
    {
        return getRadialBase_i().getIsRadial();
    }



    public boolean getIsCustomRadialStyleAllowed()
    {
        return getRadialBase_i().getIsCustomRadialStyleAllowed();
    }

    public void setIsCustomRadialStyleAllowed(boolean __value)
    {
        getRadialBase_i().setIsCustomRadialStyleAllowed(__value);
    }



    public boolean getIsCustomRadialMarkerStyleAllowed()
    {
        return getRadialBase_i().getIsCustomRadialMarkerStyleAllowed();
    }

    public void setIsCustomRadialMarkerStyleAllowed(boolean __value)
    {
        getRadialBase_i().setIsCustomRadialMarkerStyleAllowed(__value);
    }



    /**
     * The first call builds a wrapper with IgaCategoryAngleAxis._createFromInternal, points its
     * implementation at the inner axis, and stores it on that axis through setExternalObject.
     * Later calls just read that slot back. If the factory returns null, that null is what gets
     * stored.
     */
    public IgaCategoryAngleAxis getAngleAxis()
    {
        if(getRadialBase_i().getAngleAxis() == null)
            return null;

        if(getRadialBase_i().getAngleAxis().getExternalObject() == null)
        {
            IgaCategoryAngleAxis ret = (IgaCategoryAngleAxis)IgaCategoryAngleAxis._createFromInternal(getRadialBase_i().getAngleAxis());
            if(ret !=null)
            {
                ret._implementation = getRadialBase_i().getAngleAxis();
            }
            getRadialBase_i().getAngleAxis().setExternalObject(ret);
        }
        return (IgaCategoryAngleAxis)getRadialBase_i().getAngleAxis().getExternalObject();
    }

    /**
     * Null clears the inner axis. Otherwise the inner CategoryAngleAxis taken from the wrapper is
     * set, so the wrapper object itself is not passed down.
     */
    public void setAngleAxis(IgaCategoryAngleAxis __value)
    {
        if(__value == null)
            getRadialBase_i().setAngleAxis(null);

        else
        {
             getRadialBase_i().setAngleAxis(__value.getCategoryAngleAxis_i());

        }
    }








    /**
     * Uses the same create-once-and-cache scheme as getAngleAxis, with IgaNumericRadiusAxis and
     * the inner value axis.
     */
    public IgaNumericRadiusAxis getValueAxis()
    {
        if(getRadialBase_i().getValueAxis() == null)
            return null;

        if(getRadialBase_i().getValueAxis().getExternalObject() == null)
        {
            IgaNumericRadiusAxis ret = (IgaNumericRadiusAxis)IgaNumericRadiusAxis._createFromInternal(getRadialBase_i().getValueAxis());
            if(ret !=null)
            {
                ret._implementation = getRadialBase_i().getValueAxis();
            }
            getRadialBase_i().getValueAxis().setExternalObject(ret);
        }
        return (IgaNumericRadiusAxis)getRadialBase_i().getValueAxis().getExternalObject();
    }

    /**
     * Null clears the inner value axis. Otherwise the wrapper's inner NumericRadiusAxis is passed
     * down.
     */
    public void setValueAxis(IgaNumericRadiusAxis __value)
    {
        if(__value == null)
            getRadialBase_i().setValueAxis(null);

        else
        {
             getRadialBase_i().setValueAxis(__value.getNumericRadiusAxis_i());

        }
    }






    public boolean canUseAsValueAxis(Object axis)
    {
        return getRadialBase_i().canUseAsValueAxis(axis);
    }



    public boolean canUseAsAngleAxis(Object axis)
    {
        return getRadialBase_i().canUseAsAngleAxis(axis);
    }



    /**
     * The point is converted with ComponentUtil.toPoint before the lookup, as in the other
     * point-taking methods below.
     */
    @Override
    public Object getItem(IgaPoint point)
    {
        return getRadialBase_i().getItem(ComponentUtil.toPoint(point));
    }



    public double getAngleFromWorld(IgaPoint point)
    {
        return getRadialBase_i().getAngleFromWorld(ComponentUtil.toPoint(point));
    }



    @Override
    public double getExactItemIndex(IgaPoint point)
    {
        return getRadialBase_i().getExactItemIndex(ComponentUtil.toPoint(point));
    }


    @Override
    public int getItemIndex(IgaPoint point)
    {
        return getRadialBase_i().getItemIndex(ComponentUtil.toPoint(point));
    }


    @Override
    public boolean scrollIntoView(Object item)
    {
        return getRadialBase_i().scrollIntoView(item);
    }


    public double getOffsetValue()
    {
        return getRadialBase_i().getOffsetValue();
    }



    public double getCategoryWidth()
    {
        return getRadialBase_i().getCategoryWidth();
    }






    /**
     * Holds the caller's handler as last set. The adapter reads this field each time it fires, so
     * it never works from a captured copy.
     */
    private IEventHandler<IgaAssigningRadialStyleEventArgs> _assigningRadialStyle;

    public IEventHandler<IgaAssigningRadialStyleEventArgs> getAssigningRadialStyle() { return _assigningRadialStyle; }
    /**
     * Replaces the handler rather than adding one. Any adapter registered earlier is first removed
     * from the inner event, and both fields are cleared. A null value stops the method there,
     * leaving nothing registered. Otherwise a new adapter wraps each inner
     * AssigningRadialStyleEventArgs in a fresh IgaAssigningRadialStyleEventArgs and calls the
     * stored handler with this series as sender. For example, setting handler A and then handler B
     * leaves only B's adapter attached.
     */
    public void setAssigningRadialStyle(IEventHandler<IgaAssigningRadialStyleEventArgs> __value) { if (_assigningRadialStyle_wrapped != null)  {
        getRadialBase_i().setAssigningRadialStyle(AssigningRadialStyleEventHandler.remove(getRadialBase_i().getAssigningRadialStyle(), _assigningRadialStyle_wrapped));
        _assigningRadialStyle_wrapped = null;
        _assigningRadialStyle = null;
    }

    _assigningRadialStyle = __value;
    if (__value == null) return;
    IgaRadialBase self = this;
     {
                _assigningRadialStyle_wrapped = new AssigningRadialStyleEventHandler(this, "_assigningRadialStyle_wrapped")
            {
                @Override
                public void invoke(Object sender, AssigningRadialStyleEventArgs args)
                {
                    IgaAssigningRadialStyleEventArgs __args = new IgaAssigningRadialStyleEventArgs();
                    __args._provideImplementation(args);
                    self._assigningRadialStyle.invoke(self, __args);

                }

            }
            ;
    }
    // Combining keeps any other handlers already on the inner event. Only this adapter is removed
    // by the next set call.
    getRadialBase_i().setAssigningRadialStyle(AssigningRadialStyleEventHandler.combine(getRadialBase_i().assigningRadialStyle, _assigningRadialStyle_wrapped));
    }
    /**
     * Holds the adapter now on the inner event, or null. It is the handle needed to remove exactly
     * that adapter on the next set.
     */
    private AssigningRadialStyleEventHandler _assigningRadialStyle_wrapped;





    /**
     * Handles request to change the style of the current marker being plotted.
     */
    private IEventHandler<IgaAssigningRadialMarkerStyleEventArgs> _assigningRadialMarkerStyle;
    public IEventHandler<IgaAssigningRadialMarkerStyleEventArgs> getAssigningRadialMarkerStyle() { return _assigningRadialMarkerStyle; }
    /**
     * Follows the same replace-then-register sequence as setAssigningRadialStyle, using the marker
     * style event and IgaAssigningRadialMarkerStyleEventArgs.
     */
    public void setAssigningRadialMarkerStyle(IEventHandler<IgaAssigningRadialMarkerStyleEventArgs> __value) { if (_assigningRadialMarkerStyle_wrapped != null)  {
        getRadialBase_i().setAssigningRadialMarkerStyle(AssigningRadialMarkerStyleEventHandler.remove(getRadialBase_i().getAssigningRadialMarkerStyle(), _assigningRadialMarkerStyle_wrapped));
        _assigningRadialMarkerStyle_wrapped = null;
        _assigningRadialMarkerStyle = null;
    }

    _assigningRadialMarkerStyle = __value;
    if (__value == null) return;
    IgaRadialBase self = this;
     {
                _assigningRadialMarkerStyle_wrapped = new AssigningRadialMarkerStyleEventHandler(this, "_assigningRadialMarkerStyle_wrapped")
            {
                @Override
                public void invoke(Object sender, AssigningRadialMarkerStyleEventArgs args)
                {
                    IgaAssigningRadialMarkerStyleEventArgs __args = new IgaAssigningRadialMarkerStyleEventArgs();
                    __args._provideImplementation(args);
                    self._assigningRadialMarkerStyle.invoke(self, __args);

                }

            }
            ;
    }
    getRadialBase_i().setAssigningRadialMarkerStyle(AssigningRadialMarkerStyleEventHandler.combine(getRadialBase_i().assigningRadialMarkerStyle, _assigningRadialMarkerStyle_wrapped));
    }
    /**
     * Holds the adapter registered for the marker style event, kept so the next set can remove
     * exactly it.
     */
    private AssigningRadialMarkerStyleEventHandler _assigningRadialMarkerStyle_wrapped;





}
