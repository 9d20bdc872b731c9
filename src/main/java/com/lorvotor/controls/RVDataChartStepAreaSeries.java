/*
 * Wraps an IgaStepAreaSeries and forwards axis, value path, trendline, brush and transition
 * settings to it. A new native series gets defaults from setupNativeElement: no markers, thickness
 * 1, a theme-timed accordion transition-in and 40% fill opacity. An adopted native series keeps
 * the settings it already has. getSeriesElement returns the same object as getNativeElement, so
 * the base class and this class configure one native instance.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStepAreaSeries;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartStepAreaSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {
	
	/**
	 * The only native series. setupNativeElement and every setter act on this field, so it must be
	 * assigned before any of them is called.
	 */
	IgaStepAreaSeries _stepArea;
	
	public RVDataChartStepAreaSeries() {
		_stepArea = new IgaStepAreaSeries();			
		setupNativeElement(_stepArea);
	}
	
	/**
	 * An IgaStepAreaSeries argument is adopted as is and skips setupNativeElement. Any other
	 * value, including null, is replaced by a freshly configured series.
	 */
	public RVDataChartStepAreaSeries(Object nativeElement) {
		if (nativeElement instanceof IgaStepAreaSeries) {
			_stepArea = (IgaStepAreaSeries) nativeElement;
		}
		else {
			_stepArea = new IgaStepAreaSeries();			
			setupNativeElement(_stepArea);
		}
	}

	@Override
	public Object getNativeElement() {
		return _stepArea;
	}


	/**
	 * The argument is ignored. The defaults are applied to _stepArea.
	 */
	@Override
	public void setupNativeElement(Object nativeElement) {
		//step area will have markers always disabled
		setMarkerType(RVDataChartMarkerShape.NONE);
		
		_stepArea.setThickness(1);
		
		setIsTransitionInEnabled(true);
		// The theme duration is scaled by 1000 and truncated to int. For example, 0.35 becomes
		// 350.
		_stepArea.setTransitionInDuration((int)(ThemeManager.theme().getVisualizeAnimationDuration() * 1000));
		_stepArea.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);	
		_stepArea.setAreaFillOpacity(0.4);
	}
	
	@Override
	public Object getSeriesElement() {
		return getNativeElement();
	}
	
	@Override
	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint pt) {
		// The hit test is delegated to the native series, and its result is cast to
		// DataVisualizationItemData.
		return (DataVisualizationItemData)_stepArea.getItemFromSeriesPixel(new IgaPoint(pt.x, pt.y));		
	}
	
	public Object getXAxis() {
		return _stepArea.getXAxis();
	}

	public Object getYAxis() {
		return _stepArea.getYAxis();
	}	
	
	@Override
	public void setBrush(int brush) {
		super.setBrush(brush);
		// This runs after super.setBrush so that the brush now held by the native series is copied
		// to its outline, which keeps the edge the same colour as the fill.
		_stepArea.setOutline(_stepArea.getBrush());
	}	
	

	public void setIsTransitionInEnabled(boolean isTransitionInEnabled) {
	    _stepArea.setIsTransitionInEnabled(isTransitionInEnabled);
	}

	/**
	 * Each dashboard trendline maps to the native value of the same name. A null argument throws
	 * NullPointerException from the switch.
	 */
	public void setTrendline (DashboardTrendlineType trendline) {
		switch (trendline) {
			case NONE:
				_stepArea.setTrendLineType(TrendLineType.NONE);
				break;
			case LINEAR_FIT:
				_stepArea.setTrendLineType(TrendLineType.LINEAR_FIT);
				break;
			case QUADRATIC_FIT:
				_stepArea.setTrendLineType(TrendLineType.QUADRATIC_FIT);
				break;
			case CUBIC_FIT:
				_stepArea.setTrendLineType(TrendLineType.CUBIC_FIT);
				break;
			case QUARTIC_FIT:
				_stepArea.setTrendLineType(TrendLineType.QUARTIC_FIT);
				break;
			case LOGARITHMIC_FIT:
				_stepArea.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
				break;
			case EXPONENTIAL_FIT:
				_stepArea.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
				break;
			case POWER_LAW_FIT:
				_stepArea.setTrendLineType(TrendLineType.POWER_LAW_FIT);
				break;
			case SIMPLE_AVERAGE:
				_stepArea.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
				break;
			case EXPONENTIAL_AVERAGE:
				_stepArea.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
				break;
			case MODIFIED_AVERAGE:
				_stepArea.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
				break;
			case CUMULATIVE_AVERAGE:
				_stepArea.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
				break;
			case WEIGHTED_AVERAGE:
				_stepArea.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
				break;
 		}
	}

	public void setValueMemberPath(String val) {
		_stepArea.setValueMemberPath(val);
	}

	public void setXAxis(IRVDataVisualizationNativeElement xAxis) {
		// The axis must wrap an IgaCategoryAxisBase; any other native element fails the cast.
		_stepArea.setXAxis((IgaCategoryAxisBase)xAxis.getNativeElement());
	}

	public void setYAxis(RVDataChartNumericYAxis yAxis) {
		_stepArea.setYAxis((IgaNumericYAxis)yAxis.getNativeElement());
	}
}
