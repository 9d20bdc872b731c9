/*
 * Holds the geometry and style of one drawn slice and builds its outline polygon. Geometry is four
 * corner points plus optional left and right lists of Bezier points. initPoints turns whichever
 * are present into the closed point collection returned by getPoints; that collection is rebuilt
 * only there, not by the corner or curve setters. interpolate blends a previous and a target
 * appearance point by point, copies the target's non-geometric fields and then calls initPoints to
 * produce an in-between frame. The remaining members are plain properties whose setters return the
 * value assigned.
 */
package com.lorvotor.mobile.controls;

class SliceAppearance {
    private PointList _bezierPoints;
    private double _canvasBottom;
    private double _canvasTop;
    private Brush _fill;
    private boolean _hasInnerLabel;
    private int _index;
    private Object _innerLabel;
    private Brush _innerLabelBrush;
    private Point _innerLabelPosition;
    private boolean _isSelected;
    private Object _item;
    private Brush _outerLabelBrush;
    private Brush _outline;
    private double _outlineThickness;
    private PointCollection _points;
    private PointList _rightBezierPoints;
    private Style _style;
    private Visibility _visibility;
    /**
     * Label bounds start as Rect.getEmpty() rather than null, and opacity starts fully opaque.
     */
    private Rect _innerLabelBounds = Rect.getEmpty();
    private Rect _outerLabelBounds = Rect.getEmpty();
    private double _opacity = 1.0d;
    /**
     * Corners start at the origin, so initPoints works on a fresh instance before any geometry is
     * set.
     */
    private Point _lowerLeft = new Point(0.0d, 0.0d);
    private Point _lowerRight = new Point(0.0d, 0.0d);
    private Point _upperLeft = new Point(0.0d, 0.0d);
    private Point _upperRight = new Point(0.0d, 0.0d);
    /**
     * Offset is blended by interpolate but plays no part in building the outline.
     */
    private Point _offset = new Point(0.0d, 0.0d);

    public double setCanvasTop(double value) {
        this._canvasTop = value;
        updatePoints();
        return value;
    }

    public double getCanvasTop() {
        return this._canvasTop;
    }

    public double setCanvasBottom(double value) {
        this._canvasBottom = value;
        updatePoints();
        return value;
    }

    public double getCanvasBottom() {
        return this._canvasBottom;
    }

    public Point setOffset(Point value) {
        this._offset = value;
        return value;
    }

    public Point getOffset() {
        return this._offset;
    }

    private void updatePoints() {
    }

    public Point setUpperLeft(Point value) {
        this._upperLeft = value;
        updatePoints();
        return value;
    }

    public Point getUpperLeft() {
        return this._upperLeft;
    }

    public PointList setBezierPoints(PointList value) {
        this._bezierPoints = value;
        updatePoints();
        return value;
    }

    public PointList getBezierPoints() {
        return this._bezierPoints;
    }

    public PointList setRightBezierPoints(PointList value) {
        this._rightBezierPoints = value;
        updatePoints();
        return value;
    }

    public PointList getRightBezierPoints() {
        return this._rightBezierPoints;
    }

    /**
     * Overwritten each time initPoints runs.
     */
    public PointCollection setPoints(PointCollection value) {
        this._points = value;
        return value;
    }

    public PointCollection getPoints() {
        return this._points;
    }

