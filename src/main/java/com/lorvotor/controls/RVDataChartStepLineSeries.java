/*
 * Wraps an IgaStepLineSeries and forwards axis, value path, trendline and transition settings to
 * it. A new native series gets defaults from setupNativeElement: no markers, thickness 1 and a
 * theme-timed accordion transition-in. An adopted native series keeps its existing settings.
 * getSeriesElement returns the same object as getNativeElement, so the base class and this class
 * style one native instance.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStepLineSeries;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartStepLineSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {
	
	/**
	 * The only native series. It must be assigned before setupNativeElement or any setter runs,
	 * because all of them read it.
	 */
	IgaStepLineSeries _stepLine;
	
	public RVDataChartStepLineSeries() {
		_stepLine = new IgaStepLineSeries();			
		setupNativeElement(_stepLine);
	}
	
	/**
	 * An IgaStepLineSeries argument is adopted unchanged without setup. Anything else, including
	 * null, is replaced by a new configured series.
	 */
	public RVDataChartStepLineSeries(Object nativeElement) {
		if (nativeElement instanceof IgaStepLineSeries) {
			_stepLine = (IgaStepLineSeries) nativeElement;
		}
		else {
			_stepLine = new IgaStepLineSeries();			
			setupNativeElement(_stepLine);
		}
	}

	@Override
	public Object getNativeElement() {
		return _stepLine;
	}


	/**
	 * The argument is ignored. Defaults are applied to _stepLine.
	 */
	@Override
	public void setupNativeElement(Object nativeElement) {
		//step line will have markers always disabled
		setMarkerType(RVDataChartMarkerShape.NONE);
		
		_stepLine.setThickness(1);
		
		setIsTransitionInEnabled(true);
		// The theme duration is multiplied by 1000 and truncated. For example, 0.25 becomes 250.
		_stepLine.setTransitionInDuration((int)(ThemeManager.theme().getVisualizeAnimationDuration() * 1000));
		_stepLine.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
	}
	
	@Override
	public Object getSeriesElement() {
		return getNativeElement();
	}
	
	@Override
	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint pt) {
		// Converts the point to an IgaPoint and casts the native hit-test result to
		// DataVisualizationItemData.
		return (DataVisualizationItemData)_stepLine.getItemFromSeriesPixel(new IgaPoint(pt.x, pt.y));		
	}
	
	public Object getXAxis() {
		return _stepLine.getXAxis();
	}

	public Object getYAxis() {
		return _stepLine.getYAxis();
	}	

	public void setIsTransitionInEnabled(boolean isTransitionInEnabled) {
	    _stepLine.setIsTransitionInEnabled(isTransitionInEnabled);
	}

	/**
	 * Maps by matching name. With no default branch, a null trendline throws NullPointerException.
	 */
	public void setTrendline (DashboardTrendlineType trendline) {
		switch (trendline) {
			case NONE:
				_stepLine.setTrendLineType(TrendLineType.NONE);
				break;
			case LINEAR_FIT:
				_stepLine.setTrendLineType(TrendLineType.LINEAR_FIT);
				break;
			case QUADRATIC_FIT:
				_stepLine.setTrendLineType(TrendLineType.QUADRATIC_FIT);
				break;
			case CUBIC_FIT:
				_stepLine.setTrendLineType(TrendLineType.CUBIC_FIT);
				break;
			case QUARTIC_FIT:
				_stepLine.setTrendLineType(TrendLineType.QUARTIC_FIT);
				break;
			case LOGARITHMIC_FIT:
				_stepLine.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
				break;
			case EXPONENTIAL_FIT:
				_stepLine.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
				break;
			case POWER_LAW_FIT:
				_stepLine.setTrendLineType(TrendLineType.POWER_LAW_FIT);
				break;
			case SIMPLE_AVERAGE:
				_stepLine.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
				break;
			case EXPONENTIAL_AVERAGE:
				_stepLine.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
				break;
			case MODIFIED_AVERAGE:
				_stepLine.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
				break;
			case CUMULATIVE_AVERAGE:
				_stepLine.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
				break;
			case WEIGHTED_AVERAGE:
				_stepLine.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
				break;
		}
	}

	public void setValueMemberPath(String val) {
		_stepLine.setValueMemberPath(val);
	}

	public void setXAxis(IRVDataVisualizationNativeElement xAxis) {
		// Only native IgaCategoryAxisBase axes are accepted; anything else throws
		// ClassCastException.
		_stepLine.setXAxis((IgaCategoryAxisBase) xAxis.getNativeElement());
	}

	public void setYAxis(RVDataChartNumericYAxis yAxis) {
		_stepLine.setYAxis((IgaNumericYAxis)yAxis.getNativeElement());
	}
}
