package com.lorvotor.mobile.controls;

import java.lang.reflect.Array;

/* Utility functions used in animations for interpolation between related object properties */

class InterpolationUtil
{
	/**
	 * Linear blend per side: start + (end - start) * fraction. For example, left 10 to 20 at 0.25
	 * gives 12.5. Fraction is not clamped.
	 */
	public static Thickness interpolateThickness( double fraction, Thickness startThickness, Thickness endThickness)
	{
		return new Thickness( startThickness.getLeft() + (endThickness.getLeft() - startThickness.getLeft()) * fraction,
				startThickness.getTop() + (endThickness.getTop() - startThickness.getTop()) * fraction,
				startThickness.getRight() + (endThickness.getRight() - startThickness.getRight()) * fraction,
				startThickness.getBottom() + (endThickness.getBottom() - startThickness.getBottom()) * fraction);
	}

	/**
	 * Width and height are blended, not the right and bottom edges.
	 */
	public static Rect interpolateRect( double fraction, Rect startRect, Rect endRect)
	{
		return new Rect( startRect._left + (endRect._left - startRect._left) * fraction,
				startRect._top + (endRect._top - startRect._top) * fraction,
				startRect._width + (endRect._width - startRect._width) * fraction,
				startRect._height + (endRect._height - startRect._height) * fraction);
	}

	/**
	* Interpolate two sets of points to output points.
	* The number of output points is equal to equal to the largest number of the 2 set of points.
	* The interpolation will map as many points as possible and extend the smaller set of points following the final point in the set.
	*/
	public static List__1<Point> interpolatePoints( List__1<Point> pointsOutput, double fraction, List__1<Point> startValues, List__1<Point> endValues)
	{
		double fractionIn = fraction;
		// Weights are fraction for the end point and 1 - fraction for the start point. They sum to
		// 1.
		double fractionOut = 1 - fraction;
		// A null output or start list is treated as empty. endValues must not be null.
		List__1<Point> outputNotNull = ( pointsOutput != null) ? pointsOutput : new List__1<Point>( new TypeInfo( Point.class));
		List__1<Point> startNotNull = ( startValues != null) ? startValues : new List__1<Point>( new TypeInfo( Point.class));
		int startValuesCount = startNotNull.getCount();
		int endValuesCount = endValues.getCount();
		int valuesOutputCount = Math.max( startValuesCount, endValuesCount);

		// Pad the output values
		int outputValuesCount = outputNotNull.getCount();
		// Padding uses a null-filled array. Every padded slot is overwritten below, because the
		// output count equals the larger input count.
		if( outputValuesCount < valuesOutputCount)
			outputNotNull.insertRange( outputValuesCount, new Point[valuesOutputCount-outputValuesCount]);

		if( outputValuesCount > valuesOutputCount)
		{
			// Trim the output sample values
			outputNotNull.removeRange( valuesOutputCount, outputValuesCount - valuesOutputCount);
		}

		// Interpolate values 
		for( int i = 0; i < Math.min( startValuesCount, endValuesCount); i++)
		{
			// Writes go straight to inner, which is valid here because the output was resized to
			// the larger count above.
			outputNotNull.inner[i] = new Point( (startNotNull.inner[i].getX()) * fractionOut + (endValues.inner[i].getX()) * fractionIn,
				(startNotNull.inner[i].getY()) * fractionOut + (endValues.inner[i].getY()) * fractionIn);
		}

		// Interpolate extra values from start
		if( startValuesCount < endValuesCount)
		{
			// The shorter list is extended by repeating its last point, or the origin if it is
			// empty. With 2 start points and 3 end points, the third output moves from start[1] to
			// end[2].
			Point lastValue = (startValuesCount > 0) ? startNotNull.inner[startValuesCount - 1] : new Point( 0.0, 0.0);
			for( int i = startValuesCount; i < endValuesCount; i++)
			{
				outputNotNull.inner[i] = new Point( lastValue.getX() * fractionOut + (endValues.inner[i].getX()) * fractionIn,
					lastValue.getY()* fractionOut + (endValues.inner[i].getY()) * fractionIn);

			}
		}

		// Interpolate extra values from end
		if( startValuesCount > endValuesCount)
		{
			Point lastValue = (endValuesCount > 0) ? endValues.inner[endValuesCount - 1] : new Point( 0.0, 0.0);
			for( int i = endValuesCount; i < startValuesCount; i++)
			{
				outputNotNull.inner[i] = new Point( (startNotNull.inner[i].getX()) * fractionOut + lastValue.getX() * fractionIn,
					(startNotNull.inner[i].getY()) * fractionOut + lastValue.getY() * fractionIn);
			}
		}

		return outputNotNull;
	}

