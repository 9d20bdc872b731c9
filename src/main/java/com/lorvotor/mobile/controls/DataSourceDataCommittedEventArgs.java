package com.lorvotor.mobile.controls;

/** Provides event arguments for when data is committed.
*/
public class DataSourceDataCommittedEventArgs extends EventArgs
{
/** Sets the commit identifier of the Data Source Data Committed Event Args.
* 
*  @param commitID A commitID.
*  
* @return The commit identifier.
*/
private int setCommitID(int commitID)
{
	// The setters are private, so the commit identifier and changes are fixed once the constructor
	// has run.
	this._commitID = commitID;
	return this._commitID;
}
private int _commitID;
/** Gets the commit identifier of the Data Source Data Committed Event Args.
* 
*  @return The commit identifier.
*  
*/
public int getCommitID()
{
	return this._commitID;
}
/** Sets the changes of the Data Source Data Committed Event Args.
* 
*  @param changes Any changes
*  
* @return The changes.
*/
private DataSourceAggregatedResult[] setChanges(DataSourceAggregatedResult[] changes)
{
	// The array is kept by reference, not copied. All handlers of one event share it.
	this._changes = changes;
	return this._changes;
}
private DataSourceAggregatedResult[] _changes;
/** Gets the changes of the Data Source Data Committed Event Args.
* 
*  @return Any changes.
*  
*/
public DataSourceAggregatedResult[] getChanges()
{
	return this._changes;
}
/** Initializes a new instance of the DataSourceDataCommittedEventArgs class.
* 
*  @param commitID A commitID.
*  @param changes Any changes to the data.
*/
public DataSourceDataCommittedEventArgs(int commitID, DataSourceAggregatedResult[] changes)
{
	// These two setters are the only writes, so the object is read-only after construction.
	this.setCommitID(commitID);
	this.setChanges(changes);
}
}
