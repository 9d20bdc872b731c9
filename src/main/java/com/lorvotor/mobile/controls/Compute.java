/*
 * Finds where two lines cross, each given by two points and turned into a LineEquation; the point
 * overload only delegates to the LineEquation overload. The lines are treated as unbounded, and a
 * point with NaN coordinates is returned when no single crossing is found.
 */
package com.lorvotor.mobile.controls;

class Compute
{
	/*
	  Compute point of intersection
	*/

	public static Point intersection(Point p1Start, Point p1End, Point p2Start, Point p2End)
	{
		LineEquation line1 = new LineEquation(p1Start, p1End);
		LineEquation line2 = new LineEquation(p2Start, p2End);

		return intersection(line1, line2);
	}

	public static Point intersection(LineEquation line1, LineEquation line2)
	{

		Point r = new Point(Double.NaN, Double.NaN);

		if (line1.getIsVertical() && line2.getIsVertical()) return r;

		if (line1.getIsVertical() || line2.getIsVertical())
		{
			LineEquation v = line2.getIsVertical() ? line2 : line1;
			LineEquation l = line2.getIsVertical() ? line1 : line2;
			// Evaluates the non-vertical line at the vertical line's x from l's start point. For
			// example, l from (0,0) to (2,4) with v at x=1 gives y = (1*4)/2 + 0 = 2.
			double y = (((v.getStart().getX() - l.getStart().getX()) *
					(l.getEnd().getY() - l.getStart().getY())) / (l.getEnd().getX() - l.getStart().getX())) +
					l.getStart().getY();

			Point pStart = line1.getIsVertical() ? line1.getStart() : line2.getStart();
			double x = pStart.getX();

			return new Point(x, y);
		}


		double det = (line1.getA() * line2.getB()) - (line2.getA() * line1.getB());

		// Determinants within 0.0001 of zero count as parallel, so they fall through to the NaN
		// result.
		if (Math.abs(det - 0) > 0.0001)
		{
			double x = ((line2.getB() * line1.getC()) - (line1.getB() * line2.getC())) / det;
			double y = ((line1.getA() * line2.getC()) - (line2.getA() * line1.getC())) / det;
			return new Point(x, y);
		}

		return r;
	}


}
