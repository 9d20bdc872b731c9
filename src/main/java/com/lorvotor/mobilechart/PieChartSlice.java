/*
 * Holds one pie slice's geometry: angles in degrees, extents as fractions of half the available
 * size, the exploded origin, and label anchor points. copyTo and transition keep a start and end
 * slice in step for animation. containsPoint performs a polar hit test against the owning
 * snapshot.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;

public class PieChartSlice extends SliceBase
{
	/**
	 * Degrees. containsPoint needs startAngle ≤ endAngle, and the values may exceed 360 once
	 * angleOffset wraps them.
	 */
	public float startAngle = 0;
	public float endAngle = 0;
	public float explosionExtent;

	public float outerMidAngle;
	public float labelExtent = 0;
	/**
	 * outerExtent scales half of availableSize. innerExtent is a fraction of the resulting outer
	 * radius, not of the available size.
	 */
	public float outerExtent = 0;
	public float innerExtent = 0;

	/**
	 * Centre the slice is drawn from; its distance from the snapshot centre is the explosion
	 * offset.
	 */
	public float explodedOriginX;
	public float explodedOriginY;

	/**
	 * Start of the leader lines drawn by the label layer.
	 */
	public float outerMidPointX;
	public float outerMidPointY;
	/**
	 * Used by the label layer as a radius factor for where outside leader lines end.
	 */
	public float outerMidLabelRadius;

	public boolean isClockwise;

	/**
	 * Terminus and branch points form the two-segment leader line for column labels.
	 */
	public float labelTerminusPointX;
	public float labelTerminusPointY;
	public float outerMidPointBranchX;
	public float outerMidPointBranchY;

	/**
	 * Copies every field declared here after the base fields; the target must be a PieChartSlice.
	 */
	public void copyTo(SliceBase target) {
		super.copyTo(target);

		PieChartSlice tt = (PieChartSlice)target;

		tt.labelExtent = labelExtent;
		tt.startAngle = startAngle;
		tt.endAngle = endAngle;
		tt.explosionExtent = explosionExtent;
		tt.outerMidAngle = outerMidAngle;
		tt.isClockwise = isClockwise;
		tt.innerExtent = innerExtent;
		tt.outerExtent = outerExtent;

		tt.explodedOriginX = explodedOriginX;
		tt.explodedOriginY = explodedOriginY;

		tt.outerMidPointX = outerMidPointX;
		tt.outerMidPointY = outerMidPointY;
		tt.outerMidLabelRadius = outerMidLabelRadius;

		tt.labelTerminusPointX = labelTerminusPointX;
		tt.labelTerminusPointY = labelTerminusPointY;
		tt.outerMidPointBranchX = outerMidPointBranchX;
		tt.outerMidPointBranchY = outerMidPointBranchY;
	}

	/**
	 * Overwrites the target's fields with a blend of this slice's value and the target's own value
	 * at proportion. Fields not listed, such as labelExtent, explodedOrigin, outerMidPoint and
	 * outerMidLabelRadius, keep the target's values.
	 */
	public void transition(SliceBase target, double proportion)
	{
		super.transition(target, proportion);

		PieChartSlice tt = (PieChartSlice)target;

		tt.startAngle = CPMathUtility.transitionNativeNumber(startAngle, tt.startAngle, proportion);
		tt.endAngle = CPMathUtility.transitionNativeNumber(endAngle, tt.endAngle, proportion);
		tt.explosionExtent = CPMathUtility.transitionNativeNumber(explosionExtent, tt.explosionExtent, proportion);
		tt.outerMidAngle = CPMathUtility.transitionNativeNumber(outerMidAngle, tt.outerMidAngle, proportion);
		tt.innerExtent = CPMathUtility.transitionNativeNumber(innerExtent, tt.innerExtent, proportion);
		tt.outerExtent = CPMathUtility.transitionNativeNumber(outerExtent, tt.outerExtent, proportion);

		tt.labelTerminusPointX = CPMathUtility.transitionNativeNumber(labelTerminusPointX, tt.labelTerminusPointX, proportion);
		tt.labelTerminusPointY = CPMathUtility.transitionNativeNumber(labelTerminusPointY, tt.labelTerminusPointY, proportion);
		tt.outerMidPointBranchX = CPMathUtility.transitionNativeNumber(outerMidPointBranchX, tt.outerMidPointBranchX, proportion);
		tt.outerMidPointBranchY = CPMathUtility.transitionNativeNumber(outerMidPointBranchY, tt.outerMidPointBranchY, proportion);
	}

	public boolean containsPoint(SliceChartSnapshot measurement, float x, float y)
	{
		PieChartSnapshot cps = (PieChartSnapshot)measurement;

		x -= cps.centerX;
		y -= cps.centerY;

		float outerExtent = this.outerExtent;

		// A slice exploded away from the centre reaches further out by the snapshot's
		// explosionExtent.
		if (isExploded && cps.explodedDisplayStyle == ExplodedDisplayStyle.AWAY_FROM_CENTER)
		{
			outerExtent += cps.explosionExtent;
		}

		float outerRadius = (cps.availableSize / 2 * outerExtent);
		float radius = (float)Math.sqrt(x * x + y * y);
		// The inner bound below is raised by this distance, so an exploded slice's hole moves
		// outward with it.
		float explodedOriginRadius = (float)Math.sqrt(Math.pow((explodedOriginX - cps.centerX),2) + Math.pow((explodedOriginY - cps.centerY),2));

		// asin of |y|/radius gives 0 to 90 degrees, and the branches below move it into the right
		// quadrant. For example, x = -10 and y = 10 gives 45, then 135.
		double angle = Math.asin(Math.abs(y) / radius) * 180 / Math.PI;

		if (x < 0 && y >= 0)
		{
			angle = 180 - angle;
		}
		else if (x < 0 && y < 0)
		{
			angle += 180;
		}
		else if (x >= 0 && y < 0)
		{
			angle = 360 - angle; // angle is larger-valued when y is negative
		}

		// Angles below the offset are wrapped by 360, so with offset 90 a point at 30 degrees is
		// compared as 390.
		if (angle < cps.angleOffset)
		{
			angle += 360;
		}

		// At the exact centre, radius is 0, the angle becomes NaN, and every comparison fails, so
		// the result is false.
		return angle >= startAngle && angle <= endAngle
			&&  (radius >= innerExtent * outerRadius + explodedOriginRadius)
			&&  (radius <= outerRadius);
	}
}