	/**
	 * Interpolate two sets of values to output values.
	 * The number of output values is equal to equal to the largest number of the 2 sets of values.
	 * The interpolation will map as many values as possible and extend the smaller set of values following the final value in the set.
	 * If one of the sets is empty then the default value function is used to provide the value it is extended with.
	 */
	public static <T> List__1<T> interpolateValues( TypeInfo valueType, List__1<T> valuesOutput, double fraction,
				List__1<T> startValues, List__1<T> endValues,
				Func__1<T> getDefaultValue, Func__5<Double, Double, T, T, T> interpolate )
	{
		// Same resize and extension rules as interpolatePoints. The callback receives (fractionIn,
		// fractionOut, from, to).
		List__1<T> outputNotNull = ( valuesOutput != null) ? valuesOutput : new List__1<T>( valueType);
		double fractionIn = fraction;
		double fractionOut = 1 - fraction;
		List__1<T> startNotNull = ( startValues != null) ? startValues : new List__1<T>( valueType);
		int startValuesCount = startNotNull.getCount();
		int endValuesCount = endValues.getCount();
		int valuesOutputCount = Math.max( startValuesCount, endValuesCount );

		// The pad array is built by reflection from valueType, since a generic array cannot be
		// created directly. Its slots start null and are all overwritten below.
		if( outputNotNull.getCount() < valuesOutputCount)
		{
			// Pad the output sample values
			T[] padArray = (T[])Array.newInstance( valueType.main, valuesOutputCount - outputNotNull.getCount());
			outputNotNull.insertRange( outputNotNull.getCount(), padArray);
		}

		if( outputNotNull.getCount() > valuesOutputCount)
		{
			// Trim the output sample values
			outputNotNull.removeRange( valuesOutputCount, outputNotNull.getCount() - valuesOutputCount);
		}

		// Interpolate values 
		for( int i = 0; i < Math.min( startValuesCount, endValuesCount); i++)
		{
			outputNotNull.inner[i] = interpolate.invoke( fractionIn, fractionOut, startNotNull.inner[i], endValues.inner[i]);
		}

		// Interpolate extra values from start
		if( startValuesCount < endValuesCount )
		{
			// getDefaultValue is called at most once, and the same value is reused for every extra
			// slot.
			T lastValue = ( startValuesCount > 0 ) ? startNotNull.inner[startValuesCount - 1] : getDefaultValue.invoke();
			for( int i = startValuesCount; i < endValuesCount; i++)
			{
				outputNotNull.inner[i] = interpolate.invoke( fractionIn, fractionOut, lastValue, endValues.inner[i]);
			}
		}

		// Interpolate extra values from end
		if( startValuesCount > endValuesCount)
		{
			T lastValue = ( endValuesCount > 0) ? endValues.inner[endValuesCount-1] : getDefaultValue.invoke();
			for( int i = endValuesCount; i < startValuesCount; i++)
			{
				outputNotNull.inner[i] = interpolate.invoke( fractionIn, fractionOut, startNotNull.inner[i], lastValue);
			}
		}

		return outputNotNull;
	}

	/**
	 * Interpolate one value, the way interpolateValues does each of its values: a null start is
	 * replaced by the default value.
	 */
	public static <T> T interpolateValue( TypeInfo valueType, T valueOutput, double fraction, T startValue, T endValue,
				Func__1<T> getDefaultValue, Func__5<Double, Double, T, T, T> interpolate )
	{
		return interpolate.invoke( fraction, 1 - fraction, ( startValue != null ) ? startValue : getDefaultValue.invoke(), endValue );
	}

	/**
	 * Interpolate dash-array
	 */
	public static double[] interpolateDashArrays( double fraction, double[] startValues, double[] endValues)
	{
		// A null start is treated as empty. endValues must not be null. The result is always a new
		// array.
		if( startValues == null )
			startValues = new double[0];
		int startValuesCount = startValues.length;
		int endValuesCount = endValues.length;
		int valuesOutputCount = Math.max( startValuesCount, endValuesCount);
		double[] result = new double[valuesOutputCount];

		// Interpolate values 
		for( int i = 0; i < Math.min( startValuesCount, endValuesCount); i++)
		{
			result[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
		}

		// Interpolate extra values from start
		if( startValuesCount < endValuesCount)
		{
			// Missing entries extend the last value, or 0 if the list is empty. For example, {4,
			// 2} to {6, 2, 1} at 0.5 gives {5, 2, 1.5}.
			double lastValue = ( startValuesCount > 0) ? startValues[startValuesCount - 1] : 0.0;
			for( int i = startValuesCount; i < endValuesCount; i++)
			{
				result[i] = lastValue + (endValues[i] - lastValue) * fraction;
			}
		}

		// Interpolate extra values from end
		if( startValuesCount > endValuesCount)
		{
			double lastValue = ( endValuesCount > 0) ? endValues[endValuesCount-1] : 0.0;
			for( int i = endValuesCount; i < startValuesCount; i++)
			{
				result[i] = startValues[i] + (lastValue - startValues[i]) * fraction;
			}
		}

		return result;
	}
}
