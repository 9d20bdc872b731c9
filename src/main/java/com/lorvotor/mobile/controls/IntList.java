/*
 * Growable list of primitive ints whose backing array holds the items in its first getCount()
 * slots, with typed and Object-taking accessors. Single-item mutators route through the do*
 * methods, which check bounds and the fixed-size flag, and all growth goes through ensureCapacity,
 * which rounds up to a power of two. A list built over a caller's array with isFixedSize true
 * refuses every size change but still allows setItem and sort. Both enumerators read through
 * getItem up to the count seen on their first moveNext.
 */
package com.lorvotor.mobile.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class IntList implements IHasTypeParameters, IEnumerable__1<Integer>
{
	@Override
	public TypeInfo getTypeInfo()
	{
		// Rebuilt on each call: List__1 of Integer, with IList__1 of Integer as its one base type.
		TypeInfo iListType = new TypeInfo( IList__1.class, new TypeInfo[] { new TypeInfo( Integer.class)});

		TypeInfo type = new TypeInfo( List__1.class);
		type.baseTypeInfos = new TypeInfo[1];
		type.baseTypeInfos[0] = iListType;

		type.typeParameters = new TypeInfo[ 1];
		type.typeParameters[0] = new TypeInfo( Integer.class);

		return type;
	}

	/**
	 * Exponent for ensureCapacity, which allocates 2^_pow slots; it goes 0, then 2, then up by
	 * one, so it is never 1.
	 */
	private int _pow = 0;

	private int _capacity = 0;

	/**
	 * Number of live items; slots from here on are spare and may hold stale values left by remove
	 * or clear.
	 */
	private int _count = 0;

	/**
	 * Set only by the array constructor; when true every size-changing call throws
	 * UnsupportedOperationException.
	 */
	private boolean _isFixedSize = false;

	/**
	 * Null until the first allocation after the no-argument constructor; its length is the
	 * capacity, not the count.
	 */
	public int[] inner;

	public IntList()
	{
		this.inner = null;
	}

	public IntList( int capacity)
	{
		// A request of 10 allocates 16 slots and leaves the count at 0.
		ensureCapacity( capacity);
	}

	public IntList( IEnumerable__1<Integer> values)
	{
		IEnumerator__1<Integer> e = values.getEnumerator();
		while( e.moveNext())
		{
			add( e.getCurrent());
		}
	}

	public IntList( int[] initialize, boolean isFixedSize)
	{
		// The caller's array itself becomes the store, so setItem writes into it.
		this.inner = initialize;
		this._count = this.inner.length;
		this._capacity = _count;
		// Matches _pow to the wrapped length so growth continues from it: length 5 gives _pow 3,
		// and the next add allocates 8.
		while( Math.pow( 2.0f, this._pow) < this._capacity)
		{
			if( this._pow == 0)
				this._pow = 2;
			else
				this._pow ++;
		}
		this._capacity = this.inner.length;
		this._isFixedSize = isFixedSize;
	}

	private void ensureCapacity( int capacity)
	{
		if( capacity < this._capacity)
			return;

		// From 0 the exponent jumps to 2: a request of 2 allocates 4, and a later request of 5
		// allocates 8.
		while( Math.pow( 2.0f, this._pow) < capacity)
		{
			if( this._pow == 0)
				this._pow = 2;
			else
				this._pow ++;
		}
		int newCapacity = (int)Math.pow( 2.0f, this._pow);

		int[] newInner = new int[newCapacity];

		if( this.inner != null)
			System.arraycopy( this.inner, 0, newInner, 0, this.inner.length);

		this._capacity = newCapacity;
		this.inner = newInner;
	}

	protected void doSetItem( int index, int value)
	{
		// Checked against the count, so spare slots cannot be written.
		if (index < 0 || index >= _count)
		{
			throw new IndexOutOfBoundsException();
		}

		this.inner[index] = value;
	}

	protected void doInsertItem( int index, int value)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		if( index < 0 && index > this._count)
		{
			throw new IndexOutOfBoundsException();
		}

		if( index == this._count)
		{
			doAddInternal( value);
			return;
		}

		ensureCapacity( this._count + 1);

		// Opens the slot by shifting the tail right; inserting 9 at 1 in [1,2,3] gives [1,9,2,3].
		System.arraycopy( this.inner, index, this.inner, index + 1, this._count - index);

		this.inner[index] = value;

		this._count ++;
	}

	private void doAddInternal( int value)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		ensureCapacity( this._count + 1);

		this.inner[this._count] = value;

		this._count ++;
	}

	protected void doAddItem( int value)
	{
		doAddInternal( value);
	}

	protected void doRemoveItem( int index)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		if( index < 0 || index >= this._count)
		{
			throw new IndexOutOfBoundsException();
		}

		// Removing the last item needs no copy; dropping the count hides it.
		if( this._count > index + 1)
			System.arraycopy( this.inner, index + 1, this.inner, index, this._count - (index + 1));

		this._count --;
	}

	protected void doClearItems()
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		// The array and its capacity are kept for reuse.
		this._count = 0;
	}

	public Object setItemObject( int index, Object value)
	{
		// Unboxing means a null value throws NullPointerException.
		doSetItem( index, (Integer)value);
		return value;
	}

	public Object getItemObject( int index)
	{
		if (index < 0 || index >= _count)
		{
			throw new IndexOutOfBoundsException();
		}
		return this.inner[index];
	}

	public int setItem( int index, int value)
	{
		doSetItem( index, value);
		return value;
	}

	public int getItem( int index)
	{
		if (index < 0 || index >= _count)
		{
			throw new IndexOutOfBoundsException();
		}
		return this.inner[index];
	}

	public int indexOf( int value)
	{
		for( int i = 0; i < this._count; i++)
		{
			if( this.inner[i] == value)
				return i;
		}
		return -1;
	}

	public void insert( int index, int value)
	{
		doInsertItem( index, value);
	}

	public void removeAt( int index)
	{
		doRemoveItem( index);
	}

	public int getCount()
	{
		return this._count;
	}

	public void add( int value)
	{
		doAddItem( value);
	}

	public void clear()
	{
		doClearItems();
	}

	public boolean contains( int value)
	{
		return indexOf( value) >= 0;
	}

	public void copyTo( int[] array, int arrayIndex)
	{
		// No bounds checks: the target needs room for the count from arrayIndex, else Java throws
		// after a partial copy.
		int count = this._count;
		for( int i = 0; i < count; i++)
			array[arrayIndex + i] = this.inner[i];
	}

	public boolean remove( int value)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		// Only the first match goes: [3,5,3] less 3 gives [5,3].
		int index = indexOf( value);
		if( index < 0)
			return false;

		doRemoveItem( index);
		return true;
	}

	public Object[] asArray()
	{
		Object[] result = new Object[this._count];
		for( int i = 0; i < this._count; i++)
			result[i] = this.inner[i];
		return result;
	}

	public int[] toArray()
	{
		// Returns the backing array itself, sized to the capacity, so entries from getCount() on
		// are not items.
		return this.inner;
	}

	public boolean getIsReadOnly()
	{
		return false;
	}

	public boolean getIsFixedSize()
	{
		return this._isFixedSize;
	}

	public int addObject( Object value)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		doAddItem( (Integer)value);
		// The new count: adding to a two-item list returns 3.
		return getCount();
	}

	public boolean containsObject( Object value)
	{
		return contains( (Integer)value);
	}

	public int indexOfObject( Object value)
	{
		return indexOf( (Integer)value);
	}

	public void insertObject( int index, Object value)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		doInsertItem( index, (Integer)value);
	}

	public void removeObject( Object value)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		int index = indexOf( (Integer)value);
		if( index < 0)
			return;

		doRemoveItem( index);
	}

	public boolean getIsSynchronized()
	{
		return false;
	}

	public Object getSyncRoot()
	{
		return null;
	}

	public void copyToObject( Object[] array, int index)
	{
		throw new UnsupportedOperationException();
	}

	public void insertRange( int index, Object collection)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		// Other collections must be IEnumerable, else the cast below throws ClassCastException.
		if( tryArray( index, collection))
			return;

		int k = 0;
		IEnumerator e = ((IEnumerable)collection).getEnumeratorObject();
		while( e.moveNext())
		{
			// Each item goes in at index plus its position, keeping source order: [7,8] at 1 into
			// [1,2] gives [1,7,8,2].
			insert( index + k, (Integer)e.getCurrentObject());
			k ++;
		}
	}

	public void removeRange( int index, int count)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		// Each removal shifts the rest left, so repeating at one index takes consecutive items:
		// index 1, count 2 on [a,b,c,d] leaves [a,d]. Overrunning the end throws after the earlier
		// removals have already taken effect.
		for( int i = 0; i < count; i++)
			removeAt( index);
	}

	private boolean tryArray( int index, Object collection)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		if( collection instanceof Object[])
		{
			Object[] array = (Object[])collection;
			for( int i = 0; i < array.length; i++)
				insert( index + i, (Integer)array[i]);
			return true;
		}

		else if( collection instanceof int[])
		{
			int[] array = (int[])collection;
			for( int i = 0; i < array.length; i++)
				insert( index + i, array[i]);
			return true;
		}

		IList__1 integerList = (IList__1)Caster.genericDynamicCast( collection, new TypeInfo( IList__1.class, new TypeInfo[] { new TypeInfo( Integer.class)}));
		if( integerList != null)
		{
			for( int i = 0; i < integerList.getCount(); i++)
				insert( index + i, (Integer)integerList.getItem( i));
			return true;
		}
		return false;
	}

	public void sort( Func__3<Integer, Integer, Integer> comparison)
	{
		if( this._count < 1)
			return;

		// Boxing lets the Func__3 comparison drive Collections.sort, which is stable; sorted
		// values go back into the same slots.
		List<Integer> list = new ArrayList<>( this._count);
		for( int i = 0; i < this._count; i++)
			list.add( this.inner[i]);

		Collections.sort( list, new FuncComparator__1( new TypeInfo( Integer.class), comparison));

		for( int i = 0; i < this._count; i++)
			this.inner[i] = list.get(i);

		return;
	}

	public void sort()
	{
		if( this._count < 1)
			return;

		// Only the live range is sorted, so spare slots stay out of the list.
		Arrays.sort( this.inner, 0, this._count);

		return;
	}

	public void addRange( IEnumerable__1<Integer> collection)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		IEnumerator__1<Integer> e = collection.getEnumerator();
		while( e.moveNext())
		{
			add( e.getCurrent());
		}
	}

	public void addRange( int[] collection)
	{
		if( this._isFixedSize)
			throw new UnsupportedOperationException();

		// One capacity check and one bulk copy for the whole array.
		ensureCapacity( this._count + collection.length);

		System.arraycopy( collection, 0, this.inner, this._count, collection.length );

		this._count += collection.length;
	}

	@Override
	public IEnumerator__1<Integer> getEnumerator()
	{
		return new EnumerableImpl__1<Integer>( new TypeInfo( Integer.class))
		{
			@Override
			public IEnumerator getEnumeratorObject()
			{
				return getEnumerator();
			}

			@Override
			public IEnumerator__1<Integer> getEnumerator()
			{
				class GetEnumeratorClosure
				{
					public int count;

					public int i;
				}
				GetEnumeratorClosure c = new GetEnumeratorClosure();
				return new EnumeratorImpl__1<Integer>(new TypeInfo( Integer.class))
				{
					@Override
					public Object getCurrentObject()
					{
						return this.current;
					}

					public Integer getCurrent()
					{
						return this.current;
					}

					public Integer current;

					public int state = 0;

					// State machine yielding the items from index 0 up to the count taken at the start
					public boolean moveNext()
					{
						// For a count of 2 the first call runs states 0, 1, 5, 2 and yields item
						// 0; the second runs 3, 4, 5, 2 and yields item 1; the third reaches 6,
						// sets -2 and returns false, as every later call does.
						do
						{
							switch( this.state)
							{
							case 0:
								// Items appended during enumeration are not visited, and removals
								// make getItem throw IndexOutOfBoundsException once i reaches the
								// new count.
								c.count = IntList.this.getCount();
								state = 1;
								break;
							case 1:
								c.i = 0;
								state = 5;
								break;
							case 2:
								this.current = IntList.this.getItem( c.i);
								state = 3;
								return true;
							case 3:
								state = 4;
								break;
							case 4:
								c.i ++;
								state = 5;
								break;
							case 5:
								if( c.i < c.count)
								{
									state = 2;
									break;
								}
								state = 6;
								break;
							case 6:
								state = -2;
								break;
							default:
								break;
							}
						} while( this.state > 0);

						return false;
					}

				};
			}

		}.getEnumerator();
	}

	@Override
	public IEnumerator getEnumeratorObject()
	{
		// Same states as getEnumerator, but each item is yielded boxed as an Object.
		return new EnumerableImpl()
		{
			@Override
			public IEnumerator getEnumeratorObject()
			{
				return getEnumerator();
			}

			public IEnumerator getEnumerator()
			{
				class GetEnumeratorObjectClosure
				{
					public int count;

					public int i;
				}
				GetEnumeratorObjectClosure c = new GetEnumeratorObjectClosure();
				return new EnumeratorImpl()
				{
					@Override
					public Object getCurrentObject()
					{
						return this.current;
					}

					public Object getCurrent()
					{
						return this.current;
					}

					public Object current;

					public int state = 0;

					// State machine yielding the items from index 0 up to the count taken at the start
					public boolean moveNext()
					{
						do
						{
							switch( this.state)
							{
							case 0:
								c.count = IntList.this.getCount();
								state = 1;
								break;
							case 1:
								c.i = 0;
								state = 5;
								break;
							case 2:
								this.current = IntList.this.getItem( c.i);
								state = 3;
								return true;
							case 3:
								state = 4;
								break;
							case 4:
								c.i ++;
								state = 5;
								break;
							case 5:
								if( c.i < c.count)
								{
									state = 2;
									break;
								}
								state = 6;
								break;
							case 6:
								state = -2;
								break;
							default:
								break;
							}
						} while( this.state > 0);

						return false;
					}

				};
			}

		}.getEnumeratorObject();
	}
}
