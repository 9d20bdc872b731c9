/*
 * Static aggregates (sum, min, max and average) over sequences of nullable Number values, each
 * reading values through floatValue. Every method walks its enumerator once and skips entries that
 * NullUtil reports equal to null. When no non-null entry was seen, it returns null instead of a
 * number, so an empty or all-null input gives null rather than zero. Each operation comes in two
 * forms: one reads the sequence's own elements, and the other first maps each source element
 * through a selector, invoking it once per element in enumeration order.
 */
package com.lorvotor.mobile.controls;

class EnumerableNullableFloat
{
    public static Number sum(IEnumerable__1<Number> source)
    {
        // count only tells "no values" apart from a real total; e.g. [null, null] gives null while
        // [0] gives 0.0.
        long count = 0;
        float sum = 0;
        IEnumerator__1<Number> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = e.getCurrent();
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += v.floatValue();
                count++;
            }
        }
        // The float total is boxed, so callers receive a Float.
        return (count > 0) ? sum : (Number)null;
    }

    public static <TSource> Number sum(TypeInfo __tSource, IEnumerable__1<TSource> source, Func__2<TSource, Number> selector)
    {
        long count = 0;
        float sum = 0;
        IEnumerator__1<TSource> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = selector.invoke(e.getCurrent());
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += v.floatValue();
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
                // Keeps the original Number object, not its float conversion; the strict < leaves
                // the first of equal values in place, so [3, 1, null, 1] returns the first 1.
                if (NullUtil.nullableEquals(value, null) || v.floatValue() < value.floatValue()) value = v;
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
                if (NullUtil.nullableEquals(value, null) || v.floatValue() < value.floatValue()) value = v;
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
                // Same scan as min but with >; an equal later value does not replace the stored
                // one.
                if (NullUtil.nullableEquals(value, null) || v.floatValue() > value.floatValue()) value = v;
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
                if (NullUtil.nullableEquals(value, null) || v.floatValue() > value.floatValue()) value = v;
            }
        }
        return value;
    }

    public static Number average(IEnumerable__1<Number> source)
    {
        float sum = 0;
        long count = 0;
        IEnumerator__1<Number> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = e.getCurrent();
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += v.floatValue();
                count++;
            }
        }
        // Float division of the float total; e.g. [2, null, 4] gives 6 / 2 = 3.0, and the null
        // entry counts toward neither sum nor count.
        return (count > 0) ? sum / count : (Number)null;
    }

    public static <TSource> Number average(TypeInfo __tSource, IEnumerable__1<TSource> source, Func__2<TSource, Number> selector)
    {
        // Accumulates in double and narrows to float only at the end, so the result is still a
        // Float.
        double sum = 0;
        long count = 0;
        IEnumerator__1<TSource> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = selector.invoke(e.getCurrent());
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += (double)v.floatValue();
                count++;
            }
        }
        return (count > 0) ? (float)(sum / count) : (Number)null;
    }
}
