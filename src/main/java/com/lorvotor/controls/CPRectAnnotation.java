/*
 * A rectangle annotation that fills its whole drawing area with the fill colour at the fill
 * opacity and outlines it with the stroke. The base class then draws on top.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPRectAnnotation extends CPAnnotationBase
{
	public CPRectAnnotation()
	{
		super();
		
		icon = EMIcons.icons().getRectangleIcon();
		annotationType = AnnotationMode.RECTANGLE;
		_descriptor = "Rectangle Annotation";
	}
	
	@Override
	public void draw(Canvas c, int forceWidth, int forceHeight, Object data)
	{
		// When drawing is ignored, the base class drawing is skipped too.
		if (getIgnoreDraw())
			return;
		
		visual.drawRect(c, 0, 0, forceWidth, forceHeight, 
				ColorUtility.applyAlphaToColor(getFillOpacity(), this.fill),
				this.stroke, this.strokeThickness);
		
		super.draw(c, forceWidth, forceHeight, data);
	}
}
