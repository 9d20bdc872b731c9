/*
 * Groups the undo/redo items recorded during one transaction and, when the transaction closes,
 * either passes the whole group to a parent collection or reverts it. Items are appended in order
 * by addUndoRedo. commit hands this transaction to the parent as one entry, but only if it holds
 * at least one item. rollback undoes the items newest first and then empties the list. Either path
 * marks the transaction closed and tells the registered observer whether it committed, and a
 * second commit or rollback throws UndoRedoException.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class UndoRedoTransaction implements IUndoRedoTransaction, IUndoRedoItemsCollection
{

	private ArrayList _items;
	private ArrayList setItems(ArrayList value)
	{
		_items = value;
		return value;
	}
	private ArrayList getItems()
	{
		return _items;
	}

	private IUndoRedoItemsCollection _parentUndoRedoItems;
	private IUndoRedoItemsCollection setParentUndoRedoItems(IUndoRedoItemsCollection value)
	{
		_parentUndoRedoItems = value;
		return value;
	}
	private IUndoRedoItemsCollection getParentUndoRedoItems()
	{
		return _parentUndoRedoItems;
	}

	public UndoRedoTransaction(String transactionName, IUndoRedoItemsCollection parentUndoRedoItems)
	{
		setItems(new ArrayList());
		setTransactionName(transactionName);
		setParentUndoRedoItems(parentUndoRedoItems);
	}

	private boolean _isClosed;
	private boolean setIsClosed(boolean value)
	{
		_isClosed = value;
		return value;
	}
	public boolean getIsClosed()
	{
		return _isClosed;
	}

	private String _transactionName;
	private String setTransactionName(String value)
	{
		_transactionName = value;
		return value;
	}
	public String getTransactionName()
	{
		return _transactionName;
	}

	public void addUndoRedo(IUndoRedoItem item)
	{
		getItems().add(item);
	}

	private IUndoRedoTransactionObserver _observer;
	/**
	 * Only one observer is kept; a later call replaces the earlier one, and with none registered
	 * closing notifies nobody.
	 */
	public void registerObserver(IUndoRedoTransactionObserver observer)
	{
		_observer = observer;
	}

	public void commit()
	{
		verifyCanCommit();
		addToParentUndoRedoItems();
		closeTransaction(true);
	}

	public void rollback()
	{
		verifyCanRollback();
		// Undo must run before the list is cleared, or there would be nothing left to revert.
		undoChanges();
		clearUndoRedoItems();
		closeTransaction(false);
	}

	public void executeUndo()
	{
		undoChanges();
	}

	public void executeRedo()
	{
		// Redo replays items in the order they were added, the reverse of undoChanges.
		for (int i = 0; i < getItems().size(); i++)
		{
			((IUndoRedoItem)getItems().get(i)).executeRedo();
		}
	}

	private void addToParentUndoRedoItems()
	{
		// An empty transaction is never added to the parent, so committing it only closes it.
		if (getItems().size() > 0)
		{
			getParentUndoRedoItems().addUndoRedo(this);
		}
	}

	private void undoChanges()
	{
		// Runs newest first: items A, B, C added in that order are undone as C, B, A.
		for (int i = getItems().size() - 1; i >= 0; i--)
		{
			((IUndoRedoItem)getItems().get(i)).executeUndo();
		}
	}

	private void closeTransaction(boolean didCommit)
	{
		// The flag is set before the observer runs, so the observer already sees getIsClosed() as
		// true.
		setIsClosed(true);
		if (_observer != null)
		{
			_observer.transactionClosed(this, new TransactonClosedMetadata(didCommit));
		}
	}

	private void clearUndoRedoItems()
	{
		getItems().clear();
	}

	private void verifyCanRollback()
	{
		// Either close path sets this flag, so rollback after commit, or a second rollback, both
		// land here.
		if (getIsClosed())
		{
			throw new UndoRedoException("Cannot rollback closed transaction: '" + getTransactionName() + "'");
		}
	}

	private void verifyCanCommit()
	{
		if (getIsClosed())
		{
			throw new UndoRedoException("Cannot commit closed transaction: '" + getTransactionName() + "'");
		}
	}
}