    /**
     * Builds the outline in order. It starts with the right Bezier list, or with upper-left and
     * upper-right. It then adds the left Bezier list closed with the first right Bezier point, or
     * lower-right, lower-left and upper-left. With no Bezier lists that gives UL, UR, LR, LL, UL.
     * Five points give min(5/2, 5)=2, so only UR is checked; it is appended when it lies more than
     * 1 away from UL, leaving six points.
     */
    public void initPoints() {
        PointCollection rightPoints = new PointCollection();
        if (getRightBezierPoints() != null) {
            IEnumerator__1<Point> e = getRightBezierPoints().getEnumerator();
            while (e.moveNext()) {
                rightPoints.add(e.getCurrent());
            }
        } else {
            rightPoints.add(getUpperLeft());
            rightPoints.add(getUpperRight());
        }
        if (getBezierPoints() != null) {
            IEnumerator__1<Point> e2 = getBezierPoints().getEnumerator();
            while (e2.moveNext()) {
                rightPoints.add(e2.getCurrent());
            }
            // Closing back on the right list's first point needs that list to be non-empty;
            // otherwise the path ends at the last left Bezier point.
            if (getRightBezierPoints() != null && getRightBezierPoints().getCount() > 0) {
                rightPoints.add(getRightBezierPoints().get(0));
            }
        } else {
            rightPoints.add(getLowerRight());
            rightPoints.add(getLowerLeft());
            rightPoints.add(getUpperLeft());
        }
        // At most five leading points are checked, and no more than half the path. Fewer than four
        // points gives a count of at most 1 and skips the step.
        int maxPointCount = Math.min(rightPoints.getCount() / 2, 5);
        if (maxPointCount > 1) {
            // Repeat leading points at the end until the path has moved away from its start.
            Point prevPoint = rightPoints.get(0);
            double distance = 0.0d;
            double x = prevPoint.getX();
            double y = prevPoint.getY();
            int i = 0;
            // The distance is Manhattan distance from the first point. Points within 1 of it are
            // not appended, and the loop stops after the first point at least 2 away.
            while (++i < maxPointCount && distance < 2.0d) {
                Point currentPoint = rightPoints.get(i);
                distance = Math.abs(currentPoint.getX() - x) + Math.abs(currentPoint.getY() - y);
                if (distance > 1.0d) {
                    rightPoints.add(new Point(currentPoint.getX(), currentPoint.getY()));
                }
            }
        }
        setPoints(rightPoints);
    }

    public Point setUpperRight(Point value) {
        this._upperRight = value;
        updatePoints();
        return value;
    }

    public Point getUpperRight() {
        return this._upperRight;
    }

    public Point setLowerRight(Point value) {
        this._lowerRight = value;
        updatePoints();
        return value;
    }

    public Point getLowerRight() {
        return this._lowerRight;
    }

    public Point setLowerLeft(Point value) {
        this._lowerLeft = value;
        updatePoints();
        return value;
    }

    public Point getLowerLeft() {
        return this._lowerLeft;
    }

    public Style setStyle(Style value) {
        this._style = value;
        return value;
    }

    public Style getStyle() {
        return this._style;
    }

    public Brush setFill(Brush value) {
        this._fill = value;
        return value;
    }

    public Brush getFill() {
        return this._fill;
    }

    public Brush setOutline(Brush value) {
        this._outline = value;
        return value;
    }

    public Brush getOutline() {
        return this._outline;
    }

    public Object setInnerLabel(Object value) {
        this._innerLabel = value;
        return value;
    }

    public Object getInnerLabel() {
        return this._innerLabel;
    }

    public Point setInnerLabelPosition(Point value) {
        this._innerLabelPosition = value;
        return value;
    }

    public Point getInnerLabelPosition() {
        return this._innerLabelPosition;
    }

    public boolean setHasInnerLabel(boolean value) {
        this._hasInnerLabel = value;
        return value;
    }

    /**
     * True only when the flag is set and a label object is present.
     */
    public boolean getHasInnerLabel() {
        return this._hasInnerLabel && this._innerLabel != null;
    }

    public Object setItem(Object value) {
        this._item = value;
        return value;
    }

    public Object getItem() {
        return this._item;
    }

    public int setIndex(int value) {
        this._index = value;
        return value;
    }

    public int getIndex() {
        return this._index;
    }

    public Rect setInnerLabelBounds(Rect value) {
        this._innerLabelBounds = value;
        return value;
    }

    public Rect getInnerLabelBounds() {
        return this._innerLabelBounds;
    }

    public Rect setOuterLabelBounds(Rect value) {
        this._outerLabelBounds = value;
        return value;
    }

