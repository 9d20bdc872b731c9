package com.lorvotor.mobile;

/// <summary>
/// Renders a shape chart using latitude and longitude data. Data can be an external source file or internal series item.
/// </summary>
public abstract class GeographicShapeSeriesBaseBase extends GeographicMapSeriesHost
{
	
	/**
	 * Adds no properties of its own; serializeCore only forwards to GeographicMapSeriesHost, and
	 * findByName always returns null.
	 */
	public GeographicShapeSeriesBaseBase() { super();}
	
	public void serializeCore(RendererSerializer s)
	{
		super.serializeCore(s);
	}
	public Object findByName(String name)
	{
		return null;
	}
	protected String getType()
	{
		return "GeographicShapeSeriesBaseBase";
	}
}
