package com.lorvotor.mobile.controls;

class PolygonUtil
{
	/**
	 * Even-odd ray test along +x. The result flips at each edge whose crossing lies to the right
	 * of the point. Returns false for a null polygon or fewer than 3 corners.
	 */
	public static boolean polygonContainsPoint(IList__1<Point> polygon, Point point)
	{
		if (polygon == null)
			return false;
		int polyCorners = polygon.getCount();
		if (polyCorners < 3)
			return false;
		int j = polyCorners - 1;
		boolean isInside = false;
		for (int i = 0; i < polyCorners; i++)
		{
			// The first clause requires the edge to straddle the point's y, so the two ends have
			// different y and the division cannot be by zero.
			if (polygon.getItem(i).getY() > point.getY() != polygon.getItem(j).getY() > point.getY() && (point.getX() < (polygon.getItem(j).getX() - polygon.getItem(i).getX()) * (point.getY() - polygon.getItem(i).getY()) / (polygon.getItem(j).getY() - polygon.getItem(i).getY()) + polygon.getItem(i).getX()))
				isInside = !isInside;
			j = i;
		}
		return isInside;
	}
	/**
	 * Same test over an array, with the same null and fewer-than-3 rules.
	 */
	public static boolean polygonArrayContainsPoint(Point[] polygon, Point point)
	{
		if (polygon == null)
			return false;
		int polyCorners = polygon.length;
		if (polyCorners < 3)
			return false;
		int j = polyCorners - 1;
		boolean isInside = false;
		for (int i = 0; i < polyCorners; i++)
		{
			if (polygon[i].getY() > point.getY() != polygon[j].getY() > point.getY() && (point.getX() < (polygon[j].getX() - polygon[i].getX()) * (point.getY() - polygon[i].getY()) / (polygon[j].getY() - polygon[i].getY()) + polygon[i].getX()))
				isInside = !isInside;
			j = i;
		}
		return isInside;
	}
}
