/*
 * Null-tolerant helpers for equality, ordering and arithmetic over Object, Number and Calendar
 * values. Equality treats two nulls as equal. Ordering tests return false when either side is
 * null, and arithmetic returns null when either side is null. For Number inputs, each method picks
 * its operation by runtime type: Integer and Float pairs follow Java's numeric promotion, and
 * every other pairing, including Double and any other Number subclass, ends in a double operation,
 * so the boxed result type follows the same rule; nullableIntDivide is the exception and always
 * works on int.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class NullUtil
{

	/**
	 * True when both are null, when both are the same reference, or when v1.equals(v2) holds;
	 * exactly one null gives false. Only v1's equals is consulted, so an asymmetric equals makes
	 * argument order matter.
	 */
	public static boolean nullableEquals(Object v1, Object v2)
	{
		boolean rv = true;
		if ((null != v1) && (null != v2))
		{
			// Identity is checked first, so equals runs only for distinct references.
			if ((v1 != v2) && (!(v1.equals(v2))))
			{
				rv = false;
			}
		}
		else if ((null != v1) || (null != v2))
		{
			// Reached only when exactly one side is null.
			rv = false;
		}
		return rv;
	}
	/**
	 * Exact inverse of nullableEquals for every input: both null gives false, exactly one null
	 * gives true, and otherwise false only when the references match or v1.equals(v2).
	 */
	public static boolean nullableNotEquals(Object v1, Object v2)
	{
		boolean rv = true;
		if (null == v1)
		{
			rv = !(null == v2);
		}
		else if (null == v2)
		{
			// v1 is known non-null here, so this branch yields true.
			rv = !(null == v1);
		}
		else if ((v1 == v2) || ((v1.equals(v2))))
		{
			rv = false;
		}
		return rv;
	}
	/**
	 * Either null gives false, so this method and nullableLessThanOrEqual can both be false for
	 * the same pair; neither is the negation of the other.
	 */
	public static boolean nullableGreaterThan(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
        {
			// Integer and Float operands compare under Java promotion, e.g. Integer 16777217
			// against Float 16777216f is done in float, where the int rounds to 16777216f, so the
			// result is false.
			if (v1 instanceof Integer)
		{
				if (v2 instanceof Integer)
			{
                return (v1.intValue() > v2.intValue());
			}
				if (v2 instanceof Float)
			{
                return (v1.intValue() > v2.floatValue());
			}
				if (v2 instanceof Double)
			{
                return (v1.intValue() > v2.doubleValue());
			}
		}
			else 
			{
				if (v1 instanceof Float)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.floatValue() > v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.floatValue() > v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.floatValue() > v2.doubleValue());
					}
				}
				else
				{
					if (v2 instanceof Integer)
					{
				        return (v1.doubleValue() > v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.doubleValue() > v2.floatValue());
					}
				}
			}

             // Fallback for every pair not matched above, such as Double with Double, Double with
             // Double-like types, or Integer with Long; both sides are widened to double.
             return (v1.doubleValue() > v2.doubleValue());
        }
        else
        {
            return false;
        }
	}
	/**
	 * Same type dispatch and null rule as nullableGreaterThan, using >=.
	 */
	public static boolean nullableGreaterThanOrEqual(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
        {
			if (v1 instanceof Integer)
		{
				if (v2 instanceof Integer)
			{
                return (v1.intValue() >= v2.intValue());
			}
				if (v2 instanceof Float)
			{
                return (v1.intValue() >= v2.floatValue());
			}
				if (v2 instanceof Double)
			{
                return (v1.intValue() >= v2.doubleValue());
			}
		}
			else 
			{
				if (v1 instanceof Float)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.floatValue() >= v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.floatValue() >= v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.floatValue() >= v2.doubleValue());
					}
				}
				else
				{
					if (v2 instanceof Integer)
					{
				        return (v1.doubleValue() >= v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.doubleValue() >= v2.floatValue());
					}
				}
			}

             return (v1.doubleValue() >= v2.doubleValue());
        }
        else
        {
            return false;
        }
	}
	/**
	 * Same type dispatch and null rule as nullableGreaterThan, using <.
	 */
	public static boolean nullableLessThan(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
        {
			if (v1 instanceof Integer)
		{
				if (v2 instanceof Integer)
			{
                return (v1.intValue() < v2.intValue());
			}
				if (v2 instanceof Float)
			{
                return (v1.intValue() < v2.floatValue());
			}
				if (v2 instanceof Double)
			{
                return (v1.intValue() < v2.doubleValue());
			}
		}
			else 
			{
				if (v1 instanceof Float)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.floatValue() < v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.floatValue() < v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.floatValue() < v2.doubleValue());
					}
				}
				else
				{
					if (v2 instanceof Integer)
					{
				        return (v1.doubleValue() < v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.doubleValue() < v2.floatValue());
					}
				}
			}

             return (v1.doubleValue() < v2.doubleValue());
        }
        else
        {
            return false;
        }
	}
	/**
	 * Same type dispatch and null rule as nullableGreaterThan, using <=.
	 */
	public static boolean nullableLessThanOrEqual(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
        {
			if (v1 instanceof Integer)
		{
				if (v2 instanceof Integer)
			{
                return (v1.intValue() <= v2.intValue());
			}
				if (v2 instanceof Float)
			{
                return (v1.intValue() <= v2.floatValue());
			}
				if (v2 instanceof Double)
			{
                return (v1.intValue() <= v2.doubleValue());
			}
		}
			else 
			{
				if (v1 instanceof Float)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.floatValue() <= v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.floatValue() <= v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.floatValue() <= v2.doubleValue());
					}
				}
				else
				{
					if (v2 instanceof Integer)
					{
				        return (v1.doubleValue() <= v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.doubleValue() <= v2.floatValue());
					}
				}
			}

             return (v1.doubleValue() <= v2.doubleValue());
        }
        else
        {
            return false;
        }
	}
    /**
     * Calendar.compareTo orders by the millisecond instant, so calendars in different time zones
     * that denote the same moment compare equal; either null gives false.
     */
    public static boolean nullableGreaterThan(Calendar v1, Calendar v2)
    {
        if (null != v1 && null != v2)
        {
            return v1.compareTo(v2) > 0;
        }

        return false;
    }
    public static boolean nullableGreaterThanOrEqual(Calendar v1, Calendar v2)
    {
        if (null != v1 && null != v2)
        {
            return v1.compareTo(v2) >= 0;
        }

        return false;
    }
    public static boolean nullableLessThan(Calendar v1, Calendar v2)
    {
        if (null != v1 && null != v2)
        {
            return v1.compareTo(v2) < 0;
        }

        return false;
    }
    public static boolean nullableLessThanOrEqual(Calendar v1, Calendar v2)
    {
        if (null != v1 && null != v2)
        {
            return v1.compareTo(v2) <= 0;
        }

        return false;
    }
	/**
	 * Integer+Integer yields an Integer that wraps on overflow (Integer.MAX_VALUE + 1 is
	 * Integer.MIN_VALUE); Integer or Float with Float yields a Float; any pairing with a Double or
	 * another Number type yields a Double.
	 */
	public static Number nullableAdd(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
		    {
				if (v1 instanceof Integer)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.intValue() + v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.intValue() + v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.intValue() + v2.doubleValue());
					}
				}
				else 
				{
					if (v1 instanceof Float)
					{
						if (v2 instanceof Integer)
						{
					        return (v1.floatValue() + v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.floatValue() + v2.floatValue());
						}
						if (v2 instanceof Double)
						{
					        return (v1.floatValue() + v2.doubleValue());
						}
					}
					else
					{
						if (v2 instanceof Integer)
						{
					        return (v1.doubleValue() + v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.doubleValue() + v2.floatValue());
						}
					}
				}

                 return (v1.doubleValue() + v2.doubleValue());
            }
        else
        {
            // Null propagates, so feeding this result into another arithmetic helper here also
            // gives null rather than treating it as zero.
            return null;
        }
	}
	/**
	 * Integer/Integer uses integer division truncating toward zero (7 / 2 is 3, -7 / 2 is -3) and
	 * throws ArithmeticException on a zero divisor; the floating paths give Infinity or NaN
	 * instead.
	 */
	public static Number nullableDivide(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
		    {
				if (v1 instanceof Integer)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.intValue() / v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.intValue() / v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.intValue() / v2.doubleValue());
					}
				}
				else 
				{
					if (v1 instanceof Float)
					{
						if (v2 instanceof Integer)
						{
					        return (v1.floatValue() / v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.floatValue() / v2.floatValue());
						}
						if (v2 instanceof Double)
						{
					        return (v1.floatValue() / v2.doubleValue());
						}
					}
					else
					{
						if (v2 instanceof Integer)
						{
					        return (v1.doubleValue() / v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.doubleValue() / v2.floatValue());
						}
					}
				}

                 return (v1.doubleValue() / v2.doubleValue());
            }
        else
        {
            return null;
        }
	}
	/**
	 * Both operands are truncated with intValue before dividing, so 7.9 and 2.5 become 7 / 2 and
	 * give Integer 3; a divisor whose intValue is 0, such as 0.5, throws ArithmeticException.
	 */
	public static Number nullableIntDivide(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
		    {
                 return (v1.intValue() / v2.intValue());
            }
        else
        {
            return null;
        }
	}
	/**
	 * The remainder takes the dividend's sign on every path: -7 % 3 is -1 and 7.5 % 2 is 1.5.
	 * Integer % 0 throws ArithmeticException, while floating % 0 gives NaN.
	 */
	public static Number nullableModulus(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
		    {
				if (v1 instanceof Integer)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.intValue() % v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.intValue() % v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.intValue() % v2.doubleValue());
					}
				}
				else 
				{
					if (v1 instanceof Float)
					{
						if (v2 instanceof Integer)
						{
					        return (v1.floatValue() % v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.floatValue() % v2.floatValue());
						}
						if (v2 instanceof Double)
						{
					        return (v1.floatValue() % v2.doubleValue());
						}
					}
					else
					{
						if (v2 instanceof Integer)
						{
					        return (v1.doubleValue() % v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.doubleValue() % v2.floatValue());
						}
					}
				}

                 return (v1.doubleValue() % v2.doubleValue());
            }
        else
        {
            return null;
        }
	}
	/**
	 * Integer*Integer wraps silently, e.g. 65536 * 65536 gives Integer 0; if either side is a
	 * Float or Double, the product is computed in that type instead.
	 */
	public static Number nullableMultiply(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
		    {
				if (v1 instanceof Integer)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.intValue() * v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.intValue() * v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.intValue() * v2.doubleValue());
					}
				}
				else 
				{
					if (v1 instanceof Float)
					{
						if (v2 instanceof Integer)
						{
					        return (v1.floatValue() * v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.floatValue() * v2.floatValue());
						}
						if (v2 instanceof Double)
						{
					        return (v1.floatValue() * v2.doubleValue());
						}
					}
					else
					{
						if (v2 instanceof Integer)
						{
					        return (v1.doubleValue() * v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.doubleValue() * v2.floatValue());
						}
					}
				}

                 return (v1.doubleValue() * v2.doubleValue());
            }
        else
        {
            return null;
        }
	}
	/**
	 * Same result typing as nullableAdd; Integer.MIN_VALUE - 1 wraps to Integer.MAX_VALUE.
	 */
	public static Number nullableSubtract(Number v1, Number v2)
	{
		if ((null != v1) && (null != v2))
		    {
				if (v1 instanceof Integer)
				{
					if (v2 instanceof Integer)
					{
				        return (v1.intValue() - v2.intValue());
					}
					if (v2 instanceof Float)
					{
				        return (v1.intValue() - v2.floatValue());
					}
					if (v2 instanceof Double)
					{
				        return (v1.intValue() - v2.doubleValue());
					}
				}
				else 
				{
					if (v1 instanceof Float)
					{
						if (v2 instanceof Integer)
						{
					        return (v1.floatValue() - v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.floatValue() - v2.floatValue());
						}
						if (v2 instanceof Double)
						{
					        return (v1.floatValue() - v2.doubleValue());
						}
					}
					else
					{
						if (v2 instanceof Integer)
						{
					        return (v1.doubleValue() - v2.intValue());
						}
						if (v2 instanceof Float)
						{
					        return (v1.doubleValue() - v2.floatValue());
						}
					}
				}

                 return (v1.doubleValue() - v2.doubleValue());
            }
        else
        {
            return null;
        }
	}
}
