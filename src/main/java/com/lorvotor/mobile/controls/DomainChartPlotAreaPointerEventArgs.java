/*
 * Carries a plot-area pointer event for a SeriesViewer, holding the plot-area position and an
 * external object slot; _createExternal builds a new IgaDomainChartPlotAreaPointerEventArgs.
 */
package com.lorvotor.mobile.controls;

class DomainChartPlotAreaPointerEventArgs
{
    /**
     * NaN in both coordinates marks the chart position as not yet computed.
     */
    private Point _cacheChartPos = new Point(Double.NaN, Double.NaN);
    private Point _plotAreaPosition;
    private SeriesViewer _chart;
    private Object _externalObject = null;
    
    public DomainChartPlotAreaPointerEventArgs(SeriesViewer chart, Point plotAreaPosition)
    {
        this.setChart(chart);
        this.setPlotAreaPosition(plotAreaPosition);
    }
    
    
    private Point setPlotAreaPosition(Point value){
		_plotAreaPosition = value;
		return value;
	}
	
	public Point getPlotAreaPosition(){
		return _plotAreaPosition;
	}
	
    public Point getChartPosition() 
    {
        if (Double.isNaN(_cacheChartPos.getX()) && Double.isNaN(_cacheChartPos.getY()))
        {
        	// Chart position is the plot-area position minus the viewport's left and top, e.g. x
        	// 150 with left 40 gives 110; the result is cached, and the same Point object is
        	// returned on later calls.
        	double chartPosX = this.getPlotAreaPosition().getX() - this.getChart().getViewportRect()._left;
        	_cacheChartPos.setX(chartPosX);
        	double chartPosY = this.getPlotAreaPosition().getY() - this.getChart().getViewportRect()._top;
        	_cacheChartPos.setY(chartPosY);
        }
        
        return _cacheChartPos;
    }
    
    private SeriesViewer setChart(SeriesViewer value){
		_chart = value;
		return value;
	}
	
	public SeriesViewer getChart(){
		return _chart;
	}
	
    
	public Object setExternalObject(Object value){
		_externalObject = value;
		return value;
	}
	
	public Object getExternalObject(){
		return _externalObject;
	}

    Object _createExternal()
    {
        return new IgaDomainChartPlotAreaPointerEventArgs();
    }
}
