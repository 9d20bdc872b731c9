/*
 * Hands back the inner array of a recognised list type, or of its proxy, and returns null for any
 * other list.
 */
package com.lorvotor.mobile.controls;

class ArrayAccessHelper
{

	public static double[] asDoubleArray(IList__1<Double> data)
	{
		// The result is the list's own inner field, so writing to the array changes the list.
		if (Caster.genericDynamicCast(data, new TypeInfo(DoubleList.class, new TypeInfo[] { new TypeInfo(Double.class) })) != null)
			return ListCaster.toDoubleList(data).inner;
		else if (data instanceof IListDoubleListProxy)
			return ((IListDoubleListProxy)data).getInternalList().inner;
		return null;
	}

	public static int[] asIntArray(IList__1<Integer> data)
	{
		if (Caster.genericDynamicCast(data, new TypeInfo(IntList.class, new TypeInfo[] { new TypeInfo(Integer.class) })) != null)
			return ListCaster.toIntList(data).inner;
		else if (data instanceof IListIntListProxy)
			return ((IListIntListProxy)data).getInternalList().inner;
		return null;
	}
	
	/**
	 * Only a List__1 of double[] qualifies; there is no proxy case here.
	 */
	public static double[][] asBucketArray(IList__1<double[]> data)
	{
		if (Caster.genericDynamicCast(data, new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(double[].class) })) != null)
			return ((List__1<double[]>)data).inner;
		
		return null;
	}
}
