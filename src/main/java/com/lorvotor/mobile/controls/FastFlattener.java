package com.lorvotor.mobile.controls;

// CLASS 
class FastFlattener
{
	// PRIVATE 
	/** 
	 * Initializes a new instance of the FastFlattener class.
	 * 
	 */
	private FastFlattener()
	{
		;
	}

	// PUBLIC 
	/** 
	 * Finds the optimum points to render on X and Y vectors up to the tolerance.
	 * 
	 * @param flattenedIndices
	 * @param xVector
	 * @param yVector
	 * @param startIndex
	 * @param endIndex
	 * @param tolerance
	 * 
	 */
	public static IntList fastFlatten(IntList flattenedIndices, double[] xVector, double[] yVector, int startIndex, int endIndex, double tolerance)
	{
		// An empty range (start after end) adds nothing and returns the list unchanged.
		if (startIndex > endIndex)
			return flattenedIndices;
		// Move the start forward past points with a NaN coordinate; the loop stops once start
		// meets end, so it never passes the end index.
		double startX = xVector[startIndex];
		double startY = yVector[startIndex];
		while ((Double.isNaN(startX) || Double.isNaN(startY)) && startIndex < endIndex)
		{
			startIndex++;
			startX = xVector[startIndex];
			startY = yVector[startIndex];
		}
		// Move the end back past NaN points the same way. If every point is NaN, both bounds meet
		// on one index.
		double endX = xVector[endIndex];
		double endY = yVector[endIndex];
		while ((Double.isNaN(endX) || Double.isNaN(endY)) && startIndex < endIndex)
		{
			endIndex--;
			endX = xVector[endIndex];
			endY = yVector[endIndex];
		}
		// The one remaining index is added even when its point has a NaN coordinate, so a nonempty
		// range always yields at least one index.
		if (startIndex == endIndex)
		{
			flattenedIndices.add(startIndex);
			return flattenedIndices;
		}
		// Start is added before the recursion and end after it, so indices come out in ascending
		// order. The list is appended to, never cleared, which lets chunked calls share one list.
		flattenedIndices.add(startIndex);
		fastFlattenRecursive(flattenedIndices, xVector, yVector, startIndex, endIndex, tolerance);
		flattenedIndices.add(endIndex);
		return flattenedIndices;
	}
	/** 
	 * Finds the optimum points to render on X and Y vectors up to the tolerance.
	 * 
	 * @param vectorLength
	 * @param bucketList2d
	 * @param horizontalSeries
	 * @param stackedSeries
	 * @param tolerance
	 * 
	 */
	public static IList__1<Integer> fastFlatten(int vectorLength, List__1<double[]> bucketList2d, boolean horizontalSeries, boolean stackedSeries, double tolerance)
	{
		// Select which two components of each bucket are flattened on:
		// horizontal series use 0 and 1, stacked series 0 and 2, all others 2 and 3
		int startIndex;
		int endIndex;
		if (horizontalSeries)
		{
			startIndex = 0;
			endIndex = 1;
		}
		else if (stackedSeries)
		{
			startIndex = 0;
			endIndex = 2;
		}
		else
		{
			startIndex = 2;
			endIndex = 3;
		}
		return fastFlatten(vectorLength, bucketList2d, startIndex, endIndex, tolerance);
	}
	/** 
	 * Provide a simplified preconditioner to the Douglas Peucker algorithm (we use a chunking approach)
	 * 
	 * @param vectorLength
	 * @param bucketList2d
	 * @param horizontalSeries
	 * @param stackedSeries
	 * @param tolerance
	 * 
	 */
	public static IList__1<Integer> chunkedFastFlatten(int vectorLength, List__1<double[]> bucketList2d, boolean horizontalSeries, boolean stackedSeries, double tolerance)
	{
		IntList flattenedIndices = new IntList();
		// A vectorLength of zero gives the range 0..-1, which adds nothing.
		return chunkedFastFlatten(flattenedIndices,bucketList2d,horizontalSeries, stackedSeries, 0, vectorLength - 1, tolerance);
	}
	/** 
	 * Finds the optimum points to render on X and Y vectors up to the tolerance.
	 * 
	 * @param vectorLength
	 * @param bucketList2d
	 * @param startIndex
	 * @param endIndex
	 * @param tolerance
	 * 
	 */
	public static IList__1<Integer> fastFlatten(int vectorLength, List__1<double[]> bucketList2d, int startIndex, int endIndex, double tolerance)
	{
		IntList flattenedIndices = new IntList();
		// Buckets 0 through vectorLength - 1 are flattened; startIndex and endIndex here pick the
		// two components of each bucket read as X and Y.
		fastFlatten(flattenedIndices,bucketList2d,startIndex, endIndex, 0, vectorLength - 1, tolerance);
		return ListCaster.toIListInt(flattenedIndices); 
	}
	/** 
	 * Finds the optimum points to render on X and Y vectors up to the tolerance.
	 * 
	 * @param flattenedIndices
	 * @param bucketList2d
	 * @param horizontalSeries
	 * @param stackedSeries
	 * @param startIndex
	 * @param endIndex
	 * @param tolerance
	 * 
	 */
	public static IntList fastFlatten(IntList flattenedIndices, List__1<double[]> bucketList2d, boolean horizontalSeries, boolean stackedSeries, int startIndex, int endIndex, double tolerance)
	{
		// Select which two components of each bucket are flattened on:
		// horizontal series use 0 and 1, stacked series 0 and 2, all others 2 and 3
		int startBucket;
		int endBucket;
		if (horizontalSeries)
		{
			startBucket = 0;
			endBucket = 1;
		}
		else if (stackedSeries)
		{
			startBucket = 0;
			endBucket = 2;
		}
		else
		{
			startBucket = 2;
			endBucket = 3;
		}
		// The component pair fills the startIndex/endIndex parameters of the next overload, and
		// the index range fills its startBucket/endBucket.
		return fastFlatten(flattenedIndices, bucketList2d, startBucket, endBucket, startIndex, endIndex, tolerance);
	}
	/** 
	 * Finds the optimum points to render on X and Y vectors up to the tolerance.
	 * 
	 * @param flattenedIndices
	 * @param bucketList2d
	 * @param startIndex
	 * @param endIndex
	 * @param startBucket
	 * @param endBucket
	 * @param tolerance
	 * 
	 */
	public static IntList fastFlatten(IntList flattenedIndices, List__1<double[]> bucketList2d, int startIndex, int endIndex, int startBucket, int endBucket, double tolerance)
	{
		// Here startBucket..endBucket is the range of buckets walked, while startIndex and
		// endIndex are the component positions read as X and Y within each bucket.
		if (startBucket > endBucket)
			return flattenedIndices;
		double startX =bucketList2d.inner[startBucket][startIndex];
		double startY =bucketList2d.inner[startBucket][endIndex];
		while ((Double.isNaN(startX) || Double.isNaN(startY)) && startBucket < endBucket)
		{
			startBucket++;
			startX =bucketList2d.inner[startBucket][startIndex];
			startY =bucketList2d.inner[startBucket][endIndex];
		}
		double endX =bucketList2d.inner[endBucket][startIndex];
		double endY =bucketList2d.inner[endBucket][endIndex];
		while ((Double.isNaN(endX) || Double.isNaN(endY)) && startBucket < endBucket)
		{
			endBucket--;
			endX =bucketList2d.inner[endBucket][startIndex];
			endY =bucketList2d.inner[endBucket][endIndex];
		}
		if (startBucket == endBucket)
		{
			flattenedIndices.add(startBucket);
			return flattenedIndices;
		}
		flattenedIndices.add(startBucket);
		fastFlattenRecursive(flattenedIndices,bucketList2d,startIndex, endIndex, startBucket, endBucket, tolerance);
		flattenedIndices.add(endBucket);
		return flattenedIndices;
	}
	/** 
	 * Provide a simplified preconditioner to the Douglas Peucker algorithm (we use a chunking approach)
	 * 
	 * @param flattenedIndices
	 * @param bucketList2d
	 * @param horizontalSeries
	 * @param stackedSeries
	 * @param startIndex
	 * @param endIndex
	 * @param tolerance
	 * 
	 */
	public static IList__1<Integer> chunkedFastFlatten(IntList flattenedIndices, List__1<double[]> bucketList2d, boolean horizontalSeries, boolean stackedSeries, int startIndex, int endIndex, double tolerance)
	{
		int chunkingAmount = FlattenerSettings.getInstance().getChunkingAmount();
		// remainder counts the buckets still to flatten, both ends included.
		int remainder = endIndex - startIndex + 1;
		// A range no larger than one chunk is flattened in a single pass.
		if (remainder <= chunkingAmount)
			return ListCaster.toIListInt(fastFlatten(flattenedIndices, bucketList2d, horizontalSeries, stackedSeries, startIndex, endIndex, tolerance));
		// A chunking amount of zero or less keeps every index in the range without flattening.
		if (chunkingAmount <= 0)
		{
			for (int i = startIndex; i <= endIndex; i++)
				flattenedIndices.add(i);
			return ListCaster.toIListInt(flattenedIndices);
		}
		// Each chunk is flattened on its own, so each keeps its first and last non-NaN index.
		// Example: 0..249 with a chunking amount of 100 gives chunks 0..99, 100..199 and 200..249,
		// so indices 99 and 100 are both kept.
		int chunkStartIndex = startIndex;
		int chunkEndIndex;
		while (remainder > 0)
		{
			// The last chunk ends exactly at endIndex and may be shorter than the chunking amount.
			if (remainder <= chunkingAmount)
			{
				chunkEndIndex = endIndex;
				fastFlatten(flattenedIndices, bucketList2d, horizontalSeries, stackedSeries, chunkStartIndex, chunkEndIndex, tolerance);
				chunkStartIndex = chunkEndIndex + 1;
			}
			else
			{
				chunkEndIndex = chunkStartIndex + chunkingAmount - 1;
				fastFlatten(flattenedIndices, bucketList2d, horizontalSeries, stackedSeries, chunkStartIndex, chunkEndIndex, tolerance);
				chunkStartIndex = chunkEndIndex + 1;
			}
			remainder = endIndex - chunkStartIndex + 1;
		}
		return ListCaster.toIListInt(flattenedIndices);
	}
	/** 
	 * Recursively adds the indices between the endpoints whose points lie farther
	 * than the tolerance from the segment joining the endpoints.
	 * 
	 * @param flattenedIndices
	 * @param xVector
	 * @param yVector
	 * @param startIndex
	 * @param endIndex
	 * @param tolerance
	 */
	private static void fastFlattenRecursive(IntList flattenedIndices, double[] xVector, double[] yVector, int startIndex, int endIndex, double tolerance)
	{
		double startX = xVector[startIndex];
		double startY = yVector[startIndex];
		while ((Double.isNaN(startX) || Double.isNaN(startY)) && startIndex < endIndex)
		{
			startIndex++;
			startX = xVector[startIndex];
			startY = yVector[startIndex];
		}
		double endX = xVector[endIndex];
		double endY = yVector[endIndex];
		while ((Double.isNaN(endX) || Double.isNaN(endY)) && startIndex < endIndex)
		{
			endIndex--;
			endX = xVector[endIndex];
			endY = yVector[endIndex];
		}
		// With no index strictly between start and end there is nothing to test.
		if (startIndex + 1 >= endIndex)
			return;
		// dmax is the largest squared distance found so far, starting at the squared tolerance.
		double dmax = tolerance * tolerance;
		// dmaxI stays -1 unless some point reaches the squared tolerance. The test is >=, so a
		// point exactly at the tolerance is kept and ties go to the later index.
		double dmaxI = -1;
		double xVectorX;
		double xVectorY;
		double vx = endX - startX;
		double vy = endY - startY;
		// vlcSquare is the squared segment length; comparing dt against it puts off the division
		// until the projection is known to fall inside the segment.
		double vlcSquare = vx * vx + vy * vy;
		double dt;
		// normPoint is the offset from the point to the nearest point on the segment.
		double normPointX;
		double normPointY;
		// We aren't really that interested in the distance so we only care about the 
		// distance squared for the task at hand.
		double d = dmax;
		// If the starting point equals the ending point, measure the distance from that point.
		if (vlcSquare == 0)
		{
			for (int i = startIndex+1; i < endIndex; i++)
			{
				xVectorX = xVector[i];
				xVectorY = yVector[i];
				// Points with a NaN coordinate are skipped and can never be chosen.
				if (Double.isNaN(xVectorX) || Double.isNaN(xVectorY))
					continue;
				normPointX = endX - xVectorX;
				normPointY = endY - xVectorY;
				d = normPointX * normPointX + normPointY * normPointY;
				if (d >= dmax)
				{
					dmaxI = i;
					dmax = d;
				}
			}
		}
		else
		{
			for (int i = startIndex+1; i < endIndex; i++)
			{
				xVectorX = xVector[i];
				xVectorY = yVector[i];
				if (Double.isNaN(xVectorX) || Double.isNaN(xVectorY))
					continue;
				// dt is the dot product of the point's offset from start with the segment vector;
				// dt / vlcSquare is the projection's position along the segment, 0 at start and 1
				// at end.
				dt = (xVector[i] - startX) * vx + (yVector[i] - startY) * vy;
				// Projection before the start or past the end: use the distance to that endpoint.
				if (dt <= 0)
				{
					normPointX = startX - xVectorX;
					normPointY = startY - xVectorY;
					d = normPointX * normPointX + normPointY * normPointY;
				}
				else if (vlcSquare <= dt)
				{
					normPointX = endX - xVectorX;
					normPointY = endY - xVectorY;
					d = normPointX * normPointX + normPointY * normPointY;
				}
				else
				{
					// Example: start (0,0), end (4,0) and point (2,3) give vx 4, dt 8 and
					// vlcSquare 16, so dt becomes 0.5, the nearest point is (2,0) and d is 9. With
					// a tolerance of 2 (dmax 4) the point is kept.
					dt = dt / vlcSquare; 
					normPointX = (startX + dt * vx) - xVectorX;
					normPointY = (startY + dt * vy) - xVectorY;
					d = normPointX * normPointX + normPointY * normPointY;
				}
				if (d >= dmax)
				{
					dmaxI = i;
					dmax = d;
				}
			}
		}
		// The left half is recursed before dmaxI is added and the right half after, keeping
		// indices ascending. dmaxI ends both halves but is added only once.
		if (dmaxI != -1)
		{
			fastFlattenRecursive(flattenedIndices,xVector, yVector, startIndex, (int)dmaxI, tolerance);
			flattenedIndices.add((int)dmaxI);
			fastFlattenRecursive(flattenedIndices,xVector, yVector, (int)dmaxI, endIndex, tolerance);
		}
	}
	/**
	 * Same split as the vector overload, walking buckets startBucket..endBucket and reading X from
	 * component startIndex and Y from component endIndex of each bucket.
	 */
	private static void fastFlattenRecursive(IntList flattenedIndices, List__1<double[]> bucketList2d, int startIndex, int endIndex, int startBucket, int endBucket, double tolerance)
	{
		double startX =bucketList2d.inner[startBucket][startIndex];
		double startY =bucketList2d.inner[startBucket][endIndex];
		// x != x is true only for NaN, so this matches the Double.isNaN checks of the vector
		// overload.
		while ((startX != startX || startY != startY) && startBucket < endBucket)
		{
			startBucket++;
			startX =bucketList2d.inner[startBucket][startIndex];
			startY =bucketList2d.inner[startBucket][endIndex];
		}
		double endX =bucketList2d.inner[endBucket][startIndex];
		double endY =bucketList2d.inner[endBucket][endIndex];
		while ((endX != endX || endY != endY) && startBucket < endBucket)
		{
			endBucket--;
			endX =bucketList2d.inner[endBucket][startIndex];
			endY =bucketList2d.inner[endBucket][endIndex];
		}
		// The early return and tolerance rules below match the vector overload.
		if (startBucket + 1 >= endBucket)
			return;
		// dmax is the largest squared distance found so far, starting at the squared tolerance.
		double dmax = tolerance * tolerance;
		double dmaxI = -1;
		double xVectorX;
		double xVectorY;
		double vx = endX - startX;
		double vy = endY - startY;
		double vlcSquare = vx * vx + vy * vy;
		double dt;
		// normPoint is the offset from the point to the nearest point on the segment.
		double normPointX;
		double normPointY;
		// We aren't really that interested in the distance so we only care about the 
		// distance squared for the task at hand.
		double d = dmax;
		// If the starting point equals the ending point, measure the distance from that point.
		if (vlcSquare == 0)
		{
			for (int i = startBucket + 1; i < endBucket; i++)
			{
				xVectorX =bucketList2d.inner[i][startIndex];
				xVectorY =bucketList2d.inner[i][endIndex];
				if (xVectorX != xVectorX || xVectorY != xVectorY)
					continue;
				normPointX = endX - xVectorX;
				normPointY = endY - xVectorY;
				d = normPointX * normPointX + normPointY * normPointY;
				if (d >= dmax)
				{
					dmaxI = i;
					dmax = d;
				}
			}
		}
		else
		{
			for (int i = startBucket + 1; i < endBucket; i++)
			{
				xVectorX =bucketList2d.inner[i][startIndex];
				xVectorY =bucketList2d.inner[i][endIndex];
				if (xVectorX != xVectorX || xVectorY != xVectorY)
					continue;
				dt = (xVectorX - startX) * vx + (xVectorY - startY) * vy;
				// Projection before the start or past the end: use the distance to that endpoint.
				if (dt <= 0)
				{
					normPointX = startX - xVectorX;
					normPointY = startY - xVectorY;
					d = normPointX * normPointX + normPointY * normPointY;
				}
				else if (vlcSquare <= dt)
				{
					normPointX = endX - xVectorX;
					normPointY = endY - xVectorY;
					d = normPointX * normPointX + normPointY * normPointY;
				}
				else
				{
					dt = dt / vlcSquare; 
					normPointX = (startX + dt * vx) - xVectorX;
					normPointY = (startY + dt * vy) - xVectorY;
					d = normPointX * normPointX + normPointY * normPointY;
				}
				if (d >= dmax)
				{
					dmaxI = i;
					dmax = d;
				}
			}
		}
		if (dmaxI != -1)
		{
			fastFlattenRecursive(flattenedIndices,bucketList2d,startIndex, endIndex, startBucket, (int)dmaxI, tolerance);
			flattenedIndices.add((int)dmaxI);
			fastFlattenRecursive(flattenedIndices,bucketList2d,startIndex, endIndex, (int)dmaxI, endBucket, tolerance);
		}
	}
}
