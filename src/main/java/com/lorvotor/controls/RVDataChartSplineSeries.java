/*
 * Wraps a native spline series and exposes it to the shared series base class through
 * getSeriesElement. A newly built series gets these defaults: no markers, a thickness of 1.0, an
 * accordion entrance animation timed from the theme, a spline shape counted in the range, and a
 * resolution that depends on screen density. Passing an existing IgaSplineSeries to the
 * constructor skips those defaults. setBrush copies the fill onto the outline, and the remaining
 * setters forward trend line, value path and axes to the native object.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaSplineSeries;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartSplineSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement
{

	/**
	 * This field must be assigned before setupNativeElement runs, because that method ignores its
	 * argument.
	 */
	IgaSplineSeries _splineSeries;
	
	public RVDataChartSplineSeries()
	{
		_splineSeries = new IgaSplineSeries();
		setupNativeElement(_splineSeries);
	}
	

	public RVDataChartSplineSeries(Object obj)
	{
		// An existing IgaSplineSeries is adopted without restyling. Any other object, null
		// included, leads to a new series with the default settings.
		if (obj instanceof IgaSplineSeries)
		{
			_splineSeries = (IgaSplineSeries)obj;
		}
		else
		{
			_splineSeries = new IgaSplineSeries();
			setupNativeElement(_splineSeries); 
		}
	}
	
	
	@Override
	public Object getNativeElement() {
		return _splineSeries;
	}

	@Override
	public void setupNativeElement(Object element) {
		this.setMarkerType(RVDataChartMarkerShape.NONE);
		_splineSeries.setThickness(1.0);
		this.setIsTransitionInEnabled(true);
		// The theme value is scaled by 1000 and truncated, so 1.25 gives 1250.
		_splineSeries.setTransitionInDuration(
				(int) (ThemeManager.theme().getVisualizeAnimationDuration() * 1000));
		_splineSeries.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
		_splineSeries.setIsSplineShapePartOfRange(true);
		// The resolution is 1 divided by twice the screen density: a density of 2.0 gives 0.25 and
		// 1.5 gives about 0.333, so the value shrinks as density grows.
		_splineSeries.setResolution(1.0/(NativeUtility.utility().getScreenDensity()*2));
		
	}

	
	@Override
	public Object getSeriesElement() {
		return this.getNativeElement();
	}

	@Override
	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
		return (DataVisualizationItemData) _splineSeries.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
	}	

	public Object getXAxis() {
		return _splineSeries.getXAxis();
	}

	public Object getYAxis() {
		return _splineSeries.getYAxis();
	}
	
	/**
	 * The super call must come first so that getBrush returns the newly built solid brush. The
	 * outline then uses the same brush as the fill.
	 */
	@Override
	public void setBrush(int fillBrush) {
		super.setBrush(fillBrush);
		_splineSeries.setOutline(_splineSeries.getBrush());
	}

	public void setIsTransitionInEnabled(boolean value) {
		_splineSeries.setIsTransitionInEnabled(value);
	}


	/**
	 * Each dashboard type maps to the native trend line constant with the same name. A value
	 * without a case changes nothing, and a null type throws NullPointerException.
	 */
	public void setTrendline(DashboardTrendlineType type) 
	{
		switch(type)
		{
		case NONE:
			_splineSeries.setTrendLineType(TrendLineType.NONE);
			break;
		case LINEAR_FIT:
			_splineSeries.setTrendLineType(TrendLineType.LINEAR_FIT);
			break;
		case QUADRATIC_FIT:
			_splineSeries.setTrendLineType(TrendLineType.QUADRATIC_FIT);
			break;
		case CUBIC_FIT:
			_splineSeries.setTrendLineType(TrendLineType.CUBIC_FIT);
			break;
		case QUARTIC_FIT:
			_splineSeries.setTrendLineType(TrendLineType.QUARTIC_FIT);
			break;
		case LOGARITHMIC_FIT:
			_splineSeries.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
			break;
		case EXPONENTIAL_FIT:
			_splineSeries.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
			break;
		case POWER_LAW_FIT:
			_splineSeries.setTrendLineType(TrendLineType.POWER_LAW_FIT);
			break;
		case SIMPLE_AVERAGE:
			_splineSeries.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
			break;
		case EXPONENTIAL_AVERAGE:
			_splineSeries.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
			break;
		case MODIFIED_AVERAGE:
			_splineSeries.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
			break;
		case CUMULATIVE_AVERAGE:
			_splineSeries.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
			break;
		case WEIGHTED_AVERAGE:
			_splineSeries.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
			break;
		}
	}


	public void setValueMemberPath(String path)
	{
		_splineSeries.setValueMemberPath(path);
	}


	/**
	 * The native element must be an IgaCategoryAxisBase, otherwise the cast throws
	 * ClassCastException.
	 */
	public void setXAxis(IRVDataVisualizationNativeElement axis) 
	{
		_splineSeries.setXAxis((IgaCategoryAxisBase)axis.getNativeElement());		
	}

	

	/**
	 * The wrapped native element must be an IgaNumericYAxis, or the cast throws
	 * ClassCastException.
	 */
	public void setYAxis(RVDataChartNumericYAxis axis)
	{
		_splineSeries.setYAxis((IgaNumericYAxis)axis.getNativeElement());		
	}

}
