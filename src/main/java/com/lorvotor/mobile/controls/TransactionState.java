/*
 * Holds a transaction's id, type, value and version as plain fields, plus a separate
 * external-object slot. Each setter returns the value it was given. The constructor sets id, type
 * and value only.
 */
package com.lorvotor.mobile.controls;

/**
 * A class that holds transaction state.
 */
public class TransactionState  
{
	private Object _iD;
	private TransactionType _transactionType;
	private Object _value;
	/**
	 * The constructor never sets this, so it stays null until setVersion is called.
	 */
	private Object _version;

	public Object setID(Object value)
	{
		_iD = value;
		return value;
	}

	public Object getID()
	{
		return _iD;
	}

	public TransactionType setTransactionType(TransactionType value)
	{
		_transactionType = value;
		return value;
	}

	public TransactionType getTransactionType()
	{
		return _transactionType;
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

	public Object setVersion(Object value)
	{
		_version = value;
		return value;
	}

	public Object getVersion()
	{
		return _version;
	}

	/**
	 * Creates a new instance of the TransactionState class
	 */
	public TransactionState(Object id, TransactionType transactionType, Object value)
	{
		setID(id);
		setTransactionType(transactionType);
		setValue(value);
	}

	/**
	 * _createExternal does not write to this slot; it changes only through setExternalObject.
	 */
	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
	    _externalObject = value;
	    return value;
	}
	public Object getExternalObject()
	{
	    return _externalObject;
	}

	/**
	 * Returns a new object on every call and does not keep it.
	 */
	Object _createExternal()
	{
	    return new IgaTransactionState();
	}
}
