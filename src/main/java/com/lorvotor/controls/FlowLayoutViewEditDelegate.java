package com.lorvotor.controls;

public interface FlowLayoutViewEditDelegate {
	
	// moves item in the data model from start to end
	
	public int moveFlowLayoutItemTo(FlowLayoutView view, int start, int end);
	
	// returns the new width for the item being resized
	public int newWidthForFlowLayoutItem(FlowLayoutView view, int width, int index);
	
	// returns the new height for the item being resized
	public int newHeightForFlowLayoutItem(FlowLayoutView view, int height, int index);	
	
	// called when resize finishes for an item
	public void finishedResizingItem(FlowLayoutView view, int index, int startW, int startH, int endW, int endH);
	
	public void finishedMovingItem(FlowLayoutView view, int start, int end);
	
	// returns whether item is allowed to be resized
	public boolean isFlowLayoutItemResizable (FlowLayoutView view, int index);

	// returns whether item is allowed to change its location in the layout
	public boolean isFlowLayoutItemMovable (FlowLayoutView view, int index);
}
