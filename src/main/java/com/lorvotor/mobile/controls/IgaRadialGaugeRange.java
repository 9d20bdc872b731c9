/*
 * Pairs a public gauge range with an inner XamRadialGaugeRange. The constructor creates the inner
 * object and registers this wrapper on it as its external object. Every property reads or writes
 * that inner object, and brushes are converted through ComponentUtil. _createFromInternal goes the
 * other way, asking an existing inner range for its wrapper.
 */
package com.lorvotor.mobile.controls;

public class IgaRadialGaugeRange
{

    protected XamRadialGaugeRange createImplementation()
    {
        return new XamRadialGaugeRange();
    }

    protected XamRadialGaugeRange getXamRadialGaugeRange_i()
    {
        return _implementation;
    }

    /**
     * Package-visible so collection code can swap in an existing inner range after construction.
     * The inner object made by the constructor is then no longer referenced by this wrapper.
     */
    XamRadialGaugeRange _implementation = null;

    /**
     * Returns null for null input. Any other object must be a XamRadialGaugeRange or the cast
     * throws, and the result is whatever its _createExternal returns, cast to this class.
     */
    static IgaRadialGaugeRange _createFromInternal(Object inside)
    {
        if (inside == null)
        {
            return null;
        }

        XamRadialGaugeRange impl = (XamRadialGaugeRange)inside;
        
        return (IgaRadialGaugeRange)impl._createExternal();
    }

    public IgaRadialGaugeRange()
    {
        // Order matters: the inner object must exist before setExternalObject links it back to
        // this wrapper and before the hook runs.
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }



    public String getName()
    {
        return getXamRadialGaugeRange_i().getName();
    }

    public void setName(String __value)
    {
        getXamRadialGaugeRange_i().setName(__value);
    }









    /**
     * Brushes pass through ComponentUtil in both directions, converting between IgaBrush and the
     * inner brush type.
     */
    public IgaBrush getBrush()
    {
        return ComponentUtil.fromBrush(getXamRadialGaugeRange_i().getBrush());
    }

    public void setBrush(IgaBrush __value)
    {
        getXamRadialGaugeRange_i().setBrush(ComponentUtil.toBrush(__value));
    }



    public IgaBrush getOutline()
    {
        return ComponentUtil.fromBrush(getXamRadialGaugeRange_i().getOutline());
    }

    public void setOutline(IgaBrush __value)
    {
        getXamRadialGaugeRange_i().setOutline(ComponentUtil.toBrush(__value));
    }



    public double getStartValue()
    {
        return getXamRadialGaugeRange_i().getStartValue();
    }

    public void setStartValue(double __value)
    {
        getXamRadialGaugeRange_i().setStartValue(__value);
    }



    public double getEndValue()
    {
        return getXamRadialGaugeRange_i().getEndValue();
    }

    public void setEndValue(double __value)
    {
        getXamRadialGaugeRange_i().setEndValue(__value);
    }



    public double getInnerStartExtent()
    {
        return getXamRadialGaugeRange_i().getInnerStartExtent();
    }

    public void setInnerStartExtent(double __value)
    {
        getXamRadialGaugeRange_i().setInnerStartExtent(__value);
    }



    public double getInnerEndExtent()
    {
        return getXamRadialGaugeRange_i().getInnerEndExtent();
    }

    public void setInnerEndExtent(double __value)
    {
        getXamRadialGaugeRange_i().setInnerEndExtent(__value);
    }



    public double getOuterStartExtent()
    {
        return getXamRadialGaugeRange_i().getOuterStartExtent();
    }

    public void setOuterStartExtent(double __value)
    {
        getXamRadialGaugeRange_i().setOuterStartExtent(__value);
    }



    public double getOuterEndExtent()
    {
        return getXamRadialGaugeRange_i().getOuterEndExtent();
    }

    public void setOuterEndExtent(double __value)
    {
        getXamRadialGaugeRange_i().setOuterEndExtent(__value);
    }




    private void onImplementationCreated() {
    }

}
