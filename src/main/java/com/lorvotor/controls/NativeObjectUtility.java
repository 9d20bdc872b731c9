package com.lorvotor.controls;

/**
 * Null-safe equality: two nulls are equal, null never equals an object.
 */
public class NativeObjectUtility
{
	public static boolean eq(Object left, Object right)
	{
		return left == right || (left != null && left.equals(right));
	}

	public static boolean notEq(Object left, Object right)
	{
		return !eq(left, right);
	}
}
