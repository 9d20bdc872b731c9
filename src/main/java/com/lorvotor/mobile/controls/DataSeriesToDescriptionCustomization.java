/*
 * Describes one customization with an order, a match type, a property name and collection-change
 * flags, plus a property value that can be computed lazily. When a value getter is set,
 * getPropertyValue calls it with the owner and pending description while the cached value is null,
 * and keeps the result. setPendingDescription clears that cache when it gets a new non-null
 * description, so the next read recomputes it.
 */
package com.lorvotor.mobile.controls;

public class DataSeriesToDescriptionCustomization
{
	private int _order;
	public int setOrder(int value) { return _order = value; }
	public int getOrder() { return _order; }

	private String _matchType;
	public String setMatchType(String value) { return _matchType = value; }
	public String getMatchType() { return _matchType; }

	private String _propertyName;
	public String setPropertyName(String value) { return _propertyName = value; }
	public String getPropertyName() { return _propertyName; }

	private Object _propertyValue;
	public Object setPropertyValue(Object value) { return _propertyValue = value; }
	public Object getPropertyValue()
	{
		// A getter that returns null leaves the cache empty, so it is called again on every read.
		if (_propertyValue == null &&
			getValueGetter() != null)
		{
			_propertyValue = getValueGetter().invoke(getOwner(), getPendingDescription());
		}

		return _propertyValue;
	}

	private Object _pendingDescription;
	public Object setPendingDescription(Object value)
	{
		Object prevDescription = _pendingDescription;
		_pendingDescription = value;

		// The comparison is by reference, so an equal but distinct description still clears the
		// cache, while setting null keeps the old value.
		if (getValueGetter() != null &&
			_pendingDescription != null &&
			_pendingDescription != prevDescription)
		{
			// force calculation on next getPropertyValue call
			_propertyValue = null;
		}

		return value;
	}
	public Object getPendingDescription() { return _pendingDescription; }

	private boolean _isCollectionInsertionAtEnd;
	public boolean setIsCollectionInsertionAtEnd(boolean value) { return _isCollectionInsertionAtEnd = value; }
	public boolean getIsCollectionInsertionAtEnd() { return _isCollectionInsertionAtEnd; }

	private boolean _isCollectionInsertionAtStart;
	public boolean setIsCollectionInsertionAtStart(boolean value) { return _isCollectionInsertionAtStart = value; }
	public boolean getIsCollectionInsertionAtStart() { return _isCollectionInsertionAtStart; }

	private boolean _isCollectionInsertionAtIndex;
	public boolean setIsCollectionInsertionAtIndex(boolean value) { return _isCollectionInsertionAtIndex = value; }
	public boolean getIsCollectionInsertionAtIndex() { return _isCollectionInsertionAtIndex; }

	private boolean _isCollectionRemovaltIndex;
	public boolean setIsCollectionRemovaltIndex(boolean value) { return _isCollectionRemovaltIndex = value; }
	public boolean getIsCollectionRemovaltIndex() { return _isCollectionRemovaltIndex; }

	private int _collectionIndex;
	public int setCollectionIndex(int value) { return _collectionIndex = value; }
	public int getCollectionIndex() { return _collectionIndex; }

	private int _matchParentIndex;
	public int setMatchParentIndex(int value) { return _matchParentIndex = value; }
	public int getMatchParentIndex() { return _matchParentIndex; }

	private Object _owner;
	public Object setOwner(Object value) { return _owner = value; }
	public Object getOwner() { return _owner; }

	private Func__3<Object, Object, Object> _valueGetter;
	public Func__3<Object, Object, Object> setValueGetter(Func__3<Object, Object, Object> value) { return _valueGetter = value; }
	public Func__3<Object, Object, Object> getValueGetter() { return _valueGetter; }

	/**
	 * Order and parent match index start at -1, while the other ints and flags keep Java's
	 * defaults of 0 and false.
	 */
	public DataSeriesToDescriptionCustomization()
	{
		setOrder(-1);
		setMatchParentIndex(-1);
	}
}
