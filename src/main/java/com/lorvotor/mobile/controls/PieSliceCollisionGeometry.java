package com.lorvotor.mobile.controls;

/**
 * Collision geometry that checks for collisions against a pie slice
 */
public class PieSliceCollisionGeometry extends CollisionGeometry
{
	/**
	 * Cached bounding box. It starts empty and is computed on the first getBoundingBox call. The
	 * center, radius and angles are set only in the constructor, so the cached value never goes
	 * stale.
	 */
	private CollisionRect _box;
	
	
	private double _centerX;
	/**
	 * Gets the X coordinate of the center of the pie slice
	 * @return the X coordinate of the center
	 */
	public double getCenterX() {
		return _centerX;
	}
	
	private double _centerY;
	/**
	 * Gets the Y coordinate of the center of the pie slice
	 * @return the Y coordinate of the center
	 */
	public double getCenterY() {
		return _centerY;
	}

	private double _radius;
	/**
	 * Gets the radius of the pie slice
	 * @return the outer radius
	 */
	public double getRadius() {
		return _radius;
	}
	
	private double _startAngle;
	/**
	 * Gets the start angle of the pie slice
	 * @return the start angle
	 */
	public double getStartAngle() {
		return _startAngle;
	}
	
	private double _endAngle;
	/**
	 * Gets the end angle of the pie slice
	 * @return the end angle
	 */
	public double getEndAngle() {
		return _endAngle;
	}
	
	/**
	 * Constructs a new instance
	 * @param centerX X coordinate of pie slice center
	 * @param centerY Y coordinate of pie slice center
	 * @param radius Radius of pie slice
	 * @param innerRadius Inner radius of pie slice
	 * @param startAngle Start angle of pie slice
	 * @param endAngle End angle of pie slice
	 */
	public PieSliceCollisionGeometry(double centerX, double centerY, double radius, double innerRadius, double startAngle, double  endAngle)
	{
		_box = CollisionRect.getEmpty();
		_centerX = centerX;
		_centerY = centerY;
		_startAngle = startAngle;
		_endAngle = endAngle;
		_radius = radius;
		_innerRadius = innerRadius;
	}
	
	public CollisionGeometryType getType()
	{
		return CollisionGeometryType.PIE_SLICE;
	}
	
	/**
	 * Gets the bounding box that bounds this pie slice collision geometry
	 */
	public CollisionRect getBoundingBox()
	{
		if(_box.getIsEmpty())
		{
			// The bounds come from the center, the angles and the outer radius only; the inner
			// radius does not shrink the box.
			Rect rect = GeometryUtil.getPieSliceBounds(new Point(_centerX, _centerY), _startAngle, _endAngle, _radius);
			_box = new CollisionRect(rect);
		}

		return _box;
	}
	
	private double _innerRadius;
	/**
	 * Gets the inner radius of the pie slice
	 * @return the inner radius
	 */
	public double getInnerRadius()
	{
		return _innerRadius;
	}
	
	/**
	 * Determines if any corner of the given box lies within the area of this geometry
	 * @param rect
	 * @return true if they collide, otherwise false
	 */
	protected boolean collidesWithCore(CollisionRect rect)
	  {
		// Only the four corners are tested. A box that a slice edge or arc passes through, with no
		// corner inside, gives false here. collidesWithCoreHeavy adds tests for those cases.
		boolean rectInCircle =
				GeometryUtil.pieSliceContainsPoint(new Point(rect.getLeft(), rect.getTop()), new Point(_centerX, _centerY), _startAngle, _endAngle, _radius, _innerRadius) ||
				GeometryUtil.pieSliceContainsPoint(new Point(rect.getRight(), rect.getTop()), new Point(_centerX, _centerY), _startAngle, _endAngle, _radius, _innerRadius) ||
				GeometryUtil.pieSliceContainsPoint(new Point(rect.getRight(), rect.getBottom()), new Point(_centerX, _centerY), _startAngle, _endAngle, _radius, _innerRadius) ||
				GeometryUtil.pieSliceContainsPoint(new Point(rect.getLeft(), rect.getBottom()), new Point(_centerX, _centerY), _startAngle, _endAngle, _radius, _innerRadius);

		return rectInCircle;
	  }

