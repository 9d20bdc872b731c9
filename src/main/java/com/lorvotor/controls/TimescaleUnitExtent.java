/*
 * Converts tick-based time spans into timeline extents at a fixed ratio and carries a list of
 * other extents with their total; getZero hands out one shared all-zero instance created on first
 * use.
 */
package com.lorvotor.controls;

class TimescaleUnitExtent
{
    private static TimescaleUnitExtent _zero;
    public static TimescaleUnitExtent getZero()
    {
        if (_zero == null)
        {
            _zero = new TimescaleUnitExtent(0d, 0d, null, 0d, 0d);
        }
        return _zero;
    }

    public TimescaleUnitExtent(double unitExtent, double ticksPerExtent, double[] otherExtents, double ticksPerPixel, double totalOtherExtent)
    {
        this.unitExtent = unitExtent;
        this.ticksPerUnitExtent = ticksPerExtent;
        this.ticksPerPixel = ticksPerPixel;
        double extentTotal = 0d;
        // A null array becomes a single 0 entry, so getOtherExtent(0) still works.
        this.otherExtents = otherExtents == null ? new double[] { 0d } : otherExtents;
        for (int i = 0; i < this.otherExtents.length; i++)
        {
            extentTotal += this.otherExtents[i];
        }
        // Total is the sum of the entries plus the passed-in amount.
        this.otherExtentTotal = extentTotal + totalOtherExtent;
    }

    public double unitExtent;

    public double ticksPerUnitExtent;

    public double ticksPerPixel;

    private double[] otherExtents;

    public double otherExtentTotal;

    public double getExtent(long timeSpan)
    {
        // Avoids dividing by zero ticks, as in the zero instance.
        if (this.ticksPerUnitExtent == 0d)
        {
            return 0d;
        }
        // Double division keeps fractions: an extent of 20 per 600 ticks with a span of 1500 gives
        // 20*2.5=50.
        return this.unitExtent * (timeSpan / this.ticksPerUnitExtent);
    }

    public double getOtherExtent(int index)
    {
        return this.otherExtents[index];
    }
}
