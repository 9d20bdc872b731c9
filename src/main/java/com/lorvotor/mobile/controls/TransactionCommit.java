/*
 * Result of TransactionService.commit: an ID from the same counter as transaction IDs, the
 * aggregated change array, the per-item state dictionary, and an index that stays -1 unless the
 * commit is queued, when it holds its queue position.
 */
package com.lorvotor.mobile.controls;

class TransactionCommit
{
	private int _iD;

	public int setID(int value)
    {
        _iD = value;
        return value;
    }
    public int getID()
    {
        return _iD;
    }
	private TransactionState[] _changes;

	public TransactionState[] setChanges(TransactionState[] value)
    {
        _changes = value;
        return value;
    }
    public TransactionState[] getChanges()
    {
        return _changes;
    }
	private Dictionary__2<Object,TransactionState> _states;

	public Dictionary__2<Object,TransactionState> setStates(Dictionary__2<Object,TransactionState> value)
    {
        _states = value;
        return value;
    }
    public Dictionary__2<Object,TransactionState> getStates()
    {
        return _states;
    }
	private int _index;

	public int setIndex(int value)
    {
        _index = value;
        return value;
    }
    public int getIndex()
    {
        return _index;
    }

}
