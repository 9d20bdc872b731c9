/*
 * Static list helpers: an in-place shuffle, binary searches that give a match or an insertion
 * point, an in-place sort of a List__1's inner array, and wrap-around indexing. The searches
 * assume the list is already ordered consistently with the comparison they use.
 */
package com.lorvotor.mobile.controls;

class ArrayUtil {

	/**
	 * Walks from the end, swapping each slot with an index from r.next(i + 1); a null list is left
	 * alone and lists of 0 or 1 items are unchanged.
	 */
	public static <T> void shuffle(final TypeInfo T, IList__1<T> data)
	{
		// A null list is left alone, and lists of 0 or 1 items never enter the loop.
		if (data != null)
		{
			Random r = new Random();
			for (int i = data.getCount() - 1; i > 0; i--)
			{
				int j = r.next(i + 1);
				T tmp = data.getItem(i);
				data.setItem(i, data.getItem(j));
				data.setItem(j, tmp);
			}
		}
	}

	/**
	 * Binary search over the half-open range from head to tail. It returns a matching index or the
	 * slot that keeps the order. Inserting 4 into [1,3,5]: middle 1 holds 3, so head becomes 2;
	 * middle 2 holds 5, so tail becomes 2; it returns 2. With duplicates, any equal index may come
	 * back.
	 */
	public static <T> int insertionIndex(final TypeInfo T, IList__1<T> data, T value)
	{
		int head = 0;
		int tail = data.getCount();
		while (true)
		{
			if (tail <= head)
			{
				return head;
			}
			int middle = (head + tail) / 2;
			// signum folds any compareTo result into -1, 0 or 1, so the switch covers every case;
			// a value that is not Comparable makes the cast throw.
			switch ((int)Math.signum(((Comparable<T>)(Object)value).compareTo ( data.getItem(middle) )))
			{
				case -1:
					tail = middle;
					break;
				case 0:
					return middle;
				case 1:
					head = middle + 1;
					break;
			}
		}
	}

	/**
	 * The same search using a supplied comparison instead of compareTo.
	 */
	public static <T> int insertionIndex(final TypeInfo T, IList__1<T> data, Comparison__1<T> comparer, T value)
	{
		int head = 0;
		int tail = data.getCount();
		while (true)
		{
			if (tail <= head)
			{
				return head;
			}
			int middle = (head + tail) / 2;
			switch ((int)Math.signum(comparer.invoke(value, data.getItem(middle))))
			{
				case -1:
					tail = middle;
					break;
				case 0:
					return middle;
				case 1:
					head = middle + 1;
					break;
			}
		}
	}

	/**
	 * The predicate gives the sign of the probe against the target; a negative result searches
	 * lower indexes. A miss returns ~lo, which is always negative. A miss ending with lo 2 returns
	 * -3, and ~(-3) recovers 2.
	 */
	public static <T> int binarySearch(final TypeInfo T, IList__1<T> list, Func__2<T, Integer> predicate)
	{
		int lo = 0;
		int hi = list.getCount() - 1;
		while (lo <= hi)
		{
			// Halving the span from lo avoids overflowing lo + hi.
			int current = lo + ((hi - lo) >> 1);
			int comparison = predicate.invoke(list.getItem(current)).intValue();
			if (comparison == 0)
			{
				return current;
			}
			if (comparison < 0)
			{
				hi = current - 1;
			}
			else
			{
				lo = current + 1;
			}
		}
		return ~lo;
	}

	/**
	 * The same search over the values of a DoubleList.
	 */
	public static int binarySearchDoubleList(DoubleList list, Func__2<Double, Integer> predicate)
	{
		int lo = 0;
		int hi = list.getCount() - 1;
		while (lo <= hi)
		{
			int current = lo + ((hi - lo) >> 1);
			int comparison = predicate.invoke(list.inner[current]).intValue();
			if (comparison == 0)
			{
				return current;
			}
			if (comparison < 0)
			{
				hi = current - 1;
			}
			else
			{
				lo = current + 1;
			}
		}
		return ~lo;
	}

	/**
	 * Sorts the list in place by the comparison (negative: first before second).
	 */
	public static <T> void quickSort(List__1<T> list, final Func__3<Object, Object, Integer> comparison)
	{
		// Only the first getCount slots of the inner array are sorted. Arrays.sort on an object
		// range is stable, so equal items keep their order.
		java.util.Arrays.sort(list.inner, 0, list.getCount(), new java.util.Comparator<T>()
		{
			public int compare(T x, T y)
			{
				return comparison.invoke(x, y).intValue();
			}
		});
	}

	/**
	 * The same search over an indexed pool.
	 */
	public static <T> int binarySearch(final TypeInfo T, IIndexedPool__1<T> list, Func__2<T, Integer> predicate)
	{
		int lo = 0;
		int hi = list.getCount() - 1;
		while (lo <= hi)
		{
			int current = lo + ((hi - lo) >> 1);
			int comparison = predicate.invoke(list.getItem(current)).intValue();
			if (comparison == 0)
			{
				return current;
			}
			if (comparison < 0)
			{
				hi = current - 1;
			}
			else
			{
				lo = current + 1;
			}
		}
		return ~lo;
	}

	/**
	 * Wraps the index around the count, so i 7 over 3 items gives item 1; a null or empty list
	 * gives null. A negative i leaves a negative remainder (-1 % 3 is -1), which goes straight to
	 * getItem.
	 */
	public static <T> T getModulus(final TypeInfo T, IList__1<T> data, int i)
	{
		if (data == null)
		{
			return null;
		}
		if (data.getCount() == 0)
		{
			return null;
		}
		return data.getItem(i % data.getCount());
	}
	
	/**
	 * The untyped form, with the same null, empty and wrap-around behaviour.
	 */
	public static Object getModulusObject(IList data, int i)
	{
		if (data == null)
		{
			return null;
		}
		if (data.getCount() == 0)
		{
			return null;
		}
		return data.getItemObject(i % data.getCount());
	}
}
