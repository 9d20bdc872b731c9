/*
 * Serializable visual data for a path or line shape. The shape's geometry becomes a list of
 * GeometryData, and AppearanceHelper copies its appearance. Serialization, viewport scaling and
 * point collection each walk that list in order. Scaling applies the base class's scaling first.
 */
package com.lorvotor.mobile.controls;

class PathVisualData extends PrimitiveVisualData
{
	private List__1<GeometryData> _data = null;

	public PathVisualData()
	{
		super("path1");
		this.setData(new List__1<GeometryData>(new TypeInfo(GeometryData.class)));
	}

	public PathVisualData(String name, Path path)
	{
		super(name);
		List__1<GeometryData> pathData = AppearanceHelper.fromGeometry(path.getData());
		this.setData(pathData);
		AppearanceHelper.getShapeAppearance(this.getAppearance(), path);
	}

	public PathVisualData(String name, Line line)
	{
		super(name);
		this.setData(AppearanceHelper.fromLineData(line));
		AppearanceHelper.getShapeAppearance(this.getAppearance(), line);
	}

	public List__1<GeometryData> setData(List__1<GeometryData> value)
	{
		this._data = value;
		return value;
	}
	public List__1<GeometryData> getData()
	{
		return this._data;
	}

	protected String serializeOverride()
	{
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("data: [");
		for (int i = 0; i < this.getData().getCount(); i++)
		{
			if (i != 0)
				sb.append(", ");

			// Null entries are written as the text "null", so each list entry keeps its slot:
			// entries a and null serialize as "a, null" between the brackets.
			sb.append(this.getData().inner[i] != null ? this.getData().inner[i].serialize() : "null");
		}

		sb.appendLine("]");
		return sb.toString();
	}

	@Override
	public void scaleByViewport(RectData viewport)
	{
		super.scaleByViewport(viewport);
		IEnumerator__1<GeometryData> enumerator = this.getData().getEnumerator();
		while (enumerator.moveNext())
		{
			enumerator.getCurrent().scaleByViewport(viewport);
		}
	}

	/**
	 * Each geometry appends its own point lists to all, so the result follows list order.
	 */
	public void getPointsOverride(List__1<List__1<PointData>> all, GetPointsSettings settings)
	{
		for (int i = 0; i < this.getData().getCount(); i++)
		{
			this.getData().inner[i].getPointsOverride(all, settings);
		}
	}

	@Override
	public String getType()
	{
		return "Path";
	}
}
