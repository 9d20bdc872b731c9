/*
 * Holds an arc path segment as plain values for export: destination point, large-arc flag,
 * direction as a counterclockwise boolean, x and y radii, and rotation angle. It can be built from
 * an ArcSegment, serialized to text, scaled into viewport-relative units, and asked for its
 * points.
 */
package com.lorvotor.mobile.controls;

class ArcSegmentData extends SegmentData {
	private PointData _point;

	public PointData setPoint(PointData value) {
		return this._point = value;
	}
	public PointData getPoint() {
		return this._point;
	}

	private boolean _isLargeArc;

	public boolean setIsLargeArc(boolean value) {
		return this._isLargeArc = value;
	}
	public boolean getIsLargeArc() {
		return this._isLargeArc;
	}

	private boolean _isCounterClockwise;

	public boolean setIsCounterClockwise(boolean value) {
		return this._isCounterClockwise = value;
	}
	public boolean getIsCounterClockwise() {
		return this._isCounterClockwise;
	}

	private double _sizeX;

	public double setSizeX(double value) {
		return this._sizeX = value;
	}
	public double getSizeX() {
		return this._sizeX;
	}

	private double _sizeY;

	public double setSizeY(double value) {
		return this._sizeY = value;
	}
	public double getSizeY() {
		return this._sizeY;
	}

	private double _rotationAngle;
	public double setRotationAngle(double value) {
		return this._rotationAngle = value;
	}
	public double getRotationAngle() {
		return this._rotationAngle;
	}

	/**
	 * Initializes a new instance of the <see cref="ArcSegmentData"/> class.
	 */
	public ArcSegmentData() {
		// The default point is NaN until set, the direction is counterclockwise as for a new
		// ArcSegment, and the radii stay 0.
		this.setPoint(new PointData(Double.NaN, Double.NaN));
		this.setIsLargeArc(false);
		this.setIsCounterClockwise(true);
		this.setRotationAngle(0);
	}

	public ArcSegmentData(ArcSegment segment) {
		this.setPoint(PointData.fromPoint(segment.getPoint()));

		this.setIsLargeArc(segment.getIsLargeArc());
		// Any sweep direction other than COUNTERCLOCKWISE becomes false.
		this.setIsCounterClockwise((segment.getSweepDirection() == SweepDirection.COUNTERCLOCKWISE));

		this.setSizeX(segment.getSize().getWidth());
		this.setSizeY(segment.getSize().getHeight());
		this.setRotationAngle(segment.getRotationAngle());
	}

	protected String serializeOverride() {
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(
				"point: { x: ", this.getPoint().getX()), ", y: "), this.getPoint().getY()), " }, isLargeArc: "),
				((this.getIsLargeArc()) ? "true" : "false")), ", isCounterClockwise: "),
				((!this.getIsCounterClockwise()) ? "false" : "true")), ", sizeX: "), this.getSizeX()), ", sizeY: "), this.getSizeY()),
				", rotationAngle: "), this.getRotationAngle());
	}

	/**
	 * Maps the point into the viewport as fractions and divides the radii by the viewport's width
	 * and height; the rotation is unchanged. With left 100, top 50, width 200 and height 100,
	 * point (200, 100) becomes (0.5, 0.5), and radii 40 and 20 both become 0.2.
	 */
	public void scaleByViewport(RectData viewport) {
		this.setPoint(new PointData(
				(this.getPoint().getX() - viewport.getLeft()) / viewport.getWidth(),
				(this.getPoint().getY() - viewport.getTop()) / viewport.getHeight()));
		this.setSizeX(this.getSizeX() / viewport.getWidth());
		this.setSizeY(this.getSizeY() / viewport.getHeight());

	}

	/**
	 * Only the destination point is added; the curve between the ends is not sampled.
	 */
	public void getPointsOverride(List__1<PointData> points, GetPointsSettings settings) {
		double x = this.getPoint().getX();
		double y = this.getPoint().getY();
		points.add(new PointData(x, y));

	}

	public String getType() {
		return "Arc";
	}
}
