package com.lorvotor.mobile.controls;

/**
 * Angle folding and arc geometry shared by the geometry helpers.
 */
class CoreGeometryUtil
{
	/**
	 * Folds degrees into 0..360, as GeometryUtil.simplifyAngle does.
	 */
	public static double simplifyAngle(double angle)
	{
		return GeometryUtil.simplifyAngle(angle);
	}

	/**
	 * Folds radians into 0..2π by whole turns; NaN and infinities are returned unchanged.
	 */
	public static double simplifyAngleRadians(double angle)
	{
		if (Double.isNaN(angle) || Double.isInfinite(angle))
		{
			return angle;
		}
		double turn = 2.0 * Math.PI;
		while (angle > turn)
		{
			angle -= turn;
		}
		while (angle < 0)
		{
			angle += turn;
		}
		return angle;
	}

	/**
	 * The center of the circle of the given radius on which an arc runs from start to end, in
	 * screen coordinates (y down): of the two such circles, the one that gives the large or the
	 * small arc in the given direction. A radius shorter than half the chord puts the center on
	 * the chord's middle.
	 */
	public static Point getCenterFromArcSegment(Point start, Point end, double radius, boolean isLarge, boolean isClockwise)
	{
		double halfX = (start.getX() - end.getX()) / 2.0;
		double halfY = (start.getY() - end.getY()) / 2.0;
		double midX = (start.getX() + end.getX()) / 2.0;
		double midY = (start.getY() + end.getY()) / 2.0;
		double halfChordSquared = halfX * halfX + halfY * halfY;
		if (halfChordSquared == 0)
		{
			return new Point(midX, midY);
		}
		double coefficient = Math.sqrt(Math.max(0, (radius * radius - halfChordSquared) / halfChordSquared));
		if (isLarge == isClockwise)
		{
			coefficient = -coefficient;
		}
		return new Point(midX + coefficient * halfY, midY - coefficient * halfX);
	}
}
