/*
 * Wraps a native category X axis. Setup turns on per-label height measurement and a preference for
 * showing more category labels. The rest forwards items source, label path, gap, overlap, strokes
 * and interval mode. setLabelSettings copies color, density-scaled size, theme font, visibility
 * and margins from an RVDataChartAxisLabelSettings.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaCategoryXAxis;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class RVDataChartCategoryXAxis
	implements IRVDataVisualizationNativeElement
{
	IgaCategoryXAxis _categoryXAxis;
	
	public RVDataChartCategoryXAxis()
	{
		_categoryXAxis = new IgaCategoryXAxis();
		setupNativeElement( _categoryXAxis );
	}

	@Override
	public Object getNativeElement()
	{
		return _categoryXAxis;
	}

	@Override
	public void setupNativeElement(Object nativeElement)
	{
		_categoryXAxis.setEnhancedIntervalPreferMoreCategoryLabels( true );

		_categoryXAxis.setUsePerLabelHeightMeasurement( true );
	}
	
	/**
	 * The value goes to the native axis's label property as the member path name; it is not the
	 * display text.
	 */
	public void setLabelMemberPath( String value )
	{
		_categoryXAxis.setLabel( value );
	}
	
	public void setGap( double value )
	{
		_categoryXAxis.setGap( value );
	}
	
	public void setItemsSource( ArrayList value )
	{
		_categoryXAxis.setItemsSource( value );
	}
	
	/**
	 * Hidden settings map to COLLAPSED. The settings' typeface is not used; the theme's regular
	 * font name is applied instead. Alignment and numeric axis location are ignored on this axis.
	 */
	public void setLabelSettings( RVDataChartAxisLabelSettings value )
	{
		_categoryXAxis.setLabelTextColor( new IgaSolidColorBrush( value.getForeground() ) );
		// The font size is scaled by screen density, so 10 at density 3 becomes 30.
		_categoryXAxis.setLabelFontSize( value.getFontSize() * NativeUtility.utility().getScreenDensity() );
		_categoryXAxis.setLabelFontFamily( ThemeManager.theme().getRegularFontName() );
		_categoryXAxis.setLabelVisibility( value.getIsVisible() ? Visibility.VISIBLE : Visibility.COLLAPSED );
		CPRect margin = value.getMargin();
		// Unpacks the margin rect as x=left, y=top, width=right, height=bottom, matching how
		// getMargin packed it.
		_categoryXAxis.setLabelLeftMargin( margin.x );
		_categoryXAxis.setLabelTopMargin( margin.y );
		_categoryXAxis.setLabelRightMargin( margin.width );
		_categoryXAxis.setLabelBottomMargin( margin.height );
	}
	
	public void setMajorStrokeThickness( double value )
	{
		_categoryXAxis.setMajorStrokeThickness( value );
	}
	
	public void setOverlap( double value )
	{
		_categoryXAxis.setOverlap( value );
	}
	
	public void setStroke( int value )
	{
		_categoryXAxis.setStroke( new IgaSolidColorBrush( value ) );
	}
	
	public void setTickStroke( int value )
	{
		_categoryXAxis.setTickStroke( new IgaSolidColorBrush( value ) );
	}
	
	public void setUseEnhancedIntervalManagement( boolean value )
	{
		_categoryXAxis.setUseEnhancedIntervalManagement( value );
	}
}
