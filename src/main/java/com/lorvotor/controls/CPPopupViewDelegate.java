package com.lorvotor.controls;

/**
 * 
 * 
 * A delegate for a popup view that indicates when the view is going to close for cleanup.
 * 
 * @remarks
 *		 A popup view delegate is used to signify when a popup is about to close, and also to facilite the removal of
 *         subscribed event listeners from a view that has a longer lifetime than the popup it is within.
 */
public interface CPPopupViewDelegate
{
	/**
	 * Called when the popup is going to close, allowing the delegate to perform cleanup operations.
	 */
	public void popupClosing();


	/**
	 * Allows the popup view to be claimed by an ID, to detect overlapping usage of shared views. To safely use views in
	 *     popups, a view must hold onto its popup ID, and then only clear its delegate when it matches it.
	 */
	public String getPopupId();
	/**
	 * A view keeps the ID it set here and clears its delegate only while getPopupId still returns
	 * that ID.
	 */
	public String setPopupId(String value);


	/**
	 * Called when the delegate was removed and needs to clean up the views.
	 */
	public void cleanupAfterPopupCloses();


	/**
	 * Called when the popup will complete showing itself.
	 */
	public void popupFinishedShowing();
}
