/*
 * Draws a straight line annotation across its bounds, inset by padding plus half the maximum
 * stroke thickness. The direction from startPoint to endPoint decides which diagonal is drawn.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPLineAnnotation extends CPAnnotationBase
{
	public CPLineAnnotation()
	{
		super();
		icon = EMIcons.icons().getLineIcon();
		annotationType = AnnotationMode.LINE;
		_descriptor = "Line Annotation";
		padding = 15f;
	}
	
	@Override
	public CPSize getMinimumSize()
	{
		return new CPSize(CPAnnotationView.MAX_STROKE_THICKNESS + padding * 2, CPAnnotationView.MAX_STROKE_THICKNESS + padding * 2);
	}
	
	@Override
	public void draw(Canvas canvas, int width, int height, Object data)
	{
		if(getIgnoreDraw()) return;

		float sD2 = CPAnnotationView.MAX_STROKE_THICKNESS / 2;
		// The third and fourth values are right and bottom coordinates, not sizes, and are read
		// back as endX and endY.
		CPRect r = new CPRect(padding + sD2, padding + sD2, width - sD2 - padding, height - sD2 - padding);
		
		float startX = r.x, endX = r.width, startY = r.y, endY = r.height;
		
		// Points running up-right or down-left swap the vertical ends, so the line goes from
		// bottom-left to top-right.
		if((endPoint.x > startPoint.x && endPoint.y < startPoint.y) || (endPoint.x < startPoint.x && endPoint.y > startPoint.y))
		{
			startY = r.height;
			endY = r.y;
		}
		
		float deltaX = Math.abs(startX - endX);
		float deltaY = Math.abs(startY - endY);

		// if lines are very close to aligned. snap them into alignment
		if(deltaX < strokeThickness && deltaY < strokeThickness)
		{
			// The ends on the longer axis each move by half the gap between that delta and the
			// stroke thickness.
			float max = Math.max(deltaX, deltaY);
			float corr = (strokeThickness - max) / 2;
			
			if(deltaX < deltaY)
			{
				endY += corr;
				startY -= corr;
			}
			else
			{
				startX -= corr;
				endX += corr;
			}
		}
		
		visual.drawLine(canvas, startX, startY, endX, endY, resolveLineColor(), strokeThickness);
		super.draw(canvas, width, height, data);
	}
}
