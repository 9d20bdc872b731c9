/*
 * Reduces a polyline to the indices of the points needed to keep its shape within a distance
 * tolerance, by recursive farthest-point splitting. The public overloads fix how a position maps
 * to a point index: either the position is the index, or it is an entry of a supplied index list.
 * They then hand off to one private driver, which trims points with NaN coordinates from both
 * ends, adds the first kept index, lets flattenRecursive add kept interior indices in ascending
 * order, and then adds the last kept index. Coordinates are read only through the getX and getY
 * callbacks.
 */
package com.lorvotor.mobile.controls;

class Flattener {
	
	private Flattener() {

	}

	/**
	 * Simplifies points 0 to count-1 into a fresh list; with count 0 the range is empty and the
	 * list stays empty.
	 */
	public static IList__1<Integer> flatten(int count, Func__2<Integer, Double> getX, Func__2<Integer, Double> getY, double tolerance) {
		
		IntList result = new IntList();
		
		flatten(ListCaster.toIListInt(result), getX, getY, 0, count - 1, tolerance);
		
		return ListCaster.toIListInt(result);
	}
	
	public static IList__1<Integer> flatten(IList__1<Integer> result, Func__2<Integer, Double> getX, Func__2<Integer, Double> getY, int p1, int p2, double tolerance)
	{
		// Identity mapping: each position is already a point index.
		return flatten(result, new Func__2<Integer, Integer>(){
			@Override
			public Integer invoke(final Integer i)
			{
				return i;
			}
		}, getX, getY, p1, p2, tolerance);
	}
	
	/**
	 * Holder that lets the anonymous mapping read the caller's index list.
	 */
	static class FlattenClosure
	{
		public IList__1<Integer> indices;
	}
	
	public static IList__1<Integer> flatten(final IList__1<Integer> result, final IList__1<Integer> indices, Func__2<Integer, Double> getX, Func__2<Integer, Double> getY, int p1, int p2, double tolerance)
	{
		final FlattenClosure closure = new FlattenClosure();
		closure.indices = indices;
		
		// Positions p1..p2 index into indices, and the values found there are what get read and
		// added to result.
		return flatten(result, new Func__2<Integer, Integer>(){
			@Override
			public Integer invoke(final Integer i)
			{
				return closure.indices.getItem(i);
			}
		}, getX, getY, p1, p2, tolerance);
	}
	
	private static IList__1<Integer> flatten(final IList__1<Integer> result, Func__2<Integer, Integer> getIndex, Func__2<Integer, Double> getX, Func__2<Integer, Double> getY, int p1, int p2, double epsilon)
	{
		// An empty range adds nothing.
		if (p1 > p2)
		{
			return result;
		}
		
		double x1 = getX.invoke(getIndex.invoke(p1));
		double y1 = getY.invoke(getIndex.invoke(p1));
		
		// Skip leading points with a NaN coordinate, stopping at p2; the next loop does the same
		// from the end.
		while ((Double.isNaN(x1) || Double.isNaN(y1)) && p1 < p2)
		{
			p1++;
			x1 = getX.invoke(getIndex.invoke(p1));
			y1 = getY.invoke(getIndex.invoke(p1));
		}
		
		double x2 = getX.invoke(getIndex.invoke(p2));
		double y2 = getY.invoke(getIndex.invoke(p2));
		
		while ((Double.isNaN(x2) || Double.isNaN(y2)) && p1 < p2)
		{
			p2--;
			x2 = getX.invoke(getIndex.invoke(p2));
			y2 = getY.invoke(getIndex.invoke(p2));
		}
		
		// When the trimming meets, that one index is added once, whether or not its coordinates
		// are NaN, so no range is written as two equal indices.
		if (p1 == p2)
		{
			result.add(getIndex.invoke(p1));
			return result;
		}
		
		result.add(getIndex.invoke(p1));
		
		// flattenRecursive appends only indices strictly between p1 and p2, so this order keeps
		// result ascending.
		flattenRecursive(result, getIndex, getX, getY, p1, p2, epsilon);
		
		result.add(getIndex.invoke(p2));
		
		return result;
	}

