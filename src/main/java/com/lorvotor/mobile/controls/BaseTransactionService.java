/*
 * Records transactions only while pending mode is on, keeping both the ordered list of pending
 * transactions and one aggregated state per transaction ID. The first transaction for an ID
 * becomes a state that holds its cloned value. Later transactions for the same ID are folded into
 * that state through the merge callback. startPending must be called before add, or add records
 * nothing, and endPending clears both the list and the states. clearPending with a transaction ID
 * rebuilds the states by replaying the remaining transactions in order.
 */
package com.lorvotor.mobile.controls;

abstract class BaseTransactionService
{
	/**
	 * Property name constant exposed to subclasses.
	 */
	protected static final String IsEnabledPropertyName = "IsEnabled";
	/**
	 * Called with the existing state value and the incoming transaction value when the ID already
	 * has a state.
	 */
	private Action__2<Object, Object> _merge;
	/**
	 * Applied to the first value seen for an ID; its result is the state value that later merges
	 * receive.
	 */
	private Func__2<Object, Object> _clone;
	private boolean _isPending = false;
	private List__1<Transaction> _pendingTransactions = new List__1<Transaction> (new TypeInfo(Transaction.class));
	public TransactionServiceStateChanged stateChanged = null;
	/**
	 * Keyed by transaction ID; created in the constructor, using the comparer for key equality
	 * when one is given.
	 */
	private Dictionary__2<Object, TransactionState> _pendingStates;

	protected boolean setIsPending(boolean isPending)
	{
		return this._isPending = isPending;
	}
	protected boolean getIsPending()
	{
		return this._isPending;
	}

	protected List__1<Transaction> getPendingTransactions()
	{
		return this._pendingTransactions;
	}

	protected Dictionary__2<Object, TransactionState> getPendingStates()
	{
		return this._pendingStates;
	}

