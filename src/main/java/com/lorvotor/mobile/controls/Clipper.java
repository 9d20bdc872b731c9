/*
 * Clips a sequence of points against up to four axis-aligned edges, where a point counts as inside
 * when l <= x <= r and t <= y <= b. Each edge has its own clipper object. setTarget links them
 * into a chain top → right → bottom → left → target, and add pushes a point into the head of that
 * chain. bulkAdd runs the same four inside tests inline over a list, reading and updating each
 * clipper's init, first, prev, prevInside and isOutput fields, and writes its output straight to
 * target. setTarget must run before add or bulkAdd, since both read fields that only it sets.
 */
package com.lorvotor.mobile.controls;

class Clipper
{
    /**
     * Holder that the anonymous clipper subclasses capture, so their instance initializers can
     * read the clip values.
     */
    class RectClosure
    {
        public Rect clip;
        public boolean isClosed;
    }

    class EdgeClosure
    {
        public double left;
        public double bottom;
        public double right;
        public double top;
        public boolean isClosed;
    }

    private IList__1<Point> target;

    /**
     * Each present clipper writes to the one linked before it, starting with left writing to
     * target. Its next clipper is the previous first clipper, so _firstClipper and head both end
     * at the outermost present edge. With only left and right present, left writes to target,
     * right writes to left and links next to left, and head is right. With no clippers, head is
     * target itself.
     */
    public IList__1<Point> setTarget(IList__1<Point> value) { 
        if (_firstClipper != null)
            _firstClipper.clear();

        _firstClipper = null;

        IList__1<Point> lastAdded = target = value;
        if (leftClipper != null)
        {
            leftClipper.setDst(lastAdded);
            lastAdded = _firstClipper = leftClipper;
        }
        if (bottomClipper != null)
        {
            bottomClipper.setDst(lastAdded);
            lastAdded = bottomClipper;

            bottomClipper.setNextClipper(_firstClipper);
            _firstClipper = bottomClipper;
        }
        if (rightClipper != null)
        {
            rightClipper.setDst(lastAdded);
            lastAdded = rightClipper;

            rightClipper.setNextClipper(_firstClipper);
            _firstClipper = rightClipper;
        }
        if (topClipper != null)
        {
            topClipper.setDst(lastAdded);
            lastAdded = topClipper;

            topClipper.setNextClipper(_firstClipper);
            _firstClipper = topClipper;
        }

        head = lastAdded;

        return value; }

    public IList__1<Point> getTarget() {
        return target; }
    
    /**
     * Entry of the chain that add feeds; it is target when no edge clippers exist.
     */
    private IList__1<Point> head;

    /**
     * Always creates all four edge clippers from the rectangle's sides.
     */
    public Clipper(Rect clip, boolean isClosed) {
        RectClosure closure = new RectClosure();

        closure.clip = clip;
        closure.isClosed = isClosed;
        
        leftClipper = new LeftClipper() {{
            edge = closure.clip._left;
            this.isClosed = closure.isClosed;
        }};
        bottomClipper = new BottomClipper() {{
            edge = closure.clip._bottom;
            this.isClosed = closure.isClosed;
        }};
        rightClipper = new RightClipper() {{
            edge = closure.clip._right;
            this.isClosed = closure.isClosed;
        }};
        topClipper = new TopClipper() {{
            edge = closure.clip._top;
            this.isClosed = closure.isClosed;
        }};
    }

    /**
     * Passing Double.NaN for an edge leaves that clipper null, so that side is not clipped.
     */
    public Clipper(double left, double bottom, double right, double top, boolean isClosed) {
        EdgeClosure closure = new EdgeClosure();

        closure.left = left;
        closure.bottom = bottom;
        closure.right = right;
        closure.top = top;
        closure.isClosed = isClosed;
        
        leftClipper = Double.isNaN(closure.left) ? (LeftClipper)null
                : new LeftClipper() {{
            edge = closure.left;
            this.isClosed = closure.isClosed;
        }};
        bottomClipper = Double.isNaN(closure.bottom) ? (BottomClipper)null
                : new BottomClipper() {{
            edge = closure.bottom;
            this.isClosed = closure.isClosed;
        }};
        rightClipper = Double.isNaN(closure.right) ? (RightClipper)null
                : new RightClipper() {{
            edge = closure.right;
            this.isClosed = closure.isClosed;
        }};
        topClipper = Double.isNaN(closure.top) ? (TopClipper)null
                : new TopClipper() {{
            edge = closure.top;
            this.isClosed = closure.isClosed;
        }};
    }

    private LeftClipper leftClipper;
    private BottomClipper bottomClipper;
    private RightClipper rightClipper;
    private TopClipper topClipper;

    private EdgeClipper _firstClipper;

