/*
 * Wraps a native callout layer that auto-places value labels in dedicated lanes. Setup makes the
 * background, leader and text transparent and installs two handlers: one reformats each label
 * through the current formatting spec, and one tints each callout background with its source
 * series color. Text becomes visible only after setTextColor. setVisualizationForLabelPosition
 * limits where callouts may sit for bar and column charts.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import com.lorvotor.mobile.controls.AutoCalloutVisibilityMode;
import com.lorvotor.mobile.controls.CalloutCollisionMode;
import com.lorvotor.mobile.controls.CalloutPlacementPositions;
import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaCalloutLabelUpdatingEventArgs;
import com.lorvotor.mobile.controls.IgaCalloutLayer;
import com.lorvotor.mobile.controls.IgaCalloutPlacementPositionsCollection;
import com.lorvotor.mobile.controls.IgaCalloutRenderStyleUpdatingEventArgs;
import com.lorvotor.mobile.controls.IgaSeries;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

public class RVDataChartCalloutLayer
	implements IRVDataVisualizationNativeElement
{
	IgaCalloutLayer _calloutLayer;
	/**
	 * Read by the label handler each time a label updates, so a spec set after setup still applies
	 * to later updates.
	 */
	FormattingSpec _formatting;
	Typeface _fontFamily;
	int _fontSize;
	int _textColor;
	
	public RVDataChartCalloutLayer()
	{
		_calloutLayer = new IgaCalloutLayer();
		setupNativeElement( _calloutLayer );
	}

	@Override
	public Object getNativeElement()
	{
		return _calloutLayer;
	}

	@Override
	public void setupNativeElement(Object nativeElement)
	{
		// Enable auto placement of callouts
		_calloutLayer.setIsAutoCalloutBehaviorEnabled( true );

		// Auto placed callouts use dedicated lanes
		_calloutLayer.setAutoCalloutVisibilityMode( AutoCalloutVisibilityMode.DEDICATED_LANES );

		// Make background transparent
		_calloutLayer.setCalloutBackground( new IgaSolidColorBrush( 0 ) );

		// Make leader transparent
		_calloutLayer.setCalloutLeaderBrush( new IgaSolidColorBrush( 0 ) );

		// Transparent callout text color until one is set
		_calloutLayer.setCalloutTextColor( new IgaSolidColorBrush( 0 ) );

		// Override callout rendering for a custom look
		_calloutLayer.setIsCustomCalloutRenderStyleEnabled( true );

		// Set some corner radius
		_calloutLayer.setCalloutCornerRadius( 5.0 );

		// Label path (used as is when no formatting is set)
		_calloutLayer.setLabelMemberPath( "value" );

		// Callout labels
		_calloutLayer.setCalloutLabelUpdating( new IEventHandler<IgaCalloutLabelUpdatingEventArgs>()
		    {
			@Override
			public void invoke(Object sender, IgaCalloutLabelUpdatingEventArgs arg)
			{
				// Without a spec, the label from the "value" member path is left as it is.
				if ( _formatting == null )
					return;
				
				// The spec must be a NumberFormattingSpec and the item a DataVisualizationItemData
				// for these casts to succeed.
				DataVisualizationItemData itemData = (DataVisualizationItemData)arg.getItem();
				String numericText = DataChartVisualization.getFormattedNumberValue( itemData.getValue(),
				    (NumberFormattingSpec)_formatting );
				
				arg.setLabel( numericText );
			}
		    } );
		
	
		// Custom callout style to highlight corresponding bar/column
		_calloutLayer.setCalloutRenderStyleUpdating( new IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs>()
		    {
			@Override
			public void invoke( Object sender, IgaCalloutRenderStyleUpdatingEventArgs arg )
			{
				RenderStyleUpdating( sender, arg );
			}
		    } );
	}
	
	public void setBackgroundColor( int value )
	{
		_calloutLayer.setCalloutBackground( new IgaSolidColorBrush( value ) );
	}
	
	/**
	 * Stores both values but returns without touching the native layer when the size is 0 or the
	 * typeface is null. The typeface only gates the call; the theme's regular font name is what
	 * gets applied. The size is multiplied by screen density, so 12 at density 2 becomes 24.
	 */
	public void setFont( Typeface font, int fontSize )
	{
		_fontFamily = font;
		_fontSize = fontSize;

		if ( _fontSize == 0 || _fontFamily == null )
			return;

		_calloutLayer.setLabelFontFamily( ThemeManager.theme().getRegularFontName() );

		_calloutLayer.setLabelFontSize(fontSize * NativeUtility.utility().getScreenDensity() );
	}
	
	public void setFormattingSpec( FormattingSpec value )
	{
		_formatting = value;
	}
	
    /**
     * Callout styles
     */
    private void RenderStyleUpdating(Object sender, IgaCalloutRenderStyleUpdatingEventArgs e)
    {
	// Pick source series color
	IgaSeries asSeries = e.getSeries();
	// Assumes the series' actual brush is a solid color brush.
	IgaSolidColorBrush actualBrush = (IgaSolidColorBrush)asSeries.getActualBrush();

	// Use source series color with reduced alpha as callout background
	int bkg = ColorUtility.transitionAlpha( actualBrush.getColor(), 0.3 );
	
	// The tinted int color is converted to native form before it is wrapped, so the callout shows
	// the series color at reduced alpha.
	e.setBackground( new IgaSolidColorBrush( NativeColorUtility.convertIntToNativeColor( bkg ) ) );
    }

	
	/**
	 * Applied at once, replacing the transparent text brush from setup; _textColor only keeps a
	 * copy.
	 */
	public void setTextColor( int color )
	{
		_textColor = color;
		
		_calloutLayer.setCalloutTextColor(new IgaSolidColorBrush(color));
	}
	
	/**
	 * Restricts callout positions along the value direction of bar and column charts
	 * and uses greedy collision handling.
	 */
	public void setVisualizationForLabelPosition(VisualizationType value)
	{
		// A new collection is built on each call. For chart types other than bar and column, the
		// allowed positions stay as they were, but the collision mode is still set to greedy.
		IgaCalloutPlacementPositionsCollection col = new IgaCalloutPlacementPositionsCollection();
		
		switch (value)
		{
		case BAR_CHART:
			col.add( CalloutPlacementPositions.LEFT );
			col.add( CalloutPlacementPositions.RIGHT );
			
			_calloutLayer.setAllowedPositions( col );
			break;
		case COLUMN_CHART:
			col.add( CalloutPlacementPositions.TOP );
			col.add( CalloutPlacementPositions.BOTTOM );
			
			_calloutLayer.setAllowedPositions( col );
			break;
		default:
			break;
		}

		_calloutLayer.setCalloutCollisionMode( CalloutCollisionMode.GREEDY );
	}	
}
