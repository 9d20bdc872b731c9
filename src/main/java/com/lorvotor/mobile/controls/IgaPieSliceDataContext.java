/*
 * Slice data context that keeps nothing locally: createImplementation builds a
 * PieSliceDataContext, the accessor casts the inherited _implementation field to it, and the
 * percent value and others-slice flag are read and written straight through that cast.
 */
package com.lorvotor.mobile.controls;

public class IgaPieSliceDataContext extends IgaDataContext
{

    protected PieSliceDataContext createImplementation()
    {
        return new PieSliceDataContext();
    }

    protected PieSliceDataContext getPieSliceDataContext_i()
    {
        return (PieSliceDataContext)_implementation;
    }

    public double getPercentValue()
    {
        return getPieSliceDataContext_i().getPercentValue();
    }

    public void setPercentValue(double value)
    {
        getPieSliceDataContext_i().setPercentValue(value);
    }

    public boolean getIsOthersSlice()
    {
        return getPieSliceDataContext_i().getIsOthersSlice();
    }

    public void setIsOthersSlice(boolean value)
    {
        getPieSliceDataContext_i().setIsOthersSlice(value);
    }}
