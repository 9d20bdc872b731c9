/*
 * Converts a Polygon into a serializable list of PointData with the shape's appearance. The points
 * can be rescaled in place to viewport-relative units and are exposed to the caller as a single
 * run of corners. The type tag is "Polygon".
 */
package com.lorvotor.mobile.controls;

class PolygonVisualData extends PrimitiveVisualData
{
	public PolygonVisualData()
	{
		super("polygon1");
		this.setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
	}
	/**
	 * Copies each corner in order through PointData.fromPoint, then fills the inherited appearance
	 * from the polygon's stroke and fill via AppearanceHelper.
	 */
	public PolygonVisualData(String id, Polygon polygon)
	{
		super(id);
		this.setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
		for (int i = 0; i < polygon.getPoints().getCount(); i++)
		{
			this.getPoints().add(PointData.fromPoint(polygon.getPoints().inner[i]));
		}
		AppearanceHelper.getShapeAppearance(this.getAppearance(), polygon);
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
	 * Produces "points: [" on one line, comma-separated "{ x: ..., y: ...}" entries, and a closing
	 * "]" line. With no points, only the two bracket lines are written.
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
	 * After base scaling, replaces each point with ((x - left) / width, (y - top) / height). A
	 * point at the viewport's top-left corner becomes (0, 0) and one at its bottom-right becomes
	 * (1, 1).
	 */
	public void scaleByViewport(RectData viewport)
	{
		super.scaleByViewport(viewport);
		for (int i = 0; i < this.getPoints().getCount(); i++)
		{
			this.getPoints().inner[i] = new PointData((this.getPoints().inner[i].getX() - viewport.getLeft()) / viewport.getWidth(), (this.getPoints().inner[i].getY() - viewport.getTop()) / viewport.getHeight());
		}
	}
	/**
	 * Appends one list to points that holds this polygon's own PointData instances, so the caller
	 * sees them without copying.
	 */
	public void getPointsOverride(List__1<List__1<PointData>> points, GetPointsSettings settings)
	{
		List__1<PointData> l = new List__1<PointData>(new TypeInfo(PointData.class));
		points.add(l);
		for (int i = 0; i < this.getPoints().getCount(); i++)
		{
			l.add(this.getPoints().inner[i]);
		}
	}
	public String getType()
	{
		return "Polygon";
	}
}
