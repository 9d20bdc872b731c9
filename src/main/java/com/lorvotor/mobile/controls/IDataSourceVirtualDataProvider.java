package com.lorvotor.mobile.controls;

/**
 * Represents a common interface for user-supplied data providers
 *  wrapping virtual data.
 */
public interface IDataSourceVirtualDataProvider extends IDataSourceDataProvider {
	/**
	 * Gets the requested page size.
	 */
	int getPageSizeRequested();
	/**
	 * Sets the requested page size.
	 */
	int setPageSizeRequested(int value);
	/**
	 * Creates a batch request for the given transactions.
	 */
	void createBatchRequest(TransactionState[] transactions);
	/**
	 * Gets the callback invoked when a page has been loaded.
	 */
	DataSourcePageLoadedCallback getPageLoaded();
	/**
	 * Sets the callback invoked when a page has been loaded.
	 */
	DataSourcePageLoadedCallback setPageLoaded(DataSourcePageLoadedCallback value);
	/**
	 * Gets the callback invoked when a batch request has completed.
	 */
	DataSourceBatchCompletedCallback getBatchCompleted();
	/**
	 * Sets the callback invoked when a batch request has completed.
	 */
	DataSourceBatchCompletedCallback setBatchCompleted(DataSourceBatchCompletedCallback value);
	/**
	 * Adds a request for one page at the given priority. It pairs with removePageRequest.
	 */
	void addPageRequest(int pageIndex, DataSourcePageRequestPriority priority);
	/**
	 * Withdraws a single page request made through addPageRequest.
	 */
	void removePageRequest(int pageIndex);
	/**
	 * Withdraws every outstanding page request at once.
	 */
	void removeAllPageRequests();
	/**
	 * Closes the data provider.
	 */
	void close();
}
