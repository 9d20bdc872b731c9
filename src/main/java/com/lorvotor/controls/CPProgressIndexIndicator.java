/*
 * Draws a row of dots, one for each step from 0 to maxValue minus 1. The dot whose index equals
 * value uses the active radius and colour, and all others the inactive ones. Spacing between dots
 * is clamped between the minimum and maximum step sizes, 20 and 40 densified units by default. The
 * row is centred in the drawing area.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPProgressIndexIndicator extends DrawingViewBase
{
	public int activeIndexBubbleRadius;
	public int inactiveIndexBubbleRadius;
	public int activeIndexColor;
	public int inactiveIndexColor;
	
	private int _maxValue;
	public int setMaxValue(int value)
	{
		this._maxValue = value;
		return value;
	}
	public int getMaxValue()
	{
		return this._maxValue;
	}
	
	private int _value;
	public int setValue(int value)
	{
		this._value = value;
		return value;
	}
	public int getValue()
	{
		return this._value;
	}
	
	public CPProgressIndexIndicator() { this((String)null); }

	public CPProgressIndexIndicator(String contextId)
	{
		super(contextId);
		this.setMaxStepSize(NativeUIUtility.utility().densify(40));
		this.setMinStepSize(NativeUIUtility.utility().densify(20));
	}
	
	private int _maxStepSize;
	public int setMaxStepSize(int value)
	{
		this._maxStepSize = value;
		return value;
	}
	public int getMaxStepSize()
	{
		return this._maxStepSize;
	}
	
	private int _minStepSize;
	public int setMinStepSize(int value)
	{
		this._minStepSize = value;
		return value;
	}
	public int getMinStepSize()
	{
		return this._minStepSize;
	}
	
	@Override
	public int getCalculatedWidth() {
		// Preferred width uses the minimum spacing, so 5 steps at 20 gives 100.
		return this.getMinStepSize() * this.getMaxValue();
	}
	
	@Override
	public void draw(Canvas c, int forceWidth, int forceHeight, Object data) {
		super.draw(c, forceWidth, forceHeight, data);
		
		// Zero steps draws no dots and avoids dividing by zero below.
		if (this.getMaxValue() == 0)
			return;
		
		// Example: width 300 with 5 steps gives 60, which is clamped to 40. The row is then 200
		// wide, starts at x 50, and its first dot is centred at 70.
		int stepSize = Math.min(
				this.getMaxStepSize(),
				Math.max(this.getMinStepSize(), forceWidth / this.getMaxValue()));
		
		int startingX = forceWidth / 2 - (stepSize * this.getMaxValue()) / 2;
		int y = forceHeight / 2;
		
		// draw circles
		for(int i = 0; i < this.getMaxValue(); i++)
		{
			// A value outside 0 to maxValue minus 1 leaves every dot inactive.
			boolean isCurrent = this.getValue() == i;
			int x = startingX + (stepSize * i) + stepSize / 2;
			this.drawCircle(c, x, y, isCurrent ? this.activeIndexBubbleRadius : this.inactiveIndexBubbleRadius, 
					isCurrent ? this.activeIndexColor : this.inactiveIndexColor, 0, 0);
		}
	}
}
