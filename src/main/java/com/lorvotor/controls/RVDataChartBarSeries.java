/*
 * Wraps a native bar series, either creating and configuring it or adopting one that is passed in,
 * and forwards member path, axes, brush and trendline to it. Setup turns off markers, turns on an
 * accordion transition from the value axis minimum that uses the theme's animation duration, and
 * sets the thickness to zero. The X axis must be numeric and the Y axis a category axis, because
 * both setters cast the wrapped native element to those types.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaBarSeries;
import com.lorvotor.mobile.controls.IgaCategoryYAxis;
import com.lorvotor.mobile.controls.IgaNumericXAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartBarSeries
	extends RVDataChartMarkerSeries
	implements IRVDataVisualizationNativeElement
{
	/**
	 * The native series that every getter and setter of this wrapper reads or writes.
	 */
	IgaBarSeries _barSeries;
	
	public RVDataChartBarSeries()
	{
		_barSeries = new IgaBarSeries();
		setupNativeElement( _barSeries );
	}
	
	/**
	 * An IgaBarSeries argument is adopted as it is and setupNativeElement is skipped, so its
	 * existing settings survive. Any other value, including null, yields a fresh series configured
	 * the same way as in the no-argument constructor.
	 */
	public RVDataChartBarSeries( Object nativeSeries )
	{
		if ( nativeSeries instanceof IgaBarSeries )
		{
			_barSeries = (IgaBarSeries)nativeSeries;
			return;
		}
		
		_barSeries = new IgaBarSeries();
		setupNativeElement( _barSeries );
	}

	@Override
	public Object getNativeElement()
	{
		return _barSeries;
	}

	/**
	 * Ignores its parameter and configures _barSeries, so that field must be assigned before this
	 * is called, as both constructors do.
	 */
	@Override
	public void setupNativeElement(Object nativeElement)
	{
		setMarkerType( RVDataChartMarkerShape.NONE );
		
	        setIsTransitionInEnabled(true);
		// Scales the theme duration by 1000 and truncates it to int; for example, 0.5 becomes 500.
		_barSeries.setTransitionInDuration( (int)( ThemeManager.theme().getVisualizeAnimationDuration() * 1000.0 ) );
	        _barSeries.setTransitionInMode(
	            CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM );

		_barSeries.setThickness( 0.0 );
	}

	@Override
	public Object getSeriesElement()
	{
		return getNativeElement();
	}

	/**
	 * Converts the point to an IgaPoint in series pixel space and casts the native hit result, so
	 * items fed to the series must be DataVisualizationItemData.
	 */
	@Override
	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point)
	{
		IgaPoint aPoint = new IgaPoint( point.x, point.y );
		
		return (DataVisualizationItemData)_barSeries.getItemFromSeriesPixel( aPoint );
	}
	
	public Object getXAxis()
	{
		return _barSeries.getXAxis();
	}
	
	public Object getYAxis()
	{
		return _barSeries.getYAxis();
	}

	/**
	 * After the base class sets the brush, the native brush is copied to the outline so the bar
	 * edge matches its fill.
	 */
	@Override
	public void setBrush(int argb)
	{
		super.setBrush(argb);
		
		_barSeries.setOutline( _barSeries.getBrush() );
	}
	
	public void setIsTransitionInEnabled( boolean value )
	{
		_barSeries.setIsTransitionInEnabled( value );
	}
	
	/**
	 * Maps each dashboard trendline value to the native type of the same name; a value not listed
	 * leaves the current trendline unchanged.
	 */
	public void setTrendline( DashboardTrendlineType value )
	{
		switch (value)
		{
		case NONE:
			_barSeries.setTrendLineType( TrendLineType.NONE );
			break;
		case LINEAR_FIT:
			_barSeries.setTrendLineType( TrendLineType.LINEAR_FIT );
			break;
		case QUADRATIC_FIT:
			_barSeries.setTrendLineType( TrendLineType.QUADRATIC_FIT );
			break;
		case CUBIC_FIT:
			_barSeries.setTrendLineType( TrendLineType.CUBIC_FIT );
			break;
		case QUARTIC_FIT:
			_barSeries.setTrendLineType( TrendLineType.QUARTIC_FIT );
			break;
		case LOGARITHMIC_FIT:
			_barSeries.setTrendLineType( TrendLineType.LOGARITHMIC_FIT );
			break;
		case EXPONENTIAL_FIT:
			_barSeries.setTrendLineType( TrendLineType.EXPONENTIAL_FIT );
			break;
		case POWER_LAW_FIT:
			_barSeries.setTrendLineType( TrendLineType.POWER_LAW_FIT );
			break;
		case SIMPLE_AVERAGE:
			_barSeries.setTrendLineType( TrendLineType.SIMPLE_AVERAGE );
			break;
		case EXPONENTIAL_AVERAGE:
			_barSeries.setTrendLineType( TrendLineType.EXPONENTIAL_AVERAGE );
			break;
		case MODIFIED_AVERAGE:
			_barSeries.setTrendLineType( TrendLineType.MODIFIED_AVERAGE );
			break;
		case CUMULATIVE_AVERAGE:
			_barSeries.setTrendLineType( TrendLineType.CUMULATIVE_AVERAGE );
			break;
		case WEIGHTED_AVERAGE:
			_barSeries.setTrendLineType( TrendLineType.WEIGHTED_AVERAGE );
			break;
		default:
			break;
		}
	}
	
	public void setValueMemberPath( String value )
	{
		_barSeries.setValueMemberPath( value );
	}
	
	public void setXAxis( RVDataChartNumericXAxis value )
	{
		IgaNumericXAxis nativeAxis = (IgaNumericXAxis)value.getNativeElement();

		_barSeries.setXAxis( nativeAxis );
	}

	/**
	 * Accepts any wrapper but casts its native element to IgaCategoryYAxis, so only a category Y
	 * axis wrapper works here.
	 */
	public void setYAxis( IRVDataVisualizationNativeElement value )
	{
		IgaCategoryYAxis nativeAxis = (IgaCategoryYAxis)value.getNativeElement();
		
		_barSeries.setYAxis( nativeAxis );
	}
}
