/*
 * Clips one child view and pins it to the right edge at a set final width, so widening this view
 * reveals the child from the right.
 */
package com.lorvotor.controls;

public class EMRightAlignedAnimatingView extends CPView
{
	int _finalWidth;
	CPViewBase _childView;
	
	
	public EMRightAlignedAnimatingView(CPViewBase childView)
	{
		setClipToBounds(true);
		
		_childView = childView;
		addView(_childView);
	}

	public EMRightAlignedAnimatingView(String contextId, CPViewBase childView)
	{
		this(childView);
		_contextId = contextId;
	}
	
	
	public void setFinalWidth(int finalWidth)
	{
		_finalWidth = finalWidth;
	}
	
	
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// Example: width 300 with final width 100 puts the child at x 200; narrower widths push it
		// left and clipping hides the overflow.
		measureView(_childView, width - _finalWidth, 0, _finalWidth, height, 1.0);
	}
}
