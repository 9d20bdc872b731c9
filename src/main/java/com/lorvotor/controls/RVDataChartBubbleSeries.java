/*
 * Wraps a native bubble series in the same create-or-adopt pattern as the bar series, with numeric
 * X and Y axes. Setup uses circle markers, the theme's transition duration and a radius scale
 * bounded by the scatter visualization's bubble radius limits. The X, Y, radius and label member
 * paths name the data fields that each bubble reads.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaBubbleSeries;
import com.lorvotor.mobile.controls.IgaNumericXAxis;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaSizeScale;

public class RVDataChartBubbleSeries
	extends RVDataChartMarkerSeries
	implements IRVDataVisualizationNativeElement
{
	IgaBubbleSeries _bubbleSeries;
	
	public RVDataChartBubbleSeries()
	{
		_bubbleSeries = new IgaBubbleSeries();
		setupNativeElement( _bubbleSeries );
	}
	
	/**
	 * An IgaBubbleSeries argument is adopted without running setup, so it keeps its own markers,
	 * duration and radius scale; any other value gets a new configured series.
	 */
	public RVDataChartBubbleSeries( Object nativeSeries )
	{
		if ( nativeSeries instanceof IgaBubbleSeries )
		{
			_bubbleSeries = (IgaBubbleSeries)nativeSeries;
			return;
		}
		
		_bubbleSeries = new IgaBubbleSeries();
		setupNativeElement( _bubbleSeries );
	}

	@Override
	public Object getNativeElement()
	{
		return _bubbleSeries;
	}

	/**
	 * The parameter is unused; _bubbleSeries must already be assigned. Unlike the bar series, no
	 * transition mode is set, only the duration.
	 */
	@Override
	public void setupNativeElement(Object nativeElement)
	{
		setMarkerType( RVDataChartMarkerShape.CIRCLE );
		_bubbleSeries.setTransitionInDuration( (int)( ThemeManager.theme().getVisualizeAnimationDuration() * 1000.0 ) );

		// Bubble radii are mapped onto the range between BUBBLE_RADIUS_MINIMUM and
		// BUBBLE_RADIUS_MAXIMUM.
		IgaSizeScale sizeScale = new IgaSizeScale();
		sizeScale.setMinimumValue( ScatterDataChartVisualization.BUBBLE_RADIUS_MINIMUM );
		sizeScale.setMaximumValue( ScatterDataChartVisualization.BUBBLE_RADIUS_MAXIMUM );
		
		_bubbleSeries.setRadiusScale( sizeScale );
	}

	@Override
	public Object getSeriesElement()
	{
		return getNativeElement();
	}

	/**
	 * Hit-tests in series pixel space and casts the native item, which must be a
	 * DataVisualizationItemData.
	 */
	@Override
	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point)
	{
		IgaPoint aPoint = new IgaPoint( point.x, point.y );
		
		return (DataVisualizationItemData)_bubbleSeries.getItemFromSeriesPixel( aPoint );
	}
	
	public Object getXAxis()
	{
		return _bubbleSeries.getXAxis();
	}
	
	public Object getYAxis()
	{
		return _bubbleSeries.getYAxis();
	}
	
	public void setLabelMemberPath( String value )
	{
		_bubbleSeries.setLabelMemberPath( value );
	}
	
	public void setRadiusMemberPath( String value )
	{
		_bubbleSeries.setRadiusMemberPath( value );
	}
	
	public void setXMemberPath( String value )
	{
		_bubbleSeries.setXMemberPath( value );
	}
	
	public void setYMemberPath( String value )
	{
		_bubbleSeries.setYMemberPath( value );
	}
	
	public void setXAxis( RVDataChartNumericXAxis value )
	{
		IgaNumericXAxis nativeAxis = (IgaNumericXAxis)value.getNativeElement();

		_bubbleSeries.setXAxis( nativeAxis );
	}

	/**
	 * The wrapper's native element must be an IgaNumericYAxis, or the cast throws.
	 */
	public void setYAxis( RVDataChartNumericYAxis value )
	{
		IgaNumericYAxis nativeAxis = (IgaNumericYAxis)value.getNativeElement();
		
		_bubbleSeries.setYAxis( nativeAxis );
	}
}
