package com.lorvotor.mobile;

///<summary>
/// Represents map tile images from OpenStreetMap.
///</summary>
public class OpenStreetMapImagery extends GeographicMapImagery
{
    // Private Properties

    private String _tilePath;

    ///<summary>
    /// Gets or sets the path at which OpenStreetMap tiles will be loaded.
    ///</summary>
    public String getTilePath()
	{
		return _tilePath;
	}
	/**
	 * Marks the property dirty before storing, so tilePath is serialized once this is called, even
	 * when the value is null.
	 */
	public void setTilePath(String value)
	{
		markDirty("TilePath");
		_tilePath = value;
	}

	@Override
	public void serializeCore(RendererSerializer ser)
	{
		super.serializeCore(ser);
		 if(isDirty("TilePath"))
		     ser.addStringProp("tilePath", _tilePath);
	}
	/**
	 * Always null; this element has no named children.
	 */
	@Override
	public Object findByName(String name)
	{
	
		return null;
	}
	@Override
	protected String getType()
	{
		return "OpenStreetMapImagery";
	}

}
