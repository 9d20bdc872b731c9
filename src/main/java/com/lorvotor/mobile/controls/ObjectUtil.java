/*
 * Static helpers that compare two objects, either by equals, where two nulls count as equal and a
 * single null as unequal, or by reference identity.
 */
package com.lorvotor.mobile.controls;

/* friend class */ class ObjectUtil
{
	public static boolean equalsStatic(Object o1, Object o2)
	{
		if (o1 == null && o2 != null)
		{
			return false;
		}
		else if (o1 != null && o2 == null)
		{
			return false;
		}
		else if (o1 == null && o2 == null)
		{
			return true;
		}
		else
		{
			return o1.equals(o2);
		}
	}

	public static boolean referenceEquals(Object object1, Object object2)
	{
		return object1 == object2;
	}
}
