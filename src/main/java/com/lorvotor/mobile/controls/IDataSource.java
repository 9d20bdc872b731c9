package com.lorvotor.mobile.controls;

/**
 * Interface supporting core operations for all data source.
 */
public interface IDataSource extends ISupportsDataChangeNotifications, IDataSourceSupportsIndexedAccess {
	/**
	 * Gets the schema information for this data source.
	 */
	IDataSourceSchema getActualSchema();
	/**
	 * Forcibly recalculate any filter, sort and grouping information that is needed.
	 */
	void refresh();
	/**
	 * Flush any delayed or queued requests including dependent data operations.
	 */
	void flushAutoRefresh();
	/**
	 * Gets whether the data source can perform filtering operations.
	 */
	boolean getIsFilteringSupported();
	/**
	 * Gets whether the data source can perform grouping operations and is exposing sections.
	 */
	boolean getIsGroupingSupported();
	/**
	 * Gets whether the data source can perform sorting operations.
	 */
	boolean getIsSortingSupported();
	/**
	 * Gets a collection of filter expressions applied to the 
	 *  data source for filtering.
	 */
	FilterExpressionCollection getFilterExpressions();
	/**
	 * Gets a collection of sort expressions applied to the 
	 *  data source for sorting.
	 */
	SortDescriptionCollection getSortDescriptions();
	/**
	 * Gets a collection of sort descriptions applied to the data source
	 *  for grouping and sectioning.
	 */
	SortDescriptionCollection getGroupDescriptions();
	/**
	 * Gets whether the data source is virtual.
	 */
	boolean getIsVirtual();
	/**
	 * Returns whether the data source supports index lookup of keys.
	 */
	boolean getIsKeyIndexLookupSupported();
	/**
	 * Returns whether the data source supports index lookup of items.
	 */
	boolean getIsItemIndexLookupSupported();
	/**
	 * Gets an value indicating whether the data source should emit shifted rows.
	 */
	boolean getShouldEmitShiftedRows();
	/**
	 * Sets an value indicating whether the data source should emit shifted rows.
	 */
	boolean setShouldEmitShiftedRows(boolean value);
	/**
	 * Gets an value indicating whether the data source should represent group sub
	 *  headers as data records.
	 */
	boolean getShouldEmitSectionHeaders();
	/**
	 * Sets an value indicating whether the data source should represent group sub
	 *  headers as data records.
	 */
	boolean setShouldEmitSectionHeaders(boolean value);
	/**
	 * Gets an value indicating whether the data source should represent group sub
	 *  footers as data records.
	 */
	boolean getShouldEmitSectionFooters();
	/**
	 * Sets an value indicating whether the data source should represent group sub
	 *  footers as data records.
	 */
	boolean setShouldEmitSectionFooters(boolean value);
	/**
	 * Returns the resolved data provider of this data source.
	 */
	IDataSourceDataProvider getResolvedDataProvider();
	/**
	 * Returns the effective primary key for the data source.
	 */
	String[] getActualPrimaryKey();
	/**
	 * Gets an value indicating whether the data source should emit summary records.
	 */
	boolean getShouldEmitSummaryRows();
	/**
	 * Sets an value indicating whether the data source should emit summary records.
	 */
	boolean setShouldEmitSummaryRows(boolean value);
	/**
	 * Returns the value of the given property of the given item.
	 */
	Object getItemProperty(Object item, String propertyName);
	/**
	 * Returns the value of the given property of the item at the given index.
	 */
	Object getItemPropertyAtIndex(int index, String propertyName);
	/**
	 * Returns the row type at the given index.
	 */
	DataSourceRowType getRowType(int index);
	/**
	 * Returns the level associated with the row at the given index. This would be 0
	 *  for non-grouped collections and an integer starting at 1 for nested group
	 *  sub records.
	 */
	int getRowLevel(int index);
	/**
	 * attempts to return the index of the given item with respect to the collection as exposed by the data source.
	 *  <p><code>indexOfItem(getItemAtIndex(100))</code> 
	 *  should not be assumed to return 100.</p>
	 */
	int indexOfItem(Object item);
	/**
	 * Returns the index of the key.
	 */
	int indexOfKey(Object[] key);
	/**
	 * Returns an object representing the execution context for the data source.
	 */
	IDataSourceExecutionContext getExecutionContext();
	/**
	 * Returns an object representing the object which can be used for finer grained notifications
	 *  about data changes.
	 */
	IDataSourceUpdateNotifier getUpdateNotifier();
	/**
	 * Sets an object representing the object which can be used for finer grained notifications
	 *  about data changes.
	 */
	IDataSourceUpdateNotifier setUpdateNotifier(IDataSourceUpdateNotifier value);
	/**
	 * Gets a value indicating whether notifications for item replacement should use
	 *  source index or collection index.
	 */
	boolean getNotifyUsingSourceIndexes();
	/**
	 * Gets a value indicating whether section headers should be treated as
	 *  normal rows.
	 */
	boolean getIsSectionHeaderNormalRow();
	/**
	 * Sets a value indicating whether section headers should be treated as
	 *  normal rows.
	 */
	boolean setIsSectionHeaderNormalRow(boolean value);
	/**
	 * Gets additional properties that should be included in the schema
	 *  lookups.
	 */
	String[] getSchemaIncludedProperties();
	/**
	 * Sets additional properties that should be included in the schema
	 *  lookups.
	 */
	String[] setSchemaIncludedProperties(String[] value);
	/**
	 * Gets how section headers are displayed.
	 */
	DataSourceSectionHeaderDisplayMode getSectionHeaderDisplayMode();
	/**
	 * Sets how section headers are displayed.
	 */
	DataSourceSectionHeaderDisplayMode setSectionHeaderDisplayMode(DataSourceSectionHeaderDisplayMode value);
	/**
	 * Gets whether section summary rows are placed at the bottom of the section.
	 */
	boolean getIsSectionSummaryRowsAtBottom();
	/**
	 * Sets whether section summary rows are placed at the bottom of the section.
	 */
	boolean setIsSectionSummaryRowsAtBottom(boolean value);
	/**
	 * Gets a value indicating whether the section header should appear as
	 *  a collapsable toggle (if it represents a data record).
	 */
	boolean getIsSectionCollapsable();
	/**
	 * Sets a value indicating whether the section header should appear as
	 *  a collapsable toggle (if it represents a data record).
	 */
	boolean setIsSectionCollapsable(boolean value);
	/**
	 * Gets a value indicating whether the section content is visible.
	 */
	boolean getIsSectionContentVisible();
	/**
	 * Sets a value indicating whether the section content is visible.
	 */
	boolean setIsSectionContentVisible(boolean value);
	/**
	 * Gets whether the section's records should be displayed by default.
	 */
	boolean getIsSectionExpandedDefault();
	/**
	 * Sets whether the section's records should be displayed by default.
	 */
	boolean setIsSectionExpandedDefault(boolean value);
	/**
	 * Gets a value indicating whether summary rows are included
	 *  in the section.
	 */
	boolean getIncludeSummaryRowsInSection();
	/**
	 * Sets a value indicating whether summary rows are included
	 *  in the section.
	 */
	boolean setIncludeSummaryRowsInSection(boolean value);
	/**
	 * Gets a value indicating whether the data source is configured to wait to update filter,
	 *  sort and group conditions until later.
	 */
	boolean getDeferAutoRefresh();
	/**
	 * Sets a value indicating whether the data source is configured to wait to update filter,
	 *  sort and group conditions until later.
	 */
	boolean setDeferAutoRefresh(boolean value);
	/**
	 * Gets a value indicating the index into data source that represents the first
	 *  visible item in the list, as requested by the list.
	 */
	int getFirstVisibleIndexRequested();
	/**
	 * Sets a value indicating the index into data source that represents the first
	 *  visible item in the list, as requested by the list.
	 */
	int setFirstVisibleIndexRequested(int value);
	/**
	 * Gets a value indicating the index into data source that represents the last
	 *  visible item in the list, as requested by the list.
	 */
	int getLastVisibleIndexRequested();
	/**
	 * Sets a value indicating the index into data source that represents the last
	 *  visible item in the list, as requested by the list.
	 */
	int setLastVisibleIndexRequested(int value);
	/**
	 * Registers a listener for row expansion changes, which pair with getIsRowExpandedAtIndex and
	 * setIsRowExpandedAtIndex below. To detach it, pass the same listener instance to
	 * removeOnRowExpansionChangedListener.
	 */
	void addOnRowExpansionChangedListener(OnRowExpansionChangedListener listener);
	/**
	 * Detaches a listener registered through addOnRowExpansionChangedListener.
	 */
	void removeOnRowExpansionChangedListener(OnRowExpansionChangedListener listener);
	/**
	 * Gets a value indicating whether a given record is expanded (if it
	 *  is an expandable drilldown row).
	 */
	boolean getIsRowExpandedAtIndex(int index);
	/**
	 * Sets a value indicating whether a given record is expanded (if it
	 *  is an expandable drilldown row).
	 */
	void setIsRowExpandedAtIndex(int index, boolean value);
	/**
	 * Queues an auto refresh instead of running it now. flushAutoRefresh pushes delayed or queued
	 * requests through, and getDeferAutoRefresh reports whether filter, sort and group updates
	 * wait until later. Use refresh to force an immediate recalculation.
	 */
	void queueAutoRefresh();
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
	 * Gets the total number of summary rows prepended to the data source.
	 */
	int getRootSummaryRowCount();
	/**
	 * Returns the list of computed root summary results.
	 */
	SummaryResult[] getRootSummaryResults();
	/**
	 * Gets the summaries to compute. Their results come back through getRootSummaryResults and
	 * getSectionSummaryResults. getSummaryScope decides whether they cover the entire collection
	 * or windowed subsets.
	 */
	SummaryDescriptionCollection getSummaryDescriptions();
	/**
	 * Returns the list of computed summary results for each grouped section.
	 */
	SummaryResult[][] getSectionSummaryResults(int index);
	/**
	 * Schema listeners use OnDataSourceSchemaChangedListener, which is a different type from the
	 * one IDataSourceDataProvider uses. A listener registers on both only if it implements both
	 * types. It pairs with getActualSchema.
	 */
	void addOnSchemaChangedListener(OnDataSourceSchemaChangedListener listener);
	/**
	 * Detaches a listener registered through addOnSchemaChangedListener.
	 */
	void removeOnSchemaChangedListener(OnDataSourceSchemaChangedListener listener);
	/**
	 * Notified about root summaries, which pair with getRootSummaryResults and
	 * getRootSummaryRowCount.
	 */
	void addOnRootSummariesChangedListener(OnRootSummariesChangedListener listener);
	/**
	 * Detaches a listener registered through addOnRootSummariesChangedListener.
	 */
	void removeOnRootSummariesChangedListener(OnRootSummariesChangedListener listener);
	/**
	 * Notified about the requested properties, which pair with getPropertiesRequested and
	 * setPropertiesRequested below.
	 */
	void addOnPropertiesRequestedChangedListener(OnPropertiesRequestedChangedListener listener);
	/**
	 * Detaches a listener registered through addOnPropertiesRequestedChangedListener.
	 */
	void removeOnPropertiesRequestedChangedListener(OnPropertiesRequestedChangedListener listener);
	/**
	 * Returns the primary key(s) for this collection.
	 */
	String[] getPrimaryKey();
	/**
	 * Sets the primary key(s) for this collection.
	 */
	String[] setPrimaryKey(String[] value);
	/**
	 * Gets which properties are requested from the data source.
	 */
	String[] getPropertiesRequested();
	/**
	 * Sets which properties are requested from the data source.
	 */
	String[] setPropertiesRequested(String[] value);
	/**
	 * Narrows Object.clone's return type to IDataSource. Interface methods are public and
	 * Object.clone is protected, so every implementing class must declare a public clone that
	 * returns an IDataSource. No checked exception is declared here, so implementations cannot
	 * throw CloneNotSupportedException and callers need neither a cast nor a catch.
	 */
	IDataSource clone();
	/**
	 * Determines the property type to expose for the given
	 *  property name. This is needed in cases where we have inferred a generic
	 *  schema.
	 */
	DataSourceSchemaPropertyType resolveSchemaPropertyType(String fieldName);
	/**
	 * Gets whether the item at the given index is a placeholder.
	 */
	boolean isPlaceholderItem(int index);
	/**
	 * Pins the row with the given key.
	 */
	void pinRow(Object[] key);
	/**
	 * Unpins the row with the given key.
	 */
	void unpinRow(Object[] key);
	/**
	 * Removes all pinned rows.
	 */
	void clearPinnedRows();
	/**
	 * Returns whether the row at the given index is pinned.
	 */
	boolean isRowPinned(int index);
	/**
	 * Returns an array of indexes of the sticky rows in the requested range.
	 */
	int[] getStickyRowsInRange(int windowStartIndex, int windowEndIndex);
	/**
	 * Returns an array of indexes of the sticky rows.
	 */
	int[] getStickyRows();
	/**
	 * Returns the priority associated with a sticky row.
	 */
	int getStickyRowPriority(int index);
	/**
	 * Gets whether the row at the given index is exclusively sticky.
	 */
	boolean isExclusivelySticky(int index);
	/**
	 * Returns the main value path for the given row type.
	 */
	String getMainValuePath(DataSourceRowType rowType);
	/**
	 * Gets whether rows of the given type span the grid as a whole.
	 */
	boolean isRowSpanning(DataSourceRowType rowType);
}
