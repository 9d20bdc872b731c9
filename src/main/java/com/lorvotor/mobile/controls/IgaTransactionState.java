/*
 * Exposes an ID, transaction type, value and version by forwarding each get and set to a
 * TransactionState held in _implementation. No constructor creates that object, so
 * _provideImplementation must be called first; until then every accessor dereferences null.
 */
package com.lorvotor.mobile.controls;

public class IgaTransactionState
{
    /* OBJECTS DECLARATION */
    TransactionState _implementation;
    
    
    /* GENERAL */
    protected TransactionState getTransactionState_i()
    {
        return _implementation;
    }
    
    protected void _provideImplementation(Object implementation)
    {
        // The cast throws ClassCastException for anything but a TransactionState, and the link set
        // next lets code holding the inner state reach this wrapper through getExternalObject.
        _implementation = (TransactionState)implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
            
    public Object getID()
    {
        return getTransactionState_i().getID();
    }
    public void setID(Object value)
    {
        getTransactionState_i().setID(value);
    }
    public TransactionType getTransactionType()
    {
        return getTransactionState_i().getTransactionType();
    }
    public void setTransactionType(TransactionType value)
    {
        getTransactionState_i().setTransactionType(value);
    }
    public Object getValue()
    {
        return getTransactionState_i().getValue();
    }
    public void setValue(Object value)
    {
        getTransactionState_i().setValue(value);
    }
    public Object getVersion()
    {
        return getTransactionState_i().getVersion();
    }
    public void setVersion(Object value)
    {
        getTransactionState_i().setVersion(value);
    }
    private void onImplementationCreated()
    {
    }
}
