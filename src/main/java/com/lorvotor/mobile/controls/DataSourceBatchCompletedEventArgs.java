package com.lorvotor.mobile.controls;

/** Provides data for when a batch is completed.
*/
class DataSourceBatchCompletedEventArgs
{
/** Set the Success property.
* 
*  @param success true or false.
*  
* @return The set value.
*/
private boolean setSuccess(boolean success)
{
	// The setter is private, so the value is fixed once the constructor has run.
	this._success = success;
	return this._success;
}
private boolean _success;
/** Get the Success property.
* 
* @return true on success, false otherwise.
*/
public boolean getSuccess()
{
	return this._success;
}
/** Set the Messages property.
* 
*  @param messages Any messages.
*  
* @return The set messages.
*/
private String[] setMessages(String[] messages)
{
	// The array is kept by reference, not copied. Handlers that share these args see the same
	// array.
	this._messages = messages;
	return this._messages;
}
private String[] _messages;
/** Get the Messages property.
* 
* @return Any messages.
*/
public String[] getMessages()
{
	return this._messages;
}
/** Initializes a new instance of the DataSourceBatchCompletedEventArgs class.
* 
*  @param success true or false.
*  @param messages Any messages.
*/
public DataSourceBatchCompletedEventArgs(boolean success, String[] messages)
{
	// These two setters are the only writes, so the object is read-only after construction.
	this.setSuccess(success);
	this.setMessages(messages);
}
}
