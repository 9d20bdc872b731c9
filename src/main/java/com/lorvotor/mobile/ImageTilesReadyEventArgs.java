package com.lorvotor.mobile;

import java.util.HashMap;

/**
 * Specifies the arguments for an ImageTilesReady event of a map.
 */
public class ImageTilesReadyEventArgs extends BaseRendererElement
{
	/**
	* Converts the target Renderer object to a hash object
	*/
	@Override
	public void serializeCore(RendererSerializer obj)
	{
		super.serializeCore(obj);
	}

	/**
	* Initializes an object passed from the event handler within the renderer to the event wrapper.
	*/
	@Override
	void _toEventJson(BaseRendererControl chart, HashMap<String, String> params)
	{
		super._toEventJson(chart, params);
	}

	/**
	* Initializes an object passed from the event wrapper back to the event handler within the renderer.
	*/
	@Override
	void _fromEventJson(BaseRendererControl chart, HashMap<String, String> args)
	{
		super._fromEventJson(chart, args);
	}

	protected String getType() { return "ImageTilesReadyEventArgs"; }

	public Object findByName(String name)
	{
		return null;
	}
}
