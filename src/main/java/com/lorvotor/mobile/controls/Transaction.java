/*
 * Records one change to an item: the item's key in ID, the TransactionType, the value carried and
 * an error text. TransactionService sets transactionID from its shared counter when the
 * transaction is added, and later finds pending transactions by that number.
 */
package com.lorvotor.mobile.controls;

class Transaction 
{
    private Object _iD;
    private int _transactionID;
    private TransactionType _type;
    private Object _value;
    private String _error;

	public Object setID(Object value)
    {
        _iD = value;
        return value;
    }
    public Object getID()
    {
        return _iD;
    }

	public int setTransactionID(int value)
    {
        _transactionID = value;
        return value;
    }
    public int getTransactionID()
    {
        return _transactionID;
    }

	public TransactionType setType(TransactionType value)
    {
        _type = value;
        return value;
    }
    public TransactionType getType()
    {
        return _type;
    }

	public Object setValue(Object value)
    {
        _value = value;
        return value;
    }
    public Object getValue()
    {
        return _value;
    }

	public String setError(String value)
    {
        _error = value;
        return value;
    }
    public String getError()
    {
        return _error;
    }
}
