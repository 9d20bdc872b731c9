/*
 * Reports empty rectangles for the viewport and the window, through the by-reference parameters
 * and from getEffectiveViewport.
 */
package com.lorvotor.mobile.controls;

/**
 * The default implementation of the viewport.
 */
class DefaultProvidesViewport implements IProvidesViewport
{
	public void getViewportViewInfo(ByRefParam<Rect> viewport, ByRefParam<Rect> windowRect)
	{
		viewport.value = Rect.getEmpty();
		windowRect.value = Rect.getEmpty();
	}

	public Rect getEffectiveViewport()
	{
		return Rect.getEmpty();
	}
}
