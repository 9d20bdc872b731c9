/*
 * Copies path figures. The collection overload calls the per-figure overload for each figure in
 * order. The per-figure copy builds new arc, line and polyline segment objects, copying their
 * properties through the setters. It then makes a new figure with the source's start point, closed
 * flag and filled flag. Segments of any other type have no case, so the copy can have fewer
 * segments than the source.
 */
package com.lorvotor.mobile.controls;

class PathFigureUtil
{
        public static PathFigureCollection duplicate(PathFigureCollection figures)
        {
        PathFigureCollection returnValue = new PathFigureCollection();

        IEnumerator__1<PathFigure> figureEnumerator = figures.getEnumerator();
        while (figureEnumerator.moveNext())
        {
            // A null figure in the source collection is duplicated as null, so the copy keeps the
            // same count and positions.
            returnValue.add(duplicate(figureEnumerator.getCurrent()));
        }

        return returnValue;
        }

        public static PathFigure duplicate(PathFigure figure)
        {
            final class DuplicateClosure {
                public PathSegmentCollection segments;
            }
            final DuplicateClosure closure = new DuplicateClosure();
        // A null figure gives a null copy instead of an exception.
        if (figure == null)
        {
            return null;
        }
        closure.segments = new PathSegmentCollection();

        // Bezier segments are not copied.
        IEnumerator__1<PathSegment> segmentEnumerator = figure.getSegments().getEnumerator();
        while (segmentEnumerator.moveNext())
        {
            PathSegment item = segmentEnumerator.getCurrent();
            switch (item.getType())
            {
                case ARC:
                    ArcSegment s1 = (ArcSegment)item;
                    ArcSegment item2 = new ArcSegment();

                    item2.setIsLargeArc(s1.getIsLargeArc());
                    item2.setPoint(s1.getPoint());
                    item2.setRotationAngle(s1.getRotationAngle());
                    item2.setSize(s1.getSize());
                    item2.setSweepDirection(s1.getSweepDirection());

                    closure.segments.add(item2);
                    break;
                case LINE:
                    LineSegment s2 = (LineSegment)item;
                    LineSegment item3 = new LineSegment();

                    item3.setPoint(s2.getPoint());

                    closure.segments.add(item3);
                    break;
                case POLY_LINE:
                    PolyLineSegment s3 = (PolyLineSegment)item;
                    PolyLineSegment item4 = new PolyLineSegment();
                    // Each point is added to the new segment's own points collection, so the
                    // copied segment does not share the source's collection object.
                    IEnumerator__1<Point> pointEnumerator = s3.getPoints().getEnumerator();
                    while (pointEnumerator.moveNext())
                    {
                        item4.getPoints().add(pointEnumerator.getCurrent());
                    }

                    closure.segments.add(item4);
                    break;
                case BEZIER:
                    break;
                case POLY_BEZIER:
                    break;
            }
        }

        PathFigure duplicate = new PathFigure();
        duplicate.setIsClosed(figure.getIsClosed());
        duplicate.setIsFilled(figure.getIsFilled());
        duplicate.setStartPoint(figure.getStartPoint());
        // The new segment collection replaces the empty one that the PathFigure constructor
        // created.
        duplicate.setSegments(closure.segments);
        return duplicate;
        }
    }
