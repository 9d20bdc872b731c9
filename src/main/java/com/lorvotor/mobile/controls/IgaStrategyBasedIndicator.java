package com.lorvotor.mobile.controls;

/**
 A base class that represents an indicator functionality that, depending on the value of its 
 Strategy property, can be based on other indicators. For example, Oscillator indicators can 
 have a DivergenceIndicator as a strategy object so that calculations can be performed on the output
 of the DivergenceIndicator.
 */
public abstract class IgaStrategyBasedIndicator extends IgaFinancialIndicator
{
    /**
     * Typed access for subclasses. Throws ClassCastException if _implementation is not a
     * StrategyBasedIndicator.
     */
    protected StrategyBasedIndicator getStrategyBasedIndicator_i()
    {
        StrategyBasedIndicator ret = (StrategyBasedIndicator)_implementation;
        return ret;
    }


}
