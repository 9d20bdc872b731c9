/*
 * Geometry for callout leaders. updateLeader grows the area around a width-by-height box so that
 * an outside target fits. It then casts a ray from the target toward the box center and ends the
 * leader where the ray first meets a box edge. intersectSegment gives the ray's distance to one
 * edge.
 */
package com.lorvotor.mobile.controls;

class CalloutViewHelper {
	/**
	 * Casts a ray from (x1,y1) through (x2,y2) and returns the distance along it to segment
	 * (x3,y3)-(x4,y4), or positive infinity on a miss. A parallel edge makes denom zero, and the
	 * infinite or NaN s then fails the range test. NaN from a zero-length ray (d1 = 0) fails every
	 * comparison too.
	 */
	public static double intersectSegment(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
		// useful variables
		double x2x1 = x2 - x1;
		double y2y1 = y2 - y1;
		double d1 = Math.sqrt((x2x1 * x2x1) + (y2y1 * y2y1));
		double ux = x2x1 / d1;
		double uy = y2y1 / d1;
		double vx = -uy;
		double vy = ux;

		double w1x = x1 - x3;
		double w1y = y1 - y3;
		double w2x = x4 - x3;
		double w2y = y4 - y3;

		double denom = w2x * vx + w2y * vy;
		double t = (w2x * w1y - w2y * w1x) / denom;
		double s = (w1x * vx + w1y * vy) / denom;

		// t >= 0 keeps only hits ahead of the start; s in [0, 1] keeps only hits between the
		// segment's ends.
		if (t >= 0.0 && s >= 0.0 && s <= 1.0) {
			return t;
		} else {
			return Double.POSITIVE_INFINITY;
		}
	}

	public static Thickness updateLeader(Point target, double width, double height, Line leader) {
		double x1 = target.getX(), y1 = target.getY();

		double t = 0.0, l = 0.0, r = 0.0, b = 0.0;

		// update thickness
		if (x1 < 0.0) {
			l = -x1;
			x1 = 0.0;
		}
		if (x1 > width)
			r = x1 - width;

		if (y1 < 0.0) {
			t = -y1;
			y1 = 0.0;
		}
		if (y1 > height)
			b = y1 - height;

		Thickness thickness = new Thickness(l, t, r, b);

		// update leader

		// center of the measured text
		double x2 = (l + (width / 2));
		double y2 = (t + (height / 2));

		double y3 = t + height;
		double x4 = (l + width);

		// update the line from the measured center of the text to the arrow target
		double intTop = intersectSegment(x1, y1, x2, y2, l, t, l, y3);
		double intBot = intersectSegment(x1, y1, x2, y2, l, t, x4, t);
		double intLef = intersectSegment(x1, y1, x2, y2, l, y3, x4, y3);
		double intRig = intersectSegment(x1, y1, x2, y2, x4, t, x4, y3);

		double length = Math.min(intTop, Math.min(intBot, Math.min(intLef,
				intRig)));

		double x3, y3b;

		// With no hit, for example a target exactly at the center, the leader collapses to a
		// single point at the target.
		if (Double.isInfinite(length)) {
			x3 = x1;
			y3b = y1;
		} else {
			// direction vector
			double x2x1 = (x2 - x1);
			double y2y1 = (y2 - y1);
			double mag = Math.sqrt(x2x1 * x2x1 + y2y1 * y2y1);

			double dx = x2x1 / mag;
			double dy = y2y1 / mag;

			// position
			x3 = x1 + length * dx;
			y3b = y1 + length * dy;
		}

		leader.setX1(x1);
		leader.setY1(y1);

		leader.setX2(x3);
		leader.setY2(y3b);

		return thickness;
	}
}
