/*
 * Carries one flag, false until set; its setter stores the value and returns it.
 */
package com.lorvotor.mobile.controls;

class GetPointsSettings
{
	private boolean _ignoreFigureStartPoint;
	public boolean setIgnoreFigureStartPoint(boolean value) {
		this._ignoreFigureStartPoint = value;
		return value;
	}
	public boolean getIgnoreFigureStartPoint() {
		return this._ignoreFigureStartPoint;
	}
}
