/*
 * Mirrors an IEnumerable in the _contents list, subscribes to it and to its items through an
 * ItemSourceEventProxy, and keeps a table of shared columns keyed by kind and property name. Each
 * change follows the same path: _contents is updated first, then every column adjusts the same
 * range and rereads from _contents, and then the Event is raised with the action, position and
 * count. A column is created on its first registration and dropped when deregistration brings its
 * count to zero.
 */
package com.lorvotor.mobile.controls;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps the items of a data source in a list and hands out columns of their property values
 * (one shared column per property and kind, counted by its holders). Changes of the source
 * collection, and of items that notify property changes, are passed on to the columns and
 * raised as the Event.
 */
class FastItemsSource implements IFastItemsSource
{
	private IEnumerable _itemsSource;
	/**
	 * Holds the source items in order, and columns read from it by position, so it must be updated
	 * before any column is told about a change.
	 */
	private List__1<Object> _contents = new List__1<Object>(new TypeInfo(Object.class));
	private Dictionary__2<String, ColumnReference> _columns =
			new Dictionary__2<String, ColumnReference>(new TypeInfo(String.class), new TypeInfo(ColumnReference.class));
	/**
	 * Set only between attach and detach; watch and unwatch do nothing while it is null.
	 */
	private ItemSourceEventProxy _proxy;
	private EventHandler__1<FastItemsSourceEventArgs> _event;

	private static class ColumnReference
	{
		public IFastItemColumnInternal column;
		public int references;
	}

	public FastItemsSource()
	{
	}

	public IEnumerable getItemsSource()
	{
		return _itemsSource;
	}

	/**
	 * Detaches from the old source, takes in the items of the new one and rebuilds every column.
	 */
	public IEnumerable setItemsSource(IEnumerable value)
	{
		// Detach runs while _itemsSource is still the old source, so the handler comes off the
		// right collection. Attach runs before reload so that watch finds a proxy and subscribes
		// to each new item.
		detach();
		_itemsSource = value;
		attach();
		reload();
		// Columns are reset only after reload, because they rebuild from _contents.
		for (IFastItemColumnInternal column : columns())
		{
			column.reset();
		}
		return value;
	}

	private void attach()
	{
		_proxy = new ItemSourceEventProxy(this);
		// The handlers receive this source as an argument instead of capturing it, and they route
		// collection changes and item property changes back into it.
		_proxy.weakCollectionChanged = new Action__3<FastItemsSource, Object, NotifyCollectionChangedEventArgs>()
		{
			public void invoke(FastItemsSource source, Object sender, NotifyCollectionChangedEventArgs e)
			{
				source.handleCollectionChanged(e);
			}
		};
		_proxy.weakPropertyChanged = new Action__3<FastItemsSource, Object, PropertyChangedEventArgs>()
		{
			public void invoke(FastItemsSource source, Object sender, PropertyChangedEventArgs e)
			{
				source.itemPropertyChanged(sender, e.getPropertyName());
			}
		};
		// Only a source that notifies collection changes gets a handler; any other source is read
		// once by reload.
		if (_itemsSource instanceof INotifyCollectionChanged)
		{
			INotifyCollectionChanged notifier = (INotifyCollectionChanged) _itemsSource;
			notifier.setCollectionChanged(FunctionDelegate.combine(notifier.getCollectionChanged(), _proxy.getCollectionChanged()));
		}
	}

	private void detach()
	{
		if (_proxy == null)
		{
			return;
		}
		if (_itemsSource instanceof INotifyCollectionChanged)
		{
			INotifyCollectionChanged notifier = (INotifyCollectionChanged) _itemsSource;
			notifier.setCollectionChanged(FunctionDelegate.remove(notifier.getCollectionChanged(), _proxy.getCollectionChanged()));
		}
		// Unwatch needs the proxy, so the items are released before the proxy is cleared.
		for (int i = 0; i < _contents.getCount(); i++)
		{
			unwatch(_contents.getItem(i));
		}
		_contents.clear();
		_proxy = null;
	}

	private void reload()
	{
		// Releases the subscriptions of the old items before clearing them, so a reset does not
		// subscribe twice to items that stay.
		for (int i = 0; i < _contents.getCount(); i++)
		{
			unwatch(_contents.getItem(i));
		}
		_contents.clear();
		if (_itemsSource == null)
		{
			return;
		}
		IEnumerator e = _itemsSource.getEnumeratorObject();
		while (e.moveNext())
		{
			Object item = e.getCurrentObject();
			_contents.add(item);
			watch(item);
		}
	}

