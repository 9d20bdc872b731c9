package com.lorvotor.mobile.controls;

/**
 Represents the TRIX (Momentum) Oscillator financial indicator functionality.
 */
public class IgaTRIXIndicator extends IgaStrategyBasedIndicator
{

	@Override
	protected TRIXIndicator createImplementation() {
		return new TRIXIndicator();
	}
	
    protected TRIXIndicator getTRIXIndicator_i()
    {
        TRIXIndicator ret = (TRIXIndicator)_implementation;
        return ret;
    }
    
    
    /**
    Gets or sets the number of periods within each calculation.
     */
    public int getPeriod()
    {
        return this.getTRIXIndicator_i().getPeriod();
    }

    public void setPeriod(int value)
    {
        this.getTRIXIndicator_i().setPeriod(value);
    }


}
