/*
 * Samples a pair of index-to-coordinate functions into points and passes every point to a Clipper.
 * It then exposes whatever lands in the clipper's target list as a new pair of index-to-coordinate
 * functions, plus a count. All the work happens in the constructor: sampling first, then
 * installing an empty result list and the accessor functions, then attaching the clipper to that
 * list for the length of the adds. The accessors read the list each time they are called, so they
 * reflect the clipper's output rather than the input samples.
 */
package com.lorvotor.mobile.controls;

// Collects points from x/y functions, runs them through a clipper and exposes the clipped points as x/y functions.
class DelegateClipper
{
    /**
     * The list the clipper is aimed at. getX, getY and getCount all read it.
     */
    private List__1<Point> _points;
    private Func__2<Integer, Double> _x;
    private Func__2<Integer, Double> _y;



    public DelegateClipper(Func__2<Integer, Double> x, Func__2<Integer, Double> y, int count, Clipper clipper)
    {
        List__1<Point> list = new List__1<Point>(new TypeInfo(Point.class));
        // Sampling ends before the clipper is touched. x and y are each called once per index from
        // 0 to count-1, in order, and a count of 0 or less yields no points.
        IEnumerator__1<Integer> range = enumerableRange(0, count).getEnumerator();
        while (range.moveNext())
        {
            int ii = range.getCurrent();
            Point pt = new Point(x.invoke(ii), y.invoke(ii));
            list.add(pt);
        }

        // The empty result list must exist before setTarget, so the clipper is given the same list
        // the accessors read.
        this.setPoints(new List__1<Point>(new TypeInfo(Point.class)));
        // An index at or past the result count returns NaN instead of reading past the list. For
        // example, with 3 points in the list, getX().invoke(5) gives NaN.
        this.setX(new Func__2<Integer, Double>() { public Double invoke(Integer ii){return getPoints().getCount() > ii ? getPoints().inner[ii].getX() : Double.NaN;}} );
        this.setY(new Func__2<Integer, Double>() { public Double invoke(Integer ii){return getPoints().getCount() > ii ? getPoints().inner[ii].getY() : Double.NaN;}} );

        clipper.setTarget(getPoints());
        IEnumerator__1<Point> points = list.getEnumerator();
        while (points.moveNext())
        {
            clipper.add(points.getCurrent());
        }
        // The target is cleared after the last add, so the clipper no longer refers to this list
        // once construction ends.
        clipper.setTarget(null);
    }
    private List__1<Point> setPoints(List__1<Point> value){return _points = value;}
    private List__1<Point> getPoints(){return _points;}
    private Func__2<Integer, Double> setX(Func__2<Integer, Double> value){return _x = value;}
    public Func__2<Integer, Double> getX(){return _x;}
    private Func__2<Integer, Double> setY(Func__2<Integer, Double> value){return _y = value;}
    public Func__2<Integer, Double> getY(){return _y;}
    public int getCount()
    { return getPoints().getCount(); }

    /**
     * Lazily yields start, start+1, and so on up to start+count-1, through a hand-written state
     * machine. Each getEnumerator call builds a new closure, so two enumerators over the same
     * range advance independently.
     */
    private static IEnumerable__1<Integer> enumerableRange(final int _start_, final int _count_)
    {
        class EnumerableRangeClosure
        {
            public int start;
            public int count;
            public int ii;
        };

        return new EnumerableImpl__1<Integer>(new TypeInfo(Integer.class)) {
           public IEnumerator getEnumeratorObject()
            {
                return getEnumerator();
            }
            

            public IEnumerator__1<Integer> getEnumerator()
            {
                final EnumerableRangeClosure closure = new EnumerableRangeClosure();
                closure.start = _start_;
                closure.count = _count_;

                return new EnumeratorImpl__1<Integer>(new TypeInfo(Integer.class)) {
                    public Object getCurrentObject()
                    {
                        return current;
                    }
                    

                    public Integer current;
                    public Integer getCurrent()
                    {
                        return current;
                    }
                    

                    public int state = 0;
                    // Trace for start 0 and count 2. The first call runs states 0, 1 (ii = 0), 5
                    // (0 < 2) and 2 (current 0, state 3), then returns true. The second runs 3, 4
                    // (ii = 1), 5 and 2, and returns true with 1. The third runs 3, 4 (ii = 2) and
                    // 5, where the test fails: the switch is left, state becomes -2 and the loop
                    // returns false. Every later call hits -2 and returns false.
                    public boolean moveNext()
                    {
                        yieldBlock:
                        {
                            for(;;)
                            {
                                switch (state)
                                {
                                  case -2:
                                    return false;
                                  case 0:
                                    state = 1;
                                    continue; // fall through to enumerator begin
                                  case 1:
                                    closure.ii = closure.start;
                                    state = 5;
                                    continue; // forloop condition
                                  case 5:
                                    if (!(closure.ii < closure.start + closure.count))
                                        break;
                                    //Step Into
                                    state = 2;
                                    continue;
                                  case 2:
                                    current = closure.ii;
                                    state = 3;
                                    break yieldBlock; // yield return
                                  case 3:
                                    state = 4;
                                    continue; // forloop next
                                  case 4:
                                    closure.ii++;
                                    state = 5;
                                    // continue to the forloop condition code.
                                    continue;
                                  default:
                                    break yieldBlock; // end of loop
                                }
                                // execute code that follows the for loop.
                                state = -2;
                            }
                        }
                        // The yield path leaves the labelled block with state 3, so a positive
                        // state means a value was produced.
                        if (state > 0)
                        {
                            return true;
                        }
                        return false;
                    }
                    
                };
            }
            
        };
    }
}
