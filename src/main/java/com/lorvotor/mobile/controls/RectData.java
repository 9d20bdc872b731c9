/*
 * Plain holder of left, top, width and height with no cached edges, used to move rectangle values
 * between Rect and serialized or pixel-unit form. serialize writes the values as top, left, width,
 * height in brace-wrapped text, and fromRect and toRect convert to and from Rect.
 */
package com.lorvotor.mobile.controls;

class RectData implements IVisualData {
	private double _height;

	public double setHeight(double value) {
		_height = value;
		return _height;
	}

	public double getHeight() {
		return _height;
	}

	private double _left;

	public double setLeft(double value) {
		_left = value;
		return _left;
	}

	public double getLeft() {
		return _left;
	}

	private double _top;

	public double setTop(double value) {
		_top = value;
		return _top;
	}

	public double getTop() {
		return _top;
	}

	private double _width;

	public double setWidth(double value) {
		_width = value;
		return _width;
	}

	public double getWidth() {
		return _width;
	}

	public RectData(double left, double top, double width, double height) {
		this.setLeft(left);
		this.setTop(top);
		this.setWidth(width);
		this.setHeight(height);
	}

	public String serialize() {
		String str = null;
		str = StringHelper.add("{ top: ", this.getTop());
		str = StringHelper.add(str, ", left: ");
		str = StringHelper.add(str, this.getLeft());
		str = StringHelper.add(str, ", width: ");
		str = StringHelper.add(str, this.getWidth());
		str = StringHelper.add(str, ", height: ");
		str = StringHelper.add(str, this.getHeight());
		str = StringHelper.add(str, "}");
		return str;
	}

	/**
	 * Reads Rect's public fields directly, so its cached _left and _top are taken as the position.
	 */
	public static RectData fromRect(Rect rect) {
		return new RectData(rect._left, rect._top, rect._width, rect._height);
	}

	public Rect toRect() {
		return new Rect(this.getLeft(), this.getTop(), this.getWidth(),
				this.getHeight());
	}

	/**
	 * Same emptiness rule as Rect, so getEmpty below reports true here and stays empty through
	 * toRect.
	 */
	public boolean getIsEmpty() {
		return this.getWidth() < 0;
	}

	/**
	 * Converts each value on its own into a new instance; this one is unchanged.
	 */
	public RectData fromPixelUnits() {
		double left = DeviceUtils.fromPixelUnits(this.getLeft());
		double top = DeviceUtils.fromPixelUnits(this.getTop());
		double width = DeviceUtils.fromPixelUnits(this.getWidth());
		double height = DeviceUtils.fromPixelUnits(this.getHeight());

		return new RectData(left, top, width, height);
	}

	public static RectData getEmpty() {
		return new RectData(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
				Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	}
}
