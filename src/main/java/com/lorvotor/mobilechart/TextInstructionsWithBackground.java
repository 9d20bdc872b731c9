package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.DrawingViewBase;

/** Contains the rendering instructions for text instructions with a background */
public class TextInstructionsWithBackground extends TextInstructions
{
	public TextInstructionsWithBackground()
	{
		// A backgroundColor of 0 draws no background at all. Padding and corner radius default to
		// 3.
		backgroundColor = 0;
		backgroundPaddingVertical = 3;
		backgroundPaddingHorizontal = 3;
		roundedCornerRadius = 3;
	}
	
	public int backgroundColor;
	public float backgroundPaddingVertical;
	public float backgroundPaddingHorizontal;
	public float roundedCornerRadius;
	
	/** Renders a background behind the text
	 * @param view View to render on
	 * @param c Canvas to render into
	 */
	@Override
	protected void renderBackground(DrawingViewBase view, Canvas c)
	{
		
		// get the extend of the text
		if (backgroundColor != 0)
		{
			
			// The background box is the text size plus padding on each side. For example, 40x12
			// text with padding 3 gives a 46x18 box at renderX-3, renderY-3.
			CPSize size =  NativeUtility.utility().measureTextIgnoreBaseline(text, font, fontSize);
			float h = size.height;
			float w = size.width; 
			// A radius of 0 draws a plain rectangle.
			if (roundedCornerRadius != 0)
			{
				view.drawRoundedRect(c, 
						renderX - backgroundPaddingHorizontal, 
						renderY - backgroundPaddingVertical, 
						w + 2 * backgroundPaddingHorizontal , 
						h + 2 * backgroundPaddingVertical, 
						roundedCornerRadius, backgroundColor, 0, 0);
				
			}
			else
			{
				view.drawRect(c, 
						renderX - backgroundPaddingHorizontal, 
						renderY - backgroundPaddingVertical, 
						w + 2 * backgroundPaddingHorizontal , 
						h + 2 * backgroundPaddingVertical, backgroundColor, 0, 0);

				
			}
		}
		
		
	}
	
}
