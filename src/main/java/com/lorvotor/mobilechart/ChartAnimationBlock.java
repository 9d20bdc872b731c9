package com.lorvotor.mobilechart;

// Base callback block; subclasses override invoke()
public class ChartAnimationBlock
{
    /**
     * Empty by default, so a block that does not override this does nothing.
     */
    public void invoke()
    {
    }
}
