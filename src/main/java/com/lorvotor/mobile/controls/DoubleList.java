package com.lorvotor.mobile.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Growable double array, as FloatList beside it. Only the first _count slots of inner are meaningful, and slots past it may
 * hold stale values.
 */
class DoubleList implements IHasTypeParameters, IList
{
	private int _pow;
	private int _capacity;
	private int _count;

	public double[] inner;

	@Override
	public TypeInfo getTypeInfo()
	{
		TypeInfo elementType = new TypeInfo(IList__1.class, new TypeInfo[]{new TypeInfo(Double.class)});
		TypeInfo newType = new TypeInfo(List__1.class);
		newType.baseTypeInfos = new TypeInfo[1];
		newType.baseTypeInfos[0] = elementType;
		newType.typeParameters = new TypeInfo[1];
		newType.typeParameters[0] = new TypeInfo(Double.class);

		return newType;
	}

	/* Constructors. */
	public DoubleList() {
		_pow = 0;
		_capacity = 0;
		_count = 0;
		inner = null;
	}

	/**
	 * A list of the values; shared, it works on the array itself (no copy), so the caller and the
	 * list see each other's writes.
	 */
	public DoubleList(final double[] values, final boolean shared) {
		this.inner = shared ? values : values.clone();
		this._count = values.length;
	}

	public DoubleList(final int capacity) {
		_pow = 0;
		_capacity = 0;
		_count = 0;
			ensureCapacity(capacity);
	}

	public DoubleList(final IEnumerable__1<Double> enm) {
		_pow = 0;
		_capacity = 0;
		_count = 0;
		IEnumerator__1<Double> rator = enm.getEnumerator();
		while (rator.moveNext()) {
			add(rator.getCurrent());
		}

	}

	/* Prepare the array to store at least the given number of elements. */
	private void ensureCapacity(final int capacity) {
		if (inner != null && capacity <= _capacity) {
			return;
		}

		// Size jumps from 1 straight to 4 and then doubles. Example: a request for 5 makes _pow 3
		// and allocates 8 slots. A request of 0 or 1 allocates 1 slot.
		while (Math.pow(2.0, _pow) < capacity) {
			switch (_pow) {
				case 0:
					_pow = 2;
					break;
				default:
					_pow++;
					break;
			}
		}

		final double[] tmp = new double[(int)Math.pow(2.0, _pow)];

		if (inner != null) {
			// Only the live _count elements are copied into the new array.
			System.arraycopy(inner, 0, tmp, 0, _count);
		}

		inner = tmp;
		_capacity = tmp.length;
	}

	/*
	***************************************************************************
	* */
	/* INDEXED/TYPED OPERATIONS. */
	/*
	***************************************************************************
	* */
	
	// [i] Set an element at an index.
	protected void doSetItem(final int i, final double tt) {
		if (i < 0 || i >= _count) {
			throw new IndexOutOfBoundsException();
		}
		inner[i] = tt;
	}
	
	// [i] Insert an element at an index.
	protected void doInsertItem(final int i, final double t) {
		if (i < 0 && i > _count) {
			throw new IndexOutOfBoundsException();
		}
		
		// [i] If inserting at end just defer to the add.
		if (i == _count) {
			doAddInternal(t);
			return;
		}
		
		// [i] Prepare to insert.
		ensureCapacity(_count + 1);
		
		// [i] Shift memory over.		
		System.arraycopy(inner, i, inner, i + 1, _count - i);
		
		// [i] Insert the element.
		inner[i] = t;
		_count++;
	}
	
	// [i] Add an element to the end.
	private void doAddInternal(final double t) {
		ensureCapacity(_count + 1);
		inner[_count] = t;
		_count += 1;
	}

	// [i] Add an element to the end.
	protected void doAddItem(final double t) {
		this.doAddInternal(t);
	}
	
	// [i] Remove an element at an index.
	protected void doRemoveItem(final int i) {
		// [i] Check the index.
		if (i < 0 || i >= _count) {
			throw new IndexOutOfBoundsException();
		}
		
		// [i] Shift over.
		if (_count > i + 1) {
			System.arraycopy(inner, i + 1, inner, i, _count - (i + 1));
		}
		
		// [i] Decrement the count.
		_count--;
	}
	
	// [i] Clear all elements.
	protected void doClearItems() {
		// The array is kept and stale values stay in it, but they are unreachable through the
		// count checks.
		_count = 0;
	}

	/*
	***************************************************************************
	* */
	/* INDEXED/TYPED OPERATIONS, for the IList interface. */
	/*
	***************************************************************************
	* */
	
	// [i] Set an element at an index.
	@Override
	public Object setItemObject(final int i, final Object tt) {
		doSetItem(i, (Double)tt);
		return tt;
	}
	
	// [i] Get an element at an index.
	@Override
	public Object getItemObject(final int i) {
		if (i < 0 || i >= _count) {
			throw new IndexOutOfBoundsException();
		}
		return inner[i];
	}

	/*
	***************************************************************************
	* */
	/* INDEXED/TYPED OPERATIONS, public API. */
	/*
	***************************************************************************
	* */
	
