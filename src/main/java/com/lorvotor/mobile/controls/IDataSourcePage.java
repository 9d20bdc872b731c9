package com.lorvotor.mobile.controls;

/**
 * Represents a page of data.
 */
public interface IDataSourcePage {
	/**
	 * Gets the number of data records in the page.
	 */
	int count();
	/**
	 * Gets the schema information for the data.
	 */
	IDataSourceSchema schema();
	/**
	 * Gets the index of this page.
	 */
	int pageIndex();
	/**
	 * Gets the value of the given property for the item at the given index.
	 */
	Object getItemValueAtIndex(int index, String valueName);
	/**
	 * Gets the row object at the given index.
	 */
	Object getItemAtIndex(int index);
	/**
	 * Gets the summary results for the page.
	 */
	SummaryResult[] getSummaryInformation();
	/**
	 * Gets the information about each group in the page.
	 */
	ISectionInformation[] getGroupInformation();
}
