package com.lorvotor.mobile.controls;

class Numeric
{
	protected Numeric()
	{
	}

	// helper function to solve a tri-diagonal matrix.
	public static boolean solve(DoubleList a, DoubleList b, DoubleList c, DoubleList d, DoubleList x)
	{
		// a is the sub-diagonal (a[0] unused), b the diagonal, c the super-diagonal (c[n-1]
		// unused) and d the right-hand side. x must already hold n slots. No pivoting is done. On
		// a false return, x is only partly written.
		int i;
		int n = a.getCount();
		double bet;
		double[] gam = new double[n];

		// A zero first diagonal would divide by zero, so the system is reported unsolvable.
		if (b.inner[0] == 0)
		{
			return false;
		}

		bet = b.inner[0];
		x.inner[0] = d.inner[0] / bet;

		// decomposition and forward substitution
		for (i = 1; i < n; i++)
		{
			// gam keeps the eliminated super-diagonal ratios, which the back substitution needs.
			gam[i] = c.inner[i - 1] / bet;
			bet = b.inner[i] - a.inner[i] * gam[i];
			if (bet == 0)
			{
				return false;
			}
			x.inner[i] = (d.inner[i] - a.inner[i] * x.inner[i - 1]) / bet;
		}

		// backsubstitution
		for (i = n - 2; i >= 0; i--)
		{
			x.inner[i] = x.inner[i] - gam[i + 1] * x.inner[i + 1];
		}

		return true;
	}

	public static boolean solve(double[][] a, double[] b)
	{
		// Gauss-Jordan elimination with full pivoting on a square n x n matrix. The solution
		// replaces b, and a is overwritten in place.
		int n = ArrayHelper.getDimensionLength(a, 0);

		int row, col;
		int row2 = 0, col2 = 0;

		int[] indxr = new int[n];
		int[] indxc = new int[n];
		int[] ipiv = new int[n];

		// initialize for pivoting
		for (int i = 0; i < n; i++)
			ipiv[i] = 0;

		// loop over the entire set of columns and rows.
		for (int i = 0; i < n; i++)
		{
			// initialize the search for the largest pivot element in this row/col.
			double big = 0;

			// Rows already used as pivots, and columns already pivoted, are skipped. With >= and
			// big = 0, a pivot is always chosen, even an all-zero one, and the zero check below
			// then rejects it.
			for (row = 0; row < n; row++)
				if (ipiv[row] != 1)
					for (col = 0; col < n; col++)
						if (ipiv[col] == 0)
							if (Math.abs(a[row][col]) >= big)
							{
								big = Math.abs(a[row][col]);
								row2 = row;
								col2 = col;
							}

			// Marks the pivot column as used so later passes skip it.
			++ipiv[col2];

			// if the found row and col are different, swap. 
			if (row2 != col2)
			{
				for (col = 0; col < n; col++)
				{
					// swap.
					double _temp = a[row2][col];
					a[row2][col] = a[col2][col];
					a[col2][col] = _temp;
				}

				// swap right hand side.
				double temp4 = b[row2];
				b[row2] = b[col2];
				b[col2] = temp4;
			}

			// store swaps.
			indxr[i] = row2;
			indxc[i] = col2;

			// divide the pivot row by the pivot diagonal element.
			if (a[col2][col2] == 0)
				return false;

			double pivinv = 1.0 / a[col2][col2];
			// Setting the slot to 1 before scaling leaves pivinv there, which builds the inverse
			// in the same storage.
			a[col2][col2] = 1;
			for (col = 0; col < n; col++)
			{
				a[col2][col] *= pivinv;
			}

			b[col2] *= pivinv;

			// eliminate the pivot column from all other rows.
			for (row = 0; row < n; row++)
				if (row != col2)
				{
					double dum = a[row][col2];
					// Zeroing before the update leaves -dum * pivot row in this column, the same
					// in-place trick.
					a[row][col2] = 0;
					for (col = 0; col < n; col++)
						a[row][col] -= a[col2][col] * dum;

					b[row] -= b[col2] * dum;
				}
		}

		// solution is now in `b`, unscramble the columns.
		for (int l = n - 1; l >= 0; l--)
		{
			// The recorded column swaps are undone in reverse order.
			if (indxr[l] != indxc[l])
				for (int k = 0; k < n; k++)
				{
					double _temp = a[k][indxr[l]];
					a[k][indxr[l]] = a[k][indxc[l]];
					a[k][indxc[l]] = _temp;
				}
		}

		return true;
	}

