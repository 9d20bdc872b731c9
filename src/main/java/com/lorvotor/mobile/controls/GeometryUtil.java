package com.lorvotor.mobile.controls;

class GeometryUtil
{
    /**
     * Folds degrees into 0..360 by whole turns. For example, 725 becomes 5 and -30 becomes 330.
     * Exactly 360 stays 360 because the loop tests > rather than >=.
     */
    public static double simplifyAngle(double angle)
    {
        // Infinity minus 360 is still infinity, so the loop below would never end. NaN and
        // infinities are returned unchanged.
        if ((Double.isNaN(angle) || Double.isInfinite(angle)))
        {
            return angle;
        }
        while (angle > 360)
        {
            angle -= 360;
        }
        while (angle < 0)
        {
            angle += 360;
        }
        return angle;
    }

    // Informs the angle relative to the horizontal that the slope is pointing from points A to B
    public static double angleFromSlope(double slope)
    {
        // The result is in radians within (-π/2, π/2). A slope carries no direction, so A→B and
        // B→A give the same angle.
        return Math.atan(slope);
    }

    // Find the slope of a line between two points A and B
    public static double slope(Point a, Point b)
    {
        // Equal x values divide by zero. This gives ±Infinity, or NaN when the points coincide.
        return (b.getY() - a.getY()) / (b.getX() - a.getX());
    }

    public static double eccentricity(Rect bbox)
    {
        // Example: width 4 and height 2 give 1 - 1/4 = 0.75. A square box gives 0.
        return 1 - Math.pow((bbox._height / 2), 2) / Math.pow((bbox._width / 2), 2);
    }

    // Using the the eccentricity, the transposed angle, the distance of the focus from the center point and the distance of the axis, find the x,y of the point that is found by the angle along the given axis
    public static Point pointOnEllipse(double theta, double ec, Point fp, double dist, double a)
    {
        double angle = theta;
        double r = Math.sqrt(Math.pow(dist, 2) / (1 - ec * Math.pow(Math.cos(angle), 2))) * a;
        return new Point((r * Math.cos(angle)) + fp.getX(), (r * Math.sin(angle)) + fp.getY());
    }

    // Find the center point of the pie based off the size of the bbox of the data and the padding caused by the rotation angle
    public static Point findCenter(double subjectWidth, double subjectHeight, boolean isRadial, double radialScale, double radialOffset)
    {
        // radialScale is passed as the angle in degrees and radialOffset as the distance from the
        // middle of the subject.
        if (isRadial)
            return GeometryUtil.findRadialPoint(new Point(subjectWidth / 2, subjectHeight / 2), radialScale, radialOffset);
        return new Point(subjectWidth / 2, subjectHeight / 2);
    }

    // Find the rotated point in angle towards the center of the pie, by the value specified
    public static Point findRadialPoint(Point center, double angle, double value)
    {
        // Converts degrees to radians. Example: angle 0 and value 10 move the center by (10, 0).
        // Angle 90 moves it by about (0, 10).
        double angleRad = angle / 180 * Math.PI;
        double yOff = Math.sin(angleRad) * value;
        double xOff = Math.cos(angleRad) * value;
        Point point = new Point(center.getX() + xOff, center.getY() + yOff);
        return point;
    }

    // Returns a point on the segment going from p1 to p2 having the length value
    public static Point pointAtDistance(Point p1, Point p2, double value)
    {
        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Coincident p1 and p2 make distance 0, and the coordinates come out NaN. The value may
        // exceed the segment length. Example: (0,0), (3,4) and value 10 give (6,8).
        return new Point(p1.getX() + dx / distance * value, p1.getY() + dy / distance * value);
    }

    // Gets the length of a segment
    public static double getSegmentLength(Point a, Point b)
    {
        double height = Math.abs(b.getY() - a.getY());
        double width = Math.abs(b.getX() - a.getX());
        return Math.sqrt(height * height + width * width);
    }

    // Gets the center of a circle from a line segment and a radius
    public static Point getCenterFromArcSegment(Point start, Point end, double radius, boolean isLarge, boolean isClockwise)
    {
        return CoreGeometryUtil.getCenterFromArcSegment(start, end, radius, isLarge, isClockwise);
    }

