/*
 * One-pass, null-skipping sum, min, max and average over nullable Number values read with
 * longValue. Each is offered directly and through a per-element selector called once per source
 * element in enumeration order. An input with no non-null values yields null from every method,
 * never zero. Sums are returned as Long and averages as Double, and min and max hand back the
 * chosen element object unchanged.
 */
package com.lorvotor.mobile.controls;

class EnumerableNullableLong
{
    public static Number sum(IEnumerable__1<Number> source)
    {
        long count = 0;
        // Long addition wraps past Long.MAX_VALUE; count is kept only to return null, not 0, when
        // nothing was added, e.g. [null] gives null and [0, null] gives 0.
        long sum = 0;
        IEnumerator__1<Number> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = e.getCurrent();
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += v.longValue();
                count++;
            }
        }
        return (count > 0) ? sum : (Number)null;
    }

    public static <TSource> Number sum(TypeInfo __tSource, IEnumerable__1<TSource> source, Func__2<TSource, Number> selector)
    {
        long count = 0;
        long sum = 0;
        IEnumerator__1<TSource> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = selector.invoke(e.getCurrent());
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += v.longValue();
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
                // Values are compared after longValue conversion while the stored result stays the
                // original object, so a Double 2.7 against a Long 2 compares as 2 vs 2 and the
                // earlier one is kept.
                if (NullUtil.nullableEquals(value, null) || v.longValue() < value.longValue()) value = v;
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
                if (NullUtil.nullableEquals(value, null) || v.longValue() < value.longValue()) value = v;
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
                // With strict >, a later equal value never displaces the current maximum.
                if (NullUtil.nullableEquals(value, null) || v.longValue() > value.longValue()) value = v;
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
                if (NullUtil.nullableEquals(value, null) || v.longValue() > value.longValue()) value = v;
            }
        }
        return value;
    }

    public static Number average(IEnumerable__1<Number> source)
    {
        // Each long is widened to double before adding, so it cannot wrap but loses exactness
        // beyond 2^53; [1, 2, null] averages 3.0 / 2 = 1.5.
        double sum = 0;
        long count = 0;
        IEnumerator__1<Number> e = source.getEnumerator();
        while (e.moveNext())
        {
            Number v = e.getCurrent();
            if (NullUtil.nullableNotEquals(v, null))
            {
                sum += (double)v.longValue();
                count++;
            }
        }
        // Division is in double, so the boxed result is a Double.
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
                sum += (double)v.longValue();
                count++;
            }
        }
        return (count > 0) ? sum / count : (Number)null;
    }
}
