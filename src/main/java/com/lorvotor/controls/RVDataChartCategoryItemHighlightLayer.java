/*
 * Wraps a category item highlight layer that draws a circle marker over the hovered item of one
 * target series. It uses a default brush until setBrush replaces it. The target is the native
 * series object, or, for stacked fragments, the series title.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryItemHighlightType;
import com.lorvotor.mobile.controls.IgaCategoryItemHighlightLayer;
import com.lorvotor.mobile.controls.IgaSeries;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;
import com.lorvotor.mobile.controls.MarkerType;

public class RVDataChartCategoryItemHighlightLayer
	implements IRVDataVisualizationNativeElement
{
	IgaCategoryItemHighlightLayer _highlightLayer;
	
	public RVDataChartCategoryItemHighlightLayer()
	{
		_highlightLayer = new IgaCategoryItemHighlightLayer();
		setupNativeElement( _highlightLayer );
	}

	@Override
	public Object getNativeElement()
	{
		return _highlightLayer;
	}

	@Override
	public void setupNativeElement(Object nativeElement)
	{
		_highlightLayer.setHighlightType( CategoryItemHighlightType.MARKER );
		_highlightLayer.setMarkerType( MarkerType.CIRCLE );
		_highlightLayer.setBrush( new IgaSolidColorBrush( 0xFFFF0000 ) );
	}

	public void setBrush( int value )
	{
		_highlightLayer.setBrush( new IgaSolidColorBrush( value ) );
	}

	/**
	 * A plain native series is targeted directly. A stacked fragment is targeted by name, which
	 * requires the wrapper to be an RVDataChartSeries for its title. Any other native type leaves
	 * the target unchanged.
	 */
	public void setTargetSeries( IRVDataVisualizationNativeElement value )
	{
		Object nativeSeries = value.getNativeElement();
		if ( nativeSeries instanceof IgaSeries )
		{
			_highlightLayer.setTargetSeries( (IgaSeries)value.getNativeElement() );
		}
		else if ( nativeSeries instanceof IgaStackedFragmentSeries )
		{
			RVDataChartSeries rvDataChartSeries = (RVDataChartSeries) value;
			
			_highlightLayer.setTargetSeriesName( rvDataChartSeries.getTitle() );
		}
	}
}
