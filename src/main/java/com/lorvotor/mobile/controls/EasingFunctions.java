package com.lorvotor.mobile.controls;

public class EasingFunctions
{
	/**
	 * applies the easing function, mirrored, to the &gt;50% section
	 */
	private static double doOut(double t, Func__2<Double, Double> func)
	{
		// Mirrors func onto the upper half. Example with cubic at t = 0.75: func(0.5) = 0.125, so
		// the result is 0.5 + 0.5 * 0.875 = 0.9375.
		return .5 + .5 * (1 - func.invoke((1 - t) * 2));
	}

	/**
	 * applies the easing function to the &lt;50% section
	 */
	private static double doIn(double t, Func__2<Double, Double> func)
	{
		// Squeezes func into the lower half. Example with cubic at t = 0.25: 0.5 * 0.125 = 0.0625.
		return .5 * func.invoke(2 * t);
	}

	private static double exponential(double value)
	{
		// Divides by e^2 - 1 so that 0 maps to 0 and 1 maps to 1.
		return (Math.exp(value * 2.0) - 1.0) / (Math.exp(2) - 1.0);
	}

	private static double circle(double value)
	{
		// Maps 0 to 0 and 1 to 1. Inputs with magnitude above 1 give NaN.
		return 1 - Math.sqrt(1 - value * value);
	}

	/**
	 * cubic easing function.
	 * It accelerates up to 50% then decelerates again
	 */
	public static double cubicEase(double t)
	{
		// The same split as doIn and doOut, written inline. t = 0.5 gives exactly 0.5 from either
		// branch.
		if (t < 0.5)
		{
			return .5 * cubic(2*t);
		}
		return .5 + .5 * (1 - cubic(2*(1-t)));
	}

	/**
	 * exponential easing function.
	 * It accelerates up to 50% then decelerates again
	 */
	public static double exponentialEase(double t)
	{
		if (t < 0.5)
		{
			return EasingFunctions.doIn(t, new Func__2<Double, Double>(null, "Lorvotor.EasingFunctions.Exponential"){
				@Override
				public Double invoke(Double arg1) {
					return EasingFunctions.exponential(arg1);
				}
			});
		}
		return EasingFunctions.doOut(t, new Func__2<Double, Double>(null, "Lorvotor.EasingFunctions.Exponential"){
			@Override
			public Double invoke(Double arg1) {
				return EasingFunctions.exponential(arg1);
			}
		});
	}

	/**
	 * quarter circle easing function.
	 * It accelerates up to 50% then decelerates again
	 */
	public static double circleEase(double t)
	{
		if (t < 0.5)
		{
			return EasingFunctions.doIn(t, new Func__2<Double, Double>(null, "Lorvotor.EasingFunctions.Circle"){
				@Override
				public Double invoke(Double arg1) {
					return EasingFunctions.circle(arg1);
				}
			});
		}
		return EasingFunctions.doOut(t, new Func__2<Double, Double>(null, "Lorvotor.EasingFunctions.Circle"){
			@Override
			public Double invoke(Double arg1) {
				return EasingFunctions.circle(arg1);
			}
		});
	}

	private static double cubic(double value)
	{
		return value * value * value;
	}

}
