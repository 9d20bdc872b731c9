/*
 * Picks the major tick interval and the minor tick count for a linear category axis. The
 * constructor derives at most 10 major ticks from the axis length and the pixel resolution, and
 * asks adjustTicks for a tick count and step. When a custom resolution yields too many ticks, it
 * retries with one fewer. Finally it chooses 10, 5, 2 or 0 minor ticks from the pixel gap between
 * major ticks.
 */
package com.lorvotor.mobile.controls;

class LinearCategorySnapper extends Snapper
{
	public LinearCategorySnapper(double linearMin, double linearMax, double axisLength, double maximumResolutionPixels)
	{
		// A NaN interval lets adjustTicks compute a nice step itself.
		this(linearMin, linearMax, axisLength, Double.NaN, CategoryMode.MODE0, maximumResolutionPixels);
	}
	
	public LinearCategorySnapper(double linearMin, double linearMax, double axisLength, double categoryInterval, CategoryMode mode, double maximumResolutionPixels)
	{
		if (maximumResolutionPixels > 0)
		{
			this.setResolution(maximumResolutionPixels);
			this.setCustomResolution(true);
		}
		
		this.setInterval(categoryInterval);
		this.setMinorCount(0);
		
		// For example, axis length 500 and resolution 40 give 12, which is capped at 10. An axis
		// shorter than one resolution step gives 0, so no ticks are computed and the minor count
		// stays 0.
		int majorCount = Math.min(10, (int)(axisLength / this.getResolution()));
		int tickCount = 0;
		
		if (majorCount > 0)
		{
			tickCount = this.adjustTicks(linearMin, linearMax, majorCount);
			
			if (this.getCustomResolution() && tickCount > majorCount)
			{
				// The caller's interval is restored because the first pass may have stored a
				// computed step; restoring it lets the retry derive a step for the smaller count.
				this.setInterval(categoryInterval);
				tickCount = this.adjustTicks(linearMin, linearMax, majorCount-1);
			}
			
			// A tick count of 0 makes this division infinite, which then selects 10 minor ticks.
			double dxMajor = axisLength  / tickCount;
			
			// For example, 500 pixels over 5 ticks gives a gap of 100; with resolution 8 that
			// exceeds 80, so the minor count is 10.
			if (dxMajor > 10 * this.getResolution())
			{
				this.setMinorCount(10);
			}
			else if (dxMajor > 5 * this.getResolution())
			{
				this.setMinorCount(5);
			}
			else if (dxMajor > 2 * this.getResolution())
			{
				this.setMinorCount(2);
			}
		}
	}
	

	
	public double getInterval() 
	{
		return this._interval; 
	}
	private double setInterval(double value) 
	{
		this._interval = value;
		return value;
	}
	private double _interval;
	private double setMinorCount(double value) {this._minorCount = value; return value;}
	public double getMinorCount() { return this._minorCount; }
	private double _minorCount;
	
	private int adjustTicks(double min,double max, int majorCount)
	{
		double niceRange = nicenum(max - min, false);

		double stepX = this.getInterval();
		if (Double.isNaN(stepX))
		{
			// The nice range is spread over majorCount-1 gaps, with a floor of one gap so that a
			// single major tick does not divide by zero.
			stepX = nicenum(niceRange / Math.max(majorCount - 1, 1), true);
			this.setInterval(stepX);
		}

		// Steps below 1 are raised to 1, so a tick never falls between categories.
		if (stepX < 1) 
		{
			stepX = 1;
			this.setInterval(stepX);
		}

		// For example, min 3, max 17 and step 5 give floor 0 and ceiling 20, so the tick count is
		// 4.
		double floorX = Math.floor((min / stepX)) * stepX;
		double ceilingX = Math.ceil((max / stepX)) * stepX;
		double tickMax = ceilingX;
		double tickMin = floorX;
		
		int tickCount = (int)Math.round((tickMax - tickMin) / stepX);

		return tickCount;
	}
	
}
