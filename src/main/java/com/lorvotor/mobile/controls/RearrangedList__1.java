/*
 * Presents a reordered or filtered view of a list: position k of the view is the element at
 * _inner[_indexes[k]], and the count is the length of the index list. Reads, searches and both
 * enumerators go through that mapping, while add, insert, remove, removeAt and copyTo throw
 * UnsupportedOperationException. The index list is held by reference, so changes made to it
 * elsewhere show up in the view, and clear empties it.
 */
package com.lorvotor.mobile.controls;

class RearrangedList__1<T> implements IList__1<T>, IHasTypeParameters {
	protected TypeInfo __t;

	public TypeInfo getTypeInfo() {
		TypeInfo t0 = new TypeInfo(IList__1.class, new TypeInfo[] { __t });
		TypeInfo t1 = new TypeInfo(ICollection__1.class,
				new TypeInfo[] { __t });
		TypeInfo t2 = new TypeInfo(IEnumerable__1.class,
				new TypeInfo[] { __t });
		TypeInfo t = new TypeInfo(RearrangedList__1.class);
		t.baseTypeInfos = new TypeInfo[3];
		t.baseTypeInfos[0] = t0;
		t.baseTypeInfos[1] = t1;
		t.baseTypeInfos[2] = t2;
		t.typeParameters = new TypeInfo[] { __t };
		return t;
	}

	public RearrangedList__1(final TypeInfo __T, IList__1<T> list,
			IList__1<Integer> indexes) {
		__t = __T;
		_inner = list;
		_indexes = indexes;
	}

	private IList__1<T> _inner;

	private IList__1<Integer> _indexes;

	public void insert(int index, T value) {
		throw new UnsupportedOperationException();
	}

	public void removeAt(int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Example: inner [a, b, c] with indexes [2, 0] gives getItem(0) = c and getItem(1) = a.
	 */
	public T getItem(int index) {
		final int i = (int) _indexes.getItem(index);
		return _inner.getItem(i);
	}

	public void add(T value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Empties only the index list, which the caller also holds; the inner list keeps its elements.
	 */
	public void clear() {
		_indexes.clear();
	}

	public boolean contains(T value) {
		return _inner.contains(value);
	}

	/**
	 * Maps back through both lists: with inner [a, b, c] and indexes [2, 0], a sits at inner index
	 * 0, which appears at view position 1. An element missing from inner returns -1 without
	 * consulting the indexes.
	 */
	public int indexOf(T value) {
		final int i = _inner.indexOf(value);
		if (i == -1) {
			return -1;
		}
		return _indexes.indexOf(i);
	}

	public void copyTo(T[] array, int index) {
		throw new UnsupportedOperationException();
	}

	public int getCount() {
		return _indexes.getCount();
	}

	public boolean remove(T value) {
		throw new UnsupportedOperationException();
	}

	public IEnumerator__1<T> getEnumerator() {
		return new EnumerableImpl__1<T>(__t) {
			public IEnumerator getEnumeratorObject() {
				return getEnumerator();
			}

			public IEnumerator__1<T> getEnumerator() {
				class EnumeratorClosure<T> {
					public IEnumerator__1<Integer> en;
					public int ind;
				}
				final EnumeratorClosure<T> closure = new EnumeratorClosure<>();
				return new EnumeratorImpl__1<T>(__t) {
					public T current;
					public int state = 0;

					public Object getCurrentObject() {
						return current;
					};

					public T getCurrent() {
						return current;
					}

					// Each call resumes a small state machine: 1 fetches the index enumerator, 4
					// advances it, 2 reads the next index and yields that inner element, leaving
					// state 3 so the next call advances again, and 5 moves to the finished state
					// -2. The loop is needed because state 2 is checked before state 4 in one
					// pass. The index enumerator is fetched on the first moveNext, not when the
					// enumerator is created.
					public boolean moveNext() {
						while (true) {
							if (state == -2) {
								return false;
							}
							if (state == 0) {
								state = 1;
							}
							if (state == 1) {
								closure.en = _indexes.getEnumerator();
								state = 4;
							}
							if (state == 2) {
								closure.ind = (int) closure.en.getCurrent();
								current = _inner.getItem(closure.ind);
								state = 3;
								return true;
							}
							if (state == 3) {
								state = 4;
							}
							if (state == 4) {
								if (closure.en.moveNext()) {
									state = 2;
								} else {
									state = 5;
								}
							}
							if (state == 5) {
								state = -2;
							}
							if (state <= 0)
								break;
						}
						return false;
					}
				};
			}
		}.getEnumerator();
	}

	/**
	 * Same traversal as getEnumerator, yielding elements as Object.
	 */
	public IEnumerator getEnumeratorObject() {
		return new EnumerableImpl() {
			public IEnumerator getEnumeratorObject() {
				class EnumeratorObjectClosure<T> {
					public IEnumerator__1<Integer> en;
					public int ind;
				}
				final EnumeratorObjectClosure<T> closure = new EnumeratorObjectClosure<>();
				return new EnumeratorImpl() {
					public Object current;
					public int state = 0;

					public Object getCurrentObject() {
						return current;
					};

					public boolean moveNext() {
						while (true) {
							if (state == -2) {
								return false;
							}
							if (state == 0) {
								state = 1;
							}
							if (state == 1) {
								closure.en = _indexes.getEnumerator();
								state = 4;
							}
							if (state == 2) {
								closure.ind = (int) closure.en.getCurrent();
								current = _inner.getItem(closure.ind);
								state = 3;
								return true;
							}
							if (state == 3) {
								state = 4;
							}
							if (state == 4) {
								if (closure.en.moveNext()) {
									state = 2;
								} else {
									state = 5;
								}
							}
							if (state == 5) {
								state = -2;
							}
							if (state <= 0)
								break;
						}
						return false;
					}
				};
			}
		}.getEnumeratorObject();
	}

	public boolean getIsReadOnly() {
		return true;
	}

	public T setItem(int index, T value) {
		return value;
	}
}
