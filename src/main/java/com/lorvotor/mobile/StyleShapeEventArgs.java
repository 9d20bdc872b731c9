/*
 * Carries the item and shape styling (fill, stroke, stroke thickness, opacity) for a shape-styling
 * event exchanged with the renderer. Each setter marks its property dirty, and serializeCore and
 * _toEventJson then write only dirty properties, so a value that was never set is not sent.
 * _fromEventJson reads values back from incoming string data without marking them dirty. The item
 * goes through onRefChanged, which can report a reference string that is kept in _itemRef.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class StyleShapeEventArgs extends BaseRendererElement
{
	private Object _item;
	/**
	 * Reference string for the item, set only by the onRefChanged callbacks below, which also mark
	 * ItemRef dirty.
	 */
	private String _itemRef;
	private String _shapeFill;
	private String _shapeStroke;
	private double _shapeStrokeThickness;
	private double _shapeOpacity;
	public Object getItem()
	{
		return _item;
	}
	public void setItem( Object value )
	{
		// The previous item is captured before the field changes so onRefChanged receives both old
		// and new values; if it invokes the callback, the reported ref goes into _itemRef and
		// ItemRef is marked dirty.
		Object oldValue = _item;
		markDirty( "Item" );
		_item = value;
		final StyleShapeEventArgs self = this;
		onRefChanged( "Item", oldValue, value, false, new IOnRefChanged()
		{
			@Override
			public void refChanged( String newRef, Object oldValue, Object newValue )
			{
				self._itemRef = newRef;
				markDirty( "ItemRef" );
			}
		} );
	}
	/**
	 * Unlike setItem, this leaves _item unchanged and passes the script string to onRefChanged
	 * with the flag set to true, so only the ref path can change here.
	 */
	public void setItemScript( String value )
	{
		Object oldValue = _item;
		markDirty( "Item" );
		final StyleShapeEventArgs self = this;
		onRefChanged( "Item", oldValue, value, true, new IOnRefChanged()
		{
			@Override
			public void refChanged( String newRef, Object oldValue, Object newValue )
			{
				self._itemRef = newRef;
				markDirty( "ItemRef" );
			}
		} );
	}
	public String getShapeFill()
	{
		return _shapeFill;
	}
	public void setShapeFill( String value )
	{
		markDirty( "ShapeFill" );
		_shapeFill = value;
	}
	public String getShapeStroke()
	{
		return _shapeStroke;
	}
	public void setShapeStroke( String value )
	{
		markDirty( "ShapeStroke" );
		_shapeStroke = value;
	}
	public double getShapeStrokeThickness()
	{
		return _shapeStrokeThickness;
	}
	public void setShapeStrokeThickness( double value )
	{
		markDirty( "ShapeStrokeThickness" );
		_shapeStrokeThickness = value;
	}
	public double getShapeOpacity()
	{
		return _shapeOpacity;
	}
	public void setShapeOpacity( double value )
	{
		markDirty( "ShapeOpacity" );
		_shapeOpacity = value;
	}
	/**
	 * Writes only the four style values; the item is not written here and reaches outgoing event
	 * data only through _toEventJson.
	 */
	public void serializeCore( RendererSerializer serializer )
	{
		super.serializeCore( serializer );
		if( isDirty( "ShapeFill" ) )
		{
			serializer.addStringProp( "shapeFill", _shapeFill );
		}
		if( isDirty( "ShapeStroke" ) )
		{
			serializer.addStringProp( "shapeStroke", _shapeStroke );
		}
		if( isDirty( "ShapeStrokeThickness" ) )
		{
			serializer.addNumberProp( "shapeStrokeThickness", _shapeStrokeThickness );
		}
		if( isDirty( "ShapeOpacity" ) )
		{
			serializer.addNumberProp( "shapeOpacity", _shapeOpacity );
		}
	}
	@Override
	void _toEventJson( BaseRendererControl view, HashMap<String, String> d )
	{
		super._toEventJson( view, d );
		if( isDirty( "Item" ) )
		{
			d.put( "item", objectToParam( _item ) );
		}
		if( isDirty( "ShapeFill" ) )
		{
			d.put( "shapeFill", _shapeFill );
		}
		if( isDirty( "ShapeStroke" ) )
		{
			d.put( "shapeStroke", _shapeStroke );
		}
		if( isDirty( "ShapeStrokeThickness" ) )
		{
			// Numbers are sent as Java double text, for example 0.5 becomes "0.5" and 2 becomes
			// "2.0".
			d.put( "shapeStrokeThickness", ( new Double( _shapeStrokeThickness ) ).toString() );
		}
		if( isDirty( "ShapeOpacity" ) )
		{
			d.put( "shapeOpacity", ( new Double( _shapeOpacity ) ).toString() );
		}
	}
	/**
	 * Takes the item and the style values present in the incoming data, without marking them dirty.
	 */
	@Override
	void _fromEventJson( BaseRendererControl view, HashMap<String, String> d )
	{
		super._fromEventJson( view, d );
		if( d.containsKey( "item" ) )
		{
			_item =  convertReturnValue( d.get( "item" ) ) ;
		}
		if( d.containsKey( "shapeFill" ) )
		{
			_shapeFill = d.get( "shapeFill" );
		}
		if( d.containsKey( "shapeStroke" ) )
		{
			_shapeStroke = d.get( "shapeStroke" );
		}
		if( d.containsKey( "shapeStrokeThickness" ) )
		{
			_shapeStrokeThickness = returnToDouble( d.get( "shapeStrokeThickness" ) );
		}
		if( d.containsKey( "shapeOpacity" ) )
		{
			_shapeOpacity = returnToDouble( d.get( "shapeOpacity" ) );
		}
	} 

	public Object findByName( String name )
	{
		return null;
	}
	protected String getType()
	{
		return "StyleShapeEventArgs";
	}
}
