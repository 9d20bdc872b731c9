/*
 * Adaptively subdivides the parameter range 0 to 1 along the segment from (xa, ya) to (xb, yb).
 * Intervals wait on a stack. Each popped interval gets an error value d; if d exceeds toler the
 * interval is split at its midpoint, otherwise its start parameter is recorded. The left half is
 * pushed last, so it is popped first and the parameters come out ascending, with 1.0 appended at
 * the end.
 */
package com.lorvotor.mobile.controls;

class SpiralFlattener
{
	private SpiralFlattener() {}

	public static DoubleList spiral(double xa, double ya, double xb, double yb,
			double toler)
	{
		final SpiralClosure closure = new SpiralClosure();

	    // A NaN, zero or negative tolerance falls back to 1.
	    if (Double.isNaN(toler) || toler <= 0)
	        toler = 1;

		DoubleList points = new DoubleList();
		final Stack__1<SpiralTodo> todo = new Stack__1<SpiralTodo>(new TypeInfo(SpiralTodo.class));

		double dy = yb - ya;
		double dx = xb - xa;

		double k1 = dy / dx;
		// The segment is treated as the line y = k1 * x + k0; the squares and products below feed
		// the k1 == 0 branch.
		double k0 = ya - k1 * xa;

		double k1Squared = k1 * k1;
		double k1k2 = k1 * k0;
		double k2Squared = k0 * k0;

		todo.push(new Object(){

			public SpiralTodo invoke()
			{
				SpiralTodo todoClosure = new SpiralTodo();

				todoClosure.p0 = 0;
				todoClosure.p1 = 1;

				return todoClosure;
			}
			
		}.invoke());

		while (todo.getCount() != 0)
		{
			closure.todo = todo.pop();

			final double sYa = ya + closure.todo.p0 * dy;
			final double sXa = xa + closure.todo.p0 * dx;
			final double sXaSquared = sXa * sXa;
			final double sXaCubed = sXaSquared * sXa;

			final double eYa = ya + closure.todo.p1 * dy;
			final double sXb = xa + closure.todo.p1 * dx;
			final double sXbSquared = sXb * sXb;
			final double sXbCubed = sXbSquared * sXb;

			double d;
			// The k1 == 0 case uses the expanded polynomial form, because the closed form divides
			// by 6 * k1.
			if (k1 == 0)
			{
				d = (sXb - sXa) * k2Squared / 2
						+ (sXbSquared - sXaSquared) * k1k2 / 2
						+ (sXbCubed - sXaCubed) * k1Squared / 6;
			}
			else
			{
				d = (Math.pow((k0 + k1 * sXb), 3) - Math.pow((k0 + k1 * sXa), 3))
						/ (6 * k1);
			}

			d -= sYa * 0.5 * eYa * Math.sin(sXb - sXa);

			// Example: [0, 1] that exceeds toler pushes [0.5, 1] and then [0, 0.5], so [0, 0.5] is
			// examined next.
			if (d > toler)
			{
				closure.mid = (closure.todo.p0 + closure.todo.p1) * 0.5;

				todo.push(new Object(){

					public SpiralTodo invoke()
					{
						SpiralTodo todoClosure = new SpiralTodo();

						todoClosure.p0 = closure.mid;
						todoClosure.p1 = closure.todo.p1;

						return todoClosure;
					}
					
				}.invoke());

				todo.push(new Object(){

					public SpiralTodo invoke()
					{
						SpiralTodo todoClosure = new SpiralTodo();

						todoClosure.p0 = closure.todo.p0;
						todoClosure.p1 = closure.mid;

						return todoClosure;
					}
					
				}.invoke());
			}
			else
			{
				points.add(closure.todo.p0);
			}
		}

		points.add(1.0);

		return points;
	}

	/**
	 * Carries the current interval and its midpoint into the anonymous initializers that build the
	 * two halves.
	 */
	static class SpiralClosure
	{
		public double mid;
		public SpiralTodo todo;
	}
}
