/*
 * Wraps a CustomSummaryCalculationEventArgs handed in through _provideImplementation, exposing the
 * data as a read-only property and the summary text and value as read-write properties forwarded
 * to the inner object.
 */
package com.lorvotor.mobile.controls;

public class IgaCustomSummaryCalculationEventArgs  {

/**
 * No constructor sets this, so every accessor needs _provideImplementation to have run first.
 */
CustomSummaryCalculationEventArgs _implementation;


protected CustomSummaryCalculationEventArgs getCustomSummaryCalculationEventArgs_i ()
{ return _implementation; }



protected void _provideImplementation (Object impl)
{
    this._implementation = (CustomSummaryCalculationEventArgs)impl;
    this._implementation.setExternalObject(this);
    this.onImplementationCreated();
}



/**
 * Returns the array the inner object gives, without copying it in this wrapper.
 */
public double[] getData ()
{
    return this.getCustomSummaryCalculationEventArgs_i().getData();
}


public String getSummaryText ()
{
    return this.getCustomSummaryCalculationEventArgs_i().getSummaryText();
}

public void setSummaryText (String value)
{
    this.getCustomSummaryCalculationEventArgs_i().setSummaryText(value);
}



public double getSummaryValue ()
{
    return this.getCustomSummaryCalculationEventArgs_i().getSummaryValue();
}

public void setSummaryValue (double value)
{
    this.getCustomSummaryCalculationEventArgs_i().setSummaryValue(value);
}



private void onImplementationCreated ()
{

}

}