	  /**
	   * Determines if the given box collides with the area of this geometry
	   * @param input
	   * @return true if they collide, otherwise false
	   */
	  public boolean collidesWithHeavy(CollisionRect input)
	  {
		  
		  // Broad phase: the cheap box-overlap test runs first, so the arc and line tests run only
		  // for boxes near the slice.
		  if(getBoundingBox().intersectsWith(input))
		  {
			  return collidesWithCoreHeavy(input);
		  }

		  return false;

	  }

	  /**
	   * Determines if the given box collides with the area of this geometry. Assumes a Broad Phase has already occurred and there was a success
	   * @param input
	   * @return true if they collide, otherwise false
	   */
	  public boolean collidesWithCoreHeavy(CollisionRect input)
	  {
		  // Corner containment is the cheapest exact test, so it runs before the arc and edge
		  // checks.
		  if(collidesWithCore(input)) return true;

		  // the middle point of the inner arc lies inside the box
		  double x = _centerX + (_innerRadius * Math.cos((_endAngle + _startAngle) / 2));
		  double y = _centerY + (_innerRadius * Math.sin((_endAngle + _startAngle) / 2));

		  // Strict comparisons, so a point lying exactly on a box edge does not count here.
		  if (x < input.getRight() && x > input.getLeft() && y < input.getBottom() && y > input.getTop())
		  {
			  return true;
		  }

		  // box edges crossing the outer or inner arc
		  if(checkLineForCollision(new Point(input.getLeft(), input.getTop()), new Point(input.getRight(), input.getTop()), _radius)) return true;

		  if(checkLineForCollision(new Point(input.getLeft(), input.getTop()), new Point(input.getLeft(), input.getBottom()), _radius)) return true;

		  if(checkLineForCollision(new Point(input.getRight(), input.getBottom()), new Point(input.getRight(), input.getTop()), _radius)) return true;

		  if(checkLineForCollision(new Point(input.getLeft(), input.getBottom()), new Point(input.getRight(), input.getBottom()), _radius)) return true;

		  if(checkLineForCollision(new Point(input.getLeft(), input.getTop()), new Point(input.getRight(), input.getTop()), _innerRadius)) return true;

		  if(checkLineForCollision(new Point(input.getLeft(), input.getTop()), new Point(input.getLeft(), input.getBottom()), _innerRadius)) return true;

		  if(checkLineForCollision(new Point(input.getRight(), input.getBottom()), new Point(input.getRight(), input.getTop()), _innerRadius)) return true;

		  if(checkLineForCollision(new Point(input.getLeft(), input.getBottom()), new Point(input.getRight(), input.getBottom()), _innerRadius)) return true;

		  // Angles are in radians, as Math.cos and Math.sin expect. The straight sides of the
		  // slice run from the inner to the outer point at the start and end angles.
		  double startAngle = _startAngle;
		  double endAngle = _endAngle;

		  Point startInnerPt = new Point(_centerX + (_innerRadius*Math.cos(startAngle)), _centerY + (_innerRadius*Math.sin(startAngle)));
		  Point startOuterPt = new Point(_centerX + (_radius*Math.cos(startAngle)), _centerY + (_radius*Math.sin(startAngle)));

		  Point endInnerPt = new Point(_centerX + (_innerRadius*Math.cos(endAngle)), _centerY + (_innerRadius*Math.sin(endAngle)));
		  Point endOuterPt = new Point(_centerX + (_radius*Math.cos(endAngle)), _centerY + (_radius*Math.sin(endAngle)));

		  Point tTopLeft = new Point(input.getLeft(), input.getTop());
		  Point tTopRight = new Point(input.getRight(), input.getTop());
		  Point tBottomRight = new Point(input.getRight(), input.getBottom());
		  Point tBottomLeft = new Point(input.getLeft(), input.getBottom());

		  // box edges crossing the straight sides of the slice
		  if(GeometryUtil.areLinesIntersectingIntersecting(startInnerPt, startOuterPt, tTopLeft, tTopRight)) return true;

		  if(GeometryUtil.areLinesIntersectingIntersecting(startInnerPt, startOuterPt, tTopLeft, tBottomLeft)) return true;

		  if(GeometryUtil.areLinesIntersectingIntersecting(startInnerPt, startOuterPt, tBottomRight, tTopRight)) return true;

		  if(GeometryUtil.areLinesIntersectingIntersecting(startInnerPt, startOuterPt, tBottomLeft, tBottomRight)) return true;

		  if(GeometryUtil.areLinesIntersectingIntersecting(endInnerPt, endOuterPt, tTopLeft, tTopRight)) return true;

		  if(GeometryUtil.areLinesIntersectingIntersecting(endInnerPt, endOuterPt, tTopLeft, tBottomLeft)) return true;

		  if(GeometryUtil.areLinesIntersectingIntersecting(endInnerPt, endOuterPt, tBottomRight, tTopRight)) return true;

		  if(GeometryUtil.areLinesIntersectingIntersecting(endInnerPt, endOuterPt, tBottomLeft, tBottomRight)) return true;

		  return false;
	  }

