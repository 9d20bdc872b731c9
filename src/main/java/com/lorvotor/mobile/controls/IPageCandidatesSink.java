package com.lorvotor.mobile.controls;

/**
 * Represents a sink for page request candidates.
 */
interface IPageCandidatesSink {
	/**
	 * Transforms the given page index.
	 */
	int[] transformPage(int index);
	/**
	 * Adds a reference to a given page.
	 */
	boolean addCandidate(int index, DataSourcePageRequestPriority priority);
	/**
	 * Marks a reference to a given page as no longer needed.
	 */
	void removeCandidate(int index);
}
