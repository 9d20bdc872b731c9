/*
 * Wraps a polyline's points for serialization and viewport scaling. Each point is converted into a
 * PointData and the shared appearance is copied from the shape. Points are kept in a mutable list,
 * so scaleByViewport rewrites them in place and later calls see the scaled values.
 * getPointsOverride adds this list as a single run to the caller's list of runs.
 */
package com.lorvotor.mobile.controls;

class PolyLineVisualData extends PrimitiveVisualData
{
	public PolyLineVisualData()
	{
		super("polyLine1");
		this.setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
	}
	/**
	 * Copies each point of the Polyline's PointCollection, in order, through PointData.fromPoint.
	 * Stroke and fill come from AppearanceHelper and are written into the appearance object
	 * created by the base class.
	 */
	public PolyLineVisualData(String id, Polyline path)
	{
		super(id);
		this.setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
		for (int i = 0; i < path.getPoints().getCount(); i++)
		{
			this.getPoints().add(PointData.fromPoint(path.getPoints().inner[i]));
		}
		AppearanceHelper.getShapeAppearance(this.getAppearance(), path);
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
	 * Writes "points: [" on its own line, then each point as an "{ x: ..., y: ...}" entry
	 * separated by ", ", then the closing bracket line. An empty list still produces both bracket
	 * lines.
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
	 * Maps each point into viewport-relative units after the base scaling. For example, with left
	 * 100, top 50, width 200 and height 100, the point (200, 100) becomes (0.5, 0.5).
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
	 * Adds one new list per call to points, holding the same PointData objects as this shape
	 * rather than copies.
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
		return "Polyline";
	}
}
