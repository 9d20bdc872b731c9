/*
 * Supplies a PositiveVolumeIndexIndicator as the wrapped object, with a typed accessor that casts
 * the inherited implementation field back to it.
 */
package com.lorvotor.mobile.controls;

public class IgaPositiveVolumeIndexIndicator extends IgaStrategyBasedIndicator
{

    @Override
    protected PositiveVolumeIndexIndicator createImplementation()
    {
        return new PositiveVolumeIndexIndicator();
    }

    protected PositiveVolumeIndexIndicator getPositiveVolumeIndexIndicator_i()
    {
        return (PositiveVolumeIndexIndicator)super._implementation;
    }


}
