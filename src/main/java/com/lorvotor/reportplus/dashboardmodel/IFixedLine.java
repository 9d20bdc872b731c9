/*
 * Property contract for chart fixed lines, implemented by FixedLine; getLineType has no setter
 * because each subclass fixes its own type.
 */
package com.lorvotor.reportplus.dashboardmodel;

public interface IFixedLine extends IDashboardModelObject {

	Number getColor();

	NumberFormattingSpec getFormatting();

	String getIdentifier();

	DashboardChartLineStyle getLineStyle();

	DashboardChartLineType getLineType();

	double getThickness();

	String getTitle();

	Number setColor(Number value);

	NumberFormattingSpec setFormatting(NumberFormattingSpec value);

	String setIdentifier(String value);

	DashboardChartLineStyle setLineStyle(DashboardChartLineStyle value);

	double setThickness(double value);

	String setTitle(String value);
}
