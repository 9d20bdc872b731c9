/*
 * Wraps a native range area series, which takes separate low and high member paths, and exposes it
 * to the shared series base class through getSeriesElement. Construction either adopts a passed
 * IgaRangeAreaSeries unchanged or builds and styles a new one. setBrush keeps the outline in step
 * with the fill.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaRangeAreaSeries;

public class RVDataChartRangeAreaSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement
{

	IgaRangeAreaSeries _areaSeries;
	
	public RVDataChartRangeAreaSeries()
	{
		_areaSeries = new IgaRangeAreaSeries();
		setupNativeElement(_areaSeries);
	}
	

	public RVDataChartRangeAreaSeries(Object obj)
	{
		// Only a freshly created series gets the defaults from setupNativeElement. An adopted one
		// keeps its own marker and transition settings.
		if (obj instanceof IgaRangeAreaSeries)
		{
			_areaSeries = (IgaRangeAreaSeries)obj;
		}
		else
		{
			_areaSeries = new IgaRangeAreaSeries();
			setupNativeElement(_areaSeries); 
		}
	}

	@Override
	public Object getNativeElement() {
		return _areaSeries;
	}

	@Override
	public void setupNativeElement(Object element) {
		this.setMarkerType(RVDataChartMarkerShape.NONE);
		this.setIsTransitionInEnabled(true);
		_areaSeries.setTransitionInDuration(
				(int) (ThemeManager.theme().getVisualizeAnimationDuration() * 1000));
		_areaSeries.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
		
	}

	
	@Override
	public Object getSeriesElement() {
		return this.getNativeElement();
	}

	@Override
	protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
		return (DataVisualizationItemData) _areaSeries.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
	}	

	public Object getXAxis() {
		return _areaSeries.getXAxis();
	}

	public Object getYAxis() {
		return _areaSeries.getYAxis();
	}
	
	/**
	 * The base class installs a new solid brush first, and then the outline is set to the brush
	 * the series now reports, so fill and outline share one color. Reading getBrush before the
	 * super call would copy the previous brush instead.
	 */
	@Override
	public void setBrush(int fillBrush) {
		super.setBrush(fillBrush);
		_areaSeries.setOutline(_areaSeries.getBrush());
	}

	public void setIsTransitionInEnabled(boolean value) {
		_areaSeries.setIsTransitionInEnabled(value);
	}


	public void setLowValueMemberPath(String path)
	{
		_areaSeries.setLowMemberPath(path);
	}

	public void setHighValueMemberPath(String path) 
	{
		_areaSeries.setHighMemberPath(path);
	}


	/**
	 * The native element of the axis must be an IgaCategoryAxisBase, or the cast throws
	 * ClassCastException.
	 */
	public void setXAxis(IRVDataVisualizationNativeElement axis) 
	{
		_areaSeries.setXAxis((IgaCategoryAxisBase)axis.getNativeElement());		
	}

	public void setYAxis(RVDataChartNumericYAxis axis)
	{
		_areaSeries.setYAxis((IgaNumericYAxis)axis.getNativeElement());		
	}


}