	private void watch(Object item)
	{
		if (_proxy != null && item instanceof INotifyPropertyChanged)
		{
			INotifyPropertyChanged notifier = (INotifyPropertyChanged) item;
			notifier.setPropertyChanged(FunctionDelegate.combine(notifier.getPropertyChanged(), _proxy.getPropertyChanged()));
		}
	}

	private void unwatch(Object item)
	{
		if (_proxy != null && item instanceof INotifyPropertyChanged)
		{
			INotifyPropertyChanged notifier = (INotifyPropertyChanged) item;
			notifier.setPropertyChanged(FunctionDelegate.remove(notifier.getPropertyChanged(), _proxy.getPropertyChanged()));
		}
	}

	private ArrayList<IFastItemColumnInternal> columns()
	{
		// Copies the columns into a new list, so the loops over it do not walk the dictionary
		// itself.
		ArrayList<IFastItemColumnInternal> result = new ArrayList<IFastItemColumnInternal>();
		IEnumerator__1<ColumnReference> e = _columns.getValues().getEnumerator();
		while (e.moveNext())
		{
			result.add(e.getCurrent().column);
		}
		return result;
	}

	/**
	 * An item's property changed: the columns of that property (all columns when no name is
	 * given) read the item again, and CHANGE is raised for its index.
	 */
	private void itemPropertyChanged(Object item, String propertyName)
	{
		// An item that is not in the list raises nothing.
		int index = indexOf(item);
		if (index < 0)
		{
			return;
		}
		for (IFastItemColumnInternal column : columns())
		{
			// A null property name counts as a change of the whole item, so every column rereads
			// it.
			if (propertyName == null || propertyName.equals(column.getPropertyName()))
			{
				column.replaceRange(index, 1);
			}
		}
		raise(new FastItemsSourceEventArgs(FastItemsSourceEventAction.CHANGE, index, 1, propertyName));
	}

	public void handleCollectionChanged(NotifyCollectionChangedEventArgs e)
	{
		switch (e.getAction())
		{
			case ADD:
			{
				// A negative starting index means an append: with 5 items and 2 new ones, the new
				// items go to positions 5 and 6.
				int index = e.getNewStartingIndex() < 0 ? _contents.getCount() : e.getNewStartingIndex();
				int count = e.getNewItems().getCount();
				for (int i = 0; i < count; i++)
				{
					Object item = e.getNewItems().getItemObject(i);
					_contents.insert(index + i, item);
					watch(item);
				}
				for (IFastItemColumnInternal column : columns())
				{
					column.insertRange(index, count);
				}
				raise(new FastItemsSourceEventArgs(FastItemsSourceEventAction.INSERT, index, count));
				break;
			}
			case REMOVE:
			{
				int count = e.getOldItems().getCount();
				// Without a starting index, the first old item is looked up. Removing at that same
				// index count times takes out that many items in a row, because the later ones
				// shift down.
				int index = e.getOldStartingIndex() < 0 ? _contents.indexOf(e.getOldItems().getItemObject(0)) : e.getOldStartingIndex();
				for (int i = 0; i < count; i++)
				{
					unwatch(_contents.getItem(index));
					_contents.removeAt(index);
				}
				for (IFastItemColumnInternal column : columns())
				{
					column.removeRange(index, count);
				}
				raise(new FastItemsSourceEventArgs(FastItemsSourceEventAction.REMOVE, index, count));
				break;
			}
			case REPLACE:
			{
				// The position comes from the new starting index, or else from the first old item,
				// and count new items overwrite that many slots in place.
				int index = e.getNewStartingIndex() < 0 ? _contents.indexOf(e.getOldItems().getItemObject(0)) : e.getNewStartingIndex();
				int count = e.getNewItems().getCount();
				for (int i = 0; i < count; i++)
				{
					unwatch(_contents.getItem(index + i));
					Object item = e.getNewItems().getItemObject(i);
					_contents.setItem(index + i, item);
					watch(item);
				}
				for (IFastItemColumnInternal column : columns())
				{
					column.replaceRange(index, count);
				}
				raise(new FastItemsSourceEventArgs(FastItemsSourceEventAction.REPLACE, index, count));
				break;
			}
			// Any other action reloads everything from the source and reports a RESET that covers
			// all the items now held.
			default:
			{
				reload();
				for (IFastItemColumnInternal column : columns())
				{
					column.reset();
				}
				raise(new FastItemsSourceEventArgs(FastItemsSourceEventAction.RESET, 0, _contents.getCount()));
				break;
			}
		}
	}

