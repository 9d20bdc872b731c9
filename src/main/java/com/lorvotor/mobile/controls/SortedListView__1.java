/*
 * Presents a read-only view of a source list in another order, where view position i holds the
 * source element at index _sortedIndices[i]. Reads such as getItem, indexOf, contains and getCount
 * go to the source, passing through the index list where a position is involved. Every mutating
 * member, and copyTo and the synchronization getters, throws UnsupportedOperationException
 * instead. Enumeration walks view positions 0 to getCount()-1 through getItem using a hand-written
 * state machine. getTypeInfo reports the list, collection and enumerable interfaces over
 * elementType.
 */
package com.lorvotor.mobile.controls;

// internal

class SortedListView__1<T> implements IList__1<T>, IHasTypeParameters
{
	private IList__1<Integer> _sortedIndices = null;
	private IList__1<T> _source = null;

	public TypeInfo getTypeInfo()
	{
		TypeInfo ListTypeInfo = new TypeInfo(IList__1.class, new TypeInfo[] { elementType });
		TypeInfo CollectionTypeInfo = new TypeInfo(ICollection__1.class, new TypeInfo[] { elementType  });
		TypeInfo EnumerableTypeInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { elementType  });
		TypeInfo t = new TypeInfo(SortedListView__1.class );
		t.baseTypeInfos = new TypeInfo[]
		{
				ListTypeInfo,
				CollectionTypeInfo,
				EnumerableTypeInfo
		};
		t.typeParameters = new TypeInfo[] { elementType };
		return t;
	}
	
	
	

	public SortedListView__1 (TypeInfo elementType, IList__1<T> source, IList__1<Integer> sortedIndices)
	{
		this.elementType = elementType;
		this._sortedIndices = sortedIndices;
		this._source = source;
	}

	

	//#region IList<T> Forwards
	public void add(final T item)
	{
		throw new UnsupportedOperationException();
	}

	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	public boolean contains(final T item)
	{
		return this._source.contains(item);
	}
	

	public  int indexOf(final T item)
	{
		// Two lookups: the item's index in the source, then where that source index sits in the
		// index list. Example: source [c, a, b] with indices [1, 2, 0]; indexOf(b) finds source
		// index 2, which is at view position 1.
		return this._sortedIndices.indexOf(this._source.indexOf(item));
	}

	public  void insert(final int index, final T item)
	{
		throw new UnsupportedOperationException();
	}

	public  boolean remove(final T item)
	{
		throw new UnsupportedOperationException();
	}

	public  void removeAt(final int index)
	{
		throw new UnsupportedOperationException();
	}

	public  T setItem(final int index, final T value)
	{
		throw new UnsupportedOperationException();
		
	}

	public  T getItem(final int index)
	{
		// Maps view position to source index, then to the element; with the example above,
		// getItem(0) reads index 1 and returns a.
		return this._source.getItem(this._sortedIndices.getItem(index));
	}
	//#endregion

	//#region ICollection<T> Forwards

	public  int getCount()
	{
		// The count comes from the source, so the index list must hold one entry per source item,
		// because enumeration calls getItem for every position below this count.
		return this._source.getCount();
	}

	public  boolean getIsSynchronized()
	{
		throw new UnsupportedOperationException();
	}

	public  Object getSyncRoot()
	{
		throw new UnsupportedOperationException();
	}

	public  IEnumerator getEnumeratorObject()
	{
		return getEnumerator();
	}
	
	

	public IEnumerator__1<T> getEnumerator()
	{
		return new EnumerableImpl__1<T>(elementType) {

			public IEnumerator getEnumeratorObject()
			{
				return getEnumerator(); 
			}
			
			public  IEnumerator__1<T> getEnumerator()
			{
				// A fresh index holder is made for each enumerator, so two enumerations of the
				// same view never share a position.
				final EnumeratorState<T> state = new EnumeratorState<T>();
				
				return new EnumeratorImpl__1<T>(elementType)
				{
					public Object getCurrentObject()
					{
						return current;
					}

					public T getCurrent()
					{
						return current;
					}

					public T current;

					public int stateNumber = 0;

					// State 1 starts at index 0, state 5 tests the index against getCount, state 2
					// yields getItem(index) and returns true, and the next call runs states 3 and
					// 4 to advance the index. Once the end is reached, state 6 sets -2, so this
					// and every later call returns false.
					public boolean moveNext()
					{
						 while (true)
						{
							switch (stateNumber)
							{
								case -2:
									return false;

								case 0:
									stateNumber = 1;
									break;
									// begin for
								case 1:
									state.index = 0;
									stateNumber = 5;
									break;

								case 2:
									current = SortedListView__1.this.getItem(state.index);
									stateNumber = 3;
									return true;
								case 3:
									stateNumber = 4;
									break;
								case 4:
									state.index++;
									stateNumber = 5;
									break;

									// test for
								case 5:
									// The count is read again on each test rather than cached when
									// enumeration starts.
									if (state.index < SortedListView__1.this.getCount())
										stateNumber = 2;
									else
										stateNumber = 6;
									break;

								case 6:
									stateNumber = -2;
									break;

								default:
									break;
							}

							if (stateNumber <= 0)
								break;
						}

						return false;
					}
				};
			}
		}.getEnumerator();
		
	}

	static class EnumeratorState<T>
	{
		public int index;
	}

	public  void copyTo(final T[] array, final int arrayIndex)
	{
		throw new UnsupportedOperationException();
	}

	//#endregion

	//#region IList Forwards

	public  boolean getIsFixedSize()
	{
		// Both flags report true, which matches the mutators above that throw.
		return true;
	}

	public  boolean getIsReadOnly()
	{
		return true;
	}


	//#endregion
	
	protected TypeInfo elementType;
}
