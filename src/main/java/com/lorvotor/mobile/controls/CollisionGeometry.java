/*
 * Base for collision shapes. Subclasses supply a type, a bounding box and an exact test. The
 * public checks reject anything outside the bounding box before running the exact test in
 * collidesWithCore.
 */
package com.lorvotor.mobile.controls;

public abstract class CollisionGeometry
{

	public abstract CollisionGeometryType getType();

	public abstract CollisionRect getBoundingBox();

	public boolean collidesWithInternal(Rect rect)
	{
		return this.collidesWith(new CollisionRect(rect));
	}

	public boolean collidesWith(CollisionRect rect)
	{
		CollisionRect myBox = this.getBoundingBox();
		if (!myBox.intersectsWith(rect))
		{
			return false;
		}
		return this.collidesWithCore(rect);
	}
	public boolean collidesWithPoint(double x, double y)
	{
		// A point becomes a zero-size rectangle so it goes through the same box check and exact
		// test as a rectangle.
		CollisionRect rect = new CollisionRect(x, y, 0, 0);
		CollisionRect myBox = this.getBoundingBox();
		if (!myBox.intersectsWith(rect))
		{
			return false;
		}
		return this.collidesWithCore(rect);
	}

	protected abstract boolean collidesWithCore(CollisionRect rect);
}
