/*
 * Wraps a native point series so the shared chart series code can drive it. The wrapper owns one
 * IgaPointSeries in a field that every method reads, and returns it from both getNativeElement and
 * getSeriesElement, so the base class's item, brush and title setters act on the same object. The
 * no-argument constructor builds a new native series and applies default styling. The other
 * constructor adopts a passed series as it is. Setters copy trend line, value path and axes
 * straight onto the native object.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaPointSeries;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartPointSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement
{

	/**
	 * This field must be assigned before setupNativeElement runs, because that method ignores its
	 * argument and styles this field.
	 */
	IgaPointSeries _pointSeries;
	
	public RVDataChartPointSeries()
	{
		_pointSeries = new IgaPointSeries();
		setupNativeElement(_pointSeries);
	}
	

	public RVDataChartPointSeries(Object obj)
	{
		// An existing IgaPointSeries is reused without setupNativeElement, so it keeps its own
		// marker, transition and duration settings. Any other object, null included, is dropped in
		// favour of a freshly styled series.
		if (obj instanceof IgaPointSeries)
		{
			_pointSeries = (IgaPointSeries)obj;
		}
		else
		{
			_pointSeries = new IgaPointSeries();
			setupNativeElement(_pointSeries); 
		}
	}
	
	
	@Override
	public Object getNativeElement() {
		return _pointSeries;
	}

	@Override
	public void setupNativeElement(Object element) {
		this.setMarkerType(RVDataChartMarkerShape.NONE);
		this.setIsTransitionInEnabled(true);
		// The theme duration is scaled by 1000 and truncated to an int, so 0.5 becomes 500 and
		// 1.25 becomes 1250.
		_pointSeries.setTransitionInDuration(
				(int) (ThemeManager.theme().getVisualizeAnimationDuration() * 1000));
		_pointSeries.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
		
	}

	
	@Override
	public Object getSeriesElement() {
		return this.getNativeElement();
	}

	/**
	 * Hit test: the point's x and y are copied into an IgaPoint, the native series is asked for
	 * the item at that pixel, and the result is cast to DataVisualizationItemData. A null result
	 * passes through as null.
	 */
	@Override
	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
		return (DataVisualizationItemData) _pointSeries.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
	}	

	public Object getXAxis() {
		return _pointSeries.getXAxis();
	}

	public Object getYAxis() {
		return _pointSeries.getYAxis();
	}
	


	public void setIsTransitionInEnabled(boolean value) {
		_pointSeries.setIsTransitionInEnabled(value);
	}


	/**
	 * Each dashboard trend line type maps to the native constant of the same name. A value without
	 * a case leaves the current trend line unchanged, and a null type makes the switch throw
	 * NullPointerException.
	 */
	public void setTrendline(DashboardTrendlineType type) 
	{
		switch(type)
		{
		case NONE:
			_pointSeries.setTrendLineType(TrendLineType.NONE);
			break;
		case LINEAR_FIT:
			_pointSeries.setTrendLineType(TrendLineType.LINEAR_FIT);
			break;
		case QUADRATIC_FIT:
			_pointSeries.setTrendLineType(TrendLineType.QUADRATIC_FIT);
			break;
		case CUBIC_FIT:
			_pointSeries.setTrendLineType(TrendLineType.CUBIC_FIT);
			break;
		case QUARTIC_FIT:
			_pointSeries.setTrendLineType(TrendLineType.QUARTIC_FIT);
			break;
		case LOGARITHMIC_FIT:
			_pointSeries.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
			break;
		case EXPONENTIAL_FIT:
			_pointSeries.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
			break;
		case POWER_LAW_FIT:
			_pointSeries.setTrendLineType(TrendLineType.POWER_LAW_FIT);
			break;
		case SIMPLE_AVERAGE:
			_pointSeries.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
			break;
		case EXPONENTIAL_AVERAGE:
			_pointSeries.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
			break;
		case MODIFIED_AVERAGE:
			_pointSeries.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
			break;
		case CUMULATIVE_AVERAGE:
			_pointSeries.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
			break;
		case WEIGHTED_AVERAGE:
			_pointSeries.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
			break;
		}
	}


	public void setValueMemberPath(String path)
	{
		_pointSeries.setValueMemberPath(path);
	}


	/**
	 * The axis must wrap an IgaCategoryAxisBase, otherwise the cast throws ClassCastException.
	 */
	public void setXAxis(IRVDataVisualizationNativeElement axis) 
	{
		_pointSeries.setXAxis((IgaCategoryAxisBase)axis.getNativeElement());		
	}

	

	/**
	 * The wrapped native element must be an IgaNumericYAxis, or the cast throws
	 * ClassCastException.
	 */
	public void setYAxis(RVDataChartNumericYAxis axis)
	{
		_pointSeries.setYAxis((IgaNumericYAxis)axis.getNativeElement());		
	}



	

	

}
