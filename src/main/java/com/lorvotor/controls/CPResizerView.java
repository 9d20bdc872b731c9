/*
 * Draws a divider with a grab thumb and turns pointer drags into a fractional position between 0
 * and 1. Pointer down records the start point and changes the cursor, moves recompute position
 * from the offset and size, and up restores the cursor. Each step forwards the raw point to the
 * matching optional callback.
 */
package com.lorvotor.controls;

public class CPResizerView extends CPViewBase
{
	/**
	 * Clamped to 0..1 on each move; size must be positive for the division there.
	 */
	public double position;
	public Orientation orientation = Orientation.HORIZONTAL;
	public int size;
	public PointExecutionBlock dragStart;
	public PointExecutionBlock dragMove;
	public PointExecutionBlock dragEnd;

	CPViewBase _separator;
	CPView _thumb;
	
	public CPResizerView()
	{
		this.setCursor(CPCursors.GRAB);
		
		this._separator = new CPViewBase(); 
		this._separator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative()); 
		this.addView(this._separator);
		this._thumb = new CPView(); 
		this._thumb.setCornerRadius(NativeUIUtility.utility().densify(2));
		this._thumb.setBackgroundColor(ThemeManager.theme().getHintTextColor().getNative()); 
		this.addView(this._thumb);
	}
	
	@Override
	public boolean getHandlesTouchEvents()
	{
		return false;
	}
	
	/**
	 * The separator runs the full length through the middle. The thumb is 20 units long and 4
	 * thick, sitting 2 units past the center line.
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int sepSize = NativeUIUtility.utility().densify(1);
		int sepLength = NativeUIUtility.utility().densify(20);
		int thumbWidth = NativeUIUtility.utility().densify(4);
		int offset = NativeUIUtility.utility().densify(2);
		
		if (this.orientation == Orientation.HORIZONTAL)
		{
			this.measureView(this._separator, 0, height / 2 - sepSize / 2, width, sepSize, 1);
			this.measureView(this._thumb, width / 2 - sepLength / 2, height / 2 + offset, sepLength, thumbWidth, 1);
		}
		else
		{
			this.measureView(this._separator, width / 2 - sepSize / 2, 0, sepSize, height, 1);
			this.measureView(this._thumb, width / 2 + offset, height / 2 - sepLength / 2, thumbWidth, sepLength, 1);
		}
	}
	
	@Override
	protected boolean handlesUIInteraction()
	{
		return true;
	}
	
	int _dragStartX;
	int _dragStartY;
	@Override
	protected boolean handlePointerDown(int x, int y, boolean isMoving)
	{
		this.setCursor(CPCursors.GRABBING);
		
		this._dragStartX = x;
		this._dragStartY = y;
		
		if (this.dragStart != null)
			this.dragStart.invoke(x, y);
		
		return true;
	}
	
	@Override
	protected boolean handlePointerUp(int x, int y)
	{
		this.setCursor(CPCursors.GRAB);
		if (this.dragEnd != null)
			this.dragEnd.invoke(x, y);
		return super.handlePointerUp(x, y);
	}
	
	@Override
	protected boolean handlePointerMove(int x, int y)
	{
		if (this.orientation == Orientation.HORIZONTAL)
		{
			// With size 400, position 0.5, start y 100 and pointer y 140: (200 - 140 + 100) / 400
			// = 0.4, so dragging down lowers the position.
			this.position = Math.min(Math.max((this.size * this.position - y + this._dragStartY) / this.size, 0), 1);
		}
		else
		{
			// Same formula on the x axis, so dragging right lowers the position.
			this.position = Math.min(Math.max((this.size * this.position - x + this._dragStartX) / this.size, 0), 1);
		}
		
		if (this.dragMove != null)
			this.dragMove.invoke(x, y);
		return true;
	}
}
