/*
 * Converts between the list interface and primitive arrays. Array proxies are unwrapped, and other
 * lists are copied.
 */
package com.lorvotor.mobile.controls;

class ArrayCaster
{

	public static double[] toDoubleArray(IList__1<Double> data)
	{
		// Array proxies return their array through getInternalArray; any other list is copied
		// element by element below.
		if (data instanceof IListDoubleArrayProxy)
			return ((IListDoubleArrayProxy)data).getInternalArray();
		Double[] tmp = Enumerable.toArray(new TypeInfo(Double.class), data);
		double[] ret = new double[tmp.length];
		// Unboxing throws NullPointerException if the list holds a null element.
		for (int i = 0; i < tmp.length; i++)
			ret[i] = tmp[i];
		return ret;
	}

	public static int[] toIntArray(IList__1<Integer> data)
	{
		if (data instanceof IListIntArrayProxy)
			return ((IListIntArrayProxy)data).getInternalArray();
		Integer[] tmp = Enumerable.toArray(new TypeInfo(Integer.class), data);
		int[] ret = new int[tmp.length];
		for (int i = 0; i < tmp.length; i++)
			ret[i] = tmp[i];
		return ret;
	}

	public static IList__1<Double> toIListDouble(double[] data)
	{
		return new IListDoubleArrayProxy(data);
	}

	public static IList__1<Integer> toIListInt(int[] data)
	{
		return new IListIntArrayProxy(data);
	}
}
