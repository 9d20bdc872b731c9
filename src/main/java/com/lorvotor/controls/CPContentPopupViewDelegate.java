package com.lorvotor.controls;

/**
 *	Used to provided content size information back to a view used as a content popup
 */
public interface CPContentPopupViewDelegate
{
	/**
	 *	Provides the size of the popup container as calculated by the popup
	 */
	public void contentPopupSizeProvided(int width, int height);

	/**
	 *	Allows a popup to specify a fallback position if it could not fit in the position requested.
	 */
	public CPPopupPosition resolvefallbackPopupPosition();
}
