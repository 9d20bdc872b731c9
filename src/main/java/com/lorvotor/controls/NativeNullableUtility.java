/*
 * Static adapters between boxed and primitive values: unwrap methods without a default throw
 * NullPointerException on null, those with a default substitute it, the isNull checks test for a
 * null reference, and the wrap methods only autobox.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class NativeNullableUtility {
	
	/* unboxing */
	public static double unwrapDouble(final Number nullableDouble) {
		return nullableDouble.doubleValue();
	}

	public static double unwrapDouble(final Number nullableDouble, final double defaultValue) {
		// Any Number subtype is accepted, e.g. an Integer 3 unwraps to 3.0.
		return nullableDouble == null ? defaultValue : nullableDouble.doubleValue();
	}
	
	public static int unwrapInt(final Number nullableInt) {
		return nullableInt.intValue();
	}
	
	public static boolean isNull(final Object o) {
		return o == null;
	}
	public static boolean isNullDateTime(final Calendar calendar) {
		return calendar == null;
	}
	public static boolean isNullInt(final Number oI) {
		return oI == null;
	}
	public static boolean isNullDouble(final Number oI) {
		return oI == null;
	}
	public static boolean isNullBool(final Boolean oI) {
		return oI == null;
	}
	public static boolean isNullLong(final Number oI) {
		return oI == null;
	}
	public static boolean unwrapBool(final Boolean oI) {
		// Auto-unboxing throws NullPointerException for a null Boolean.
		return oI;
	}
	
	public static int unwrapInt(final Number oI, final int defaultValue) {
		// Narrowing goes through Number.intValue, so a Double is truncated, e.g. 3.9 gives 3.
		return oI != null ? oI.intValue() : defaultValue;
	}
	public static long unwrapLong(final Number oI, final long defaultValue) {
		return oI != null ? oI.longValue() : defaultValue;
	}
	public static long unwrapLong(final Number oI) {
		// Throws NullPointerException on null, as unwrapInt does.
		return oI.longValue();
	}
	
	/* boxing */
	public static Object wrapEnum(final Object e) {
		// The enum, null and DateTime methods return their argument unchanged.
		return e;
	}
	
	public static Object wrapNull(final Object o) {
		return o;
	}
	
	public static Integer wrapInt(final int wrappeInt) {
		return wrappeInt;
	}
	
	public static Double wrapDouble(final double wrappeInt) {
		return wrappeInt;
	}

	public static Long wrapLong(final long wrappeLong) {
		return wrappeLong;
	}
	
	public static Boolean wrapBool(final boolean wrappeInt) {
		return wrappeInt;
	}
	
	/* no-ops */
	public static Calendar unwrapDateTime(final Calendar calendar) {
		return calendar;
	}
	
	public static Object unwrapNull(final Object o) {
		return o;
	}
}
