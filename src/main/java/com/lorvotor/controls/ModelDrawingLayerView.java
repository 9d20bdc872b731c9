/*
 * Holds an ordered list of drawing presenters and paints them onto a canvas in insertion order,
 * inside one save/restore pair. Each presenter receives this view's current position as offsets
 * and the canvas width and height as scale values. The tick and completion hooks are empty.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

public class ModelDrawingLayerView extends AnimatableDrawingView 
{
	private ArrayList _drawingItems; 

	public ModelDrawingLayerView() 
	{
		super();
		_drawingItems = new ArrayList();
	}

		
	// #region Public Methods
	
	public int getItemCount()
	{
		return _drawingItems.size();
	}
	
	public void clear()
	{
		_drawingItems.clear();
	}			
	
	@SuppressWarnings("unchecked")
	public void add(DrawingViewModelPresenter presenter)
	{
		_drawingItems.add(presenter);
	}
	
	
	
	// #endregion
	
	// #region Drawing
	
    @Override
	public void draw(Canvas canvas, int canvasWidth, int canvasHeight, Object drawingInfo)
	{
		super.draw(canvas, canvasWidth, canvasHeight, drawingInfo);
		// Saving after the base draw and restoring after the loop keeps any canvas state the
		// presenters change from reaching later drawing.
		saveCanvas(canvas);

		float offsetX = getCurrentX();
		float offsetY = getCurrentY();

		// The full canvas size in pixels is passed as the scale, not a ratio.
		float scaleX = canvasWidth;
		float scaleY = canvasHeight;
		
		for (int index = 0; index < _drawingItems.size(); index++)
		{
			DrawingViewModelPresenter item = (DrawingViewModelPresenter) _drawingItems.get(index);
			item.draw(this, canvas, offsetX, offsetY, scaleX, scaleY);
		}      							       		

		restoreCanvas(canvas);
	}
	
    @Override
    public Object resolveDrawingInfo()
    {
        return super.resolveDrawingInfo();
    }
    
    @Override
	public void tick(double normalizedTime)
	{
	}

	@Override
	public void animationComplete()
	{
	}
	
	// #endregion
}