    // Gets the angle of the vector from p1 to p2, in radians from 0 to 2 PI
    public static double getAngleTo(Point p1, Point p2)
    {
        double distance = Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2) + Math.pow(p2.getY() - p1.getY(), 2));
        // acos only covers 0..π. Mirroring when dy < 0 extends the range to a full turn. Example:
        // (0,0)→(0,-1) gives π/2 from acos, which becomes 3π/2. Coincident points give NaN.
        double angle = Math.acos((p2.getX() - p1.getX()) / distance);
        if (p2.getY() - p1.getY() < 0)
            angle = (2 * Math.PI) - angle;
        return angle;
    }

    // Find the intersection points of the line through p1 and p2 with a circle
    public static Tuple__2<Point, Point> getCircleIntersection(Point p1, Point p2, Point center, double radius)
    {
        // Translate the line so that the circle is centered at the origin
        double x1 = p1.getX() - center.getX();
        double y1 = p1.getY() - center.getY();
        double x2 = p2.getX() - center.getX();
        double y2 = p2.getY() - center.getY();

        double dx = x2 - x1;
        double dy = y2 - y1;
        double dr = Math.sqrt(dx * dx + dy * dy);
        double det = x1 * y2 - x2 * y1;
        double drSqr = dr * dr;

        // The line is infinite, so intersections may lie outside p1..p2. A negative discriminant
        // means no hit. Zero means a tangent, and both returned points are then equal. Coincident
        // p1 and p2 make drSqr zero, so the results are NaN.
        double disc = radius * radius * drSqr - det * det;
        if (disc < 0)
        {
            // No real intersection points
            return new Tuple__2<Point, Point>(new TypeInfo(Point.class), new TypeInfo(Point.class), new Point(Double.NaN, Double.NaN), new Point(Double.NaN, Double.NaN));
        }

        double detDy = det * dy;
        // sgn(dy) treats 0 as +1, so horizontal lines still get two distinct points. Example:
        // (-1,0), (1,0) and a unit circle at the origin give dr 2, disc 4, ix1 1, ix2 -1, and iy
        // 0.
        double sgnDx = (dy < 0 ? -1 : 1) * dx;
        double ix1 = (Math.sqrt(disc) * sgnDx + detDy) / drSqr;
        double ix2 = (detDy - sgnDx * Math.sqrt(disc)) / drSqr;
        double negDetDx = det * -1.0 * dx;
        double iy1 = (Math.abs(dy) * Math.sqrt(disc) + negDetDx) / drSqr;
        double iy2 = (negDetDx - Math.abs(dy) * Math.sqrt(disc)) / drSqr;

        Point p3 = new Point(ix1 + center.getX(), iy1 + center.getY());
        Point p4 = new Point(ix2 + center.getX(), iy2 + center.getY());
        return new Tuple__2<Point, Point>(new TypeInfo(Point.class), new TypeInfo(Point.class), p3, p4);
    }

    // Checks to see if a point is near a given line segment, by an optional margin
    public static boolean isPointNearLineSegment(Point pt, Point startPt, Point endPt, double margin)
    {
        double mSqr = margin * margin; // Squaring the margin allows you to avoid timing each length by itself

        // Get the line segment represented by the two points
        double x1 = startPt.getX();
        double y1 = startPt.getY();
        double x2 = endPt.getX();
        double y2 = endPt.getY();
        double x = pt.getX();
        double y = pt.getY();
        // Axis-aligned segments use a box test. The margin extends both ends, so the corners count
        // as near. The perpendicular distance must be strictly below the margin, so a margin of 0
        // never matches.
        if (y1 == y2)
        {
            boolean xCheck = x >= Math.min(x1, x2) - margin && x <= Math.max(x1, x2) + margin;
            boolean yCheck = Math.abs(y1 - y) < margin;
            return xCheck && yCheck;
        }
        if (x1 == x2)
        {
            boolean yCheck = y >= Math.min(y1, y2) - margin && y <= Math.max(y1, y2) + margin;
            boolean xCheck = Math.abs(x1 - x) < margin;
            return xCheck && yCheck;
        }

        // And now we find the distance from the point to that line segment
        // The length of the line segment, squared
        double l2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        if (l2 == 0)
            return (x - x1) * (x - x1) + (y - y1) * (y - y1) < mSqr; /* This is a point, not a line segment, and uh, has a margin */

        // Return the minimum distance between point pt and the segment
        double t = ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1)) / l2;
        t = t < 0 ? 0 : (t > 1 ? 1 : t);
        double dx = (x1 + t * (x2 - x1)) - x;
        double dy = (y1 + t * (y2 - y1)) - y;
        return dx * dx + dy * dy < mSqr;
    }

    /**
     * Returns the squared distance, so compare it with a squared threshold. A zero-length segment
     * gives the squared distance to that point.
     */
    public static double distSquaredToLineSegment(Point pt, Point startPt, Point endPt)
    {
        // Get the line segment represented by the two points
        double x1 = startPt.getX();
        double y1 = startPt.getY();
        double x2 = endPt.getX();
        double y2 = endPt.getY();
        double x = pt.getX();
        double y = pt.getY();

        // And now we find the distance from the point to that line segment
        // The length of the line segment, squared
        double l2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        if (l2 == 0)
            return (x - x1) * (x - x1) + (y - y1) * (y - y1); /* This is a point, not a line segment */

        // Return the minimum distance between point pt and the segment
        double t = ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1)) / l2;
        t = t < 0 ? 0 : (t > 1 ? 1 : t);

        double dx = (x1 + t * (x2 - x1)) - x;
        double dy = (y1 + t * (y2 - y1)) - y;
        return dx * dx + dy * dy;
    }

    /**
     * Returns a fraction from 0 to 1 along the segment, not a point, and 0 for a zero-length
     * segment. Example: (0,0)-(10,0) with pt (3,5) gives 0.3.
     */
    public static double projectPointToLineSegment(Point pt, Point startPt, Point endPt)
    {
        // Get the line segment represented by the two points
        double x1 = startPt.getX();
        double y1 = startPt.getY();
        double x2 = endPt.getX();
        double y2 = endPt.getY();
        double x = pt.getX();
        double y = pt.getY();

        // The length of the line segment, squared
        double l2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        if (l2 == 0)
            return 0;

        // Return the position of the projected point along the segment, clamped to [0, 1]
        double t = ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1)) / l2;
        return t < 0 ? 0 : (t > 1 ? 1 : t);
    }

    // Test if a given point is near a given polyline, by an optional margin
    public static boolean isPointNearPolyline(Point pt, Point startPoint, IList__1<Point> points, double margin)
    {
        // The segments are startPoint→points[0], then points[i-1]→points[i]. An empty list tests
        // only the distance to startPoint. The first segment within the margin returns true.
        double mSqr = margin * margin; // Squaring the margin allows you to avoid timing each length by itself
        int count = points.getCount();
        if (count == 0)
            return (pt.getX() - startPoint.getX()) * (pt.getX() - startPoint.getX()) + (pt.getY() - startPoint.getY()) * (pt.getY() - startPoint.getY()) < mSqr;
        double x = pt.getX();
        double y = pt.getY();
        Point startPt = null;
        Point endPt = null;
        double x1 = 0;
        double y1 = 0;
        double x2 = 0;
        double y2 = 0;
        for (int i = 0; i < count; i++)
        {
            // Assign the start point
            if (i == 0)
            {
                startPt = points.getItem(i);
                endPt = startPoint;
            }
            else
            {
                startPt = points.getItem(i);
                endPt = points.getItem(i - 1);
            }

            // Get the line segment represented by the two points and test it
            x1 = endPt.getX();
            y1 = endPt.getY();
            x2 = startPt.getX();
            y2 = startPt.getY();
            if (y1 == y2)
            {
                boolean xCheck = x >= Math.min(x1, x2) - margin && x <= Math.max(x1, x2) + margin;
                boolean yCheck = Math.abs(y1 - y) < margin;
                if (xCheck && yCheck)
                    return true; /* Horizontal line, and present a margin */
            }
            else if (x1 == x2)
            {
                boolean yCheck = y >= Math.min(y1, y2) - margin && y <= Math.max(y1, y2) + margin;
                boolean xCheck = Math.abs(x1 - x) < margin;
                if (xCheck && yCheck)
                    return true; /* Vertical line, and present a margin */
            }
            else
            {
                // And at long last, we get to the hard work!
                // And now we find the distance from the point to that line segment
                // The length of the line segment, squared
                double l2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
                if (l2 == 0)
                    return (x - x1) * (x - x1) + (y - y1) * (y - y1) < mSqr;

                // Return the minimum distance between point pt and the segment
                double t = ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1)) / l2;
                t = t < 0 ? 0 : (t > 1 ? 1 : t);
                double dx = (x1 + t * (x2 - x1)) - x;
                double dy = (y1 + t * (y2 - y1)) - y;
                if (dx * dx + dy * dy < mSqr)
                    return true;
            }
        }
        return false;
    }

    // Whether the point lies within (or on) the circle
    public static boolean isInsideCircle(Point point, Point center, double radius)
    {
        double dx = point.getX() - center.getX();
        double dy = point.getY() - center.getY();
        return dx * dx + dy * dy <= radius * radius;
    }

    /**
     * Whether the angle lies in the sweep from startAngle to endAngle (radians, clockwise on the
     * screen); a sweep of a full turn or more holds every angle.
     */
    public static boolean containsAngle(double angle, double startAngle, double endAngle)
    {
        double turn = 2 * Math.PI;
        double sweep = endAngle - startAngle;
        if (sweep >= turn)
        {
            return true;
        }
        double start = ((startAngle % turn) + turn) % turn;
        double a = ((angle % turn) + turn) % turn;
        if (a < start)
        {
            a += turn;
        }
        return a <= start + sweep;
    }

    // Whether the point lies in the ring slice between the radii and the angles (radians)
    public static boolean pieSliceContainsPoint(Point point, Point center, double startAngle, double endAngle, double radius, double innerRadius)
    {
        double dx = point.getX() - center.getX();
        double dy = point.getY() - center.getY();
        double distanceSquared = dx * dx + dy * dy;
        if (distanceSquared > radius * radius || distanceSquared < innerRadius * innerRadius)
        {
            return false;
        }
        if (distanceSquared == 0)
        {
            return true;
        }
        return containsAngle(getAngleTo(center, point), startAngle, endAngle);
    }

    /**
     * The bounds of a pie slice: its center, the two ends of its arc, and the points of the arc
     * that lie furthest right, down, left and up where the slice's angles (radians) reach them.
     */
    public static Rect getPieSliceBounds(Point center, double startAngle, double endAngle, double radius)
    {
        double left = center.getX(), right = center.getX(), top = center.getY(), bottom = center.getY();
        double[] angles = new double[] { startAngle, endAngle, 0, Math.PI / 2, Math.PI, 3 * Math.PI / 2 };
        for (int i = 0; i < angles.length; i++)
        {
            if (i >= 2 && !containsAngle(angles[i], startAngle, endAngle))
            {
                continue;
            }
            double x = center.getX() + radius * Math.cos(angles[i]);
            double y = center.getY() + radius * Math.sin(angles[i]);
            left = Math.min(left, x);
            right = Math.max(right, x);
            top = Math.min(top, y);
            bottom = Math.max(bottom, y);
        }
        return new Rect(left, top, right - left, bottom - top);
    }

    // Whether the segment a1-a2 crosses (or touches) the segment b1-b2
    public static boolean areLinesIntersectingIntersecting(Point a1, Point a2, Point b1, Point b2)
    {
        double d1 = cross(b1, b2, a1);
        double d2 = cross(b1, b2, a2);
        double d3 = cross(a1, a2, b1);
        double d4 = cross(a1, a2, b2);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0)))
        {
            return true;
        }
        return (d1 == 0 && onSegment(b1, b2, a1)) || (d2 == 0 && onSegment(b1, b2, a2))
                || (d3 == 0 && onSegment(a1, a2, b1)) || (d4 == 0 && onSegment(a1, a2, b2));
    }

    private static double cross(Point o, Point a, Point b)
    {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }

    private static boolean onSegment(Point a, Point b, Point p)
    {
        return p.getX() >= Math.min(a.getX(), b.getX()) && p.getX() <= Math.max(a.getX(), b.getX())
                && p.getY() >= Math.min(a.getY(), b.getY()) && p.getY() <= Math.max(a.getY(), b.getY());
    }

    /**
     * The points where the segment p1-p2 crosses the circle: their count (0, 1 or 2), the first in
     * first, the second in second.
     */
    public static int findLineCircleCollisions(double centerX, double centerY, double radius, Point p1, Point p2, ByRefParam<Point> first, ByRefParam<Point> second)
    {
        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        double fx = p1.getX() - centerX;
        double fy = p1.getY() - centerY;
        double a = dx * dx + dy * dy;
        double b = 2 * (fx * dx + fy * dy);
        double c = fx * fx + fy * fy - radius * radius;
        double disc = b * b - 4 * a * c;
        if (a == 0 || disc < 0)
        {
            return 0;
        }
        double root = Math.sqrt(disc);
        double[] ts = new double[] { (-b - root) / (2 * a), (-b + root) / (2 * a) };
        int count = 0;
        for (int i = 0; i < ts.length; i++)
        {
            if (ts[i] < 0 || ts[i] > 1 || (i == 1 && disc == 0))
            {
                continue;
            }
            Point hit = new Point(p1.getX() + ts[i] * dx, p1.getY() + ts[i] * dy);
            if (count == 0)
            {
                first.value = hit;
            }
            else
            {
                second.value = hit;
            }
            count++;
        }
        return count;
    }
}
