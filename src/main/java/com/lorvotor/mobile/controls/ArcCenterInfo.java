/*
 * A plain holder for an arc's center point, start angle and sweep amount; each setter stores its
 * value and returns it, with no checks or notification.
 */
package com.lorvotor.mobile.controls;

class ArcCenterInfo
{
	private Point __center;
	public Point setCenter(Point value)
	{
		__center = value;
		return value;
	}
	public Point getCenter() { return __center; }
	
	private double __startAngle;
	public double setStartAngle(double value)
	{
		__startAngle = value;
		return value;
	}
	public double getStartAngle() { return __startAngle; }
	
	private double __sweepAmount;
	public double setSweepAmount(double value)
	{
		__sweepAmount = value;
		return value;
	}
	public double getSweepAmount() { return __sweepAmount; }
}