	  /**
	   * Mutable holder for the values shared with the anonymous invoke below. Locals captured by
	   * an inner class must be effectively final, so the results are written back through these
	   * fields.
	   */
	  class __closure_PieSliceCollisionGeometry_CheckLineForCollision
	  {
		  public Point inter1;
		  public Point inter2;
		  public double radius;
		  public Point tl;
		  public Point tr;
	  }

	  /**
	   * Determines if the segment from tl to tr crosses the circle of the given radius within the slice's angle range
	   */
	  private boolean checkLineForCollision(Point tl, Point tr, double radius) {
		  final __closure_PieSliceCollisionGeometry_CheckLineForCollision state = new __closure_PieSliceCollisionGeometry_CheckLineForCollision();
		  state.radius = radius;
		  state.tl = tl;
		  state.tr = tr;
		  Point center = new Point(_centerX, _centerY);
		  int hits = 0;
		  state.inter1 = null;
		  state.inter2 = null;
		  hits = new Object()
		{
			  public int invoke()
			  {
				  ByRefParam<Point> tempPtr;
				  ByRefParam<Point> tempPtr1;
				  // The ByRefParam wrappers act as out parameters. The returned count tells how
				  // many of them were filled.
				  tempPtr = new ByRefParam<Point>(state.inter1);
				  tempPtr1 = new ByRefParam<Point>(state.inter2);
				  int result = GeometryUtil.findLineCircleCollisions(_centerX, _centerY, state.radius, state.tl, state.tr, tempPtr, tempPtr1);
				  state.inter1 = tempPtr.value;
				  state.inter2 = tempPtr1.value;
				  return result;
			  }
		}.invoke();

		  // inter1 is read only when there is at least one crossing, and inter2 only when there
		  // are two, so unfilled points are not used.
		  if (hits > 0)
		  {
			  double angle1 = GeometryUtil.getAngleTo(center, state.inter1);

			  if (GeometryUtil.containsAngle(angle1, _startAngle, _endAngle)) {
				  return true;
			  }
		  }

		  // A segment can cross the circle twice, with only one crossing inside the slice angles,
		  // so the second crossing is checked too.
		  if (hits > 1) {
			  double angle2 = GeometryUtil.getAngleTo(center, state.inter2);
			  if (GeometryUtil.containsAngle(angle2, _startAngle, _endAngle)) {
				  return true;
			  }
		  }

		  
		  return false;
	  }

	  
}
