package com.lorvotor.mobile.controls;

/** Provides data for when a batch is started.
*/
class DataSourceBatchStartedEventArgs
{
/** Set the TransactionState property.
* 
*  @param changes The TransactionState.
*  
* @return The set TransactionState.
*/
private TransactionState[] setChanges(TransactionState[] changes)
{
	// The setter is private, and the array is kept by reference, not copied. Every handler sees
	// the same array.
	this._changes = changes;
	return this._changes;
}
private TransactionState[] _changes;
/** Get the TransactionState property.
* 
* @return The TransactionState.
*/
public TransactionState[] getChanges()
{
	return this._changes;
}
/** Initializes a new instance of the DataSourceBatchStartedEventArgs class.
* 
*  @param changes The TransactionState.
*/
public DataSourceBatchStartedEventArgs(TransactionState[] changes)
{
	// This is the only write, so the reference is fixed after construction.
	this.setChanges(changes);
}
}
