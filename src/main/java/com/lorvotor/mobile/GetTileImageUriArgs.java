/*
 * Carries a map tile's level, X and Y position and image URI between this side and the renderer as
 * event arguments. Each setter marks its property dirty, and both serializeCore and _toEventJson
 * write only dirty properties, so unset values are left out. _fromEventJson reads values back from
 * a string map.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class GetTileImageUriArgs extends BaseRendererElement
{
	private int _tileLevel;
	private int _tilePositionX;
	private int _tilePositionY;
	private String _tileImageUri;
	
	public int getTileLevel()
	{
		return _tileLevel;
	}

	public void setTileLevel(int value)
	{
		markDirty("TileLevel");
		_tileLevel = value;
	}

	public int getTilePositionX()
	{
		return _tilePositionX;
	}

	public void setTilePositionX(int value)
	{
		markDirty("TilePositionX");
		_tilePositionX = value;
	}

	public int getTilePositionY()
	{
		return _tilePositionY;
	}

	public void setTilePositionY(int value)
	{
		markDirty("TilePositionY");
		_tilePositionY = value;
	}

	public String getTileImageUri()
	{
		return _tileImageUri;
	}

	public void setTileImageUri(String value)
	{
		markDirty("TileImageUri");
		_tileImageUri = value;
	}
	
	@Override()
	public void serializeCore(RendererSerializer s)
	{
		super.serializeCore(s);
		// Only properties set through a setter since the dirty state was last cleared are written;
		// a zero tile level that was never set is not sent.
		if (this.isDirty("TileLevel"))
			s.addNumberProp("tileLevel", _tileLevel);
		if (this.isDirty("TilePositionX"))
			s.addNumberProp("tilePositionX", _tilePositionX);
		if (this.isDirty("TilePositionY"))
			s.addNumberProp("tilePositionY", _tilePositionY);
		if (this.isDirty("TileImageUri"))
			s.addStringProp("tileImageUri", _tileImageUri);
	}
	
	@Override
    void _toEventJson(BaseRendererControl control, HashMap<String, String> props)
    {
		super._toEventJson(control, props);

        // The map holds only strings, so each int is written in decimal, for example a tile level
        // of 12 becomes "12".
        if (this.isDirty("TileLevel"))
        	props.put("tileLevel", Integer.valueOf(this._tileLevel).toString());
        if (this.isDirty("TilePositionX"))
        	props.put("tilePositionX", Integer.valueOf(this._tilePositionX).toString());
        if (this.isDirty("TilePositionY"))
        	props.put("tilePositionY", Integer.valueOf(this._tilePositionY).toString());
		if (this.isDirty("TileImageUri"))
	    	props.put("tileImageUri", this._tileImageUri);
	}
	
	@Override
    void _fromEventJson(BaseRendererControl control, HashMap<String, String> props)
    {
		super._fromEventJson(control, props);

    	// A missing key keeps the field's current value; fields are assigned directly, without
    	// markDirty, so values read here are not sent again by the serializers unless set later.
    	if (props.containsKey("tileLevel"))
    	    _tileLevel = returnToInt(props.get("tileLevel"));
    	if (props.containsKey("tilePositionX"))
    	    _tilePositionX = returnToInt(props.get("tilePositionX"));
    	if (props.containsKey("tilePositionY"))
    	    _tilePositionY = returnToInt(props.get("tilePositionY"));
    	if (props.containsKey("tileImageUri"))
    	    _tileImageUri = props.get("tileImageUri");
	}

	/** Returns an object by name reference path */
	public Object findByName(String name)
	{
		// Always returns null, since this element holds no named children.
		return null;
	}

	/** Returns the control type */
	protected String getType()
	{
		return "GetTileImageUriArgs";
	}
}
