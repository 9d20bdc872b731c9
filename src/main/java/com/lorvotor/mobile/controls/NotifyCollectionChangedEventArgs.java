package com.lorvotor.mobile.controls;

/**
 * Tells what changed in a collection: the action, the items added or removed and where.
 * A list not touched by the action stays null, an index not given stays -1.
 */
class NotifyCollectionChangedEventArgs extends EventArgs
{
	private NotifyCollectionChangedAction _action;
	private IList _newItems;
	private IList _oldItems;
	private int _newStartingIndex = -1;
	private int _oldStartingIndex = -1;

	public NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction action)
	{
		_action = action;
	}

	/**
	 * One item added (ADD) or removed (REMOVE) at index.
	 */
	public NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction action, Object changedItem, int index)
	{
		_action = action;
		if (action == NotifyCollectionChangedAction.REMOVE)
		{
			_oldItems = single(changedItem);
			_oldStartingIndex = index;
		}
		else
		{
			_newItems = single(changedItem);
			_newStartingIndex = index;
		}
	}

	/**
	 * One item replaced by another at index.
	 */
	public NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction action, Object newItem, Object oldItem, int index)
	{
		_action = action;
		_newItems = single(newItem);
		_oldItems = single(oldItem);
		_newStartingIndex = index;
		_oldStartingIndex = index;
	}

	private static IList single(Object item)
	{
		List__1<Object> list = new List__1<Object>(new TypeInfo(Object.class));
		list.add(item);
		return list;
	}

	public NotifyCollectionChangedAction getAction()
	{
		return _action;
	}

	public IList getNewItems()
	{
		return _newItems;
	}

	public IList getOldItems()
	{
		return _oldItems;
	}

	public int getNewStartingIndex()
	{
		return _newStartingIndex;
	}

	public int getOldStartingIndex()
	{
		return _oldStartingIndex;
	}
}
