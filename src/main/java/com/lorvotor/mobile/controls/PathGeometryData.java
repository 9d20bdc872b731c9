/*
 * Holds a path's figures as serializable geometry data. Viewport scaling and point collection are
 * passed on to each figure in list order. The constructor installs an empty figure list, so
 * getFigures returns null only after setFigures(null).
 */
package com.lorvotor.mobile.controls;

class PathGeometryData extends GeometryData
{
	private List__1<PathFigureData> _figures = null;

	public PathGeometryData()
	{
		this.setFigures(new List__1<PathFigureData>(new TypeInfo(PathFigureData.class)));
	}

	public List__1<PathFigureData> setFigures(List__1<PathFigureData> value)
	{
		this._figures = value;
		return value;
	}
	public List__1<PathFigureData> getFigures()
	{
		return this._figures;
	}

	/**
	 * The output is the line "figures: [", then each figure's own serialization joined by ", ",
	 * then "]". An empty list gives just the two bracket lines.
	 */
	protected String serializeOverride()
	{
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("figures: [");
		for (int i = 0; i < this.getFigures().getCount(); i++)
		{
			if (i != 0)
				sb.append(", ");

			sb.append(this.getFigures().inner[i].serialize());
		}

		sb.appendLine("]");
		return sb.toString();
	}

	public void scaleByViewport(RectData viewport)
	{
		IEnumerator__1<PathFigureData> enumerator = this.getFigures().getEnumerator();
		while (enumerator.moveNext())
		{
			enumerator.getCurrent().scaleByViewport(viewport);
		}
	}

	public void getPointsOverride(List__1<List__1<PointData>> all, GetPointsSettings settings)
	{
		for (int i = 0; i < this.getFigures().getCount(); i++)
		{
			this.getFigures().inner[i].getPointsOverride(all, settings);
		}
	}

	public String getType()
	{
		return "Path";
	}
}