    public Rect getOuterLabelBounds() {
        return this._outerLabelBounds;
    }

    public Brush setInnerLabelBrush(Brush value) {
        this._innerLabelBrush = value;
        return value;
    }

    public Brush getInnerLabelBrush() {
        return this._innerLabelBrush;
    }

    public Brush setOuterLabelBrush(Brush value) {
        this._outerLabelBrush = value;
        return value;
    }

    public Brush getOuterLabelBrush() {
        return this._outerLabelBrush;
    }

    public Visibility setVisibility(Visibility value) {
        this._visibility = value;
        return value;
    }

    public Visibility getVisibility() {
        return this._visibility;
    }

    public boolean setIsSelected(boolean value) {
        this._isSelected = value;
        return value;
    }

    public boolean getIsSelected() {
        return this._isSelected;
    }

    public double setOutlineThickness(double value) {
        this._outlineThickness = value;
        return value;
    }

    public double getOutlineThickness() {
        return this._outlineThickness;
    }

    public double setOpacity(double value) {
        this._opacity = value;
        return value;
    }

    public double getOpacity() {
        return this._opacity;
    }

    /**
     * Returns an appearance between previousAppearance and appearance1, weighting previous by
     * factor2 and the target by factor1: with factor1 0.25 and factor2 0.75, x values 0 and 100
     * give 25. A given sliceToCopyFrom is overwritten and returned, and its Bezier lists are
     * reused as buffers. Fill, label, outline, style, item and index come from appearance1
     * unblended. Opacity, visibility, selection, label brushes, label bounds and canvas values
     * keep their old values. Both appearances must be non-null.
     */
    public static SliceAppearance interpolate(SliceAppearance sliceToCopyFrom, SliceAppearance previousAppearance, SliceAppearance appearance1, double factor1, double factor2) {
        SliceAppearance sa;
        if (sliceToCopyFrom == null) {
            sa = new SliceAppearance();
        } else {
            sa = sliceToCopyFrom;
        }
        sa.setFill(appearance1.getFill());
        sa.setHasInnerLabel(appearance1.getHasInnerLabel());
        sa.setInnerLabel(appearance1.getInnerLabel());
        if (previousAppearance.getHasInnerLabel() && appearance1.getHasInnerLabel()) {
            sa.setInnerLabelPosition(new Point((previousAppearance.getInnerLabelPosition().getX() * factor2) + (appearance1.getInnerLabelPosition().getX() * factor1), (previousAppearance.getInnerLabelPosition().getY() * factor2) + (appearance1.getInnerLabelPosition().getY() * factor1)));
        } else if (appearance1.getHasInnerLabel()) {
            sa.setInnerLabelPosition(new Point(appearance1.getInnerLabelPosition().getX() * factor1, appearance1.getInnerLabelPosition().getY() * factor1));
        }
        sa.setLowerLeft(new Point((previousAppearance.getLowerLeft().getX() * factor2) + (appearance1.getLowerLeft().getX() * factor1), (previousAppearance.getLowerLeft().getY() * factor2) + (appearance1.getLowerLeft().getY() * factor1)));
        sa.setLowerRight(new Point((previousAppearance.getLowerRight().getX() * factor2) + (appearance1.getLowerRight().getX() * factor1), (previousAppearance.getLowerRight().getY() * factor2) + (appearance1.getLowerRight().getY() * factor1)));
        sa.setUpperLeft(new Point((previousAppearance.getUpperLeft().getX() * factor2) + (appearance1.getUpperLeft().getX() * factor1), (previousAppearance.getUpperLeft().getY() * factor2) + (appearance1.getUpperLeft().getY() * factor1)));
        sa.setUpperRight(new Point((previousAppearance.getUpperRight().getX() * factor2) + (appearance1.getUpperRight().getX() * factor1), (previousAppearance.getUpperRight().getY() * factor2) + (appearance1.getUpperRight().getY() * factor1)));
        sa.setOffset(new Point((previousAppearance.getOffset().getX() * factor2) + (appearance1.getOffset().getX() * factor1), (previousAppearance.getOffset().getY() * factor2) + (appearance1.getOffset().getY() * factor1)));
        if (appearance1.getBezierPoints() != null) {
            PointList prev = previousAppearance.getBezierPoints();
            // A previous slice without a left Bezier list contributes its left edge, upper-left
            // then lower-left, so the curve grows out of that edge.
            if (prev == null) {
                prev = new PointList();
                prev.add(previousAppearance.getUpperLeft());
                prev.add(previousAppearance.getLowerLeft());
            }
            sa.setBezierPoints(interpolatePoints(sa.getBezierPoints(), prev, appearance1.getBezierPoints(), factor1, factor2));
        } else {
            sa.setBezierPoints(null);
        }
        if (appearance1.getRightBezierPoints() != null) {
            PointList prev2 = previousAppearance.getRightBezierPoints();
            // Likewise the right edge is taken lower-right then upper-right.
            if (prev2 == null) {
                prev2 = new PointList();
                prev2.add(previousAppearance.getLowerRight());
                prev2.add(previousAppearance.getUpperRight());
            }
            sa.setRightBezierPoints(interpolatePoints(sa.getRightBezierPoints(), prev2, appearance1.getRightBezierPoints(), factor1, factor2));
        } else {
            sa.setRightBezierPoints(null);
        }
        sa.setOutline(appearance1.getOutline());
        sa.setStyle(appearance1.getStyle());
        sa.setItem(appearance1.getItem());
        sa.setIndex(appearance1.getIndex());
        // The blended corners and curves reach getPoints only once initPoints rebuilds the
        // outline.
        sa.initPoints();
        return sa;
    }

