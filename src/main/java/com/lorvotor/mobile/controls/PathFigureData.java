/*
 * Snapshot of a path figure for visual data: a start point and a list of segment data built from
 * each of the figure's segments by its type. serialize writes the figure as text with unquoted
 * keys. scaleByViewport changes coordinates into fractions of a rectangle. getPointsOverride adds
 * one point list per figure to a caller's collection of figures.
 */
package com.lorvotor.mobile.controls;

class PathFigureData implements IVisualData
{
        public PathFigureData()
        {
            setSegments(new List__1(new TypeInfo(SegmentData.class)));
            // With no source figure, the start point is set to NaN on both axes rather than left
            // null.
            setStartPoint(new PointData(Double.NaN, Double.NaN));
        }

        public PathFigureData(PathFigure fig)
        {
            setSegments(new List__1(new TypeInfo(SegmentData.class)));
            setStartPoint(PointData.fromPoint(fig.getStartPoint()));

            for(int i = 0; i < fig.getSegments().getCount(); i++)
            {
                PathSegment ps = fig.getSegments().inner[i];
                SegmentData sd = null;
                // Any segment type outside these five cases leaves sd null, and null is still
                // added, so segment indices stay aligned with the figure's segments.
                switch(ps.getType())
                {
                    case LINE:
                        sd = new LineSegmentData((LineSegment)ps);
                        break;
                    case POLY_LINE:
                        sd = new PolylineSegmentData((PolyLineSegment)ps);
                        break;
                    case ARC:
                        sd = new ArcSegmentData((ArcSegment)ps);
                        break;
                    case POLY_BEZIER:
                        sd = new PolyBezierSegmentData((PolyBezierSegment)ps);
                        break;
                    case BEZIER:
                        sd = new BezierSegmentData((BezierSegment)ps);
                        break;
                }

                getSegments().add(sd);
            }
        }

        private PointData _startPoint;
        public PointData setStartPoint(PointData value) {return _startPoint= value; }
        public PointData getStartPoint() { return _startPoint; }

        private List__1<SegmentData> _segments;
        public List__1<SegmentData> setSegments(List__1<SegmentData> value) {return _segments= value; }
        public List__1<SegmentData> getSegments() { return _segments; }

        public String serialize()
        {
            IGStringBuilder sb = new IGStringBuilder();
            sb.appendLine("{");

            if(getStartPoint() != null)
            {
                sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("startPoint: { x: ", getStartPoint().getX()), ", y: "), getStartPoint().getY()), "}, "));
            }

            sb.appendLine("segments: [");
            for(int i = 0; i < getSegments().getCount(); i++)
            {
                // A separator goes before every segment except the first, so the list has no
                // trailing comma.
                if(i != 0)
                {
                    sb.append(", ");
                }
                sb.append(getSegments().inner[i].serialize());
            }
            sb.appendLine("]");

            sb.appendLine("}");
            return sb.toString();
        }

        public void scaleByViewport(RectData rect)
        {
            if(getStartPoint() != null)
            {
                // This maps the point to a fraction of the viewport. For example, with left 10,
                // top 20, width 100 and height 50, the point (60,45) becomes (0.5,0.5). A zero
                // width or height gives infinite or NaN coordinates.
                setStartPoint(new PointData((getStartPoint().getX() - rect.getLeft()) / rect.getWidth(), (getStartPoint().getY() - rect.getTop()) / rect.getHeight()));
            }

            for(int i = 0; i < getSegments().getCount(); i++)
            {
                getSegments().inner[i].scaleByViewport(rect);
            }
        }

        public void getPointsOverride(List__1<List__1<PointData>> figurePoints, GetPointsSettings settings)
        {
            List__1<PointData> segPoints = new List__1(new TypeInfo(PointData.class));
            // Every call adds exactly one new list for this figure. The start point and all
            // segment points go into that list, in segment order.
            figurePoints.add(segPoints);

            if(!settings.getIgnoreFigureStartPoint())
                segPoints.add(new PointData(getStartPoint().getX(), getStartPoint().getY()));

            for(int i = 0; i < getSegments().getCount(); i++)
                getSegments().inner[i].getPointsOverride(segPoints, settings);
        }
    }
