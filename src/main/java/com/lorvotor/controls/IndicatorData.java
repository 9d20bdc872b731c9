/*
 * Plain data holder for one indicator: values, color, gauge shape, title and two notice lines.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.GaugeShape;

public class IndicatorData
{
	public int rowIndex;
	public double value;
	public double prevValue;
	public double variation;
	public GaugeShape shape;
	public int valueColor;
	public String title;
	public String noticeTextFirstLine;
	public String noticeTextSecondLine;
}
