/*
 * Wraps a native category Y axis in the same way as the X axis wrapper. It also keeps annotations
 * in view and applies label horizontal alignment. Each setter forwards to _categoryAxis, and
 * brushes are built from int colors. Label settings copy color, density-scaled size, theme font,
 * visibility and margins, in addition to the alignment.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.HorizontalAlignment;
import com.lorvotor.mobile.controls.IgaCategoryYAxis;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class RVDataChartCategoryYAxis
	implements IRVDataVisualizationNativeElement
{
	IgaCategoryYAxis _categoryAxis;
	
	public RVDataChartCategoryYAxis()
	{
		_categoryAxis = new IgaCategoryYAxis();
		setupNativeElement( _categoryAxis );
	}

	@Override
	public Object getNativeElement()
	{
		return _categoryAxis;
	}

	@Override
	public void setupNativeElement(Object nativeElement)
	{
		// Prefer showing more category labels on the Y axis
		_categoryAxis.setEnhancedIntervalPreferMoreCategoryLabels( true );
	
		// Keep annotations within view
		_categoryAxis.setShouldKeepAnnotationsInView( true );
		
		// Each label's height is measured on its own rather than assuming one shared height.
		_categoryAxis.setUsePerLabelHeightMeasurement( true );
	}

	public void setLabelMemberPath( String value )
	{
		_categoryAxis.setLabel( value );
	}
	
	public void setGap( double value )
	{
		_categoryAxis.setGap( value );
	}
	
	public void setItemsSource( ArrayList value )
	{
		_categoryAxis.setItemsSource( value );
	}
	
	/**
	 * The theme's regular font name is used, not the settings' typeface, and hidden labels map to
	 * COLLAPSED.
	 */
	public void setLabelSettings( RVDataChartAxisLabelSettings value )
	{
		_categoryAxis.setLabelTextColor( new IgaSolidColorBrush( value.getForeground() ) );
		_categoryAxis.setLabelFontSize( value.getFontSize() * NativeUtility.utility().getScreenDensity() );
		_categoryAxis.setLabelFontFamily( ThemeManager.theme().getRegularFontName() );
		_categoryAxis.setLabelVisibility( value.getIsVisible() ? Visibility.VISIBLE : Visibility.COLLAPSED );
		// The rect fields carry left, top, right and bottom in x, y, width and height, as
		// getMargin packed them.
		CPRect margin = value.getMargin();
		_categoryAxis.setLabelLeftMargin( margin.x );
		_categoryAxis.setLabelTopMargin( margin.y );
		_categoryAxis.setLabelRightMargin( margin.width );
		_categoryAxis.setLabelBottomMargin( margin.height );
		
		RVDataChartHorizontalAlignment horizontalAlignment = value.getHorizontalAlignment();
		// NOT_SET skips the call and keeps whatever alignment the native axis already has. CENTER,
		// LEFT and RIGHT map to the native value of the same name, and any other value falls to
		// default and changes nothing.
		if ( horizontalAlignment != RVDataChartHorizontalAlignment.NOT_SET )
		{
			switch ( horizontalAlignment )
			{
			case CENTER:
				_categoryAxis.setLabelHorizontalAlignment( HorizontalAlignment.CENTER );
				break;
			case LEFT:
				_categoryAxis.setLabelHorizontalAlignment( HorizontalAlignment.LEFT );
				break;
			case RIGHT:
				_categoryAxis.setLabelHorizontalAlignment( HorizontalAlignment.RIGHT );
				break;
			default:
				break;
			}
		}
	}
	
	public void setMajorStrokeThickness( double value )
	{
		_categoryAxis.setMajorStrokeThickness( value );
	}
	
	public void setOverlap( double value )
	{
		_categoryAxis.setOverlap( value );
	}
	
	public void setStroke( int value )
	{
		_categoryAxis.setStroke( new IgaSolidColorBrush( value ) );
	}
	
	public void setTickStroke( int value )
	{
		_categoryAxis.setTickStroke( new IgaSolidColorBrush( value ) );
	}
	
	public void setUseEnhancedIntervalManagement( boolean value )
	{
		_categoryAxis.setUseEnhancedIntervalManagement( value );
	}

}
