package com.lorvotor.mobile;

/// <summary>
/// Renders a bubble chart using latitude and longitude data.
/// </summary>
public abstract class GeographicProportionalSymbolSeriesBase extends GeographicMapSeriesHost
{
	
	public GeographicProportionalSymbolSeriesBase() { super();}
	
	/**
	 * Adds no properties; serializeCore only forwards to GeographicMapSeriesHost, and findByName
	 * always returns null.
	 */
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
		return "GeographicProportionalSymbolSeriesBase";
	}
}
