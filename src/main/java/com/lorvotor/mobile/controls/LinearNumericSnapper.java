/*
 * Picks the label interval, decimal precision and minor tick count for a numeric range drawn over
 * a given length. Each constructor installs a custom resolution on the Snapper base when it is
 * positive, then calls initialize. initialize sets a tick budget, lets adjustTicks round the
 * interval through nicenum and count the spans, and derives the minor count and precision from the
 * result.
 */
package com.lorvotor.mobile.controls;

/**
 * Determines the label interval, the minor tick count and the label precision for a linear numeric range
 * of values that has to fit within a given length. A custom resolution, when positive, overrides the
 * default resolution.
 */
class LinearNumericSnapper
        extends Snapper
{
    private double _interval;

    public double getInterval() { return _interval; }

    private int _precision;

    public int getPrecision() { return _precision; }

    private int _minorCount;

    public int getMinorCount() { return _minorCount; }

    public LinearNumericSnapper(double minimum, double maximum, double length, double customResolution)
    {
        if (customResolution > 0d) {
            super.setResolution(customResolution);
            super.setCustomResolution(true);
        }
        this.initialize(minimum, maximum, length, 10);
    }

    public LinearNumericSnapper(double minimum, double maximum, double length, int maxTicks, double customResolution)
    {
        if (customResolution > 0d) {
            super.setResolution(customResolution);
            super.setCustomResolution(true);
        }
        this.initialize(minimum, maximum, length, maxTicks);
    }

    /**
     * Defaults are reset first, so if no tick fits, the interval stays NaN and both counts stay 0.
     */
    private void initialize(double minimum, double maximum, double length, int maxTicks)
    {
        this.setInterval(Double.NaN);
        this.setPrecision(0);
        this.setMinorCount(0);
        int ticks;
        // Short axes without a custom resolution get 4 ticks. Otherwise the budget is length over
        // resolution, truncated and capped: length 250 with resolution 30 gives min(maxTicks, 8).
        if (length < 100 && getCustomResolution() == false)
        {
            ticks = 4;
        }
        else
        {
            ticks = Math.min(maxTicks, (int)(length / getResolution()));
            if (getCustomResolution() && ticks == 0) {
                ticks = 1;
            }
        }
        if (ticks > 0)
        {
            int reticks = adjustTicks(minimum, maximum, ticks);
            // A custom resolution can round into more spans than budgeted, so one retry is made
            // with one tick fewer.
            if (getCustomResolution() && reticks > ticks) {
                setInterval(Double.NaN);
                reticks = adjustTicks(minimum, maximum, ticks -1);
            }
            // Spacing is the length of one span; it is compared with multiples of the resolution
            // to pick 10, 5, 2 or no minor ticks.
            double spacing = length / reticks;
            if (spacing > 10 * getResolution())
            {
                this.setMinorCount(10);
            }
            else if (spacing > 5 * getResolution())
            {
                this.setMinorCount(5);
            }
            else if (spacing > 2 * getResolution())
            {
               this.setMinorCount(2);
            }
            // An interval of 0.5 gives floor(log10 0.5) = -1, so precision is 1; an interval of 20
            // gives -1, which is clamped to 0.
            this.setPrecision(Math.max(-(int)(Math.floor(Math.log10(this.getInterval()))), 0));
        }
    }

    /**
     * A range of 5 to 95 with interval 20 is labeled from 0 to 100, so this returns 5 spans.
     * Math.max keeps the divisor at least 1 when the budget is 1, or when a retry drops it to 0.
     */
    private int adjustTicks(double minimum, double maximum, int maxTicks)
    {
        this.setInterval( nicenum(nicenum(maximum - minimum, false) / Math.max(1.0, maxTicks - 1.0), true));
        double minLabeled = Math.floor(minimum / this.getInterval()) * this.getInterval();
        double maxLabeled = Math.ceil(maximum / this.getInterval()) * this.getInterval();
        return (int)(Math.round((maxLabeled - minLabeled) / this.getInterval()));
    }

    private double setInterval( double value )
    {
    	this._interval = value;
    	return value;
    }
    
	private int setPrecision( int value )
    {
		this._precision = value;
		return value;
    }

	private int setMinorCount( int value )
    {
		this._minorCount = value;
		return value;
    }

}
