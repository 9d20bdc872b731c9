package com.lorvotor.mobile.controls;

/**
 * Equality of values that may be null: two nulls are equal, null and a value are not.
 */
class NullUtil
{
	public static boolean nullableEquals(Object a, Object b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		return a.equals(b);
	}

	public static boolean nullableNotEquals(Object a, Object b)
	{
		return !nullableEquals(a, b);
	}
}
