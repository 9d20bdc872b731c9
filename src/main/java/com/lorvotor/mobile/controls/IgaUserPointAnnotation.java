/*
 * Point annotation wrapper that supplies a UserPointAnnotation as the internal object. On top of
 * the base properties it adds a target series, a series matcher, and X and Y values. The series
 * and matcher getters build a wrapper for the internal object the first time it is read, then
 * cache that wrapper on the internal object through setExternalObject.
 */
package com.lorvotor.mobile.controls;

public class IgaUserPointAnnotation extends IgaUserBaseAnnotation
{
	/**
	 * Called from the base constructor, before this class's own construction has finished.
	 */
	protected UserPointAnnotation createImplementation()
	{
		return new UserPointAnnotation();
	}
	protected UserPointAnnotation getUserPointAnnotation_i()
	{
		return (UserPointAnnotation)_implementation;
	}

	public IgaUserPointAnnotation() 
	{
		super();
	}

	/**
	 * When no cached wrapper exists, one is built through IgaSeries._createFromInternal, bound to
	 * the same internal series and stored back. A null result is stored as well, so the method
	 * returns null and tries again on the next call.
	 */
	public IgaSeries getTargetSeries()
	{
		if (getUserPointAnnotation_i().getTargetSeries() == null) { return null; }
		if (getUserPointAnnotation_i().getTargetSeries().getExternalObject() == null) 
		{
			IgaSeries tempVar = IgaSeries._createFromInternal(getUserPointAnnotation_i().getTargetSeries());
			if (tempVar != null)
			{
				tempVar._implementation = getUserPointAnnotation_i().getTargetSeries();
			}
			getUserPointAnnotation_i().getTargetSeries().setExternalObject(tempVar);
		}
		return (IgaSeries)getUserPointAnnotation_i().getTargetSeries().getExternalObject();
	}
	
	public void setTargetSeries(IgaSeries value)
	{
		// Null clears the target. Otherwise only the wrapper's internal series is passed down, and
		// getTargetSeries finds the wrapper again through that series' external object.
		if (value == null) { getUserPointAnnotation_i().setTargetSeries(null); return; }
		getUserPointAnnotation_i().setTargetSeries(value.getSeries_i());
	}

	public IgaSeriesMatcher getTargetSeriesMatcher()
	{
		if (getUserPointAnnotation_i().getTargetSeriesMatcher() == null) { return null; }
		if (getUserPointAnnotation_i().getTargetSeriesMatcher().getExternalObject() == null) 
		{
			// The fresh matcher wrapper has its _implementation replaced, so it shares the
			// internal matcher the annotation already holds.
			IgaSeriesMatcher tempVar = new IgaSeriesMatcher();
			tempVar._implementation = getUserPointAnnotation_i().getTargetSeriesMatcher();
			getUserPointAnnotation_i().getTargetSeriesMatcher().setExternalObject(tempVar);
		}
		return (IgaSeriesMatcher)getUserPointAnnotation_i().getTargetSeriesMatcher().getExternalObject();
	}
	
	public void setTargetSeriesMatcher(IgaSeriesMatcher value)
	{
		if (value == null) { getUserPointAnnotation_i().setTargetSeriesMatcher(null); return; }
		getUserPointAnnotation_i().setTargetSeriesMatcher(value.getSeriesMatcher_i());
	}

	public double getXValue()
	{
		return getUserPointAnnotation_i().getXValue();
	}
	
	public void setXValue(double value)
	{
		getUserPointAnnotation_i().setXValue(value);
	}

	public double getYValue()
	{
		return getUserPointAnnotation_i().getYValue();
	}
	
	public void setYValue(double value)
	{
		getUserPointAnnotation_i().setYValue(value);
	}


}
