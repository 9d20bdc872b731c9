/*
 * One figure of a path: a start point, a collection of segments, and flags for whether the shape
 * is filled and whether it is closed. A new figure starts with an empty segment collection, is
 * filled and not closed. Its start point stays null until it is set.
 */
package com.lorvotor.mobile.controls;

class PathFigure
{
        public PathFigure()
        {
            setSegments(new PathSegmentCollection());
            setIsClosed(false);
            setIsFilled(true);
        }

        private PathSegmentCollection _segments;
        public PathSegmentCollection setSegments(PathSegmentCollection value) {return _segments= value; }
        public PathSegmentCollection getSegments() { return _segments; }

        private Point _startPoint;
        public Point setStartPoint(Point value) {return _startPoint= value; }
        public Point getStartPoint() { return _startPoint; }

        private boolean _isFilled;
        public boolean setIsFilled(boolean value) {return _isFilled= value; }
        public boolean getIsFilled() { return _isFilled; }

        private boolean _isClosed;
        public boolean setIsClosed(boolean value) {return _isClosed= value; }
        public boolean getIsClosed() { return _isClosed; }
    }
