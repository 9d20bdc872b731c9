package com.lorvotor.mobilechart;

/**
 * This is a delegate used with CustomScrollViewer. 
 *	It acts as a callback to update the chart when the chart is scrolling.
 */
public interface CustomScrollViewerDelegate {
	/**
	 * Get the current height of the part of the chart that should be viewable
	 */
	public double getCurrentViewHeight();

	/** Tell the UI to take a snapshot
	 * @param performingTransition whether or not this snapshot is being generated as part of a transition
	 */
	public void snapshotUpdateNeeded(boolean performingTransition);

	/**
	 * Get the current width of the part of the chart that should be viewable
	 */
    public double getCurrentViewWidth();
}
