package com.lorvotor.mobile.controls;

/**
 * Sequence helpers over IEnumerable__1.
 */
class Enumerable
{
	/**
	 * The sequence's items in order, in an array of the given element type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(TypeInfo elementType, IEnumerable__1<T> source)
	{
		List__1<T> items = new List__1<T>(elementType, source);
		T[] result = (T[])java.lang.reflect.Array.newInstance(elementType.main, items.getCount());
		for (int i = 0; i < result.length; i++)
		{
			result[i] = items.inner[i];
		}
		return result;
	}
}
