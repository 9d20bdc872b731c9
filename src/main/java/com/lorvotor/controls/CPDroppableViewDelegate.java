/*
 * Callbacks a view implements to take part in drag and drop: it gives its relative and clipping
 * views, follows a drag over it and away from it, and decides whether to accept and finish a drop.
 */
package com.lorvotor.controls;

public interface CPDroppableViewDelegate {

	public CPViewBase resolveDroppableRelativeView();
	
	public CPViewBase resolveDropViewClippingContainer();

	public void dragHasLeftView(CPViewBase dragView);

	public void dragIsOverView(CPViewBase dragView, CPViewBase relativeViewPart, int x, int y);

	public boolean preferSmallModeDroppableContent(String itemKey);

	public boolean dropOperationFinished(boolean perform, String key, Object content);
	
	public boolean acceptsDropObject(String key, Object content);	
}
