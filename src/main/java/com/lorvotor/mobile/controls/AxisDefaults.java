package com.lorvotor.mobile.controls;

/** 
 Defaults for the axes.
*/
public class AxisDefaults
{
	/** 
	 Stroke to use for axis-lines.
	*/
	public static double axis_LineStroke = DeviceUtils.toPixelUnits(1.0);

	/** 
	 Stroke to use for minor-component.
	*/
	public static double axis_MinorStroke = DeviceUtils.toPixelUnits(1.0);

	/** 
	 Stroke to use for major-component.
	*/
	public static double axis_MajorStroke = DeviceUtils.toPixelUnits(1.0);

	/** 
	 Stroke to use for Tick-component.
	*/
	public static double axis_TickStroke = DeviceUtils.toPixelUnits(1.0);

	/** 
	 Default length for Tick-component.
	*/
	public static double axis_TickLength = DeviceUtils.toPixelUnits(0.0);

	/** 
	 Default length for category axes Ticks.
	*/
	public static double categoryAxis_TickLength = DeviceUtils.toPixelUnits(8.0);

	/** 
	 Brush to use for axis-lines.
	*/
	public static Brush axis_LineBrush = BrushUtil.fromArgb((byte) -1, (byte) -98, (byte) -98, (byte) -98);

	/** 
	 Brush to use for Minor-component.
	*/
	public static Brush axis_MinorBrush = null;

	/** 
	 Brush to use for Major-component.
	*/
	public static Brush axis_MajorBrush = BrushUtil.fromArgb((byte) -1, (byte) -60, (byte) -60, (byte) -60);

	/** 
	 Brush to use for Tick-component.
	*/
	public static Brush axis_TickBrush = BrushUtil.fromArgb((byte) -1, (byte) -98, (byte) -98, (byte) -98);
}
