/*
 * Holds the points of a polyline segment as PointData for serialization, viewport scaling and
 * point collection. Unlike the shape-level visual data, its scaling does not call a base method.
 * Its point collection appends copies to one flat list instead of adding a separate run.
 */
package com.lorvotor.mobile.controls;

class PolylineSegmentData extends SegmentData
{
	public PolylineSegmentData()
	{
		this.setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
	}
	/**
	 * Copies each point of the segment, in order, through PointData.fromPoint. No appearance is
	 * read here.
	 */
	public PolylineSegmentData(PolyLineSegment p)
	{
		this.setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
		for (int i = 0; i < p.getPoints().getCount(); i++)
		{
			this.getPoints().add(PointData.fromPoint(p.getPoints().inner[i]));
		}
	}
	private List__1<PointData> _points;
	public List__1<PointData> setPoints(List__1<PointData> value)
	{
		return _points = value;
	}
	public List__1<PointData> getPoints()
	{
		return _points;
	}
	/**
	 * Emits "points: [", comma-separated "{ x: ..., y: ...}" entries, and then a "]" line.
	 */
	protected String serializeOverride()
	{
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("points: [");
		for (int i = 0; i < this.getPoints().getCount(); i++)
		{
			if (i != 0)
			{
				sb.append(", ");
			}
			sb.append(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ x: ", Double.valueOf(this.getPoints().inner[i].getX())), ", y: "), Double.valueOf(this.getPoints().inner[i].getY())), "}"));
		}
		sb.appendLine("]");
		return sb.toString();
	}
	/**
	 * Converts each point to viewport fractions in place. For example, with left 0, top 0, width
	 * 50 and height 20, the point (25, 5) becomes (0.5, 0.25).
	 */
	public void scaleByViewport(RectData viewport)
	{
		for (int i = 0; i < this.getPoints().getCount(); i++)
		{
			this.getPoints().inner[i] = new PointData((this.getPoints().inner[i].getX() - viewport.getLeft()) / viewport.getWidth(), (this.getPoints().inner[i].getY() - viewport.getTop()) / viewport.getHeight());
		}
	}
	/**
	 * Appends a fresh PointData copy of each point to the caller's flat list, so later edits to
	 * that list leave this segment's points unchanged.
	 */
	public void getPointsOverride(List__1<PointData> points, GetPointsSettings settings)
	{
		for (int i = 0; i < this.getPoints().getCount(); i++)
		{
			points.add(new PointData(this.getPoints().inner[i].getX(), this.getPoints().inner[i].getY()));
		}
	}
	public String getType()
	{
		return "Polyline";
	}
}