	/**
	 * Returns one second derivative per input index. Points with NaN x or y, and valid runs of a
	 * single point, get NaN. Example: NaN only at index 3 of 5 fits 0..2 together and gives NaN
	 * for 3 and 4.
	 */
	public static double[] safeCubicSplineFit(int inputCount, final Func__2<Integer, Double> xvalue, final Func__2<Integer, Double> yvalue, double yp1, double yp2)
	{
		// fit every contiguous run of valid points separately, invalid points yield NaN.

		DoubleList results = new DoubleList();
		int endindex;

		for (int startindex = 0; startindex < inputCount; startindex = endindex + 1)
		{
			while ((startindex < inputCount) && (Double.isNaN(xvalue.invoke(startindex)) || Double.isNaN(yvalue.invoke(startindex))))
			{
				startindex++;
				results.add(Double.NaN);
			}

			endindex = startindex;

			while ((endindex < inputCount) && (!Double.isNaN(xvalue.invoke(endindex)) && !Double.isNaN(yvalue.invoke(endindex))))
			{
				endindex++;
			}

			// endindex is now the last valid index. When only NaNs remained, it lies below
			// startindex and nothing more is added.
			endindex--;

			int deltaindex = endindex - startindex;

			if (deltaindex > 0)
			{
				// The run holds deltaindex + 1 >= 2 points. Each run uses the same end slopes yp1
				// and yp2.
				results.addRange(cubicSplineFit(startindex, deltaindex + 1, xvalue, yvalue, yp1, yp2));
			}
			else
			{
				// not enough points for a fit
				while (startindex <= endindex)
				{
					results.add(Double.NaN);
					startindex++;
				}
			}
		}

		// copy the results into an array and return it 
		double[] arrResult = new double[results.getCount()];

		for (int i = 0; i < results.getCount(); i++)
		{
			arrResult[i] = results.inner[i];
		}

		return arrResult;
	}

	static class __closure_Numeric_CubicSplineFit1
	{
		public int start;
		public Func__2<Integer, Double> x;
		public Func__2<Integer, Double> y;
	}

	// fits the sub range of inputCount points beginning at start.
	public static double[] cubicSplineFit(int start, int inputCount, Func__2<Integer, Double> xvalue, Func__2<Integer, Double> yvalue, double yp1, double yp2)
	{
		final __closure_Numeric_CubicSplineFit1 closure = new __closure_Numeric_CubicSplineFit1();
		closure.start = start;
		closure.x = xvalue;
		closure.y = yvalue;
		// Index-shifting wrappers, so the fit sees the run as indexes 0..inputCount-1.
		return cubicSplineFit(inputCount, new Func__2<Integer, Double>()
		{
			@Override
			public Double invoke(Integer index)
			{
				return closure.x.invoke(index.intValue() + closure.start);
			}
		}, new Func__2<Integer, Double>()
		{
			@Override
			public Double invoke(Integer index)
			{
				return closure.y.invoke(index.intValue() + closure.start);
			}
		}, yp1, yp2);
	}

	//#region CubicSplineFit

