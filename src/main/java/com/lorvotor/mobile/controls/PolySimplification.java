/*
 * Thins a polyline that is stored as parallel x and y arrays. It works in place and reports how
 * many points are still valid at the front of the arrays.
 */
package com.lorvotor.mobile.controls;

class PolySimplification
{
	/**
	 * Keeps the first point, then each point whose squared distance from the last kept point
	 * exceeds tolerance squared, and compacts the kept points to the front of both arrays. For
	 * example, x {0,1,5}, y {0,0,0} and tolerance 2 keep indices 0 and 2 and return 2.
	 */
	public static int vertexReduction(Tuple__2<double[], double[]> points, double tolerance)
	{
		double[] x = points.getItem1();
		double[] y = points.getItem2();
		int len = x.length;
		if (len == 0)
		{
			return 0;
		}
		double sqTolerance = tolerance * tolerance;
		int result = 1;
		int prevX = 0;
		for (int i = 0; i < x.length; i++)
		{
			double dx = x[i] - x[prevX];
			double dy = y[i] - y[prevX];
			if (dx * dx + dy * dy > sqTolerance)
			{
				x[result] = x[i];
				y[result] = y[i];
				result++;
				prevX = i;
			}
		}
		return result;
	}
	private static double squareDistance(Point p1, Point p2)
	{
		double dx = p2.getX() - p1.getX();
		double dy = p2.getY() - p1.getY();
		return dx * dx + dy * dy;
	}
}
