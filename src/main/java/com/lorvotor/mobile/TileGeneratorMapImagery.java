/*
 * Map imagery that holds a tile generator and writes it to the serializer only after the setter
 * has marked it dirty.
 */
package com.lorvotor.mobile;

public class TileGeneratorMapImagery extends GeographicMapImagery
{
	private TileGenerator _tileGenerator;
	public TileGenerator getTileGenerator()
	{
		return _tileGenerator;
	}
	public void setTileGenerator( TileGenerator value )
	{
		markDirty( "TileGenerator" );
		_tileGenerator = value;
	}
	public void serializeCore( RendererSerializer serializer )
	{
		super.serializeCore( serializer );
		if( isDirty( "TileGenerator" ) )
		{
			// The generator must also implement JsonSerializable; otherwise this cast throws
			// ClassCastException during serialization.
			serializer.addSerializableProp( "tileGenerator", ( JsonSerializable ) _tileGenerator );
		}
	}
	public Object findByName( String name )
	{
		return null;
	}
	protected String getType()
	{
		return "TileGeneratorMapImagery";
	}
}
