/*
 * Builds a polyline from indexed data in either cartesian or polar form. Callers set the four
 * index providers, viewport, window, count and resolution, then call prepareLine. reduce first
 * drops indexes whose transformed position lies within the resolution of the last kept one.
 * Cartesian mode then emits each kept transformed point. Polar mode turns each consecutive pair of
 * kept angle/radius values into a spiral segment, flattened by SpiralFlattener and mapped from
 * window to viewport. Every point goes through addPoint, into the target list or into the clipper.
 * Once a run ends the clipper's target is cleared, while the clipper itself stays stored for the
 * next call.
 */
package com.lorvotor.mobile.controls;

class PolarLinePlanner
{
	public PolarLinePlanner()
	{
	}

	private boolean _useCartesianInterpolation;

	public boolean setUseCartesianInterpolation(boolean value)
	{
		_useCartesianInterpolation = value;
		return value;
	}

	public boolean getUseCartesianInterpolation()
	{
		return _useCartesianInterpolation;
	}

	private UnknownValuePlotting _unknownValuePlotting;

	public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value)
	{
		_unknownValuePlotting = value;
		return value;
	}

	public UnknownValuePlotting getUnknownValuePlotting()
	{
		return _unknownValuePlotting;
	}

	private Func__2<Integer, Double> _angleProvider;

	public Func__2<Integer, Double> setAngleProvider(Func__2<Integer, Double> value)
	{
		_angleProvider = value;
		return value;
	}

	public Func__2<Integer, Double> getAngleProvider()
	{
		return _angleProvider;
	}

	private Func__2<Integer, Double> _radiusProvider;

	public Func__2<Integer, Double> setRadiusProvider(Func__2<Integer, Double> value)
	{
		_radiusProvider = value;
		return value;
	}

	public Func__2<Integer, Double> getRadiusProvider()
	{
		return _radiusProvider;
	}

	private Func__2<Integer, Double> _transformedXProvider;

	public Func__2<Integer, Double> setTransformedXProvider(Func__2<Integer, Double> value)
	{
		_transformedXProvider = value;
		return value;
	}

	public Func__2<Integer, Double> getTransformedXProvider()
	{
		return _transformedXProvider;
	}

	private Func__2<Integer, Double> _transformedYProvider;

	public Func__2<Integer, Double> setTransformedYProvider(Func__2<Integer, Double> value)
	{
		_transformedYProvider = value;
		return value;
	}

	public Func__2<Integer, Double> getTransformedYProvider()
	{
		return _transformedYProvider;
	}

	private double _resolution;

	public double setResolution(double value)
	{
		_resolution = value;
		return value;
	}

	public double getResolution()
	{
		return _resolution;
	}

	private int _count;

	public int setCount(int value)
	{
		_count = value;
		return value;
	}

	public int getCount()
	{
		return _count;
	}

	private Rect _viewport;

	public Rect setViewport(Rect value)
	{
		_viewport = value;
		return value;
	}

	public Rect getViewport()
	{
		return _viewport;
	}

	private Rect _window;

	public Rect setWindow(Rect value)
	{
		_window = value;
		return value;
	}

	public Rect getWindow()
	{
		return _window;
	}

	private Clipper _clipper;

	public Clipper setClipper(Clipper value)
	{
		_clipper = value;
		return value;
	}

	public Clipper getClipper()
	{
		return _clipper;
	}

	private boolean _clippingDisabled;

	public boolean setClippingDisabled(boolean value)
	{
		_clippingDisabled = value;
		return value;
	}

	public boolean getClippingDisabled()
	{
		return _clippingDisabled;
	}

	private boolean _isClosed;

	public boolean setIsClosed(boolean value)
	{
		_isClosed = value;
		return value;
	}

	public boolean getIsClosed()
	{
		return _isClosed;
	}

	/**
	 * Set on every prepareLine call; it is null when the one-argument overload is used.
	 */
	private IList__1<Point> _target;

	private IList__1<Point> setTarget(IList__1<Point> value)
	{
		_target = value;
		return value;
	}

	private IList__1<Point> getTarget()
	{
		return _target;
	}

	protected boolean valid()
	{
		// prepareLine does nothing unless all four providers are set and neither viewport nor
		// window is the empty rect.
		boolean result = this.getAngleProvider() != null && this.getRadiusProvider() != null && this.getTransformedXProvider() != null && this.getTransformedYProvider() != null && this.getViewport() != Rect.getEmpty() && this.getWindow() != Rect.getEmpty();
		return result;
	}

	/**
	 * Returns the squared distance, so it is compared with the squared resolution and no square
	 * root is taken. Example: transformed points (0, 0) and (1, 1) give 2, which is under 4 when
	 * the resolution is 2.
	 */
	protected double measure(Func__2<Integer, Double> xProvider, Func__2<Integer, Double> yProvider, int i0, int i1)
	{
		double dx = xProvider.invoke(i1) - xProvider.invoke(i0);
		double dy = yProvider.invoke(i1) - yProvider.invoke(i0);
		double result = dx * dx + dy * dy;
		return result;
	}

	public IList__1<AngleRadiusPair> reduce(IEnumerable__1<Integer> indexes)
	{
		List__1<AngleRadiusPair> result = new List__1<AngleRadiusPair>(new TypeInfo(AngleRadiusPair.class));
		double i0;
		double i1;
		AngleRadiusPair p;
		double minDistSquared = this.getResolution() * this.getResolution();
		int index;
		IEnumerator__1<Integer> iterator;
		// A null index set means every index from 0 to count - 1, in order.
		if (indexes == null)
		{
			IntList allIndexes = new IntList();
			for (int i = 0; i < this.getCount(); i++)
			{
				allIndexes.add(i);
			}
			indexes = ListCaster.toIEnumerableInt(allIndexes);
		}
		iterator = indexes.getEnumerator();

		i0 = 0;
		boolean more = iterator.moveNext();
		if (more)
		{
			index = iterator.getCurrent();
			i0 = index;
		}

		// Each pass emits a pair for i0, then moves i0 to the first later index at least the
		// resolution away. Example: transformed x of 0, 1 and 5 with resolution 2 gives pairs for
		// indexes 0 and 2, because index 1 lies only 1 unit from index 0.
		while (more)
		{
			// skip points that are within specified resolution of one another
			more = iterator.moveNext();
			i1 = iterator.getCurrent();
			while (more && this.measure(this.getTransformedXProvider(), this.getTransformedYProvider(), (int)i0, (int)i1) < minDistSquared)
			{
				more = iterator.moveNext();
				i1 = iterator.getCurrent();
			}

			p = new AngleRadiusPair();
			p.setIndex((int)i0);
			// In cartesian mode only the index is filled in, and the points come from the
			// transformed providers instead.
			if (!this.getUseCartesianInterpolation())
			{
				p.setAngle((double)this.getAngleProvider().invoke((int)i0));
				p.setRadius((double)this.getRadiusProvider().invoke((int)i0));
			}

			result.add(p);

			i0 = i1;
		}

		return result;
	}

	private void prepareCartesian(IEnumerable__1<Integer> indexes)
	{
		IEnumerator__1<AngleRadiusPair> pairEnumerator = this.reduce(indexes).getEnumerator();
		while (pairEnumerator.moveNext())
		{
			AngleRadiusPair p = pairEnumerator.getCurrent();

			// A non-finite angle or radius becomes a NaN point, which addPoint turns into a break
			// or drops, depending on unknown value plotting.
			if (!Double.isNaN(p.getAngle()) && !Double.isInfinite(p.getAngle()) && !Double.isNaN(p.getRadius()) && !Double.isInfinite(p.getRadius()))
			{
				double transformedX = this.getTransformedXProvider().invoke(p.getIndex());
				double transformedY = this.getTransformedYProvider().invoke(p.getIndex());
				this.addPoint(new Point(transformedX, transformedY));
			}
			else
			{
				this.addPoint(new Point(Double.NaN, Double.NaN));
			}
		}
	}

	private double getErrorTolerance()
	{
		// The squared resolution expressed in window units, divided by the larger of the two
		// viewport-per-window scales. Example: resolution 1 with a 500-wide viewport over a window
		// 1 wide gives (1/500)² = 0.000004.
		double result = Math.pow(this.getResolution() / Math.max(this.getViewport()._width / this.getWindow()._width, this.getViewport()._height / this.getWindow()._height), 2.0);
		return result;
	}

	/**
	 * Polar coordinates are centered at (0.5, 0.5) in window space and then scaled into the
	 * viewport. Example: theta 0 and r 0.25 give x 0.75 and y 0.5; with window (0, 0, 1, 1) and
	 * viewport (0, 0, 400, 400) the point is (300, 200).
	 */
	private void addFromPolar(double theta, double r)
	{
		double cx = 0.5;
		double cy = 0.5;
		double x = r * Math.cos(theta) + cx;
		double y = r * Math.sin(theta) + cy;
		double tx = this.getViewport()._left + this.getViewport()._width * (x - this.getWindow()._left) / this.getWindow()._width;
		double ty = this.getViewport()._top + this.getViewport()._height * (y - this.getWindow()._top) / this.getWindow()._height;
		this.addPoint(new Point(tx, ty));
	}

	private void preparePolar(IEnumerable__1<Integer> indexes)
	{
		double ep = this.getErrorTolerance();
		IList__1<AngleRadiusPair> values = this.reduce(indexes);
		// No kept pairs means no points are added.
		if (values.getCount() == 0)
		{
			return;
		}
		// The first reduced pair is read as the first segment's start.
		double angle0 = values.getItem(0).getAngle(),
				radius0 = values.getItem(0).getRadius();
		double index0 = values.getItem(0).getIndex();
		double angle1, radius1;
		double index1;
		for (int i = 1; i < values.getCount(); i++)
		{
			angle1 = values.getItem(i).getAngle();
			radius1 = values.getItem(i).getRadius();
			index1 = values.getItem(i).getIndex();
			if (!Double.isNaN(angle1) && !Double.isInfinite(angle1) && !Double.isNaN(radius1) && !Double.isInfinite(radius1))
			{
				// Draws a segment from the last finite pair to this one. The flag records that
				// indexes run backwards, so createSpiralPoints can order the angles.
				this.createSpiralPoints(angle1, radius1, angle0, radius0, i, ep, index0 > index1);
				angle0 = angle1;
				radius0 = radius1;
				index0 = index1;
			}
			else
			{
				// The NaN point marks a gap. Unless LINEAR_INTERPOLATE is set, the next pair
				// becomes the start of a new run and i skips past it. With LINEAR_INTERPOLATE,
				// addPoint drops the NaN and the next finite pair joins the last finite one.
				this.addPoint(new Point(Double.NaN, Double.NaN));
				if (this.getUnknownValuePlotting() != UnknownValuePlotting.LINEAR_INTERPOLATE && i + 1 < values.getCount())
				{
					angle0 = values.getItem(++i).getAngle();
					radius0 = values.getItem(i).getRadius();
				}
			}
		}
	}

	private void createSpiralPoints(double angle1, double radius1, double angle0, double radius0, int index, double ep, boolean descendingIndexes)
	{
		boolean reverse = false;
		// The endpoints are swapped so the flattener gets increasing angles for ascending indexes
		// and decreasing angles for descending ones. Reversing ts afterwards makes the points
		// still run from the original start to the original end, because t = 1 on the swapped
		// endpoints lands on the original start.
		if (angle1 < angle0 && !descendingIndexes || angle1 > angle0 && descendingIndexes)
		{
			double swapAngle = angle1;
			angle1 = angle0;
			angle0 = swapAngle;
			double swapRadius = radius1;
			radius1 = radius0;
			radius0 = swapRadius;
			reverse = true;
		}

		DoubleList ts = SpiralFlattener.spiral(angle0, radius0, angle1, radius1, ep);
		if (reverse)
		{
			DoubleList ts2 = new DoubleList(ts.getCount());
			for (int i = ts.getCount() - 1; i >= 0; i--)
			{
				ts2.add(ts.inner[i]);
			}

			ts = ts2;
		}

		// Each t is mapped linearly between the endpoints: t = 0 gives (angle0, radius0) and t = 1
		// gives (angle1, radius1).
		for (int i = 0; i < ts.getCount(); i++)
		{
			double t = ts.inner[i];
			double r = radius0 + (radius1 - radius0) * t;
			double theta = angle0 + (angle1 - angle0) * t;
			this.addFromPolar(theta, r);
		}
	}

	private void ensureClipper(IList__1<Point> target)
	{
		// Collects the padded bounds and the target used to build the clipper.
		EnsureClipperClosure closure = new EnsureClipperClosure();
		closure.target = target;

		// pad the viewport to be on the "safe side" for the clipping
		closure.top = this.getViewport()._top - 10;
		closure.bottom = this.getViewport()._bottom + 10;
		closure.left = this.getViewport()._left - 10;
		closure.right = this.getViewport()._right + 10;

		// A clipper is created for each call given a target, so its bounds and target follow the
		// current viewport and target. Without a target, a clipper set by the caller (its target
		// already set) is kept.
		if (this.getClipper() == null || target != null)
		{
			// The Clipper constructor takes its bounds in the order left, bottom, right, top; the
			// closed flag decides whether the shape is clipped as a closed figure.
			Clipper clipper = new Clipper(closure.left, closure.bottom, closure.right, closure.top, this.getIsClosed());
			clipper.setTarget(closure.target);
			this.setClipper(clipper);
		}
	}

	private boolean isPlottable(Point p)
	{
		boolean result = !Double.isNaN(p.getX()) && !Double.isNaN(p.getY()) && !Double.isInfinite(p.getX()) && !Double.isInfinite(p.getY());
		return result;
	}

	private void addPoint(Point p)
	{
		// With LINEAR_INTERPOLATE, non-finite points are dropped, so the line joins across gaps;
		// in every other mode a NaN point goes through and splits the line.
		if (this.getUnknownValuePlotting() != UnknownValuePlotting.LINEAR_INTERPOLATE || this.isPlottable(p))
		{
			if (this.getClippingDisabled())
			{
				this.getTarget().add(p);
			}
			else
			{
				this.getClipper().add(p);
			}
		}
	}

	public void prepareLine(IEnumerable__1<Integer> indexes)
	{
		// A null target keeps any clipper set earlier with setClipper, together with the target it
		// already writes to.
		this.prepareLine(null, indexes);
	}

	public void prepareLine(IList__1<Point> target, IEnumerable__1<Integer> indexes)
	{
		this.setTarget(target);
		if (!this.valid())
		{
			return;
		}

		// A single point or none produces nothing, and no clipper is created.
		if (this.getCount() > 1)
		{
			this.ensureClipper(target);

			if (this.getUseCartesianInterpolation())
			{
				this.prepareCartesian(indexes);
			}
			else
			{
				this.preparePolar(indexes);
			}

			// The target is cleared so later adds stop writing into this run's list; the clipper
			// stays stored.
			this.getClipper().setTarget(null);
		}
	}
	
	/**
	 * Bounds and target gathered by ensureClipper before it builds a Clipper.
	 */
	class EnsureClipperClosure {
		double top;
		double bottom;
		double left;
		double right;
		IList__1<Point> target;
	}
}
