/*
 * Wraps java.util.HashSet behind the program's enumerable interfaces and keeps the element
 * TypeInfo for type reporting and enumeration. Adding, removing, membership tests, counting and
 * clearing pass straight to the inner set. The copy, set-algebra, subset and superset,
 * deserialization and trimming members all throw UnsupportedOperationException.
 */
package com.lorvotor.mobile.controls;

import java.util.HashSet;

class HashSet__1<T> implements IEnumerable__1<T>, IEnumerable, IHasTypeParameters {
	//>>>>>>>>>>>>>>>>>>>>>> START TypeParameters metadata <<<<<<<<<<<<<<<<<<<<<<

	protected TypeInfo elementType;
	/**
	 * Reports the set as an IEnumerable__1 over its element type.
	 */
	public TypeInfo getTypeInfo() {
		TypeInfo inf1 = new TypeInfo(IEnumerable__1.class, new TypeInfo[]{elementType});
		TypeInfo inf = new TypeInfo(HashSet__1.class);
		inf.baseTypeInfos = new TypeInfo[1];
		inf.baseTypeInfos[0] = inf1;
		
		inf.typeParameters = new TypeInfo[]{elementType};
		
		return inf;
	}

	//>>>>>>>>>>>>>>>>>>>>>> END TypeParameters metadata <<<<<<<<<<<<<<<<<<<<<<

	private HashSet<T> _inner;

	public HashSet__1(TypeInfo tElement) {
		super();
	
		elementType = tElement;
		
		_inner = new HashSet<T>();
		
	}

	/**
	 * Duplicates among the items are kept once, since each one goes through add to the inner
	 * HashSet.
	 */
	public HashSet__1(TypeInfo tElement, IEnumerable__1<T> items) {
		this(tElement);

		elementType = tElement;
		IEnumerator__1<T> e = items.getEnumerator();
		while(e.moveNext()){
			this.add(e.getCurrent());
		}
	
	}

	public HashSet__1(TypeInfo tElement, T[] items) {
		this(tElement);
		for (int i = 0; i < items.length; i++) {
			this.add(items[i]);
		}
	}

	/**
	 * Gives non-generic callers the same enumerator as getEnumerator.
	 */
	public IEnumerator getEnumeratorObject(){
		return this.getEnumerator();
	}

	public int getCount() {
		return _inner.size();
	}

	/**
	 * Returns false when an equal item is already present, as HashSet.add does.
	 */
	public boolean add(T item) {
		return _inner.add(item);
	}

	public void clear() {
		_inner.clear();
	}

	public boolean contains(T item) {
		return _inner.contains(item);
	}

	public void copyTo(T[] array) {
		throw new UnsupportedOperationException();
	}

	public void copyTo(T[] array, int arrayIndex) {
		throw new UnsupportedOperationException();
	}

	public void copyTo(T[] array, int arrayIndex, int count) {
		throw new UnsupportedOperationException();
	}

	public void exceptWith(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public IEnumerator__1<T> getEnumerator() {
		// Enumeration order follows the inner HashSet's iterator and is not specified.
		return new IteratorWrapper__1<T>(elementType, _inner.iterator());
	}

	public void intersectWith(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public boolean isProperSubsetOf(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public boolean isProperSupersetOf(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public boolean isSubsetOf(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public boolean isSupersetOf(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public void onDeserialization(Object sender) {
		throw new UnsupportedOperationException();
	}

	public boolean overlaps(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public boolean remove(T item) {
		return _inner.remove(item);
	}

	public boolean setEquals(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public void symmetricExceptWith(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}

	public void trimExcess() {
		throw new UnsupportedOperationException();
	}

	public void unionWith(IEnumerable__1<T> other) {
		throw new UnsupportedOperationException();
	}
}
