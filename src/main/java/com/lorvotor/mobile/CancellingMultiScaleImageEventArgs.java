/*
 * Event arguments carrying one uri string. _toEventJson copies it into the property map only when
 * setUri has marked it, and _fromEventJson assigns the field directly, so an incoming uri is
 * stored without setting any dirty flag.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class CancellingMultiScaleImageEventArgs extends BaseRendererElement
{

	private String _uri;

	public String getUri() {return _uri;}
	public void setUri(String value) {markDirty("Uri"); _uri = value;}

	public void serializeCore(RendererSerializer src)
	{
		super.serializeCore(src);

		if(isDirty("Uri"))
		{
			src.addStringProp("uri", _uri);
		}

	}
	void _toEventJson(BaseRendererControl ctrl, HashMap<String, String> propertiesJSON)
	{
		super._toEventJson(ctrl, propertiesJSON);

		if(isDirty("Uri"))
		{
			propertiesJSON.put("uri", this._uri);
		}

	}

	void _fromEventJson(BaseRendererControl ctrl, HashMap<String, String> propertiesJSON)
	{
		super._fromEventJson(ctrl, propertiesJSON);

		if(propertiesJSON.containsKey("uri"))
		{
			_uri = propertiesJSON.get("uri");
		}

	}

	public Object findByName(String name)
	{
		return null;
	}

	protected String getType()
	{
		return "CancellingMultiScaleImageEventArgs";
	}
}
