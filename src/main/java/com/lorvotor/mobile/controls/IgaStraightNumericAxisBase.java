/*
 * Exposes the scale mode of a straight numeric axis, forwarding reads and writes of
 * NumericScaleMode to the object cast from _implementation.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaStraightNumericAxisBase extends IgaNumericAxisBase
{
    protected StraightNumericAxisBase getStraightNumericAxisBase_i()
    {
        StraightNumericAxisBase ret = (StraightNumericAxisBase)_implementation;
        return ret;
    }



    public NumericScaleMode getScaleMode()
    {
        return this.getStraightNumericAxisBase_i().getScaleMode();
    }

    public void setScaleMode(NumericScaleMode value)
    {
        this.getStraightNumericAxisBase_i().setScaleMode(value);
    }



    

}