	// 
	// Returns the second derivatives of the cubic 
	// spline function, y(x), at each point x[i]. 
	// 
	// Parameters: 
	// inputCount - the number of points. This is also the size of the returned 
	// second derivative array. 
	// xvalue - independent variable. This must be in increasing order. 
	// yvalue - dependent variable. 
	// yp1 - 1st derivative at point 1. Use NaN for natural cubic spline. 
	// yp2 - 1st derivative at point n. Use NaN for natural cubic spline. 
	// 
	public static double[] cubicSplineFit(final int inputCount, final Func__2<Integer, Double> xvalue, final Func__2<Integer, Double> yvalue, double yp1, double yp2)
	{
		// 
		// The second derivative at point i: 
		// y''[i] = a[i]*y[i-1] + b[i]*y[i] + c[i]*y[i+1] 
		// a[i], b[i] and c[i] are the digonal coeffecients of the tri-diagnol matrix. 
		// a[i]=(1/6)*(x[i]-x[i-1]), b[i]=(1/3)*(x[i+1]-x[i-1]) c[i]=(1/6)*(x[i+1]-x[i]) 
		// d = RHS 
		// 
		double[] d = new double[inputCount - 1];
		// holds the decomposition coefficients first, then the second derivatives.
		double[] y2 = new double[inputCount];
		double xm1, xCurrent, xp1;

		// Needs inputCount >= 2, because d and y2 are read at inputCount - 2. With two points, the
		// loop below is skipped. Equal neighbouring x values divide by zero.
		if (Double.isNaN(yp1))
		{
			y2[0] = 0; // natural spline.
			d[0] = 0; //no RHS. 
		}
		else
		{
			y2[0] = -0.5; //negative of the super diagional coeff. 
			d[0] = (3 / (xvalue.invoke(1) - xvalue.invoke(0))) * ((yvalue.invoke(1) - yvalue.invoke(0)) / (xvalue.invoke(1) - xvalue.invoke(0)) - yp1);
		}

		for (int i = 1; i < inputCount - 1; i++)
		{
			int j = i - 1;
			int k = i + 1;

			xm1 = xvalue.invoke(j);
			xCurrent = xvalue.invoke(i);
			xp1 = xvalue.invoke(k);

			// alpha is where x[i] sits between its neighbours. Example: x = 0, 1, 3 gives alpha =
			// 1/3.
			double alpha = (xCurrent - xm1) / (xp1 - xm1);
			double p = alpha * y2[j] + 2;

			// At this stage y2 holds the decomposition factor, not yet a second derivative.
			y2[i] = (alpha - 1) / p;
			d[i] = (yvalue.invoke(k) - yvalue.invoke(i)) / (xvalue.invoke(k) - xvalue.invoke(i)) - (yvalue.invoke(i) - yvalue.invoke(j)) / (xvalue.invoke(i) - xvalue.invoke(j));
			d[i] = (6 * d[i] / (xvalue.invoke(k) - xvalue.invoke(j)) - alpha * d[j]) / p;
		}

		// With a NaN end slope, qn and un are 0, so the last second derivative is 0 (natural
		// spline).
		double qn = (Double.isNaN(yp2) ? 0.0 : 0.5);

		double un = (Double.isNaN(yp2) ? 0.0 : (3 / (xvalue.invoke(inputCount - 1) - xvalue.invoke(inputCount - 2))) * (yp2 - (yvalue.invoke(inputCount - 1) - yvalue.invoke(inputCount - 2)) / (xvalue.invoke(inputCount - 1) - xvalue.invoke(inputCount - 2))));

		y2[inputCount - 1] = (un - qn * d[inputCount - 2]) / (qn * y2[inputCount - 2] + 1);

		// Back substitution turns each stored factor into the second derivative at that point.
		for (int k = inputCount - 2; k >= 0; k--)
		{
			y2[k] = y2[k] * y2[k + 1] + d[k];
		}

		return y2;

	}
	
	public double cubicSplineEvaluate(double zPrime, double zValue1, double yValue1, double zValue2, double yValue2, double curvature1, double curvature2)
	{
		// 
		// Evaluates the cubic spline between two points at the given value z'. 
		// Parameters: 
		// 
		// zValue1  - z value at point 1 
		// yValue1  - y value at point 1 
		// zValue2  - z value at point 2 
		// yValue2  - y value at point 2 
		// curvature1 - secondary derivative at point 1 
		// curvature2 - secondary derivative at point 2 
		// zPrime       - the value at which to evaluate the spline function. 
		// 
		double deltaZ = (zValue2 - zValue1);
		// The weights sum to 1. Example: z from 0 to 2 at z' = 0.5 gives 0.75 and 0.25. At zPrime
		// = zValue1 the result is yValue1. Equal z values divide by zero.
		double aCoefficient = (zValue2 - zPrime) / deltaZ;
		double bCoefficient = (zPrime - zValue1) / deltaZ;

		double yPrime = aCoefficient * yValue1 + bCoefficient * yValue2 + ((aCoefficient * aCoefficient * aCoefficient - aCoefficient) * curvature1 + (bCoefficient * bCoefficient * bCoefficient - bCoefficient) * curvature2) * (deltaZ * deltaZ) / 6;

		return yPrime;
	}
	
	//#endregion CubicSplineFit

	// Threshold below which a slope or squared slope length is treated as degenerate.
	private static final double MIN_SPLINE_LENGTH = 0.01;
	
