/*
 * Wraps a native spline area series and exposes it to the shared series base class through
 * getSeriesElement. A newly built series gets these defaults: no markers, a thickness of 1.0, a
 * fill opacity of 0.4, a spline shape counted in the range, an accordion entrance animation, and a
 * resolution that depends on screen density. An adopted IgaSplineAreaSeries keeps its own
 * settings. setBrush copies the fill brush onto the outline, and the trend line, value path and
 * axis setters write straight to the native object.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaSplineAreaSeries;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartSplineAreaSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement
{

	/**
	 * This field must be set before setupNativeElement, since every styling call there goes
	 * through it.
	 */
	IgaSplineAreaSeries _splineAreaSeries;
	
	public RVDataChartSplineAreaSeries()
	{
		_splineAreaSeries = new IgaSplineAreaSeries();
		setupNativeElement(_splineAreaSeries);
	}
	

	public RVDataChartSplineAreaSeries(Object obj)
	{
		// A passed IgaSplineAreaSeries is used as it is, with no default styling. Anything else,
		// including null, is replaced by a new, styled series.
		if (obj instanceof IgaSplineAreaSeries)
		{
			_splineAreaSeries = (IgaSplineAreaSeries)obj;
		}
		else
		{
			_splineAreaSeries = new IgaSplineAreaSeries();
			setupNativeElement(_splineAreaSeries); 
		}
	}
	
	
	@Override
	public Object getNativeElement() {
		return _splineAreaSeries;
	}

	/**
	 * The element argument is never read; all changes go to the field, and
	 * setIsTransitionInEnabled is reached through this.
	 */
	@Override
	public void setupNativeElement(Object element) {
		this.setMarkerType(RVDataChartMarkerShape.NONE);
		_splineAreaSeries.setThickness(1.0);
		this.setIsTransitionInEnabled(true);
		// The theme duration times 1000 is truncated to an int, so 0.5 gives 500.
		_splineAreaSeries.setTransitionInDuration(
				(int) (ThemeManager.theme().getVisualizeAnimationDuration() * 1000));
		_splineAreaSeries.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
		// The area fill is drawn at 0.4 opacity, while the outline brush set in setBrush is
		// unaffected by this value.
		_splineAreaSeries.setAreaFillOpacity(.4);
		_splineAreaSeries.setIsSplineShapePartOfRange(true);
		// The resolution is 1 divided by twice the screen density, so a density of 2.0 gives 0.25
		// and 3.0 gives about 0.167. Denser screens therefore get a smaller value.
		_splineAreaSeries.setResolution(1.0/(NativeUtility.utility().getScreenDensity()*2));		
	}

	
	@Override
	public Object getSeriesElement() {
		return this.getNativeElement();
	}

	@Override
	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
		return (DataVisualizationItemData) _splineAreaSeries.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
	}	

	public Object getXAxis() {
		return _splineAreaSeries.getXAxis();
	}

	public Object getYAxis() {
		return _splineAreaSeries.getYAxis();
	}
	
	/**
	 * Runs after the base class has built the new solid brush, so the outline reads back that same
	 * brush and matches the fill.
	 */
	@Override
	public void setBrush(int fillBrush) {
		super.setBrush(fillBrush);
		_splineAreaSeries.setOutline(_splineAreaSeries.getBrush());
	}

	public void setIsTransitionInEnabled(boolean value) {
		_splineAreaSeries.setIsTransitionInEnabled(value);
	}


	/**
	 * Maps each dashboard trend line type to the native constant of the same name. An unlisted
	 * value leaves the trend line as it was, and a null type throws NullPointerException.
	 */
	public void setTrendline(DashboardTrendlineType type) 
	{
		switch(type)
		{
		case NONE:
			_splineAreaSeries.setTrendLineType(TrendLineType.NONE);
			break;
		case LINEAR_FIT:
			_splineAreaSeries.setTrendLineType(TrendLineType.LINEAR_FIT);
			break;
		case QUADRATIC_FIT:
			_splineAreaSeries.setTrendLineType(TrendLineType.QUADRATIC_FIT);
			break;
		case CUBIC_FIT:
			_splineAreaSeries.setTrendLineType(TrendLineType.CUBIC_FIT);
			break;
		case QUARTIC_FIT:
			_splineAreaSeries.setTrendLineType(TrendLineType.QUARTIC_FIT);
			break;
		case LOGARITHMIC_FIT:
			_splineAreaSeries.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
			break;
		case EXPONENTIAL_FIT:
			_splineAreaSeries.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
			break;
		case POWER_LAW_FIT:
			_splineAreaSeries.setTrendLineType(TrendLineType.POWER_LAW_FIT);
			break;
		case SIMPLE_AVERAGE:
			_splineAreaSeries.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
			break;
		case EXPONENTIAL_AVERAGE:
			_splineAreaSeries.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
			break;
		case MODIFIED_AVERAGE:
			_splineAreaSeries.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
			break;
		case CUMULATIVE_AVERAGE:
			_splineAreaSeries.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
			break;
		case WEIGHTED_AVERAGE:
			_splineAreaSeries.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
			break;
		}
	}


	public void setValueMemberPath(String path)
	{
		_splineAreaSeries.setValueMemberPath(path);
	}


	/**
	 * The axis wrapper's native element must be an IgaCategoryAxisBase, or the cast throws
	 * ClassCastException.
	 */
	public void setXAxis(IRVDataVisualizationNativeElement axis) 
	{
		_splineAreaSeries.setXAxis((IgaCategoryAxisBase)axis.getNativeElement());		
	}

	

	public void setYAxis(RVDataChartNumericYAxis axis)
	{
		_splineAreaSeries.setYAxis((IgaNumericYAxis)axis.getNativeElement());		
	}

}