	public boolean getIsEnabled()
	{
		return this._isPending;
	}
	protected void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
	}

	public Action__2<Object, Object> setMerge(Action__2<Object, Object> merge)
	{
		return this._merge = merge;
	}
	public Action__2<Object, Object> getMerge()
	{
		return this._merge;
	}

	public Func__2<Object, Object> setClone(Func__2<Object, Object> clone)
	{
		return this._clone = clone;
	}
	public Func__2<Object, Object> getClone()
	{
		return this._clone;
	}
	public void setStateChanged(TransactionServiceStateChanged handler)
	{
		this.stateChanged = handler;
	}
	public TransactionServiceStateChanged getStateChanged()
	{
		return this.stateChanged;
	}

	/**
	 * Both merge and clone are required, and a null for either throws
	 * IllegalArgumentNullException. The comparer is optional.
	 */
	protected BaseTransactionService(Action__2<Object, Object> merge, Func__2<Object, Object> clone, IEqualityComparer__1<Object> comparer)
	{
		if (merge != null && clone != null)
		{
			this.setMerge(merge);
			this.setClone(clone);

			if (comparer != null)
			{
				this._pendingStates = new Dictionary__2<Object, TransactionState> (new TypeInfo(Object.class), new TypeInfo(TransactionState.class), comparer);
			}
			else
			{
				this._pendingStates = new Dictionary__2<Object, TransactionState> (new TypeInfo(Object.class), new TypeInfo(TransactionState.class));
			}
		}
		else
		{
			throw new IllegalArgumentNullException();
		}
	}

	protected void updateState(Dictionary__2<Object, TransactionState> states, Transaction transaction)
	{
		// For example, adding A(id x, value v1) and then B(id x, value v2) first stores a state
		// holding clone(v1), then calls merge(stateValue, v2).
		if (states.containsKey(transaction.getID()))
		{
			if (this.getMerge() != null)
			{
				this.getMerge().invoke(states.getItem(transaction.getID()).getValue(), transaction.getValue());
			}
			else
			{
				states.getItem(transaction.getID()).setValue(transaction.getValue());
			}
		}
		else
		{
			states.add(transaction.getID(), new TransactionState(transaction.getID(), transaction.getType(), this.getClone().invoke(transaction.getValue())));
		}
	}

	protected void onStateChanged(TransactionEvent transactionEvent, Object state)
	{
		if (this.getStateChanged() != null)
		{
			this.getStateChanged().invoke(transactionEvent, state);
		}
	}

	public void add(Transaction transaction, boolean suppressNotify)
	{
		// Outside pending mode the transaction is neither recorded nor merged.
		if (this.getIsPending())
		{
			this.updateState(this.getPendingStates(), transaction);
			this.getPendingTransactions().add(transaction);
		}
	}

	public void clear(boolean clearPending, Object id)
	{
		if (clearPending)
		{
			this._pendingStates.clear();
			this._pendingTransactions.clear();
		}
	}

	public TransactionState getState(Object id)
	{
		// Returns null when the ID has no pending state, including when no states exist.
		if (this.getPendingStates().getCount() > 0 && this.getPendingStates().containsKey(id))
		{
			return this.getPendingStates().getItem(id);
		}
		else
		{
			return null;
		}
	}

	public void startPending()
	{
		this._isPending = true;
	}

	public void endPending(boolean commit)
	{
		this._isPending = false;
		// Passing -1 makes clearPending drop every pending transaction and state.
		this.clearPending(-1);
	}

	public void redo()
	{
	}
	public void undo()
	{
	}
	public boolean getCanUndo()
	{
		return false;
	}

	public boolean getCanRedo()
	{
		return false;
	}
	public boolean setIsEnabled(boolean isEnabled)
	{
		return isEnabled;
	}
	public Transaction getPendingTransaction(int transactionID)
	{
		// Linear scan that returns the first transaction with a matching transaction ID, or null.
		for (int i = 0; i < this.getPendingTransactions().getCount(); ++i)
		{
			if (this.getPendingTransactions().inner[i].getTransactionID() == transactionID)
			{
				return this.getPendingTransactions().inner[i];
			}
		}

		return null;
	}

	public TransactionState[] getAggregatedChanges(int id)
	{
		List__1 result = new List__1(new TypeInfo(TransactionState.class));
		// Returns one state per pending ID, in the order the dictionary enumerates its values.
		IEnumerator__1 states = this.getPendingStates().getValues().getEnumerator();

		while (states.moveNext())
		{
			TransactionState state = (TransactionState)states.getCurrent();
			result.add(state);
		}

		return (TransactionState[])result.toArray();
	}

	public void clearPending(int transactionID)
	{
		// Any negative ID clears everything. Otherwise only the first transaction with that ID is
		// removed.
		if (transactionID > -1)
		{
			for (int i = 0; i < this.getPendingTransactions().getCount(); ++i)
			{
				if (this.getPendingTransactions().inner[i].getTransactionID() == transactionID)
				{
					this.getPendingTransactions().removeAt(i);
					// rebuild the pending states from the remaining transactions
					this.getPendingStates().clear();

					for (int j = 0; j < this.getPendingTransactions().getCount(); ++j)
					{
						this.updateState(this.getPendingStates(), this.getPendingTransactions().inner[j]);
					}

					break;
				}
			}
		}
		else
		{
			this._pendingStates.clear();
			this._pendingTransactions.clear();
		}
	}

	public Transaction[] getPendingTransactions(Object id)
	{
		// A null ID returns every pending transaction. Otherwise transaction IDs are compared with
		// ==, that is by reference, not through the dictionary's comparer.
		if (id != null)
		{
			List__1 result = new List__1(new TypeInfo(Transaction.class));

			for (int i = 0; i < this.getPendingTransactions().getCount(); ++i)
			{
				if (this.getPendingTransactions().inner[i].getID() == id)
				{
					result.add(this.getPendingTransactions().inner[i]);
				}
			}

			return (Transaction[])result.toArray();
		}
		else
		{
			return this.getPendingTransactions().toArray();
		}
	}

	public Transaction[] getPendingErrors()
	{
		List__1 result = new List__1(new TypeInfo(Transaction.class));

		for (int i = 0; i < this.getPendingTransactions().getCount(); ++i)
		{
			// Only transactions whose error text is non-blank are returned.
			if (!StringHelper.isNullOrWhitespace(this.getPendingTransactions().inner[i].getError()))
			{
				result.add(this.getPendingTransactions().inner[i]);
			}
		}

		return (Transaction[])result.toArray();
	}

	public int commit(boolean commitPending, boolean clear)
	{
		return -1;
	}
	public void acceptCommit(int commitID)
	{
	}
	public void rejectCommit(int commitID)
	{
	}

	public TransactionCommit getPendingCommit(int commitID)
	{
		return null;
	}
}
