/*
 * Holds a chart's horizontal and vertical zoom position and scale as four plain doubles, with one
 * getter and setter each. The no-argument constructor leaves all four at 0.
 */
package com.lorvotor.controls;

public class RVDataChartZoomPositionAndScale 
{
	public RVDataChartZoomPositionAndScale()
	{
		
	}
	public RVDataChartZoomPositionAndScale(double posH, double posV, double scaleH, double scaleV)
	{
		this.setZoomPositionHorizontal(posH);
		this.setZoomPositionVertical(posV);
		this.setZoomScaleHorizontal(scaleH);
		this.setZoomScaleVertical(scaleV);
	}
	private double _zoomPositionHorizontal;
	/**
	 * Each setter returns the value it just stored, so it can be used inside an expression.
	 */
	public double setZoomPositionHorizontal(double value) { return _zoomPositionHorizontal = value; }
	public double getZoomPositionHorizontal() { return _zoomPositionHorizontal; }

	private double _zoomPositionVertical;
	public double setZoomPositionVertical(double value) { return _zoomPositionVertical = value; }
	public double getZoomPositionVertical() { return _zoomPositionVertical; }

	private double _zoomScaleHorizontal;
	public double setZoomScaleHorizontal(double value) { return _zoomScaleHorizontal = value; }
	public double getZoomScaleHorizontal() { return _zoomScaleHorizontal; }

	private double _zoomScaleVertical;
	public double setZoomScaleVertical(double value) { return _zoomScaleVertical = value; }
	public double getZoomScaleVertical() { return _zoomScaleVertical; }
}
