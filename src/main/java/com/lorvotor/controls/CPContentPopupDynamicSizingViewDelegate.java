/*
 * Lets a content popup ask its content whether it may go full screen and whether it forces a popup
 * position, and tells the content when the container's size changes.
 */
package com.lorvotor.controls;

public interface CPContentPopupDynamicSizingViewDelegate {

	boolean canContentPopupBeFullScreen();
	
	CPPopupPosition getForcedPopupPosition();

	void contentPopupContainerSizeChanged(int currentWidth, int currentHeight);

}
