/*
 * Read-only view over a FindTablesCellsRange. Each getter forwards to the wrapped range, and each
 * call to a corner getter wraps that corner in a new CellLocation.
 */
package com.lorvotor.reportplus.datalayer;

public class CellsRange {
	
	private FindTablesCellsRange _range;
	private FindTablesCellsRange setRange(FindTablesCellsRange value_) {
		_range = value_;
		return _range;
	}
	private FindTablesCellsRange getRange() {
		return _range;
	}
	
	public CellLocation getTopLeft() {
		return new CellLocation(getRange().getTopLeft());
	}
	
	public CellLocation getBottomRight() {
		return new CellLocation(getRange().getBottomRight());
	}
	
	public int getWidth() {
		return getRange().getWidth();
	}
	
	public int getHeight() {
		return getRange().getHeight();
	}
	
	public int getSize() {
		return getRange().getSize();
	}
	
	public int getDistanceFromOrigin() {
		return getRange().getDistanceFromOrigin();
	}
	
	/**
	 * A null range is replaced by new FindTablesCellsRange(0, 0, 0, 0). The field is set only
	 * here, so the forwarding getters always have a range to call.
	 */
	public CellsRange(FindTablesCellsRange range) {
		setRange(range == null ? new FindTablesCellsRange(0, 0, 0, 0) : range);
	}
}
