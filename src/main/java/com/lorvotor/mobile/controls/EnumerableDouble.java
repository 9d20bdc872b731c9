/*
 * Aggregates doubles from an enumerable, giving the sum, minimum, maximum and mean. Each aggregate
 * reads the values either directly or through a selector applied to each source item. Each method
 * pulls items from a fresh enumerator in a single pass with no reset, so the source is read
 * exactly once per call.
 */
package com.lorvotor.mobile.controls;

class EnumerableDouble
{

	public static double sum(IEnumerable__1<Double> source)
    {
        IEnumerator__1<Double> enumerator = source.getEnumerator();
        // An empty source sums to 0.
        double sum = 0;
        while (enumerator.moveNext())
        {
            double item = enumerator.getCurrent();
            sum += item;
        }
        return sum;
    }

    public static <TSource> double sum(TypeInfo ti, IEnumerable__1<TSource> source, Func__2<TSource,Double> selector)
    {
        IEnumerator__1<TSource> enumerator = source.getEnumerator();
        double sum = 0;
        while (enumerator.moveNext())
        {
            double item = selector.invoke(enumerator.getCurrent());
            sum += item;
        }
        return sum;
    }

    public static double min(IEnumerable__1<Double> source)
    {
        IEnumerator__1<Double> enumerator = source.getEnumerator();
        // A null value means no item has been seen yet. The first item is taken unconditionally
        // and later ones only if strictly smaller, so a NaN at the start sticks and a NaN later on
        // is skipped. If the source is empty, min is still null at the end and doubleValue throws
        // NullPointerException.
        Number min = null;		
        while (enumerator.moveNext())
        {
            double item = enumerator.getCurrent();

            if (NullUtil.nullableEquals(min, null) || (item < min.doubleValue()))
            {
                min = item;
            }
        }
        
        return min.doubleValue();
    }

    public static <TSource> double min(TypeInfo ti, IEnumerable__1<TSource> source, Func__2<TSource,Double> selector)
    {
        IEnumerator__1<TSource> enumerator = source.getEnumerator();
        Number min = null;
        while (enumerator.moveNext())
        {
            double item = selector.invoke(enumerator.getCurrent());
            if (NullUtil.nullableEquals(min, null) || (item < min.doubleValue()))
            {
                min = item;
            }
        }

        return min.doubleValue();
    }

    public static double max(IEnumerable__1<Double> source)
    {
        IEnumerator__1<Double> enumerator = source.getEnumerator();
        Number max = null;
        while (enumerator.moveNext())
        {
            double item = enumerator.getCurrent();

            // The strict greater-than test keeps the first of equal maxima; NaN is handled the
            // same way as in min.
            if (NullUtil.nullableEquals(max, null) || (item > max.doubleValue()))
            {
                max = item;
            }
        }

        return max.doubleValue();
    }

    public static <TSource> double max(TypeInfo ti, IEnumerable__1<TSource> source, Func__2<TSource,Double> selector)
    {
        IEnumerator__1<TSource> enumerator = source.getEnumerator();
        Number max = null;
        while (enumerator.moveNext())
        {
            double item = selector.invoke(enumerator.getCurrent());
            if (NullUtil.nullableEquals(max, null) || (item > max.doubleValue()))
            {
                max = item;
            }
        }

        return max.doubleValue();
    }

    public static double average(IEnumerable__1<Double> source)
    {
        IEnumerator__1<Double> enumerator = source.getEnumerator();
        double sum = 0;
        // count is a long, and the division below is floating-point. For example, values 1 and 2
        // give 3/2 = 1.5, while no values give 0.0/0 = NaN.
        long count = 0;

        while (enumerator.moveNext())
        {
            double item = enumerator.getCurrent();
            sum += item;
            count++;
        }

        return sum / count;
    }

    public static <TSource> double average(TypeInfo ti, IEnumerable__1<TSource> source, Func__2<TSource,Double> selector)
    {
        IEnumerator__1<TSource> enumerator = source.getEnumerator();
        double sum = 0;
        long count = 0;

        while (enumerator.moveNext())
        {
            // Each item is passed to the selector exactly once before being added.
            double item = selector.invoke(enumerator.getCurrent());
            sum += item;
            count++;
        }

        return sum / count;
    }

}
