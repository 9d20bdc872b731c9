/*
 * Records item changes as Transaction objects and folds them into one TransactionState per item
 * key, keeping a committed set (_transactions and _states) apart from the base class's pending
 * set. Each committed change becomes a step on the undo stack; undo fills the redo stack, and any
 * new committed step empties it. commit packages the committed states into a TransactionCommit,
 * which is either raised at once or queued until acceptCommit or rejectCommit.
 */
package com.lorvotor.mobile.controls;

class TransactionService extends BaseTransactionService
{
	/**
	 * Static, so transaction IDs and commit IDs come from one sequence shared by every instance;
	 * each use post-increments it, giving 0, 1, 2 and so on.
	 */
	private static int _transactionIDTracker = 0;

	private List__1<Transaction> _transactions = new List__1<Transaction>(new TypeInfo(Transaction.class));

	private List__1<TransactionCommit> _pendingCommits = new List__1<TransactionCommit>(new TypeInfo(TransactionCommit.class));
	private List__1<TransactionHistory> _undoStack = new List__1<TransactionHistory>(new TypeInfo(TransactionHistory.class));
	private List__1<TransactionHistory> _redoStack = new List__1<TransactionHistory>(new TypeInfo(TransactionHistory.class));
	private IEqualityComparer__1<Object> _equalityComparer;
	private Dictionary__2<Object,TransactionState> _states;

