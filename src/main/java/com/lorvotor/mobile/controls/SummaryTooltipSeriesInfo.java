/*
 * Carries one scan's result from the summary tooltip layer to its placement step: an anchor point,
 * the last contributing series' position, and paired data contexts and tooltip objects.
 */
package com.lorvotor.mobile.controls;

/** The tooltip series information. */
class SummaryTooltipSeriesInfo {
	/**
	 * Filled in step with the tooltip objects, so equal indexes refer to the same series.
	 */
	private List__1<DataContext> _dataContexts;
	private List__1<Object> _tooltipObjects;
	private Point _actualPosition;

	/**
	 * A coordinate may be NaN when the midpoint lies outside the viewport.
	 */
	public Point setPosition(Point value) {
		_position = value;
		return value;
	}

	private Point _position;

	public Point getPosition() {
		return _position;
	}

	public List__1<DataContext> setDataContexts(List__1<DataContext> value) {
		_dataContexts = value;
		return value;
	}

	public List__1<DataContext> getDataContexts() {
		return _dataContexts;
	}

	public List__1<Object> setTooltipObjects(List__1<Object> value) {
		_tooltipObjects = value;
		return value;
	}

	public List__1<Object> getTooltipObjects() {
		return _tooltipObjects;
	}

	public Point setActualPosition(Point value) {
		_actualPosition = value;
		return value;
	}

	public Point getActualPosition() {
		return _actualPosition;
	}
}