	// Adds the point farthest from the segment p1-p2 (if at least epsilon away) and recurses on both halves.
	private static void flattenRecursive(final IList__1<Integer> result, final Func__2<Integer, Integer> getIndex, Func__2<Integer, Double> getX, Func__2<Integer, Double> getY, int p1, int p2, double epsilon)
	{
		double x1 = getX.invoke(getIndex.invoke(p1));
		double y1 = getY.invoke(getIndex.invoke(p1));
		
		while ((Double.isNaN(x1) || Double.isNaN(y1)) && p1 < p2)
		{
			p1++;
			x1 = getX.invoke(getIndex.invoke(p1));
			y1 = getY.invoke(getIndex.invoke(p1));
		}
		
		double x2 = getX.invoke(getIndex.invoke(p2));
		double y2 = getY.invoke(getIndex.invoke(p2));
		
		while ((Double.isNaN(x2) || Double.isNaN(y2)) && p1 < p2)
		{
			p2--;
			x2 = getX.invoke(getIndex.invoke(p2));
			y2 = getY.invoke(getIndex.invoke(p2));
		}
		
		int bestIndex = -1;
		// Starting at epsilon means a point is kept only if its distance is at least epsilon; with
		// >= below, ties go to the later index.
		double bestDist = epsilon;

		// With no interior point the range is done and recursion stops.
		if (p1 + 1 < p2)
		{
			double a = x2 - x1;
			double b = y2 - y1;
			double len2 = a * a + b * b;

			// A zero-length segment has no direction, so distance is measured to the end point
			// instead.
			if (MathUtil.hypot(a, b) == 0)
			{
				
				for (int i = p1 + 1; i < p2; i++)
				{
					
					double xi = getX.invoke(getIndex.invoke(i));
					double yi = getY.invoke(getIndex.invoke(i));
			
					if (!Double.isNaN(xi) && !Double.isNaN(yi))
					{
						double dist = MathUtil.hypot(x2 - xi, y2 - yi);
						
						if (dist >= bestDist)
						{
							bestDist = dist;
							bestIndex = i;
						}
					}
				}
			} 
			else
			{
				for (int i = p1 + 1; i < p2; i++)
				{
					double xi = getX.invoke(getIndex.invoke(i));
					double yi = getY.invoke(getIndex.invoke(i));		
					if (!Double.isNaN(xi) && !Double.isNaN(yi))
					{
	  					// t is the projection of the point onto the segment scaled by len2, so 0 <
	  					// t < len2 means the foot lies inside the segment; otherwise the nearer
	  					// end is used.
	  					double t = (getX.invoke(getIndex.invoke(i)) - x1) * a + (getY.invoke(getIndex.invoke(i)) - y1) * b;
	  					double dist;
						if (t <= 0)
						{
							dist = MathUtil.hypot(x1 - xi, y1 - yi);
						} 
						else if (len2 <= t)
						{
							dist = MathUtil.hypot(x2 - xi, y2 - yi);
						}
						else
						{
							// Example: ends (0,0) and (10,0), point (4,3): a=10, b=0, len2=100,
							// t=40 becomes 0.4, foot (4,0), dist=3.
							t /= len2;
							dist = MathUtil.hypot(t * a + x1 - xi, y1 + t * b - yi);
						}
						
						if (dist >= bestDist)
						{
							bestDist = dist;
							bestIndex = i;
						}
					}
				}
			}
		}
	
		if (bestIndex != -1)
		{
		
			// Left half, then the split point, then right half, keeps the added indices in
			// ascending order.
			flattenRecursive(result, getIndex, getX, getY, p1, bestIndex, epsilon);
			
			result.add(getIndex.invoke(bestIndex));
			
			flattenRecursive(result, getIndex, getX, getY, bestIndex, p2, epsilon);
		}
	}
}
