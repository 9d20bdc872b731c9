/*
 * Gives three-way comparisons that return -1, 0 or 1 for numbers, or defer to Comparable or
 * IComparable for objects.
 */
package com.lorvotor.mobile.controls;

class Compare {

	public static int compare(Object a, Object b) {
		// Both values must be Comparable; otherwise only a's IComparable is tried, and anything
		// else throws.
		if (a instanceof Comparable && b instanceof Comparable) {
			return ((Comparable) a).compareTo(b);
		}
		if (a instanceof IComparable) {
			return ((IComparable) a).compareTo(b);
		}
		throw new RuntimeException("Not comparable objects");
	}

	public static int compare(IComparable a, Object b) {
		return a.compareTo(b);
	}

	/**
	 * A NaN on either side makes both tests false, so the result is 0.
	 */
	public static int compare(double a, double b) {
		if (a < b)
			return -1;
		if (a > b)
			return 1;
		return 0;
	}

	public static int compare(float a, float b) {
		if (a < b)
			return -1;
		if (a > b)
			return 1;
		return 0;
	}

	public static int compare(int a, int b) {
		if (a < b)
			return -1;
		if (a > b)
			return 1;
		return 0;
	}
}
