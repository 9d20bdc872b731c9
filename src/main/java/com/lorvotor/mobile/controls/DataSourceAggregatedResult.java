package com.lorvotor.mobile.controls;

/** Represents an aggregated result of multiple transactions.
*/
public class DataSourceAggregatedResult
{
/** Sets the Item on the Data Source Aggregated Result.
* 
*  @param item The item.
*  
* @return The item.
*/
public Object setItem(Object item)
{
	// The setter returns the stored value so the call can be used inside an expression.
	this._item = item;
	return this._item;
}
private java.lang.Object _item;
/** Gets the Item on the Data Source Aggregated Result.
* 
*  @return The item.
*  
*/
public Object getItem()
{
	return this._item;
}
/** Sets the Transaction Type on the Data Source Aggregated Result.
* 
*  @param transactionType The Transaction Type.
*  
* @return The Transaction Type.
*/
public TransactionType setTransactionType(TransactionType transactionType)
{
	this._transactionType = transactionType;
	return this._transactionType;
}
private TransactionType _transactionType;
/** Gets the Transaction Type on the Data Source Aggregated Result.
* 
*  @return The Transaction Type.
*  
*/
public TransactionType getTransactionType()
{
	return this._transactionType;
}
/** Sets the Keys on the Data Source Aggregated Result.
* 
*  @param keys The Keys.
*  
* @return The Keys.
*/
public String[] setKeys(String[] keys)
{
	// The array is stored by reference, not copied, so later changes by the caller show through
	// getKeys.
	this._keys = keys;
	return this._keys;
}
private String[] _keys;
/** Gets the Keys on the Data Source Aggregated Result.
* 
*  @return The Keys.
*  
*/
public String[] getKeys()
{
	return this._keys;
}
/** Sets the Values on the Data Source Aggregated Result.
* 
*  @param values The Values.
*  
* @return The Values.
*/
public Object[] setValues(Object[] values)
{
	// The array is stored by reference, not copied. Any caller holding it can change what
	// getValues returns.
	this._values = values;
	return this._values;
}
private Object[] _values;
/** Gets the Values on the Data Source Aggregated Result.
* 
*  @return The Values.
*  
*/
public Object[] getValues()
{
	return this._values;
}
}
