/*
 * Event data holding one integer status; the setter marks it dirty, it is written to the
 * serializer and to outgoing event data only while dirty, and it is read back from incoming data.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class TriangulationStatusEventArgs extends BaseRendererElement
{
	private int _currentStatus;
	public int getCurrentStatus()
	{
		return _currentStatus;
	}
	public void setCurrentStatus( int value )
	{
		markDirty( "CurrentStatus" );
		_currentStatus = value;
	}
	public void serializeCore( RendererSerializer serializer )
	{
		super.serializeCore( serializer );
		if( isDirty( "CurrentStatus" ) )
		{
			serializer.addNumberProp( "currentStatus", _currentStatus );
		}
	}
	@Override
	void _toEventJson( BaseRendererControl view, HashMap<String, String> d )
	{
		super._toEventJson( view, d );
		if( isDirty( "CurrentStatus" ) )
		{
			// Sent as decimal text, for example 3 becomes "3".
			d.put( "currentStatus", ( new Integer( _currentStatus ) ).toString() );
		}
	}
	@Override
	void _fromEventJson( BaseRendererControl view, HashMap<String, String> d )
	{
		super._fromEventJson( view, d );
		if( d.containsKey( "currentStatus" ) )
		{
			// Only a present key overwrites the status; when the key is absent the previous value
			// stays.
			_currentStatus = returnToInt( d.get( "currentStatus" ) );
		}
	} 

	public Object findByName( String name )
	{
		return null;
	}
	protected String getType()
	{
		return "TriangulationStatusEventArgs";
	}
}
