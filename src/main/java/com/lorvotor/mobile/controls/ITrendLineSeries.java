/*
 * Declares a series' trend line settings (type, brush, thickness and period), each with a getter
 * and a setter that returns the same type.
 */
package com.lorvotor.mobile.controls;

abstract interface ITrendLineSeries
{
	TrendLineType getTrendLineType();

	TrendLineType setTrendLineType(TrendLineType value);

	Brush getTrendLineBrush();

	Brush setTrendLineBrush(Brush value);

	double getTrendLineThickness();

	double setTrendLineThickness(double trendLineThickness);

	int getTrendLinePeriod();

	int setTrendLinePeriod(int value);
}
