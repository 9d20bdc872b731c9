package com.lorvotor.mobilechart;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.DrawingViewBase;

/** Contains the rendering information for a piece of text.
 * 
 */
public class TextInstructions
{
	public float textHeight;
	public float textBaseline;
	public float x;
	public float y;
	RectRotationBounds _bounds = new RectRotationBounds();
	
	public String text;
	public float degrees;
	public int textColor;
	public float strokeWidth = 0;
	public int strokeColor;
	public TextHorizontalAlignment hAlignment = TextHorizontalAlignment.CENTER;
	public TextVerticalAlignment alignment;
	public Object fontResourceStream;
	public float fontSize;
	public Typeface font;
	public float maxX;
	
	/** Renders a TextInstruction onto the view specified.
	 * 
	 * @param view View to render on
	 * @param canvas canvas to render into
	 */
	public void draw(DrawingViewBase view, Canvas canvas)
	{
		// -1 means no limit for width or height.
		draw(view, canvas, -1, -1);
	}
	/** Renders a TextInstruction onto the view specified.
	 * 
	 * @param view View to render on
	 * @param canvas canvas to render into
	 * @param width Maximum width of the text to render
	 * @param height Maximum height of the text to render
	 */
	public void draw(DrawingViewBase view, Canvas canvas, float width, float height)
	{
		// textHeight and textBaseline are updated even when the size check below skips the draw.
		CPSize size = NativeUtility.utility().measureTextIgnoreBaseline(text, font, fontSize);
		float w = size.width; 
		float h = size.height; 
		textHeight = h;
		
		textBaseline = NativeUtility.utility().getTextBaseline(text, font, fontSize);
		
		// Text larger than the limit is not drawn at all. It is not clipped.
		if ( width != -1)
		{
			if (w > width)
			{
				return;
			}
		}
		
		if ( height != -1)
		{

			if (h > height)
			{
				return;
			}
		}
		
		//scoot the text to the left
		if (hAlignment == TextHorizontalAlignment.RIGHT)
		{ 
			// Right-aligned text ends at maxX, and x is ignored.
			renderX = maxX - w;
		}
		else if (hAlignment == TextHorizontalAlignment.CENTER)
		{
			renderX = x - w / 2;
		}
		else //left
		{
			renderX = x;
		}
		
		// With TOP, y is the top edge. Otherwise the text is centred on y, e.g. y=100 and h=20
		// gives renderY=90.
		this.renderY = alignment == TextVerticalAlignment.TOP ? y : y - h / 2;
		
		// The save/restore pair keeps the rotation from leaking into later drawing on the canvas.
		view.saveCanvas(canvas);
		
		if (degrees != 0)
		{
			//calculate the bounds of the rotated text
			float rads = CPMathUtility.convertDegreesToRadians(degrees);
			ChartsUtility.calculateBoundsOfRect(_bounds, renderX, renderY, w, h, rads);
			
			if (alignment == TextVerticalAlignment.TOP)
			{
				// Rotation can raise the box above renderY. This shift moves the top of the
				// rotated bounds back onto y.
				float yDif = (renderY - _bounds.minY);
				this.renderY += yDif;
			}

			// The text rotates about the centre of its unrotated box.
			float rotatePointX = renderX +  w / 2;
			float rotatePointY = this.renderY + h / 2;
			
			view.translateCanvas(canvas, rotatePointX, rotatePointY);
			view.rotateCanvas(canvas, rads);
			view.translateCanvas(canvas, -rotatePointX, -rotatePointY);
		}
		
		renderBackground(view, canvas);
		view.drawText(canvas, text, renderX, this.renderY, textBaseline, h, textColor, (int)strokeWidth, strokeColor, font, fontSize);
	
		view.restoreCanvas(canvas);
	}
	
	/** Renders a background surrounding the text.
	 * 
	 * @param view View to render on
	 * @param c canvas to render into
	 */
	protected void renderBackground(DrawingViewBase view, Canvas c)
	{
		// implement in sub class
	}
	
	/** X value to draw the text at */
	public float renderX;
	
	/** Y value to draw the text at */
	public float renderY;
}