	/**
	 * entry function.
	 * given an array of points, compute the bezier control points
	 * and return the figures formed from the bezier segments
	 * with the given tension which determines the 'sharpness' of the curve.
	 * @param inputCount count of input points.
	 * @param xvalue independant variable (for integer 'logical' indexes, it can be set to i/inputCount).
	 * @param yvalue dependant variable.
	 * @param tension 0 = 0 height bezier stubs (straight lines), 1 = tall bezier stubs.
	 */
	public static PathFigureCollection spline2D(final int inputCount, final Func__2<Integer, Double> xvalue, final Func__2<Integer, Double> yvalue, double tension)
	{
		// a 2d spline combines two splines.
	    // because of the interpolation function we need to break up the input data into
	    // sections that are contiguous, that don't have NaN values in them.
	    // for each of these sections we need to compute each of the splines and combine them.

	    PathFigureCollection pfs = new PathFigureCollection();
	    double x = Double.NaN, y = Double.NaN;
	  
	    int curIdx = 0;
	    int prevIdx = -1;
	    // A NaN in either coordinate ends a section. Only sections with at least two points become
	    // figures.
	    for (int i = 0; i < inputCount; i++)
	    {
	        x = xvalue.invoke(i);
	        y = yvalue.invoke(i);
	        if ((Double.isNaN(x) || Double.isNaN(y)))
	        {
	            // the current section ends before the NaN point.
	            prevIdx = i - 1;
	            // check that we have at least one point to process.
	            if (prevIdx - curIdx > 0)
	            {
	                PathFigure pf = spline2D(curIdx, prevIdx, xvalue, yvalue, tension);
	                pfs.add(pf);
	            }
	            // update the starting index to move past the NaN point.
	            curIdx = i + 1;
	        }
	    }

	    // if we didn't hit a NaN value try processing the remaining index values.
	    if (!Double.isNaN(x) && !Double.isNaN(y))
	    {
	        // If the last point was NaN, curIdx is already inputCount, so the check below adds
	        // nothing. An empty input adds nothing either.
	        prevIdx = inputCount - 1;
	    }

	    // we still have more points to work with.
	    if (prevIdx - curIdx > 0)
	    {
	        PathFigure pf = spline2D(curIdx, prevIdx, xvalue, yvalue, tension);
	        pfs.add(pf);
	    }
	    return pfs;	    	
	}

	static class __closure_Numeric_Spline2D
	{
		public int startIndex;
		public Func__2<Integer, Double> x;
		public Func__2<Integer, Double> y;
	}

