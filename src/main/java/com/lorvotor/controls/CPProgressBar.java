/*
 * Draws a horizontal progress bar. First it draws a rounded rectangle in the remaining colour,
 * with the optional border, over the whole area, then a borderless one in the progress colour
 * sized by value over maxValue.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPProgressBar extends DrawingViewBase
{
	public int borderColor = 0;
	public int borderWidth = 0;
	
	public int progressColor = ThemeManager.theme().getAccentColor().getColor();
	public int remainingColor = ThemeManager.theme().getForegroundColorWithAlpha(.1).getColor();
	
	public int value = 0;
	public int maxValue = 100;
	
	public int cornerRadius = ThemeManager.theme().getItemCornerRadius();
	
	public void draw(Canvas canvas, int forceWidth, int forceHeight, Object data) 
	{
		super.draw(canvas, forceWidth, forceHeight, data);
		
		// Multiplying before dividing keeps integer precision: width 200 at 30 of 100 gives 60. A
		// maxValue of 0 draws an empty bar.
		int progressWidth = (this.maxValue > 0) ?
				(forceWidth * this.value / this.maxValue) : 0;
		
		this.drawRoundedRect(canvas, 0, 0, forceWidth, forceHeight, 
				this.cornerRadius, this.remainingColor, this.borderColor, this.borderWidth);
		this.drawRoundedRect(canvas, 0, 0, progressWidth, forceHeight, 
				this.cornerRadius, this.progressColor, 0, 0);
	}
}
