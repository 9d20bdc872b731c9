package com.lorvotor.controls;

/**
 * Callbacks raised by CPScrollViewBase. scrollViewDidScroll can fire several times per gesture: on
 * pointer moves, on single-touch moves and on cached offset changes. viewForZoomingInScrollView is
 * queried on every child layout. The returned child is sized to the content plus insets. A null
 * return means no child is treated as the zooming view.
 */
public interface CPScrollViewDelegate {

	/**
	 * Tells the delegate when the user scrolls the content view within the receiver.
	 * @param scrollView The scroll-view object in which the scrolling occurred.
	 */
	public void scrollViewDidScroll(CPScrollViewBase scrollView);

	/**
	 * Tells the delegate that the zoom scale has changed.
	 * @param scrollView The scroll-view object whose content view has been zoomed.
	 */
	public void scrollViewDidZoom(CPScrollViewBase scrollView);
	/**
	 * Tells the delegate that the specified child view of the scroll view is ending a zooming operation.
	 * @param scrollView The scroll-view object that has asked the delegate for the zoomed view.
	 * @param view The view to zoom. This view should be a subview of the ScrollView.
	 * @param scale The scale factor applied to the view at the end of the zoom operation. A value of 1.0 indicates that no change in scale occurred.
	 */
	public void scrollViewDidEndZooming(CPScrollViewBase scrollView, CPViewBase view,
			float scale);

	/**
	 * Returns the view to use when zooming the contents of the scroll view.
	 * @param scrollView The scroll-view object that is asking for the zooming view.
	 * @return A subview of the scroll view to zoom or null if zooming is not supported.
	 */
	public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView);

	/**
	 * Tells the delegate when the user finishes scrolling the content.
	 * @param scrollView The scroll-view object in which the scrolling occurred.
	 * @param decelerate <code>true</code> if the scrolling movement will continue, but decelerate, after a touch-up gesture during a dragging operation. If the value is <code>false</code>, dragging has stopped and the scroll view has come to a complete stop.
	 */
	public void scrollViewDidEndDragging(CPScrollViewBase scrollView,
			boolean decelerate);

	/**
	 * Tells the delegate when a scrolling animation in the scroll view concludes.
	 * @param scrollView The scroll-view object that is decelerating the scrolling of the content view.
	 */
	public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView);

	/**
	 * Tells the delegate that the scroll view will begin decelerating.
	 * @param scrollView The scroll-view object that is about to decelerate.
	 */
	public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView);

}