	// [i] Set an element at an index.
	public double setItem(final int i, final double tt) {
		doSetItem(i, tt);
		return tt;
	}
	
	// [i] Get an element at an index.
	public double getItem(final int i) {
		if (i < 0 || i >= _count) {
			throw new IndexOutOfBoundsException();
		}
		return inner[i];
	}

	/*
	***************************************************************************
	* */
	/* TYPED OPERATIONS. */
	/*
	***************************************************************************
	* */

	// [i] Index of an element.
	public int indexOf(final double t) {
		// Uses ==, so NaN is never found and -0.0 matches 0.0.
		for (int i = 0; i < _count; i++) {
			if (inner[i] == t) {
				return i;
			}
		}
		return -1;
	}

	// [i] Insert an element at an index.
	public void insert(final int i, final double t) {
		doInsertItem(i, t);
	}
	
	// [i] Remove an element at an index.
	@Override
	public void removeAt(final int i) {
		doRemoveItem(i);
	}
	
	// [i] Get the number of elements.
	@Override
	public int getCount() {
		return _count;
	}
	
	// [i] Add an element to the end.
	public void add(final double t) {
		doAddItem(t);
	}

	// [i] Clear the list.
	@Override
	public void clear() {
		doClearItems();
	}
	
	// [i] Does the list contain an element.
	public boolean contains(final double t) {
		return indexOf(t) >= 0;
	}
	
	// [i] Copy to an array.
	public void copyTo(final double[] arr, final int index) {
		// arr needs room for index + count elements, or the write throws
		// ArrayIndexOutOfBoundsException.
		final int count = _count;
		for (int i = 0; i < count; i++) {
			arr[index + i] = inner[i];
		}
	}
	
	// [i] Remove an element.
	public boolean remove(final double t) {
		int i = indexOf(t);
		if (i < 0) {
			return false;
		}
		doRemoveItem(i);
		return true;
	}

	// A copy of the first _count values, as the series read their value columns.
	public double[] asArray() {
		final double[] arr = new double[_count];
		if (inner != null) {
			System.arraycopy(inner, 0, arr, 0, _count);
		}
		return arr;
	}
	 
	
	/*
	***************************************************************************
	* */
	/* MAGIC UNCHECKED API. */
	/*
	***************************************************************************
	* */
	@Override
	public int addObject(final Object value) {
		doAddItem((Double)value);
		// Returns the count after adding, which is the new element's index plus one.
		return this.getCount();
	}

	@Override
	public boolean containsObject(final Object value) {
		return this.contains((Double)value);
	}

	@Override
	public int indexOfObject(final Object value) {
		return this.indexOf((Double)value);
	}

	@Override
	public void insertObject(final int index,final Object value) {
		doInsertItem(index, (Double)value);
	}

	@Override
	public void removeObject(final Object value) {
		int i = this.indexOf((Double)value);
		if (i < 0) {
			return;
		}
		doRemoveItem(i);
	}

	public void copyToObject(final Object[] array,final int arrayIndex) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Items go in one by one at consecutive positions, each insert shifting the tail. If tryArray
	 * cannot handle the input, items must be an IEnumerable of Double.
	 */
	public void insertRange(final int startIndex,final Object items) {
		if (tryArray(startIndex, items)) {
			return;
		}
		int i = 0;
		IEnumerator rator = ((IEnumerable)items).getEnumeratorObject();
		while (rator.moveNext()) {
			insert(startIndex + i, (Double)rator.getCurrentObject());
			i++;
		}
	}


	/**
	 * Later elements shift down after each removal, so removing at startIndex length times removes
	 * a contiguous block.
	 */
	public void removeRange(final int startIndex,final int length) {
		for (int i = 0; i < length; i++) {
			removeAt(startIndex);
		}
	}
	
	private boolean tryArray(int index, Object value) {
		if (value instanceof Object[]) {
			Object[] a = (Object[])value;
			for (int i = 0; i < a.length; i++) {
				this.insert(index + i, (Double)a[i]);
			}
			return true;
		}

		if (value instanceof double[]) {
			double[] a = (double[])value;
			for (int i = 0; i < a.length; i++) {
				this.insert(index + i, a[i]);
			}
			return true;
		}

		// Reads the source's inner array directly, bounded by its count rather than the array
		// length.
		if (value instanceof DoubleList) {
			double[] a = ((DoubleList)value).inner;
			int n = ((DoubleList)value).getCount();
			for (int i = 0; i < n; i++) {
				this.insert(index + i, a[i]);
			}
			return true;
		}

		// Any other value that casts to a Double list is copied through getItem, and otherwise
		// false is returned.
		IList__1 list = (IList__1)Caster.genericDynamicCast(value,
			new TypeInfo(IList__1.class, new TypeInfo[] { new TypeInfo(Double.class) }));
		if (list != null) {
			for (int i = 0; i < list.getCount(); i++) {
				this.insert(index + i, (Double)list.getItem(i));
			}
			return true;
		}

		return false;
	}

	
	/*
	***************************************************************************
	* */
	/* NON-IList API. */
	/*
	***************************************************************************
	* */
	