	/**
	* we can now assume that we have a contiguous array of points.
	*/
	public static PathFigure spline2D(int startx, final int endx, final Func__2<Integer, Double> xvalue, final Func__2<Integer, Double> yvalue, double tension)
	{
		final __closure_Numeric_Spline2D closure = new __closure_Numeric_Spline2D();
		closure.startIndex = startx;
		closure.x = xvalue;
		closure.y = yvalue;
		// NaN tension falls back to 0.5, and the value is clamped to [0, 1]. Example: tension 0.5
		// makes each control arm 0.25 of the segment length, so 2.5 for a segment of length 10.
		tension = MathUtil.clamp(Double.isNaN(tension) ? 0.5d : tension, 0d, 1d);
		final double SCALEFACTOR = tension * 0.5; // default tension = 0.5.


	    PathFigure pf = new PathFigure();

	    // the number of points we're bezier'ing
		int pointCount = endx - closure.startIndex + 1;

		// Fewer than two points yield a figure with no start point or segments.
		if (pointCount < 2)
	    {
	        // not even points enough to make a line segment for.
	        return pf;
	    }
	    else if (pointCount == 2)
	    {
	        // line segment.
	        pf.setStartPoint( new Point(
	        	closure.x.invoke(closure.startIndex).doubleValue(),
	        	closure.y.invoke(closure.startIndex).doubleValue()
	        ));
	        LineSegment ls = new LineSegment();
	        ls.setPoint(new Point(
		        	closure.x.invoke(closure.startIndex + 1).doubleValue(),
		        	closure.y.invoke(closure.startIndex + 1).doubleValue()
		        ));
	        pf.getSegments().add(ls);
	        return pf;
	    }

	    PolyBezierSegment segment = new PolyBezierSegment();
	    // attempt to beizer through all the points.
	    double ppx = closure.x.invoke(closure.startIndex).doubleValue(), ppy = closure.y.invoke(closure.startIndex).doubleValue(),
	        px = closure.x.invoke(closure.startIndex + 1).doubleValue(), py = closure.y.invoke(closure.startIndex + 1).doubleValue();

	    // skip over duplicate points at the beginning of the list.
	    while (px == ppx && py == ppy && (closure.startIndex + 1) < endx)
	    {
	        ++closure.startIndex;
	        px = closure.x.invoke(closure.startIndex + 1).doubleValue();
	        py = closure.y.invoke(closure.startIndex + 1).doubleValue();
	    }

	    // the first control point follows the direction of the first edge.
	    double dlx = px - ppx;
	    double dly = py - ppy;
	    double dr = Math.sqrt(dlx * dlx + dly * dly);

	    // iterate over the intermediate points.
	    for (int index = closure.startIndex + 1; index < endx; index++)
	    {
	        px = closure.x.invoke(index).doubleValue();
	        py = closure.y.invoke(index).doubleValue();

	        // if we have a duplicate point, skip over it since it will have a zero length control point.
	        if (px != ppx || py != ppy)
	        {
	            // The tangent at a point is the chord between its two neighbours.
	            double slopeX = (closure.x.invoke(index + 1).doubleValue() - closure.x.invoke(index - 1).doubleValue());
	            double slopeY = (closure.y.invoke(index + 1).doubleValue() - closure.y.invoke(index - 1).doubleValue());
	            double slopeLength = slopeX * slopeX + slopeY * slopeY;
	            // if the neighbours nearly coincide, use the normal of the next segment instead.
	            if (slopeLength < MIN_SPLINE_LENGTH)
	            {
	            	slopeX = -(closure.y.invoke(index + 1).doubleValue() - closure.y.invoke(index).doubleValue());
	            	slopeY = (closure.x.invoke(index + 1).doubleValue() - closure.x.invoke(index).doubleValue());
	            	slopeLength = slopeX * slopeX + slopeY * slopeY;
	            }
	            slopeLength = Math.sqrt(slopeLength);
	            // the control points extend for SCALEFACTOR of the segment length.
	            double controlLength = Math.sqrt((px - ppx) * (px - ppx) + (py - ppy) * (py - ppy)) * SCALEFACTOR;

	            // only if we have a non-degenerate computed slope.
	            if (slopeLength > MIN_SPLINE_LENGTH)
	            {
	            	// the forward control point of the previous point, the backward control point of this one, and this point.
				   	segment.getPoints().add(new Point(ppx + dlx * controlLength / dr, ppy + dly * controlLength / dr));
				   	segment.getPoints().add(new Point(px - slopeX * controlLength / slopeLength, py - controlLength * slopeY / slopeLength));
				   	segment.getPoints().add(new Point(px, py));

					// set the previous point.
				   	ppy = py;
				   	ppx = px;
				   	// This point's tangent becomes the forward direction for the next curve.
				   	dlx = slopeX;
				   	dly = slopeY;
				   	dr = slopeLength;
	            }
	        }
	    }

	    // add a final point if needed.
	    px = closure.x.invoke(endx).doubleValue();
	    py = closure.y.invoke(endx).doubleValue();

	    // add the last bezier if we have a non-zero segment.
	    if (px != ppx || py != ppy)
	    {
			// The end tangent is one-sided and uses only the last edge.
			double slopeX = (closure.x.invoke(endx).doubleValue() - closure.x.invoke((endx - 1)).doubleValue());
			double slopeY = (closure.y.invoke(endx).doubleValue() - closure.y.invoke((endx - 1)).doubleValue());
			double slopeLength = Math.sqrt(slopeX * slopeX + slopeY * slopeY);
			double controlLength = Math.sqrt((px - ppx) * (px - ppx) + (py - ppy) * (py - ppy)) * SCALEFACTOR;
	        // the forward control point of the previous point, the back control point and the end point.
			segment.getPoints().add(new Point(ppx + dlx * controlLength / dr, ppy + dly * controlLength / dr));
			segment.getPoints().add(new Point(px - slopeX * controlLength / slopeLength, py - slopeY * controlLength / slopeLength));
			segment.getPoints().add(new Point(px, py));
	    }

	    // Set last because the duplicate skip may have moved startIndex.
	    pf.setStartPoint( new Point( closure.x.invoke(closure.startIndex).doubleValue(), 
	    		closure.y.invoke(closure.startIndex).doubleValue() ) );
	    pf.getSegments().add(segment);

	    return pf;
	}

	
}
