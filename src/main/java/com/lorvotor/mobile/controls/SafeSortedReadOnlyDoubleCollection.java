/*
 * Presents a list of doubles in the order set by a separate index list, so element i is read as
 * target[sortedIndices[i]]. NaN and infinite values are replaced by a safe value, which is 0
 * unless a constructor supplies one. The caller's list is wrapped in a
 * SafeReadOnlyDoubleCollection. Every mutating or counting call goes straight to that wrapper
 * without passing through the index list. Reads by position, copyTo and enumeration all go through
 * getItem, so they see the sorted, sanitized view.
 */
package com.lorvotor.mobile.controls;

class SafeSortedReadOnlyDoubleCollection implements IList__1<Double>
{
    /**
     * Builds a TypeInfo for this class that lists IList__1, ICollection__1 and IEnumerable__1 of
     * Double as base types and has no type parameters of its own.
     */
    public TypeInfo getTypeInfo()
    {
        TypeInfo listType = new TypeInfo(IList__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
        TypeInfo colType = new TypeInfo(ICollection__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
        TypeInfo ienumType = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
        TypeInfo t = new TypeInfo(SafeSortedReadOnlyDoubleCollection.class);
        t.baseTypeInfos = new TypeInfo[] { listType, colType, ienumType };
        t.typeParameters = new TypeInfo[] { };
        return t;
    }
	
	
	private SafeReadOnlyDoubleCollection _target;
	private IList__1<Integer> _sortedIndices;
	private double _safeValue = 0;
	
	/**
	 * The wrapper gets no safe value here, and _safeValue stays at 0.
	 */
	public SafeSortedReadOnlyDoubleCollection (IList__1<Double> target, IList__1<Integer> sortedIndices)
	{
		_target = new SafeReadOnlyDoubleCollection(target);
		_sortedIndices = sortedIndices;
	}
	
	public SafeSortedReadOnlyDoubleCollection (IList__1<Double> target, IList__1<Integer> sortedIndices, double safeValue)
	{
		_target = new SafeReadOnlyDoubleCollection(target, safeValue);
		_sortedIndices = sortedIndices;
		_safeValue = safeValue;
	}
	
	/**
	 * Positive infinity, negative infinity and NaN all become _safeValue; every finite value,
	 * including 0 and negatives, passes through unchanged.
	 */
	public double makeSafe(double value)
	{
		return Double.isInfinite(value) || Double.isNaN(value) ? _safeValue : value;
	}

	/**
	 * Finds the item's position in the target, then finds which sorted slot holds that position;
	 * with sortedIndices [2, 0, 1] and the item at target index 0, the result is 1.
	 */
	public int indexOf (Double item)
	{
		int targetIndex = _target.indexOf(item);
		int result = _sortedIndices.indexOf(targetIndex);
		return result;
	}

	/**
	 * The index here addresses the target directly, not the sorted order; the same holds for
	 * removeAt and setItem.
	 */
	public void insert (int index, Double item)
	{
		_target.insert(index, item);
	}

	public void removeAt (int index)
	{
		_target.removeAt(index);
	}

	public Double setItem (int index, Double value)
	{
		_target.setItem(index, value);
		return value;
	}

	/**
	 * Maps the sorted position to a target position before reading; with sortedIndices [2, 0, 1],
	 * getItem(0) reads target index 2 and then sanitizes the value.
	 */
	public Double getItem (int index)
	{
		int targetIndex = _sortedIndices.getItem(index);
		Double val = _target.getItem(targetIndex);
		return makeSafe(val);
	}

	public void add (Double item)
	{
		_target.add(item);
	}

	public void clear ()
	{
		_target.clear();
	}

	public boolean contains (Double item)
	{
		boolean result = _target.contains(item);
		return result;
	}

	/**
	 * Writes getCount() elements in sorted order starting at arrayIndex, so the array needs that
	 * many slots from there on.
	 */
	public void copyTo (Double[] array, int arrayIndex)
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			array[arrayIndex + i] = this.getItem(i);
		}
	}

	/**
	 * The count comes from the target, not from the index list.
	 */
	public int getCount ()
	{
		int result = _target.getCount();
		return result;
	}

	public boolean getIsReadOnly ()
	{
		boolean result = _target.getIsReadOnly();
		return result;
	}

	public boolean remove (Double item)
	{
		boolean result = _target.remove(item);
		return result;
	}


	public IEnumerator getEnumeratorObject ()
	{
		return this.getEnumerator();
	}

	/**
	 * Each call builds a fresh closure, so each enumerator keeps its own position counter i.
	 */
	public IEnumerator__1<Double> getEnumerator ()
	{
		
		// closure type holding the enumeration's locals
		class GetEnumeratorClosure 
		{ 
			public int i; 
		}
		
		// instantiate the closure type that stores our locals and parameters
		final GetEnumeratorClosure closure = new GetEnumeratorClosure();
		
		// create the enumerable interface to wrap the enumerator
		IEnumerable__1<Double> enumerable = new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) 
		{ 
			public IEnumerator getEnumeratorObject()
			{
				return getEnumerator();
			}

			public IEnumerator__1<Double> getEnumerator() 
			{
				// create the enumerator implementation instance
				return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class))
				{	
					private Double current;
					
					@Override
					public Object getCurrentObject() 
					{ 
						return this.current; 
					}
					
					@Override
					public Double getCurrent()
					{
						return this.current;
					}
					
					// state machine that yields the items in sorted order
					private int state = 0;
					// Steps through states until one yields or ends. States 0 and 1 set i to 0 and
					// jump to the bounds check in state 5, which goes to state 2 while i is below
					// the target count. State 2 stores getItem(i), parks in state 3 and returns
					// true. The next call runs state 3, then state 4 (i++), then state 5 again.
					// With a count of 2, the first two calls yield sorted items 0 and 1, and the
					// third call reaches state 6, then -2, and returns false, as does every later
					// call.
					public boolean moveNext()
					{
						while(true)
						{
							switch(state)
							{
								case -2:
								{ 
									return false; 
								}
								
								case 0:
								{
									// begin implementation
									{
										state = 1;
									} break;
								}
								
								case 1:
								{ 
									closure.i = 0;
									state = 5; break;
								}
								
								case 2:
								{
									current = getItem(closure.i);
									state = 3; return true;
								}
								
								case 3:
								{
									state = 4; break;
								}
								
								case 4:
								{
									closure.i++;
									state = 5; break;
								}

								case 5:
								{
									if (closure.i < _target.getCount()) 
									{ 
										state = 2; break; 
									} else {state = 6;}break;
								}
								
								case 6:
								{
									state = -2; break;
								}
								
								default: break;
							}
							
							// Once a step sets the state to -2, this exits with false instead of
							// looping again; positive states keep the machine running.
							if (state <= 0) return false;
						}
					}
				};
			}
		};
		// Only the enumerator is returned; the wrapping enumerable exists just to create it.
		return enumerable.getEnumerator();
	}
}
