package com.lorvotor.mobile.controls;

/**
 * Represents a common interface for user-supplied data providers,
 *  including local and remote data.
 */
public interface IDataSourceDataProvider extends ISupportsDataChangeNotifications, IDataSourceSupportsCount {
	/**
	 * Adds a new record to the data source.
	 */
	void addItem(Object item);
	/**
	 * Removes a record from the data source.
	 */
	void removeItem(Object item);
	/**
	 * Requests the data source to refresh its
	 *  items.
	 */
	void refresh();
	/**
	 * Attempts to return the index of an item in the data source, assuming
	 *  that the data source supports querying individual records.
	 */
	int indexOfItem(Object item);
	/**
	 * Attempts to return the index of a record in the data source, assuming
	 *  that the data source supports querying individual records by key.
	 */
	int indexOfKey(Object[] key);
	/**
	 * Flushes any pending requests, particular any delayed or queued filtering,
	 *  grouping and sorting criteria.
	 */
	void flushAutoRefresh();
	/**
	 * Gets whether the data source can perform filtering operations.
	 */
	boolean getIsFilteringSupported();
	/**
	 * Gets whether the data source can perform sorting operations.
	 */
	boolean getIsSortingSupported();
	/**
	 * Gets whether the data source can perform grouping operations.
	 */
	boolean getIsGroupingSupported();
	/**
	 * Returns whether the data source supports index lookups of keys.
	 */
	boolean getIsKeyIndexLookupSupported();
	/**
	 * Gets whether the data source supports index lookups of Items.
	 */
	boolean getIsItemIndexLookupSupported();
	/**
	 * Gets the schema information for this data source.
	 */
	IDataSourceSchema getActualSchema();
	/**
	 * Uses the provider-specific OnDataSourceDataProviderSchemaChangedListener, not the listener
	 * type IDataSource uses. The same object can serve both only if it implements both interfaces.
	 * It pairs with getActualSchema on this provider.
	 */
	void addOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener listener);
	/**
	 * Detaches a listener registered through addOnSchemaChangedListener.
	 */
	void removeOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener listener);
	/**
	 * Resolves the value for the given property of the object.
	 */
	Object getItemValue(Object item, String fieldName);
	/**
	 * Sets the value for the given property of the object.
	 */
	void setItemValue(Object item, String fieldName, Object value);
	/**
	 * Gets which properties are requested from
	 *  the data source.
	 */
	String[] getPropertiesRequested();
	/**
	 * Sets which properties are requested from
	 *  the data source.
	 */
	String[] setPropertiesRequested(String[] value);
	/**
	 * Gets which properties to include in the data
	 *  source schema
	 */
	String[] getSchemaIncludedProperties();
	/**
	 * Sets which properties to include in the data
	 *  source schema
	 */
	String[] setSchemaIncludedProperties(String[] value);
	/**
	 * Gets an object representing the execution context for the data source provider.
	 */
	IDataSourceExecutionContext getExecutionContext();
	/**
	 * Sets an object representing the execution context for the data source provider.
	 */
	IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext value);
	/**
	 * Gets an object used to notify about data changes.
	 */
	IDataSourceDataProviderUpdateNotifier getUpdateNotifier();
	/**
	 * Sets an object used to notify about data changes.
	 */
	IDataSourceDataProviderUpdateNotifier setUpdateNotifier(IDataSourceDataProviderUpdateNotifier value);
	/**
	 * Gets a value indicating whether notifications for item replacement should use
	 *  source index or collection index.
	 */
	boolean getNotifyUsingSourceIndexes();
	/**
	 * Gets a collection of filter expressions applied to the data source for filtering.
	 */
	FilterExpressionCollection getFilterExpressions();
	/**
	 * Gets a collection of sort expressions applied to the data source for sorting.
	 */
	SortDescriptionCollection getSortDescriptions();
	/**
	 * Gets a collection of sort descriptions applied to the data source for grouping and sectioning.
	 */
	SortDescriptionCollection getGroupDescriptions();
	/**
	 * Gets whether to provide summary information based on the entire collection
	 *  or windowed subsets.
	 */
	DataSourceSummaryScope getSummaryScope();
	/**
	 * Sets whether to provide summary information based on the entire collection
	 *  or windowed subsets.
	 */
	DataSourceSummaryScope setSummaryScope(DataSourceSummaryScope value);
	/**
	 * Gets a list of summaries to perform on the data source.
	 */
	SummaryDescriptionCollection getSummaryDescriptions();
	/**
	 * Determines the property type to expose for the given
	 *  property name. This is needed in cases where we have inferred a generic
	 *  schema.
	 */
	DataSourceSchemaPropertyType resolveSchemaPropertyType(String fieldName);
	/**
	 * Gets whether the data source delays requests for filtering, grouping and sorting
	 *  until later.
	 */
	boolean getDeferAutoRefresh();
	/**
	 * Sets whether the data source delays requests for filtering, grouping and sorting
	 *  until later.
	 */
	boolean setDeferAutoRefresh(boolean value);
	/**
	 * Queues an auto refresh instead of running it immediately. flushAutoRefresh pushes through
	 * pending requests, especially delayed or queued filtering, grouping and sorting criteria.
	 * getDeferAutoRefresh reports whether those requests are being delayed.
	 */
	void queueAutoRefresh();
}
