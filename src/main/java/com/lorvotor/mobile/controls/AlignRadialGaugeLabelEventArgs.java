/*
 * Event arguments for aligning a radial gauge label, holding its width, height and X/Y offsets
 * besides the inherited formatting data; each setter returns the value it stored, and
 * _createExternal pairs the object with a new IgaAlignRadialGaugeLabelEventArgs.
 */
package com.lorvotor.mobile.controls;

class AlignRadialGaugeLabelEventArgs extends FormatRadialGaugeLabelEventArgs {
	private double _height;
	public double setHeight(double value) {
		return _height = value;
	}
	public double getHeight() {
		return _height;
	}
	private double _offsetX;
	public double setOffsetX(double value) {
		return _offsetX = value;
	}
	public double getOffsetX() {
		return _offsetX;
	}
	private double _offsetY;
	public double setOffsetY(double value) {
		return _offsetY = value;
	}
	public double getOffsetY() {
		return _offsetY;
	}
	private double _width;
	public double setWidth(double value) {
		return _width = value;
	}
	public double getWidth() {
		return _width;
	}

	@Override
	Object _createExternal() {
		return new IgaAlignRadialGaugeLabelEventArgs();
	}
}
