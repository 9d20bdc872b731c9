/*
 * A mutable holder of one dashboard item's layout details: row and column span, title and its
 * visibility, a type string, the optional chart and gauge kinds, and counts for series, brush
 * offset and points. It has no logic beyond field access, and no field depends on another.
 */
package com.lorvotor.reportplus.dashboardmodel;

public class DashboardItemLayoutDescription {
    private int _rowSpan;

    /**
     * Each setter returns the value it just stored, as the value of the assignment expression. No
     * setter checks its input, so zero or negative spans are kept as given.
     */
    public int setRowSpan(int value) {
        return _rowSpan = value;
    }

    public int getRowSpan() {
        return _rowSpan;
    }

    private int _columnSpan;

    public int setColumnSpan(int value) {
        return _columnSpan = value;
    }

    public int getColumnSpan() {
        return _columnSpan;
    }

    private boolean _isTitleVisible;

    public boolean setIsTitleVisible(boolean value) {
        return _isTitleVisible = value;
    }

    public boolean getIsTitleVisible() {
        return _isTitleVisible;
    }

    private String _title;

    public String setTitle(String value) {
        return _title = value;
    }

    public String getTitle() {
        return _title;
    }

    private String _type;

    public String setType(String value) {
        return _type = value;
    }

    public String getType() {
        return _type;
    }

    /**
     * May stay null when the item is not a chart, because nothing assigns it by default.
     */
    private DashboardChartType _chartType;

    public DashboardChartType setChartType(DashboardChartType value) {
        return _chartType = value;
    }

    public DashboardChartType getChartType() {
        return _chartType;
    }

    private DashboardGaugeViewType _gaugeType;

    public DashboardGaugeViewType setGaugeType(DashboardGaugeViewType value) {
        return _gaugeType = value;
    }

    public DashboardGaugeViewType getGaugeType() {
        return _gaugeType;
    }

    private int _seriesCount;

    public int setSeriesCount(int value) {
        return _seriesCount = value;
    }

    public int getSeriesCount() {
        return _seriesCount;
    }

    private int _brushOffset;

    public int setBrushOffset(int value) {
        return _brushOffset = value;
    }

    public int getBrushOffset() {
        return _brushOffset;
    }

    private int _numberOfPoints;

    public int setNumberOfPoints(int value) {
        return _numberOfPoints = value;
    }

    public int getNumberOfPoints() {
        return _numberOfPoints;
    }

    /**
     * Assigns nothing, so the int fields start at 0, the boolean at false, and the String and enum
     * fields at null.
     */
    public DashboardItemLayoutDescription() {}
}
