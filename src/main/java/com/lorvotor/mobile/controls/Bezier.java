/*
 * Approximates a cubic Bézier curve by a list of points and finds the point nearest a given y. The
 * constructor rasterizes once: intervals of the parameter t are split in half until their end
 * points lie close enough together. The kept end points are then copied into a second list sorted
 * by y. getPointAt binary-searches that sorted list and compares the neighbours of the hit. valid
 * is false when a kept point passes the x threshold, and in that case the sorted list stays empty.
 */
package com.lorvotor.mobile.controls;

class Bezier {

    public double getResolution() { return _resolution; }

    public Point getP0() { return _p0; }
    public Point getP1() { return _p1; }
    public Point getP2() { return _p2; }
    public Point getP3() { return _p3; }

    public Bezier(Point p0,Point p1,Point p2,Point p3,double resolution,double threshold) {
        _p0 = p0;
        _p1 = p1;
        _p2 = p2;
        _p3 = p3;
        _resolution = resolution;
        _threshold = threshold;
        this.setValid(this.rasterize());
    }

    public boolean setValid(boolean value) { return _valid = value; }
    public boolean getValid() { return _valid; }

    public List__1<BezierPoint> setPoints(List__1<BezierPoint> value) { return _points = value; }
    public List__1<BezierPoint> getPoints() { return _points; }


    private List__1<BezierPoint> setSortedPoints(List__1<BezierPoint> value) { return _sortedPoints = value; }
    private List__1<BezierPoint> getSortedPoints() { return _sortedPoints; }

    private List__1<BezierPoint> _points;
    private List__1<BezierPoint> _sortedPoints;
    private boolean _valid;
    /**
     * The constructor always replaces this initial value with its threshold argument.
     */
    private double _threshold = Double.MAX_VALUE;

    /**
     * A work stack of t intervals still to test; it is cleared at the start of each rasterize.
     */
    Stack__1<BezierOp> _opStack = new Stack__1<BezierOp>(new TypeInfo(BezierOp.class));
    private Point _p0;
    private Point _p1;
    private Point _p2;
    private Point _p3;
    private double _resolution;

    /**
     * Uses cubic Bernstein weights: t = 0 gives P0, t = 1 gives P3, and t = 0.5 weights the four
     * points 1/8, 3/8, 3/8, 1/8.
     */
    private BezierPoint evaluate(double t) {
       double _t = 1 - t;
       double _t2 = _t * _t;
       double _t3 = _t2 * _t;
       double t2 = t * t;
       double t3 = t2 * t;
       double c0 = _t3;
       double c1 = 3 * _t2 * t;
       double c2 = 3 * _t * t2;
       double c3 = t3;

       Point val = new Point(
           c0 * getP0().getX() + c1 * getP1().getX() + c2 * getP2().getX() + c3 * getP3().getX(),
           c0 * getP0().getY() + c1 * getP1().getY() + c2 * getP2().getY() + c3 * getP3().getY()
       );

       BezierPoint bp = new BezierPoint();
       bp.point = val;
       bp.tValue = t;
       return bp;
    }