	// [i] Sort the data.
	public void sort(final Func__3<Double, Double, Integer> comp_local) {
		
		// [i] Short-circuit if no data.
		if (_count < 1) {
			return;
		}
		
		final int count = _count;

		// [i] Create an ArrayList and populate it.
		final List list = new ArrayList<Double>(count);
		for (int i = 0; i < _count; i++) {
			list.add(inner[i]);
		}
			
		// [i] Sort the list.
		Collections.sort(list, new FuncComparator__1<Double>(new TypeInfo(Double.class), comp_local));
		
		// [i] Copy the data over.
		for (int i = 0; i < _count; i++) {
			inner[i] = (Double)list.get(i);
		}
	}
	
	public void sort() {
		
		// [i] Short-circuit if no data.
		if (_count < 1) {
			return;
		}
		
		final int count = _count;

		// [i] Sort the inner array.
		java.util.Arrays.sort(inner, 0, count);
	}
	
	public void addRange(final IEnumerable__1<Double> enm) {
		IEnumerator__1<Double> rator = enm.getEnumerator();
		while (rator.moveNext()) {
			add(rator.getCurrent());
		}
	}

	/**
	 * A new array of the values, as long as the count.
	 */
	public double[] toArray() {
		return asArray();
	}

	public void addRange(final double[] values) {
		for (int i = 0; i < values.length; i++) {
			add(values[i]);
		}
	}

	/*
	***************************************************************************
	* */
	/* ENUMERATOR. */
	/*
	***************************************************************************
	* */
	class EnumeratorClosure
	{	
		public int count;
		public int index;
	}

	
	public IEnumerator__1<Double> getEnumerator() {
		return new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) {
			@Override
			public IEnumerator getEnumeratorObject() {
				return this.getEnumerator();
			}
						
			@Override
			public IEnumerator__1<Double> getEnumerator() {

				final EnumeratorClosure closure = new EnumeratorClosure();

				return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) {
					public Double current;
					
					@Override
					public Object getCurrentObject() {
						return current;
					}
					
					@Override
					public Double getCurrent() {
						return current;
					}
					
					public int state = 0;

					@Override
					public boolean moveNext(){
						// State machine: 0 snapshots the count, 1 resets the index, 5 tests the
						// bound, 2 yields, 4 advances, and 6 and -2 end. The count is fixed at the
						// first moveNext, so later appends are not visited and removals make
						// getItem throw.
						while(true){
							switch(state){
								case 0:
									closure.count = DoubleList.this.getCount();
									state = 1;
									break;
								case 1:
									closure.index = 0;
									state = 5;
									break;
								case 5:
									if (closure.index < closure.count) {
										state = 2;
									} else {
										state = 6;
									}
									break;
								case 2:
									this.current = DoubleList.this.getItem(closure.index);
									state = 3;
									return true;
								case 3:
									state = 4;
									break;
								case 4:
									closure.index += 1;
									state = 5;
									break;
								case 6:
									state = -2;
									break;
								case -2:
									return false; 
								default:
									return false;
							}
						}

					}
				};
			}

		}
			.getEnumerator();
	}

	class EnumeratorObjectClosure
	{
		public int count;
		public int index;
	}

	@Override
	public IEnumerator getEnumeratorObject() {
		return new EnumerableImpl()
		{
			@Override
			public IEnumerator getEnumeratorObject() {
				return getEnumerator();
			}
			
			public IEnumerator getEnumerator() {
				final EnumeratorObjectClosure closure = new EnumeratorObjectClosure();
				
				return new EnumeratorImpl(){		
					public Object current;
					@Override
					public Object getCurrentObject(){
						return current;	
					}
					public Object getCurrent(){
						return current;	
					}
					
					int state = 0;	
					@Override
					public boolean moveNext(){
						// Same state machine as the typed enumerator, yielding boxed Floats as
						// Object.
						while(true){
							switch(state){
								case 0:
									closure.count = DoubleList.this.getCount();
									state = 1;
									break;
								case 1:
									closure.index = 0;
									state = 5;
									break;
								case 5:
									if (closure.index < closure.count) {
										state = 2;
									} else {
										state = 6;
									}
									break;
								case 2:
									this.current = DoubleList.this.getItem(closure.index);
									state = 3;
									return true;
								case 3:
									state = 4;
									break;
								case 4:
									closure.index += 1;
									state = 5;
									break;
								case 6:
									state = -2;
									break;
								case -2:
									return false; 
								default:
									return false;
							}
						}
					}
		
				};
			
			}
		}
		.getEnumeratorObject();
	}
	
	/*
	***************************************************************************
	* */
	/* IList PROPERTIES. */
	/*
	***************************************************************************
	* */

	@Override
	public boolean getIsFixedSize() {
		return false;
	}

	@Override
	public boolean getIsReadOnly() {
		return false;
	}

	/*
	***************************************************************************
	* */
	/* ICollection PROPERTIES. */
	/*
	***************************************************************************
	* */

	public boolean getIsSynchronized() {
		return false;
	}
	
	public Object getSyncRoot() {
		return null;
	}

}
