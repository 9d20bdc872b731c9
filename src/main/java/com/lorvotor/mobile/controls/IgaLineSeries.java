package com.lorvotor.mobile.controls;

/**
 * Line series.
*/
public class IgaLineSeries extends IgaHorizontalAnchoredCategorySeries {

	@Override
	protected LineSeries createImplementation()
	{
		return new LineSeries();
	}
	
	protected LineSeries getLineSeries_i()
	{
		// The cast holds as long as _implementation is the LineSeries built by
		// createImplementation.
		return (LineSeries)_implementation;
	}
	
	public boolean getIsLineOnly(){
		return getLineSeries_i().getIsLineOnly();
	}
	
	public boolean getIsAreaOrLine(){
		return getLineSeries_i().getIsAreaOrLine();
	}
	
	/**
	 * The policy for rendering an unknown value.
	*/
	public UnknownValuePlotting getUnknownValuePlotting(){  
		return getLineSeries_i().getUnknownValuePlotting();
	}
	/**
	 * The policy for rendering an unknown value.
	*/
	public void setUnknownValuePlotting(UnknownValuePlotting value)
	{
		// Forwarded as is; the internal series decides how unknown values are drawn.
		getLineSeries_i().setUnknownValuePlotting(value); 
	}
	
}
