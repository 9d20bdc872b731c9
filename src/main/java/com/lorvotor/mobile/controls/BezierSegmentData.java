/*
 * Holds the data form of a Bezier segment: the three points of a BezierSegment are copied in order
 * into a list of PointData. The list can be written out as a points array, rescaled into a
 * viewport's unit space in place, or copied into a caller's list.
 */
package com.lorvotor.mobile.controls;

class BezierSegmentData extends SegmentData {

	private List__1<PointData> _points;
	public List__1<PointData> setPoints(List__1<PointData> value)
	{
		_points = value;
		return value;
	}
	public List__1<PointData> getPoints()
	{
		return _points;
	}
	
	public BezierSegmentData() {
		setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
	}
	
	public BezierSegmentData(BezierSegment s) {
		setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
    	// The order point1, point2, point3 is kept in the list and is the order in which the
    	// points are serialized and handed out.
    	getPoints().add(PointData.fromPoint(s.getPoint1()));
    	getPoints().add(PointData.fromPoint(s.getPoint2()));
    	getPoints().add(PointData.fromPoint(s.getPoint3()));
	}
	
	protected String serializeOverride()
	{
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("points: [");
		// The loop stops at the count or at the first null slot in the backing array, whichever
		// comes first, so entries after a null are never written.
		for(int i = 0; i < getPoints().getCount() && getPoints().inner[i] != null; ++i)
		{
			if(i != 0)
				sb.append(", ");

			// Each point is written as "{ x: X, y: Y}", with ", " between entries.
			sb.append(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ x: ",
					Double.valueOf(getPoints().inner[i].getX())), ", y: "),
					Double.valueOf(getPoints().inner[i].getY())), "}"));
		}
		sb.appendLine("]");
		return sb.toString();
	}
	
    public void scaleByViewport(RectData viewport)
    {
        for(int i = 0; i < getPoints().getCount() && getPoints().inner[i] != null; ++i)
	    {
    		PointData point = getPoints().inner[i];
    		// Each list entry is replaced by a new PointData holding viewport-relative units. For
    		// a viewport with left 10 and width 100, x 60 becomes (60 - 10) / 100 = 0.5. A zero
    		// width or height gives infinity or NaN.
    		getPoints().inner[i] = new PointData((point.getX() - viewport.getLeft()) / viewport.getWidth(), (point.getY() - viewport.getTop()) / viewport.getHeight());
	    }
    }
    
    public void getPointsOverride(List__1<PointData> points, GetPointsSettings settings)
    {
        // This loop has no null check. Each point is copied into a new PointData, so the caller's
        // list holds none of this object's instances.
        for (int i = 0; i < getPoints().getCount(); i++)
        {
        	points.add(new PointData(getPoints().inner[i].getX(), getPoints().inner[i].getY()));
        }
    }
			
	public String getType()
	{
		return "Bezier";
	}
}