	private void raise(FastItemsSourceEventArgs args)
	{
		// Without a handler, a change is applied but not reported.
		if (_event != null)
		{
			_event.invoke(this, args);
		}
	}

	public EventHandler__1<FastItemsSourceEventArgs> getEvent()
	{
		return _event;
	}

	public void setEvent(EventHandler__1<FastItemsSourceEventArgs> value)
	{
		_event = value;
	}

	public int getCount()
	{
		return _contents.getCount();
	}

	public Object getItem(int index)
	{
		return _contents.getItem(index);
	}

	public Object getItemAtIndex(int index)
	{
		return getItem(index);
	}

	public int indexOf(Object item)
	{
		return _contents.indexOf(item);
	}

	/**
	 * The items as a list, for columns that read rows of numbers by position.
	 */
	public IList contentsAsIList()
	{
		return _contents;
	}

	@SuppressWarnings("unchecked")
	private <T> T register(String kind, String propertyName, Func__1<IFastItemColumnInternal> create)
	{
		String key = kind + ":" + propertyName;
		ColumnReference reference;
		if (_columns.containsKey(key))
		{
			reference = _columns.getItem(key);
		}
		else
		{
			reference = new ColumnReference();
			// The factory runs only on the first registration of a key. The new column reads the
			// current items in its constructor, and later callers share it.
			reference.column = create.invoke();
			_columns.add(key, reference);
		}
		// A new reference starts at 0, so its first holder makes the count 1.
		reference.references++;
		return (T) reference.column;
	}

	public IFastItemColumn__1<Double> registerColumn(final String propertyName)
	{
		return register("double", propertyName, new Func__1<IFastItemColumnInternal>()
		{
			public IFastItemColumnInternal invoke()
			{
				return new FastItemColumn(FastItemsSource.this, propertyName);
			}
		});
	}

	public IFastItemColumn__1<Calendar> registerColumnDateTime(final String propertyName)
	{
		return register("date", propertyName, new Func__1<IFastItemColumnInternal>()
		{
			public IFastItemColumnInternal invoke()
			{
				return new FastItemDateTimeColumn(FastItemsSource.this, propertyName);
			}
		});
	}

	public IFastItemColumn__1<Object> registerColumnObject(final String propertyName)
	{
		return register("object", propertyName, new Func__1<IFastItemColumnInternal>()
		{
			public IFastItemColumnInternal invoke()
			{
				return new FastItemValueColumn<Object>(FastItemsSource.this, propertyName, new TypeInfo(Object.class))
				{
					protected Object convert(Object value)
					{
						return value;
					}
				};
			}
		});
	}

	public IFastItemColumn__1<Integer> registerColumnInt(final String propertyName)
	{
		return register("int", propertyName, new Func__1<IFastItemColumnInternal>()
		{
			public IFastItemColumnInternal invoke()
			{
				return new FastItemValueColumn<Integer>(FastItemsSource.this, propertyName, new TypeInfo(Integer.class))
				{
					protected Integer convert(Object value)
					{
						// Any value that is not a Number, null included, becomes 0; a Double of
						// 3.7 becomes 3.
						return value instanceof Number ? ((Number) value).intValue() : 0;
					}
				};
			}
		});
	}

	/**
	 * Drops one holder of the column; the column goes when it has none left.
	 */
	public void deregisterColumn(IFastItemColumnPropertyName column)
	{
		if (column == null)
		{
			return;
		}
		IEnumerator__1<KeyValuePair__2<String, ColumnReference>> e = _columns.getEnumerator();
		while (e.moveNext())
		{
			ColumnReference reference = e.getCurrent().getValue();
			// Matches by identity, because the column alone does not give its key.
			if (reference.column == column)
			{
				reference.references--;
				// Once the count reaches zero the entry is removed, and a later registration of
				// the same key builds a new column.
				if (reference.references <= 0)
				{
					_columns.removeKey(e.getCurrent().getKey());
				}
				// Stops at the first match, so each call drops one holder.
				return;
			}
		}
	}
}
