package com.lorvotor.mobile;

/** Base class for geographic triangulating series. */
public abstract class GeographicXYTriangulatingSeriesBase extends GeographicMapSeriesHost
{

	@Override()
    public void serializeCore(RendererSerializer s)
    {
		// Adds no properties; serialization and type reporting are the only overrides.
		super.serializeCore(s);
    }

	/** Returns an object by name reference path */
	@Override()
	public Object findByName(String name)
	{
		return null;
	}

	/** Returns the control type */
	@Override()
	protected String getType()
	{
		return "GeographicXYTriangulatingSeriesBase";
	}
}