    /**
     * Blends previous and next index by index into result, reusing it or a new list, after
     * resizing it to the longer count. A null previous acts as empty, but next must be non-null.
     * Past the shorter list, each extra point is blended against the shorter list's last point, or
     * the origin if that list is empty. For example, a previous list of 2 points and a next list
     * of 4 blend previous[1] with next[2] and with next[3].
     */
    private static PointList interpolatePoints(PointList result, PointList previous, PointList next, double factor1, double factor2) {
        PointList r = result;
        if (r == null) {
            r = new PointList();
        }
        PointList source = previous;
        if (source == null) {
            source = new PointList();
        }
        int a_count = source.getCount();
        int b_count = next.getCount();
        int max_count = Math.max(a_count, b_count);
        if (r.getCount() < max_count) {
            // New slots hold nulls here, but the loops below overwrite every index up to the
            // longer count.
            r.insertRange(r.getCount(), new Point[(max_count - r.getCount())]);
        }
        if (r.getCount() > max_count) {
            r.removeRange(max_count, r.getCount() - max_count);
        }
        // Indexes present in both lists blend the two directly.
        for (int i = 0; i < Math.min(a_count, b_count); i++) {
            r.set(i, new Point((source.get(i).getX() * factor2) + (next.get(i).getX() * factor1), (source.get(i).getY() * factor2) + (next.get(i).getY() * factor1)));
        }
        if (a_count < b_count) {
            Point p = a_count > 0 ? source.get(a_count - 1) : new Point(0.0d, 0.0d);
            for (int i2 = a_count; i2 < b_count; i2++) {
                r.set(i2, new Point((p.getX() * factor2) + (next.get(i2).getX() * factor1), (p.getY() * factor2) + (next.get(i2).getY() * factor1)));
            }
        }
        if (a_count > b_count) {
            Point p2 = b_count > 0 ? next.get(b_count - 1) : new Point(0.0d, 0.0d);
            for (int i3 = b_count; i3 < a_count; i3++) {
                r.set(i3, new Point((source.get(i3).getX() * factor2) + (p2.getX() * factor1), (source.get(i3).getY() * factor2) + (p2.getY() * factor1)));
            }
        }
        return r;
    }
}
