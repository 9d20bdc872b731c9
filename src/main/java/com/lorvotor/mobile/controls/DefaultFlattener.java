/*
 * Reduces a run of points to the indices worth keeping by passing consecutive chunks of at most
 * 512 indices to Flattener.flatten or FastFlattener.fastFlatten. Both helpers step through the
 * chunks in order and pass the same output list to every call. flatten reads points through x/y
 * accessor functions and returns the original points paired with the kept indices. fastFlatten
 * works on parallel coordinate arrays and copies each kept point into a new list.
 */
package com.lorvotor.mobile.controls;

/**
 * A functor model for how we "flatten" points.
 */
class DefaultFlattener implements IFlattener
{
	/**
	 * Largest index range handed to one flattening call; a longer run is split into pieces of this
	 * size.
	 */
	private static final int FlattenerChunking = 512;
	
	private IList__1<Integer> flattenHelper(IList__1<Integer> outp, Func__2<Integer, Double> get_x, 
		Func__2<Integer, Double> get_y, int i, int j, double epsilon)
	{
		IntList output = new IntList();
		int work = j - i + 1;

		// For i = 0 and j = 1199 there are three passes: 0..511, then 512..1023, then the final
		// 176 indices 1024..1199, after which work is 0.
		while (work > 0)
		{
			if (work <= FlattenerChunking)
			{
				Flattener.flatten(ListCaster.toIListInt(output), get_x, get_y, i, j, epsilon);
				i = j + 1;
			}
			else
			{
				int k = i + FlattenerChunking - 1;
				Flattener.flatten(ListCaster.toIListInt(output), get_x, get_y, i, k, epsilon);
				i = k + 1;
			}

			work = j - i + 1;
		}
		return ListCaster.toIListInt(output);
	}

	private IntList fastFlattenHelper(double[] dx, double[] dy, int i, int j, double epsilon)
	{
		IntList output = new IntList();
		int work = j - i + 1;

		while (work > 0)
		{
			if (work <= FlattenerChunking)
			{
				FastFlattener.fastFlatten(output, dx, dy, i, j, epsilon);
				i = j + 1;
			}
			else
			{
				int k = i + FlattenerChunking - 1;
				FastFlattener.fastFlatten(output, dx, dy, i, k, epsilon);
				i = k + 1;
			}

			work = j - i + 1;
		}

		return output;
	}

	class __closure_DefaultFlattener_Flatten
	{
		public IList__1<Point> points;
	}

	public IList__1<Point> flatten(IList__1<Point> points, double epsilon)
	{
		__closure_DefaultFlattener_Flatten args = new __closure_DefaultFlattener_Flatten();
		args.points = points;
		// Both accessors read the points through the closure object, so they index into the list
		// passed to flatten.
		Func__2<Integer, Double> get_x = new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				return getX(args.points, i);
			}
		};

		Func__2<Integer, Double> get_y = new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				return getY(args.points, i);
			}
		};

		return getFlattened(args.points, epsilon, get_x, get_y);
	}

	public List__1<Point> fastFlatten(double[] dx, double[] dy, int count, double epsilon)
	{
		return getFastFlattened(dx, dy, count, epsilon);
	}

	public IList__1<Point> getFlattened(IList__1<Point> points, double epsilon, 
        Func__2<Integer, Double> get_x, 
        Func__2<Integer, Double> get_y)
	{
		// An empty list gives j = -1, so work starts at 0 and no chunk is flattened.
		IList__1<Integer> output = flattenHelper(ListCaster.toIListInt(new IntList()), get_x, get_y, 0, points.getCount() - 1, epsilon);

		// The result keeps the original points and selects them in the order of the kept indices.
		return new RearrangedList__1<Point>(new TypeInfo(Point.class), points, output);
	}

	public List__1<Point> getFastFlattened(double[] dx, double[] dy, int count, double epsilon)
	{
		IntList output = fastFlattenHelper(dx, dy, 0, count - 1, epsilon);
		List__1<Point> pts = new List__1<Point>(new TypeInfo(Point.class));

		for (int i = 0; i < output.getCount(); i++)
		{
			// Each kept index picks the matching entries from dx and dy to build a new point.
			pts.add(new Point(dx[output.inner[i]], dy[output.inner[i]]));
		}

		return pts;
	}

	private double getX(IList__1<Point> points, int index)
	{
		return points.getItem(index).getX();
	}
	private double getY(IList__1<Point> points, int index)
	{
		return points.getItem(index).getY();
	}
}
