/*
 * Brush scale configured by a value range and an optional logarithmic mode with an integer base.
 * Each setter marks its property dirty before storing the value, and serializeCore adds only dirty
 * properties after the base class output, so values never set are left out of the serialized form.
 */
package com.lorvotor.mobile;

public class ValueBrushScale extends BrushScale
{
	private double _minimumValue;
	private double _maximumValue;
	private boolean _isLogarithmic;
	private int _logarithmBase;
	public double getMinimumValue()
	{
		return _minimumValue;
	}
	public void setMinimumValue( double value )
	{
		markDirty( "MinimumValue" );
		_minimumValue = value;
	}
	public double getMaximumValue()
	{
		return _maximumValue;
	}
	public void setMaximumValue( double value )
	{
		markDirty( "MaximumValue" );
		_maximumValue = value;
	}
	public boolean getIsLogarithmic()
	{
		return _isLogarithmic;
	}
	public void setIsLogarithmic( boolean value )
	{
		markDirty( "IsLogarithmic" );
		_isLogarithmic = value;
	}
	public int getLogarithmBase()
	{
		return _logarithmBase;
	}
	/**
	 * Any int is accepted and stored as given, and it is later written as a number property.
	 */
	public void setLogarithmBase( int value )
	{
		markDirty( "LogarithmBase" );
		_logarithmBase = value;
	}
	public void serializeCore( RendererSerializer serializer )
	{
		// Base class properties are written first, then minimum, maximum, logarithmic flag and
		// base in that fixed order.
		super.serializeCore( serializer );
		if( isDirty( "MinimumValue" ) )
		{
			serializer.addNumberProp( "minimumValue", _minimumValue );
		}
		if( isDirty( "MaximumValue" ) )
		{
			serializer.addNumberProp( "maximumValue", _maximumValue );
		}
		if( isDirty( "IsLogarithmic" ) )
		{
			serializer.addBooleanProp( "isLogarithmic", _isLogarithmic );
		}
		if( isDirty( "LogarithmBase" ) )
		{
			serializer.addNumberProp( "logarithmBase", _logarithmBase );
		}
	}
	public Object findByName( String name )
	{
		return null;
	}
	protected String getType()
	{
		return "ValueBrushScale";
	}
}