    /// <summary>
    /// Approximates the curve by subdividing it until every segment is shorter than the resolution.
    /// </summary>
    /// usage : It is called from the constructor
    private boolean rasterize() {
        this.setPoints(new List__1<BezierPoint>(new TypeInfo(BezierPoint.class)));
        this.setSortedPoints(new List__1<BezierPoint>(new TypeInfo(BezierPoint.class)));

        BezierOp op = new BezierOp();
        op.start = 0;
        op.end = 1;

        _opStack.clear();
        _opStack.push(op);

        // Points are numbered in the order they are kept. Both ends of each accepted interval are
        // added, so an end point shared by neighbouring intervals appears twice.
        int index = 0;
        while (_opStack.getCount() > 0)
        {
            BezierOp curr = _opStack.pop();

            BezierPoint a = this.evaluate(curr.start);
            BezierPoint b = this.evaluate(curr.end);

            // the squared segment length is compared directly with the resolution,
            // which avoids a square root per node
            double xnorm = b.point.getX() - a.point.getX();
            double ynorm = b.point.getY() - a.point.getY();
            double n2 = (xnorm * xnorm) + (ynorm * ynorm);
            // The squared length is compared with the resolution, so the resolution works as a
            // squared distance: resolution 4 keeps segments shorter than 2 units.
            if (n2 < _resolution)
            {
                a.index = index++;
                b.index = index++;
                this.getPoints().add(a);
                this.getPoints().add(b);
                // Stops at the first kept point past the threshold, so points stays partial, the
                // sorted list stays empty, and the constructor sets valid to false.
                if (a.point.getX() > _threshold || b.point.getX() > _threshold) {
                    return false;
                }
            }
            else
            {
                double mid = (curr.start + curr.end) / 2;

                BezierOp op1 = new BezierOp();
                op1.start = curr.start;
                op1.end = mid;

                BezierOp op2 = new BezierOp();
                op2.start = mid;
                op2.end = curr.end;
                // op2 is pushed before op1 so the left half pops first, which keeps points in
                // increasing t.
                _opStack.push(op2);
                _opStack.push(op1);
            }
        }

        IEnumerator__1<BezierPoint> points = this.getPoints().getEnumerator();
        while (points.moveNext())
        {
                getSortedPoints().add(points.getCurrent());
        }   

        sortPoints();
        return true;
    }

    private void sortPoints() {
        this.getSortedPoints().sort(new Func__3<BezierPoint, BezierPoint, Integer>() {
            public Integer invoke(BezierPoint x, BezierPoint y) {
                // Sorts in ascending y, which binarySearch relies on.
                return Double.valueOf(x.point.getY()).compareTo(y.point.getY());
            }
         });
    }

    public BezierPoint getPointAt(double y) {
        final double y1 = y;
        int index = this.binarySearch(new BezierPointComparison() {
            public int invoke(BezierPoint v) {
            if (y1 < v.point.getY()) {
                return -1;
            }
            return y1 > v.point.getY() ? 1 : 0;
            }
         });

        // A miss returns the complement of the insertion point; complementing it again gives the
        // first point with a larger y. With ys 0, 2, 4 and y = 3, the search returns ~2 and index
        // becomes 2.
        if (index < 0) {
            index = ~index;
        }
        if (index < 0) {
            index = 0;
        }
        if (index > this.getSortedPoints().getCount() - 1) {
            index = this.getSortedPoints().getCount() - 1;
        }
        // These large sentinels stand in for missing neighbours so they don't win the comparison
        // below.
        double d1 = 100000001, d2 = 100000002;
        double d0 = Math.abs(this.getSortedPoints().inner[index].point.getY() - y);
        if (index - 1 >= 0) {
            d1 = Math.abs(this.getSortedPoints().inner[index - 1].point.getY() - y);
        }
        if (index + 1 < this.getSortedPoints().getCount()) {
            d2 = Math.abs(this.getSortedPoints().inner[index + 1].point.getY() - y);
        }

        // The closest of index and its two neighbours wins, with ties going first to index and
        // then to the lower neighbour; in the example, d0 = 1 and d1 = 1, so the point with y = 4
        // is returned.
        if (d0 <= d1 && d0 <= d2) {
            return this.getSortedPoints().inner[index];
        }
        if (d1 <= d0 && d1 <= d2 && index - 1 >= 0) {
            return this.getSortedPoints().inner[index - 1];
        }
        if (d2 <= d1 && d2 <= d0 && index + 1 < this.getSortedPoints().getCount()) {
            return this.getSortedPoints().inner[index + 1];
        }
        return this.getSortedPoints().inner[index];
     }

     private int binarySearch(BezierPointComparison comp)
     {
        int left = 0;
        int right = this.getSortedPoints().getCount() - 1;

        while (left <= right)
        {
            // Adding half the gap to left finds the middle without summing left and right, so the
            // sum cannot overflow.
            int middle = left + ((right - left) >> 1);
            int comparison = comp.invoke(this.getSortedPoints().inner[middle]);
            if (comparison < 0)
            {
                right = middle - 1;
            }
            else if (comparison > 0)
            {
                left = middle + 1;
            }
            else
            {
                return middle;
            }
        }

        // The insertion point is encoded as a negative number so callers can tell a miss from a
        // match.
        return ~left;
     }
}
