/*
 * Wraps a list of point lists so it binds as one item's Points member.
 */
package com.lorvotor.mobile.controls;

class BreakEvenPoints {
	private List__1<List__1<Point>> _points;

	public List__1<List__1<Point>> setPoints(List__1<List__1<Point>> value) {
		return (_points = value);
	}

	public List__1<List__1<Point>> getPoints() {
		return _points;
	}

}