	public TransactionService(Action__2<Object, Object> merge, Func__2<Object, Object> clone, IEqualityComparer__1<Object> equalityComparer)
	{
		super(merge, clone, equalityComparer);
		_equalityComparer = equalityComparer;

		// With a comparer, state keys match by its rules, so distinct arrays with equal content
		// share one entry, as with TransactionKeyEqualityComparer.
		if (_equalityComparer != null)
		{
			_states = new Dictionary__2<Object,TransactionState>(new TypeInfo(Object.class), new TypeInfo(TransactionState.class), _equalityComparer);
		}
		else
		{
			_states = new Dictionary__2<Object,TransactionState>(new TypeInfo(Object.class), new TypeInfo(TransactionState.class));
		}
	}
	public boolean getCanUndo()
	{
		if (_undoStack.getCount() > 0)
		{
			return true;
		}

		return false;
	}
	public boolean getCanRedo()
	{
		if (_redoStack.getCount() > 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * With no state for the ID, stores a new state holding the clone function's result. DEL after
	 * ADD drops the entry, DEL after UPDATE becomes a DEL with a null value, and UPDATE after ADD
	 * or UPDATE merges into the stored value while keeping the earlier type; other pairs change
	 * nothing. For example, ADD then UPDATE of x leaves one ADD state carrying the merged value.
	 */
	protected void updateState(Dictionary__2<Object,TransactionState> states, Transaction transaction)
	{
		TransactionState state = null;
		if (states.containsKey(transaction.getID()))
		{
			state = states.getItem(transaction.getID());
		}

		if (state != null)
		{
			switch (transaction.getType())
			{
			case ADD:
				break;
			case DEL:
				if (state.getTransactionType() == TransactionType.ADD)
				{
					states.removeKey(transaction.getID());
					return;
				}
				else if (state.getTransactionType() == TransactionType.UPDATE)
				{
					/* has existing entry */
					/* combine changes */
					state.setValue(null);
					state.setTransactionType(TransactionType.DEL);
				}
				break;

			case UPDATE:

				if (state.getTransactionType() == TransactionType.ADD ||
					state.getTransactionType() == TransactionType.UPDATE)
				{
					/* has existing entry */
					/* combine changes */
					getMerge().invoke(state.getValue(), transaction.getValue());
					return;
				}
				break;
 
				default:
			}

		}
		else
		{
			/* doesn't have any existing entries. create a new state */
			states.add(transaction.getID(),
				new TransactionState(transaction.getID(),
					transaction.getType(),
					getClone().invoke(transaction.getValue())));
		}
	}

	/**
	 * Runs before updateState so that a refused transaction changes nothing. ADD throws when the
	 * ID already has a state, and UPDATE or DEL throws when that state is DEL. After ADD then DEL
	 * the entry is gone, so a fresh ADD is accepted.
	 */
	protected void verifyAddedTransaction(Dictionary__2<Object,TransactionState> states, Transaction transaction)
	{
		TransactionState state = null;
		if (states.containsKey(transaction.getID()))
		{
			state = states.getItem(transaction.getID());
		}

		switch (transaction.getType())
		{
		case ADD:
			if (state != null)
			{
				throw new UnsupportedOperationException ("Cannot add this transaction. A transaction with this ID already exists.");
			}
			break;

		case UPDATE:
		case DEL:
			if (state != null && state.getTransactionType() == TransactionType.DEL) {
				throw new UnsupportedOperationException ("Cannot add this transaction. A transaction with this ID has already been deleted.");
			}
			break;

			default:
		}
	}

	protected void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		super.onPropertyChanged(propertyName, oldValue, newValue);

		// Any change to IsEnabled resets the committed data and both stacks, with clearPending set
		// for the base clear.
		if ("IsEnabled".equals(propertyName))
		{
			clear(true, null);
		}
	}

	/**
	 * A pending session or a true undoable flag sends the transaction to the pending set;
	 * otherwise it becomes its own undo step, which empties the redo stack and raises ADD. The ID
	 * is assigned only after verification succeeds, so a refused transaction uses up no ID.
	 */
	public void add(Transaction transaction, boolean undoable) {
		Dictionary__2<Object,TransactionState> stateLib = ((getIsPending() || undoable) ? getPendingStates() : _states);
		List__1<Transaction> transactionLib = ((getIsPending() || undoable) ? getPendingTransactions() : _transactions);

		verifyAddedTransaction(stateLib, transaction);

		updateState(stateLib, transaction);

		transactionLib.add(transaction);

		transaction.setTransactionID(_transactionIDTracker++);

		/* only add one undo entry, if we are pending changes will be stored in _pendingStacks and then converted to a single entry */
		if (!getIsPending() && !undoable)
		{
			TransactionHistory history = new TransactionHistory();
			history.getTransactions().add(transaction);
			_undoStack.insert(0, history);
			_redoStack.clear();
			onStateChanged(TransactionEvent.ADD, history);
		}
	}

	/**
	 * With an item ID, removes only that item's transactions, its state and its entries in each
	 * undo step, and drops any step left empty. Without a comparer, only the same key reference
	 * matches. With null, everything committed is reset. The redo stack is emptied in both cases.
	 */
	public void clear(boolean clearPending, Object itemId)
	{
		if (itemId != null)
		{
			for (int i = 0; i < _transactions.getCount(); i++)
			{
				if (_transactions.inner[i].getID() == (itemId) ||
					(_equalityComparer != null && _equalityComparer.equals(_transactions.inner[i].getID(), itemId)))
				{
					_transactions.removeAt(i);
					// Steps back after removeAt so that the element shifted into slot i is not
					// skipped.
					i--;
				}
			}
			_states.removeKey(itemId);

			for (int i = 0; i <_undoStack.getCount(); i++) {
				for (int j = 0; j < _undoStack.inner[i].getTransactions().getCount(); j++) {
					if (_undoStack.inner[i].getTransactions().inner[j].getID() == (itemId) ||
						(_equalityComparer != null && _equalityComparer.equals(_undoStack.inner[i].getTransactions().inner[j].getID(), itemId))) {
						_undoStack.inner[i].getTransactions().removeAt(j);
						j--;
					}
				}

				if (_undoStack.inner[i].getTransactions().getCount() == 0) {
					_undoStack.removeAt(i);
					i--;
				}
			}
		}
		else
		{
			if (_equalityComparer != null)
			{
				// A new dictionary replaces the old one instead of clearing it, so a
				// TransactionCommit that already holds the previous dictionary keeps its states.
				_states = new Dictionary__2<Object,TransactionState>(new TypeInfo(Object.class), new TypeInfo(TransactionState.class), _equalityComparer);
			}
			else
			{
				_states = new Dictionary__2<Object,TransactionState>(new TypeInfo(Object.class), new TypeInfo(TransactionState.class));
			}
			_transactions.clear();
			_undoStack.clear();
		}
		_redoStack.clear();

		super.clear(clearPending, itemId);
	}
	public TransactionState getState(Object itemID)
	{
		Dictionary__2<Object,TransactionState> stateLib = null;

		if (getIsPending())
		{
			stateLib = getPendingStates();
		}
		else {
			stateLib = _states;
		}

		if (stateLib.getCount() > 0 && stateLib.containsKey(itemID))
		{
			return stateLib.getItem(itemID);
		}

		return null;
	}

	public TransactionState getPendingState(Object itemID)
	{
		return super.getState(itemID);
	}

	public TransactionState getLatestStateFromPendingCommits(Object itemID)
	{
		// Scans from the most recently queued commit backwards, so the newest queued state for the
		// item is returned.
		for (int i = _pendingCommits.getCount() - 1; i >= 0; i--)
		{
			if (_pendingCommits.inner[i].getStates().containsKey(itemID))
			{
				return _pendingCommits.inner[i].getStates().getItem(itemID);
			}
		}

		return null;
	}

	public void endPending(boolean commit)
	{
		setIsPending(false);

		// On commit, every pending transaction is replayed in order into the committed list and
		// states, and together they form a single undo step.
		if (commit)
		{
			TransactionHistory history = new TransactionHistory();
			for (int i = 0; i < getPendingTransactions().getCount(); i++)
			{
				Transaction transaction = getPendingTransactions().inner[i];
				TransactionState state = getPendingStates().getItem(transaction.getID());
				_transactions.add(transaction);
				updateState(_states, transaction);
				history.getTransactions().add(transaction);
			}
			_undoStack.insert(0, history);
			_redoStack.clear();
		}
		super.endPending(commit);
	}

	/**
	 * Pending states cannot have one change taken out, so they are cleared and rebuilt by
	 * replaying the remaining pending transactions; an unknown ID does nothing.
	 */
	public void savePendingTransaction(int transactionID)
	{
		for (int i = 0; i < getPendingTransactions().getCount(); i++)
		{
			Transaction transactionItem = getPendingTransactions().inner[i];

			if (transactionItem.getTransactionID() == transactionID)
			{
				_transactions.add(transactionItem);
				updateState(_states, transactionItem);

				getPendingTransactions().removeAt(i);
				getPendingStates().clear();

				for (int j = 0; j < getPendingTransactions().getCount(); j++)
				{
					updateState(getPendingStates(), getPendingTransactions().inner[j]);
				}

				TransactionHistory history = new TransactionHistory();
				history.getTransactions().add(transactionItem);
				_undoStack.insert(0, history);
				_redoStack.clear();
				return;
			}
		}
	}
	/**
	 * Returns -1 when there is no committed state. A pending commit is queued with its position as
	 * index; otherwise COMMIT is raised at once. In both cases the committed data is reset
	 * afterwards.
	 */
	public int commit(boolean pending, boolean clear)
	{
		int commitID = -1;

		if (_states.getCount() > 0)
		{
			TransactionCommit commit = new TransactionCommit();
			commit.setID(_transactionIDTracker++);
			commit.setChanges(getAggregatedChanges(-1));
			commit.setStates(_states);
			commit.setIndex(-1);

			if (pending)
			{
				commit.setIndex(_pendingCommits.getCount());
				_pendingCommits.add(commit);
			}
			else {
				onStateChanged(TransactionEvent.COMMIT, commit);
			}

			commitID = commit.getID();
		}

		clear(clear, null);

		return commitID;
	}

	public void acceptCommit(int commitID)
	{
		TransactionCommit commit = getPendingCommit(commitID);
		if (commit != null)
		{
			onStateChanged(TransactionEvent.COMMIT, commit);
			removePendingCommit(commit);
		}
	}
	public void rejectCommit(int commitID)
	{
		TransactionCommit commit = getPendingCommit(commitID);
		if (commit != null)
		{
			removePendingCommit(commit);
		}
	}

	/* removes the commit at its current position, which shifts as earlier commits are removed */
	private void removePendingCommit(TransactionCommit commit)
	{
		for (int i = 0; i < _pendingCommits.getCount(); i++)
		{
			if (_pendingCommits.inner[i] == commit)
			{
				_pendingCommits.removeAt(i);
				return;
			}
		}
	}
	/**
	 * Removes the popped step's count from the end of the committed list, so that step's
	 * transactions must be the last ones in the list. States are rebuilt by replaying the
	 * remaining steps from oldest to newest: with the stack [H3, H2, H1], undo pops H3 and replays
	 * H1, then H2.
	 */
	public void undo()
	{
		if (getCanUndo())
		{
			/* get top stack */
			TransactionHistory history = _undoStack.inner[0];

			/* remove top stack */
			_undoStack.removeAt(0);

			/* remove the history's transactions from the end of the transaction list */
			int startIndex = _transactions.getCount() - history.getTransactions().getCount();
			_transactions.removeRange(startIndex, history.getTransactions().getCount());

			/* insert the last state to redo stack */
			_redoStack.insert(0, history);

			/* replay all transactions to make new state history */
			_states.clear();

			for (int i = _undoStack.getCount() - 1; i >= 0; i--)
			{
				for (int j = 0; j < _undoStack.inner[i].getTransactions().getCount(); j++)
				{
					updateState(_states, _undoStack.inner[i].getTransactions().inner[j]);
				}
			}
			onStateChanged(TransactionEvent.UNDO, history);
		}
	}
	public void redo()
	{
		// Redo reapplies the step on top of the current states, so older steps need no replay.
		if (getCanRedo())
		{
			/* get top redo stack */
			TransactionHistory history = _redoStack.inner[0];

			/* remove last redo stack from top of redo stack */
			_redoStack.removeAt(0);

			/* reinsert the transactions */
			for (int i = 0; i < history.getTransactions().getCount(); i++)
			{
				updateState(_states, history.getTransactions().inner[i]);
				_transactions.add(history.getTransactions().inner[i]);
			}

			/* reinsert changes onto undo stack */
			_undoStack.insert(0, history);

			onStateChanged(TransactionEvent.REDO, history);
		}
	}

	/**
	 * An ID above -1 collects the states of that queued commit, or nothing if no commit has that
	 * ID; -1 collects the current committed states.
	 */
	public TransactionState[] getAggregatedChanges(int commitID)
	{
		List__1<TransactionState> aggregatedChanges = 
			new List__1<TransactionState>(new TypeInfo(TransactionState.class));

		if (commitID > -1)
		{
			TransactionCommit commit = getPendingCommit(commitID);
			if (commit != null)
			{
				for (IEnumerator__1<TransactionState> enumer = commit.getStates().getValues().getEnumerator(); enumer.moveNext();)
				{
					aggregatedChanges.add(enumer.getCurrent());
				}
			}
		}
		else
		{
			for (IEnumerator__1<TransactionState> enumer = _states.getValues().getEnumerator(); enumer.moveNext();)
			{
				aggregatedChanges.add(enumer.getCurrent());
			}
		}
		return aggregatedChanges.toArray();
	}

	public TransactionCommit getPendingCommit(int commitID)
	{
		for (int i = 0; i < _pendingCommits.getCount(); i++)
		{
			if (_pendingCommits.inner[i].getID() == commitID)
			{
				return _pendingCommits.inner[i];
			}
		}
		return null;
	}

	public Transaction[] getPendingTransactions(Object itemId)
	{
		if (itemId != null)
		{
			List__1<Transaction> transactions = 
				new List__1<Transaction>(new TypeInfo(Transaction.class));

			for (int i = 0; i < getPendingTransactions().getCount(); i++)
			{
				if (getPendingTransactions().inner[i].getID() == itemId || 
					(_equalityComparer != null && _equalityComparer.equals(getPendingTransactions().inner[i].getID(), itemId)))
				{
					transactions.add(getPendingTransactions().inner[i]);
				}
			}

			return transactions.toArray();
		}
		return getPendingTransactions().toArray();
	}
	public boolean getIsEnabled()
	{
		return true;
	}
}
