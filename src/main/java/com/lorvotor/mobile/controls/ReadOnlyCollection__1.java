/*
 * Wraps a generic list as a fixed-size, read-only view. Reads, searches, copying and enumeration
 * are forwarded to the wrapped list, while add, insert, remove and clear do nothing and report no
 * change. The Object-typed members mirror the typed ones with casts to T, so the same wrapper
 * serves both list interfaces. getTypeInfo describes the generic shape at run time from the stored
 * type argument.
 */
package com.lorvotor.mobile.controls;

class ReadOnlyCollection__1<T> implements IList__1<T>, IList, IHasTypeParameters {
	protected TypeInfo __t;

	/**
	 * Builds a fresh descriptor on each call, listing the list, collection and enumerable
	 * interfaces in that order, each closed over the stored type argument.
	 */
	public TypeInfo getTypeInfo() {
		TypeInfo t0 = new TypeInfo(IList__1.class, new TypeInfo[] { __t });
		TypeInfo t1 = new TypeInfo(ICollection__1.class,
				new TypeInfo[] { __t });
		TypeInfo t2 = new TypeInfo(IEnumerable__1.class,
				new TypeInfo[] { __t });
		TypeInfo t = new TypeInfo(ReadOnlyCollection__1.class);
		t.baseTypeInfos = new TypeInfo[3];
		t.baseTypeInfos[0] = t0;
		t.baseTypeInfos[1] = t1;
		t.baseTypeInfos[2] = t2;
		t.typeParameters = new TypeInfo[] { __t };
		return t;
	}

	public ReadOnlyCollection__1(final TypeInfo __T) {
		__t = __T;
	}

	public ReadOnlyCollection__1(final TypeInfo __T, IList__1<T> list) {
		__t = __T;
		_inner = list;
	}

	public T setItem(int index, T value) {
		_inner.setItem(index, value);
		return value;
	}

	public T getItem(int index) {
		return _inner.getItem(index);
	}

	public int indexOf(T value) {
		return _inner.indexOf(value);
	}

	public int getCount() {
		return _inner.getCount();
	}

	public boolean contains(T value) {
		return _inner.contains(value);
	}

	public void copyTo(T[] array, int index) {
		_inner.copyTo(array, index);
	}

	public IEnumerator__1<T> getEnumerator() {
		return _inner.getEnumerator();
	}

	public IEnumerator getEnumeratorObject() {
		return _inner.getEnumerator();
	}

	public Object setItemObject(int index, Object value) {
		_inner.setItem(index, (T) value);
		return value;
	}

	public Object getItemObject(int index) {
		return _inner.getItem(index);
	}

	/**
	 * The cast to T is unchecked under erasure, so any object is passed to the wrapped list as is.
	 */
	public boolean containsObject(Object value) {
		return _inner.contains((T) value);
	}

	public int indexOfObject(Object value) {
		return _inner.indexOf((T) value);
	}

	public void copyToObject(final Object[] array, int index) {
		_inner.copyTo((T[]) array, index);
	}

	private IList__1<T> _inner;

	protected IList__1<T> getItems() {
		return _inner;
	}

	public Object getSyncRoot() {
		return _syncRoot;
	}

	private Object _syncRoot;

	public void add(T value) {
	}

	/**
	 * Returns -1 as the index of an element that was never added.
	 */
	public int addObject(Object value) {
		return -1;
	}

	public void clear() {
	}

	public boolean getIsFixedSize() {
		return true;
	}

	public boolean getIsReadOnly() {
		return true;
	}

	public boolean getIsSynchronized() {
		return true;
	}

	public void insert(int index, T value) {
	}

	public void insertObject(int index, Object value) {
	}

	public boolean remove(T value) {
		return false;
	}

	public void removeAt(int index) {
	}

	public void removeObject(Object value) {
	}

	{
		_syncRoot = new Object();
	}
}
