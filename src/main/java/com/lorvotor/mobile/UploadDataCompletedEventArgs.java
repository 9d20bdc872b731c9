/*
 * Event data for a finished data upload; it adds no fields, each override only delegates to
 * AsyncCompletedEventArgs, and getType supplies its own type name.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class UploadDataCompletedEventArgs extends AsyncCompletedEventArgs
{
	public void serializeCore( RendererSerializer serializer )
	{
		super.serializeCore( serializer );
	}
	@Override
	void _toEventJson( BaseRendererControl view, HashMap<String, String> d )
	{
		super._toEventJson( view, d );
	}
	@Override
	void _fromEventJson( BaseRendererControl view, HashMap<String, String> d )
	{
		super._fromEventJson( view, d );
	} 

	public Object findByName( String name )
	{
		return null;
	}
	protected String getType()
	{
		return "UploadDataCompletedEventArgs";
	}
}
