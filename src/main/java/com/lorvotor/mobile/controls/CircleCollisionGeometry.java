/*
 * Collision shape for a circle, given by a center and a radius. It builds a square bounding box
 * for the base class's quick rejection step, then tests a rectangle's four corners against the
 * circle.
 */
package com.lorvotor.mobile.controls;

public class CircleCollisionGeometry extends CollisionGeometry
{

	/**
	 * Starts empty and is filled on the first getBoundingBox call, then reused.
	 */
	private CollisionRect _box = CollisionRect.getEmpty();
	private double _centerX;
	private double _centerY;
	private double _radius;

	public CollisionGeometryType getType()
	{
		return CollisionGeometryType.BOX;
	}

	public CircleCollisionGeometry(double centerX, double centerY, double radius)
	{
		this._centerX = centerX;
		this._centerY = centerY;
		this._radius = radius;
	}

	public CollisionRect getBoundingBox()
	{
		if (this._box.getIsEmpty())
		{
			double r = this._radius;
			// For example, center (5, 5) with radius 2 gives a box with left 3, top 3, and width
			// and height 4.
			this._box = new CollisionRect(this._centerX - r, this._centerY - r, r + r, r + r);
		}
		return this._box;
	}

	protected boolean collidesWithCore(CollisionRect rect)
	{

		Point topLeft = new Point(rect.getLeft(), rect.getTop());
		Point topRight = new Point(rect.getRight(), rect.getTop());
		Point botRight = new Point(rect.getRight(), rect.getBottom());
		Point botLeft = new Point(rect.getLeft(), rect.getBottom());
		Point center = new Point(this._centerX, this._centerY);
		double radius = this._radius;

		// A hit needs at least one rectangle corner to pass GeometryUtil.isInsideCircle.
		return GeometryUtil.isInsideCircle(topLeft, center, radius) || GeometryUtil.isInsideCircle(topRight, center, radius) || GeometryUtil.isInsideCircle(botRight, center, radius) || GeometryUtil.isInsideCircle(botLeft, center, radius);
	}

}