    public void add(Point value)
    {
        head.add(value);
    }

    /**
     * Clips the collection one point at a time, forwards or from the last index backwards. Passes
     * 0 to 3 each run one edge's test over path, write into path2, and then swap the two buffers.
     * The fifth pass emits what is left in path to target and writes nothing to path2, so
     * pathLength falls back to 0 before the next input point.
     */
    public void bulkAdd(List__1<Point> collection, boolean addFromEnd)
    {
        Point[] coll = collection.inner;
        int collCount = collection.getCount();

        // This order fixes which inside test each pass uses: index 0 top, 1 right, 2 bottom, 3
        // left.
        EdgeClipper[] clippers = new EdgeClipper[] { topClipper, rightClipper, bottomClipper, leftClipper };
        // A missing edge gets 0, but that value is never read because its pass is skipped.
        double t = topClipper != null ? topClipper.edge : 0;
        double r = rightClipper != null ? rightClipper.edge : 0;
        double b = bottomClipper != null ? bottomClipper.edge : 0;
        double l = leftClipper != null ? leftClipper.edge : 0;

        int count = clippers.length;

        // scratch buffers; each point passes through all clippers before the next one is read
        Point[] path = new Point[16];
        // Sixteen slots fit the worst case: each stage emits at most two points per input point,
        // so one point grows to at most 2, 4, 8 and then 16 after four edges.
        Point[] path2 = new Point[16];
        int idx = addFromEnd ? collCount - 1 : 0;
        int idxIncr = addFromEnd ? -1 : 1;
        int pathLength = 0;
        EdgeClipper edgeFilter = null;
        // walk forwards, or backwards when adding from the end
        for (; idx < collCount && idx >= 0; idx += idxIncr)
        {
            path[pathLength++] = coll[idx];

            //each iteration goes around the clippers and switches between path and path2 - so input goes into out and out goes into input
            for (int i = 0, ilen = count + 1; i < ilen; i++)
            {
                if (i < ilen - 1)
                {
                    edgeFilter = clippers[i];
                    // A null clipper's pass continues before the swap, so path and pathLength
                    // carry over unchanged to the next edge.
                    if (edgeFilter == null)
                        continue;
                }

                int k = 0;
                for (int j = 0; j < pathLength; j++)
                {
                    Point pt = path[j];
                    double px = pt._x;
                    double py = pt._y;

                    if (i >= ilen - 1)
                    {
                        target.add(pt);
                        continue;
                    }

                    // inside test for the top, right, bottom and left edge in turn
                    boolean inside = (i == 0 && py >= t) || (i == 1 && px <= r) || (i == 2 && py <= b) || (i == 3 && px >= l);

                    // The first point a clipper ever sees only records first and prev and yields
                    // no output for this edge.
                    if (edgeFilter.init)
                    {
                        edgeFilter.init = false;
                        edgeFilter.first = pt;
                    }
                    else if (inside)
                    {
                        // Entering from outside emits the crossing point. On an open path whose
                        // previous point was inside, that previous point is emitted once, while
                        // isOutput is still false.
                        if (!edgeFilter.prevInside)
                            path2[k++] = edgeFilter.intersection(edgeFilter.prev, pt);
                        else if (!edgeFilter.isClosed && !edgeFilter.isOutput)
                        {
                            path2[k++] = edgeFilter.prev;
                            edgeFilter.isOutput = true;
                        }

                        path2[k++] = pt;
                    }
                    else if (edgeFilter.prevInside)
                    {
                        if (!edgeFilter.isClosed && !edgeFilter.isOutput)
                        {
                            path2[k++] = edgeFilter.prev;
                            edgeFilter.isOutput = true;
                        }

                        path2[k++] = edgeFilter.intersection(edgeFilter.prev, pt);
                    }

                    // Updated for every point, including the first, so the next test compares
                    // against this one.
                    edgeFilter.prevInside = inside;
                    edgeFilter.prev = pt;
                }

                pathLength = k;

                Point[] tmp = path;
                path = path2;
                path2 = tmp;
            }
        }
    }

    public boolean setIsClosed(boolean value) {
        if (leftClipper != null)
            leftClipper.isClosed = value;
        if (bottomClipper != null)
            bottomClipper.isClosed = value;
        if (rightClipper != null)
            rightClipper.isClosed = value;
        if (topClipper != null)
            topClipper.isClosed = value;
        return value; }
    /**
     * True only when every present clipper is closed, and also true when no clippers exist.
     */
    public boolean getIsClosed() {
        return (leftClipper == null || leftClipper.isClosed) &&
        (bottomClipper == null || bottomClipper.isClosed) &&
        (rightClipper == null || rightClipper.isClosed) &&
        (topClipper == null || topClipper.isClosed);
    }
}
