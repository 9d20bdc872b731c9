/*
 * Holds one funnel trapezoid's geometry (bottom and top widths, height, the left x of each edge
 * and the top y) along with its place in display order. copyTo and transition pass these values to
 * another slice, and containsPoint hit-tests a point against the trapezoid's four corners.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;

public class FunnelChartSlice extends SliceBase
{
	public float xBottomLeft;
	public float xTopLeft;
	public float yTop;
    public float bottomWidth = 0;
    public float topWidth = 0;
    public float height = 0;
    /**
     * -1 means the slice has no display position yet. sortVisibleSlices assigns the value, and
     * resolveVisibleSliceAtIndex looks slices up by it.
     */
    public int visibleIndex = -1;

	@Override
	public void copyTo(SliceBase slice)
	{
		super.copyTo(slice);
		FunnelChartSlice fSlice = (FunnelChartSlice)slice;

		fSlice.height = height;
		fSlice.topWidth = topWidth;
		fSlice.bottomWidth = bottomWidth;
		fSlice.visibleIndex = visibleIndex;
		fSlice.xTopLeft = xTopLeft;
		fSlice.xBottomLeft = xBottomLeft;
		fSlice.yTop = yTop;
	}

	@Override
	public void transition(SliceBase referenceSlice, double fraction)
	{
		super.transition(referenceSlice, fraction);
		
		FunnelChartSlice refSlice = (FunnelChartSlice)referenceSlice;
		
		// Results are written into the reference slice, blending this slice's widths toward the
		// reference's by fraction. Here only the two widths blend; height, edge positions and
		// visibleIndex stay as they are on the reference.
		refSlice.topWidth = CPMathUtility.transitionNativeNumber(topWidth, refSlice.topWidth, fraction);
		refSlice.bottomWidth = CPMathUtility.transitionNativeNumber(bottomWidth, refSlice.bottomWidth, fraction);
	}

	@Override
	public boolean containsPoint(SliceChartSnapshot parent, float x, float y)
	{
		// A zero-value slice never reports a hit, whatever its geometry.
		if (this.value == 0d)
			return false;
		
		// The corners are listed in order around the shape: top-left, top-right, bottom-right,
		// bottom-left, with the bottom edge at yTop + height.
		float bottomRightX = xBottomLeft + bottomWidth;
		float bottomRightY = yTop + height;
		float topRightX = xTopLeft + topWidth;
		float topRightY = yTop;
		
		float q1 = xTopLeft;
		float q2 = yTop;
		float q3 = topRightX;
		float q4 = topRightY;
		float q5 = bottomRightX;
		float q6 = bottomRightY;
		float q7 = xBottomLeft;
		float q8 = yTop + height;

		float polygonArea = ChartsUtility.areaOfQuadrilateral(q1, q2, q3, q4, q5, q6, q7, q8);
		
		// The point is inside when the triangles it forms with each edge add up to the trapezoid's area.
		float p1 = ChartsUtility.areaOfTriangle(q1, q2, q3, q4, x, y) + ChartsUtility.areaOfTriangle(q3, q4, q5, q6, x, y) + ChartsUtility.areaOfTriangle(q5, q6, q7, q8, x, y) + ChartsUtility.areaOfTriangle(q7, q8, q1, q2, x, y);
		
		// Both areas are truncated to whole numbers before comparing. For example, sums of 1000.4
		// and 1000.9 both become 1000 and count as inside.
		return ((int)p1 == (int)polygonArea);
	}
    
    
}
