package com.lorvotor.mobile.controls;

/**
 * Represents the information from a single grouped section.
 */
public interface ISectionInformation {
	/**
	 * Gets the keys associated with each group record. This array
	 *  will align with the array of GroupKeyProperties.
	 */
	Object[] getGroupKeyValues();
	/**
	 * Gets the properties used for obtaining keys.
	 */
	String[] getGroupKeyProperties();
	/**
	 * Gets the start index of the section inside the
	 *  page with respect the full collection.
	 */
	int getStartIndex();
	/**
	 * Gets the end index of the section inside the
	 *  page with respect the full collection.
	 */
	int getEndIndex();
	/**
	 * Gets the summary results, if present, for the given
	 *  group.
	 */
	SummaryResult[] getSummaryResults();
}
