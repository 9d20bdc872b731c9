package com.lorvotor.mobile.controls;

/**
 * The point and size start null until set, and the rotation starts at 0.
 */
class ArcSegment extends PathSegment {
	private Point _point;
	/**
	 * Gets or sets the destination for the arc.
	 */
	public Point setPoint(Point value) {
		return this._point = value;
	}
	public Point getPoint() {
		return this._point;
	}

	private boolean _isLargeArc;
	/**
	 * Gets or sets a value indicating whether the arc sweep is greater than 180 degrees.
	 */
	public boolean setIsLargeArc(boolean value) {
		return this._isLargeArc = value;
	}
	public boolean getIsLargeArc() {
		return this._isLargeArc;
	}

	private SweepDirection _sweepDirection;
	/**
	 * Gets or sets a value indicating whether the arc is drawn counterclockwise.
	 */
	public SweepDirection setSweepDirection(SweepDirection value) {
		return this._sweepDirection = value;
	}
	public SweepDirection getSweepDirection() {
		return this._sweepDirection;
	}

	private Size _size;
	/**
	 * Gets or sets the x- and y-radius of the arc.
	 */
	public Size setSize(Size value) {
		return this._size = value;
	}
	public Size getSize() {
		return this._size;
	}

	private double _rotationAngle;
	/**
	 * Gets or sets a value indicating how much the ellipse
	 * of which the arc is a part is rotated clockwise about its center.
	 */
	public double setRotationAngle(double value) {
		return this._rotationAngle = value;
	}
	public double getRotationAngle() {
		return this._rotationAngle;
	}

	/**
	 * Initializes a new instance of the <see cref="ArcSegment"/> class.
	 */
	public ArcSegment() {
		this.setIsLargeArc(false);
		this.setSweepDirection(SweepDirection.COUNTERCLOCKWISE);
	}

	/**
	 * ArcSegmentData reads the size and point of this segment, so both must be set before
	 * conversion.
	 */
	public PathSegmentType getType() {
		return PathSegmentType.ARC;
	}
}
