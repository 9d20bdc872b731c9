/*
 * Provides sum, min, max and average over an enumerable of doubles, each overloaded with a
 * selector that maps source items to doubles. Every method reads its enumerator once from start to
 * end. Min and max use a null Number to mark that no item has been seen yet, and average keeps a
 * long count beside the running sum.
 */
package com.lorvotor.mobile.controls;

class EnumerableDecimal
{
    public static double sum(IEnumerable__1<Double> source)
    {
        IEnumerator__1<Double> enumerator = source.getEnumerator();
        double sum = 0;
        while (enumerator.moveNext())
        {
            double item = enumerator.getCurrent();
            sum += item;
        }
        return sum;
    }
    public static <TSource> double sum(TypeInfo ti, IEnumerable__1<TSource> source, Func__2<TSource,Double> selector)    {
        IEnumerator__1<TSource> enumerator = source.getEnumerator();
        double sum = 0;
        while (enumerator.moveNext())
        {
            // The selector runs once per item, in enumeration order.
            double item = selector.invoke(enumerator.getCurrent());
            sum += item;
        }
        return sum;
    }
    public static double min(IEnumerable__1<Double> source)
    {
        IEnumerator__1<Double> enumerator = source.getEnumerator();
        // The first item always replaces the null marker; later items replace it only when
        // strictly smaller, so ties keep the earlier value. A NaN first item stays the result,
        // because comparisons with NaN are false. With no items, min stays null and doubleValue
        // throws NullPointerException.
        Number min =  null;
        while (enumerator.moveNext())
        {
            double item = enumerator.getCurrent();
            if (NullUtil.nullableEquals(min, null) || item < min.doubleValue())
            {
            	min = item;
            }
        }
        return min.doubleValue();
    }
    public static <TSource> double min(TypeInfo ti, IEnumerable__1<TSource> source, Func__2<TSource,Double> selector)
    {
        IEnumerator__1<TSource> enumerator = source.getEnumerator();
        Number min =  null;
        while (enumerator.moveNext())
        {
            double item = selector.invoke(enumerator.getCurrent());
            if (NullUtil.nullableEquals(min, null) || item < min.doubleValue())
            {
            	min = item;
            }
        }
        return min.doubleValue();
    }
    public static double max(IEnumerable__1<Double> source)
    {
        IEnumerator__1<Double> enumerator = source.getEnumerator();
        Number max =  null;
        while (enumerator.moveNext())
        {
            double item = enumerator.getCurrent();
            // Mirrors min, but with a strictly-greater test.
            if (NullUtil.nullableEquals(max, null) || item > max.doubleValue())
            {
            	max = item;
            }
        }
        return max.doubleValue();
    }
    public static <TSource> double max(TypeInfo ti, IEnumerable__1<TSource> source, Func__2<TSource,Double> selector)
    {
        IEnumerator__1<TSource> enumerator = source.getEnumerator();
        Number max =  null;
        while (enumerator.moveNext())
        {
            double item = selector.invoke(enumerator.getCurrent());
            if (NullUtil.nullableEquals(max, null) || item > max.doubleValue())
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
        long count = 0;
        while (enumerator.moveNext())
        {
            double item = enumerator.getCurrent();
            sum += item;
            count++;
        }
        // Dividing a double by a long is floating-point division. For example, items 2, 4 and 9
        // give 15/3 = 5, and an empty source gives 0.0/0 = NaN.
        return sum / count;
    }
    public static <TSource> double average(TypeInfo ti, IEnumerable__1<TSource> source, Func__2<TSource,Double> selector)
    { 
        IEnumerator__1<TSource> enumerator = source.getEnumerator();
        double sum = 0;
        long count = 0;
        while (enumerator.moveNext())
        {
            double item = selector.invoke(enumerator.getCurrent());
            sum += item;
            count++;
        }
        // As in the overload above, an empty source yields NaN.
        return sum / count;
    }
}
