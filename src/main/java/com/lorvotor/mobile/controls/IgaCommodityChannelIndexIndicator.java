/*
 * Wraps an inner CommodityChannelIndexIndicator and forwards its integer Period to it unchanged,
 * reaching the inner object through a cast of the inherited _implementation field.
 */
package com.lorvotor.mobile.controls;

public class IgaCommodityChannelIndexIndicator extends IgaStrategyBasedIndicator  {

@Override protected CommodityChannelIndexIndicator createImplementation ()
{
	return new CommodityChannelIndexIndicator ();
}

protected CommodityChannelIndexIndicator getCommodityChannelIndexIndicator_i () { return (CommodityChannelIndexIndicator)_implementation; }


public int getPeriod ()
{
    return this.getCommodityChannelIndexIndicator_i().getPeriod();
}

public void setPeriod (int value)
{
    this.getCommodityChannelIndexIndicator_i().setPeriod(value);
}

}
