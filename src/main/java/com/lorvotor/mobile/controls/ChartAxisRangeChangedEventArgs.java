/*
 * Event data for a change of an axis range, carrying the chart, the axis, and the minimum and
 * maximum before and after the change. All six values are set by the constructor; the four range
 * values have private setters, so only the chart and the axis can be replaced afterwards.
 */
package com.lorvotor.mobile.controls;

class ChartAxisRangeChangedEventArgs extends EventArgs {

    private Axis _axis;

	public Axis setAxis(Axis value) {
		return this._axis = value;
	}

	public Axis getAxis() {
		return this._axis;
	}
	
	private double _oldMinimumValue;

	private double setOldMinimumValue(double value) {
		return this._oldMinimumValue = value;
	}

	public double getOldMinimumValue() {
		return this._oldMinimumValue;
	}
	
	private double _minimumValue;

	private double setMinimumValue(double value) {
		return this._minimumValue = value;
	}

	public double getMinimumValue() {
		return this._minimumValue;
	}
	
	private double _oldMaximumValue;

	private double setOldMaximumValue(double value) {
		return this._oldMaximumValue = value;
	}

	public double getOldMaximumValue() {
		return this._oldMaximumValue;
	}
	
	private double _maximumValue;

	private double setMaximumValue(double value) {
		return this._maximumValue = value;
	}

	public double getMaximumValue() {
		return this._maximumValue;
	}
	
	private SeriesViewer _chart;

	public SeriesViewer setChart(SeriesViewer value) {
		return this._chart = value;
	}

	public SeriesViewer getChart() {
		return this._chart;
	}

	/**
	 * The range arguments come in pairs, old then new minimum followed by old then new maximum;
	 * mixing them up would give handlers before and after values swapped.
	 */
	public ChartAxisRangeChangedEventArgs(SeriesViewer chart, Axis axis, double oldMin, double newMin, double oldMax, double newMax) {
		super();
		this.setChart(chart);
		this.setAxis(axis);
		this.setOldMinimumValue(oldMin);
		this.setMinimumValue(newMin);
		this.setOldMaximumValue(oldMax);
		this.setMaximumValue(newMax);
	}
}
