/*
 * Wraps a finite angle in degrees into 0 to 360 inclusive, so -30 gives 330 and 720 gives 360.
 */
package com.lorvotor.mobile.controls;

class AngleSimplifier
{
	public static double simplifyAngle(double angle)
	{
		if (Double.isNaN(angle) || Double.isInfinite(angle))
		{
			return angle;
		}

		// bring the angle into the range [0, 360]
		while (angle > 360)
		{
			angle -= 360;
		}

		while (angle < 0)
		{
			angle += 360;
		}

		return angle;
	}
}
