package com.lorvotor.mobile;

/** Base class for geographic symbol series. */
public abstract class GeographicSymbolSeriesBase extends GeographicMapSeriesHost
{

	@Override()
    public void serializeCore(RendererSerializer s)
    {
		// Adds no properties of its own, so everything serialized comes from the host.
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
		return "GeographicSymbolSeriesBase";
	}
}
