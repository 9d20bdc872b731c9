/*
 * Static helpers for point lists. They cover line simplification, bounding rectangles, clipping,
 * the centroid, and copying points into PointCollection or List__1 containers. Flattening and
 * clipping write into a caller-supplied target. The other helpers return new objects.
 */
package com.lorvotor.mobile.controls;

class PointCollectionUtil
{
    public static void flattenTo(final IList__1<Point> source, IList__1<Point> target, double tolerance)
    {
        // With a null target the call does nothing and source is never read.
        if (target == null)
        {
            return;
        }

        // Target is cleared before the length check, so a source with zero or one point leaves
        // target empty. For example, a single point is not copied over.
        target.clear();
        int len = source.getCount();
        if (len < 2)
        {
            return;
        }

        // These functions read coordinates from source by index only when the flattener asks for
        // them, so source must not change while the enumeration below runs.
        Func__2<Integer, Double> xFunc = new Func__2<Integer, Double>() {
            @Override
            public Double invoke(Integer i) {
                return source.getItem(i).getX();
            }
        };
        Func__2<Integer, Double> yFunc = new Func__2<Integer, Double>() {
            @Override
            public Double invoke(Integer i) {
                return source.getItem(i).getY();
            }
        };
        IEnumerator__1<Integer> e = Flattener.flatten(len, xFunc, yFunc, tolerance).getEnumerator();
        while (e.moveNext())
        {
            // The flattener yields indices into source. Target receives the same Point objects in
            // index order, not copies.
            target.add(source.getItem(e.getCurrent().intValue()));
        }
    }

    public static Rect getBounds(IList__1<Point> source)
    {
        int len = source.getCount();
        // Starting the minimums at positive infinity and the maximums at negative infinity lets
        // the first point set all four bounds.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < len; i ++)
        {
            Point pt = source.getItem(i);
            minX = Math.min(minX, pt.getX());
            minY = Math.min(minY, pt.getY());
            maxX = Math.max(maxX, pt.getX());
            maxY = Math.max(maxY, pt.getY());
        }

        // An empty source leaves these infinite, so the result is the empty rectangle. A point
        // with an infinite coordinate gives the same result.
        if (Double.isInfinite(minX) || Double.isInfinite(minY) || Double.isInfinite(maxX) || Double.isInfinite(maxY))
        {
            return Rect.getEmpty();
        }

        // For example, the points (1,5) and (4,2) give minX 1, minY 2, width 3 and height 3.
        return new Rect(minX, minY, maxX - minX, maxY - minY);
    }

    public static Rect getBounds(List__1<List__1<Point>> source)
    {
        if (source == null)
        {
            return Rect.getEmpty();
        }

        Rect result = Rect.getEmpty();
        int l = source.getCount();
        for (int i = 0; i < l; i ++)
        {
            // Reads the backing inner array directly, for the first getCount entries only.
            result.union(getBounds(source.inner[i]));
        }

        return result;
    }

    public static void clipTo(final IList__1<Point> source, IList__1<Point> target, Clipper clipper)
    {
        // The target is attached only while the points are fed to the clipper, then detached at
        // the end.
        clipper.setTarget(target);
        int len = source.getCount();
        for (int i = 0; i < len; i ++)
        {
            clipper.add(source.getItem(i));
        }

        clipper.setTarget(null);
    }

    public static Point getCentroid(IEnumerable__1<Point> pts)
    {
        // tw counts the points, so the result is the plain mean. For example, (0,0) and (2,4) give
        // (1,2).
        double cx = 0, cy = 0, tw = 0;
        IEnumerator__1<Point> e = pts.getEnumerator();
        while(e.moveNext())
        {
            Point pt = e.getCurrent();
            cx += pt.getX();
            cy += pt.getY();
            tw += 1;
        }

        // With no points, tw is 0, and 0/0 gives NaN for both coordinates.
        Point c = new Point(cx / tw, cy / tw);
        return c;
    }

    public static PointCollection toPointCollection(IEnumerable__1<Point> pts)
    {
        PointCollection result = new PointCollection();
        IEnumerator__1<Point> e = pts.getEnumerator();
        while(e.moveNext())
        {
            // The result holds the same Point objects as the input, not copies.
            result.add(e.getCurrent());
        }
        return result;
    }

    public static List__1<Point> toPointList(IEnumerable__1<Point> pts)
    {
        List__1<Point> result = new List__1<Point>(new TypeInfo(Point.class));
        IEnumerator__1<Point> e = pts.getEnumerator();
        while(e.moveNext())
        {
            result.add(e.getCurrent());
        }
        return result;
    }

    public static List__1<PointCollection> toPointCollections(final List__1<List__1<Point>> source)
    {
        List__1<PointCollection> target = new List__1<>(new TypeInfo(PointCollection.class));
        int len = source.getCount();
        for (int i = 0; i < len; i++)
        {
            List__1<Point> polygon = source.inner[i];
            // Each inner list goes through the copying constructor, so the new collections do not
            // share their lists with source.
            target.add(new PointCollection(polygon));
        }
        return target;
    }
}
