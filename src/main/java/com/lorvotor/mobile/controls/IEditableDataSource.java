package com.lorvotor.mobile.controls;

/**
 * Represents a basic data editing contract for data sources.
 */
public interface IEditableDataSource {
	/**
	 * Gets whether the data source is batching edits.
	 */
	boolean getIsBatchingEnabled();
	/**
	 * Gets a value indicating whether the data source is read-only.
	 */
	boolean getIsReadOnly();
	/**
	 * Sets a value indicating whether the data source is read-only.
	 */
	boolean setIsReadOnly(boolean value);
	/**
	 * Gets a value indicating whether there are pending edits that can be committed.
	 */
	boolean getCanCommit();
	/**
	 * Undo and redo availability, which pairs with undo and redo below.
	 */
	boolean getCanUndo();
	boolean getCanRedo();
	/**
	 * Returns an int. The force flag is passed in by the caller.
	 */
	int commitEdits(boolean force);
	void cancelEdits();
	/**
	 * Sets a value indicating whether the data source is batching edits.
	 */
	boolean setIsBatchingEnabled(boolean value);
	/**
	 * Sets the handler invoked when data is committed.
	 */
	void setDataCommitted(DataSourceDataCommittedHandler value);
	/**
	 * Gets the handler invoked when data is committed.
	 */
	DataSourceDataCommittedHandler getDataCommitted();
	/**
	 * Pending transactions and pending commits are tracked separately by int ID. Each has its own
	 * check, accept and reject.
	 */
	boolean isPendingTransaction(int id);
	/**
	 * Returns whether the transaction with the given ID is pending commit.
	 */
	boolean isPendingCommit(int id);
	/**
	 * Accepts the pending transaction; acceptPendingCommit handles the pending commit with the
	 * same ID.
	 */
	void acceptPendingTransaction(int id);
	void acceptPendingCommit(int id);
	/**
	 * Rejects the pending transaction; rejectPendingCommit handles the pending commit with the
	 * same ID.
	 */
	void rejectPendingTransaction(int id);
	void rejectPendingCommit(int id);
	/**
	 * Undoes the last edit action.
	 */
	void undo();
	/**
	 * Re-does the last edit action, which was undone in a previous step.
	 */
	void redo();
	/**
	 * Returns the transaction ID for the given key and property.
	 */
	int getTransactionID(Object[] key, String propertyName);
	/**
	 * Updates a single property at a key and returns an int. The ownsTransaction flag is supplied
	 * by the caller.
	 */
	int updatePropertyAtKey(Object[] key, String property, Object value, boolean ownsTransaction);
	void addItem(Object item);
	void removeItem(Object item);
	/**
	 * Removal can go by item or by key array.
	 */
	void removeItemByKey(Object[] key);
	/**
	 * Sets a value indicating the error for the given transaction.
	 */
	void setTransactionError(int id, String error);
	/**
	 * Attempts to retrieve any error information present for the given transaction.
	 */
	String getTransactionErrorByID(int id);
	/**
	 * Gets the error for the given key and property.
	 */
	String getTransactionErrorByKey(Object[] key, String propertyName);
	/**
	 * Edits are checked per key and property, adds per item, and deletes per key.
	 */
	boolean hasEdit(Object[] key, String propertyName);
	boolean hasAdd(Object item);
	boolean hasDelete(Object[] key);
	/**
	 * Returns the aggregated changes for the given transaction.
	 */
	DataSourceAggregatedResult[] getAggregatedChanges(int id);
}
