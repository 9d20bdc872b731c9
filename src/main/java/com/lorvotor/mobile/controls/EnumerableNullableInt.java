/*
 * Null-skipping sum, min, max and average over sequences of nullable Number values read through
 * intValue. Each comes in a direct form and in a form that maps every source element through a
 * selector once, in order. Each method makes one pass over its enumerator, ignores entries
 * NullUtil reports equal to null, and returns null when no non-null entry was found. Sums come
 * back as Integer and averages as Double, while min and max return the element object itself.
 */
package com.lorvotor.mobile.controls;

class EnumerableNullableInt
{
    public static Number sum(IEnumerable__1<Number> source)
    {
        long count = 0;
        // The total is an int, so sums beyond int range wrap as Java int addition does; count
        // exists only to tell an empty or all-null input (null result) from one that sums to 0.
        int sum = 0;
        IEnumerator__1<Number> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = e.getCurrent();
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += v.intValue();
                count++;
            }
        }
        return (count > 0) ? sum : (Number)null;
    }

    public static <TSource> Number sum(TypeInfo __tSource, IEnumerable__1<TSource> source, Func__2<TSource, Number> selector)
    {
        long count = 0;
        int sum = 0;
        IEnumerator__1<TSource> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = selector.invoke(e.getCurrent());
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += v.intValue();
                count++;
            }
        }
        return (count > 0) ? sum : (Number)null;
    }

    public static Number min(IEnumerable__1<Number> source)
    {
        Number value = null;
        IEnumerator__1<Number> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = e.getCurrent();
            if (NullUtil.nullableNotEquals(v, null))
            {
                // intValue truncates any fractional Number before comparing, and the strict <
                // keeps the earliest of equal minima.
                if (NullUtil.nullableEquals(value, null) || v.intValue() < value.intValue()) value = v;
            }
        }
        return value;
    }

    public static <TSource> Number min(TypeInfo __tSource, IEnumerable__1<TSource> source, Func__2<TSource, Number> selector)
    {
        Number value = null;
        IEnumerator__1<TSource> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = selector.invoke(e.getCurrent());
            if (NullUtil.nullableNotEquals(v, null))
            {
                if (NullUtil.nullableEquals(value, null) || v.intValue() < value.intValue()) value = v;
            }
        }
        return value;
    }

    public static Number max(IEnumerable__1<Number> source)
    {
        Number value = null;
        IEnumerator__1<Number> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = e.getCurrent();
            if (NullUtil.nullableNotEquals(v, null))
            {
                // Same scan with >; the first of equal maxima wins, e.g. [5, null, 5] returns the
                // first 5.
                if (NullUtil.nullableEquals(value, null) || v.intValue() > value.intValue()) value = v;
            }
        }
        return value;
    }

    public static <TSource> Number max(TypeInfo __tSource, IEnumerable__1<TSource> source, Func__2<TSource, Number> selector)
    {
        Number value = null;
        IEnumerator__1<TSource> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = selector.invoke(e.getCurrent());
            if (NullUtil.nullableNotEquals(v, null))
            {
                if (NullUtil.nullableEquals(value, null) || v.intValue() > value.intValue()) value = v;
            }
        }
        return value;
    }

    public static Number average(IEnumerable__1<Number> source)
    {
        // Summing in double keeps the average free of int wraparound; [1, 2] gives 3.0 / 2 = 1.5
        // rather than an integer 1.
        double sum = 0;
        long count = 0;
        IEnumerator__1<Number> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = e.getCurrent();
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += (double)v.intValue();
                count++;
            }
        }
        // A double divided by a long yields a double, boxed here as Double.
        return (count > 0) ? sum / count : (Number)null;
    }

    public static <TSource> Number average(TypeInfo __tSource, IEnumerable__1<TSource> source, Func__2<TSource, Number> selector)
    {
        double sum = 0;
        long count = 0;
        IEnumerator__1<TSource> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = selector.invoke(e.getCurrent());
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += (double)v.intValue();
                count++;
            }
        }
        return (count > 0) ? sum / count : (Number)null;
    }
}
