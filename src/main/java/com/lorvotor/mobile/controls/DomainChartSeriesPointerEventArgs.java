/*
 * Carries a series pointer event: the series, the data item and the pointer point, plus two
 * positions derived from it when constructed. The point is treated as chart-relative; the
 * plot-area position subtracts the chart viewport's left and top, and the world position maps the
 * point through the chart's window rect and effective viewport. Handlers may set a
 * cancel-selection flag, and _createExternal builds a new IgaDomainChartSeriesPointerEventArgs.
 */
package com.lorvotor.mobile.controls;

class DomainChartSeriesPointerEventArgs
{
    private Point _cacheChartPos = new Point(Double.NaN, Double.NaN);
    private Series _series;
    private Object _item;
    private Point _plotAreaPosition;
    private Point _worldPosition;
    private boolean _cancelSelection = false;
    private Object _externalObject = null;
    
    public DomainChartSeriesPointerEventArgs(Series series, Object item, Point point)
    {
        this.setSeries(series);
        this.setItem(item);
        // The incoming point becomes the chart-position cache, replacing the NaN placeholder, so
        // getChartPosition returns this same Point unless both its coordinates are NaN.
        _cacheChartPos = point;
        
        // Example: point (200, 90) with viewport left 50 and top 30 gives plot-area position (150,
        // 60).
        this.setPlotAreaPosition(new Point(
            point.getX() - this.getSeries().getChart().getViewportRect()._left,
            point.getY() - this.getSeries().getChart().getViewportRect()._top));
            
        Rect chartVPRect = series.getChart().getViewportRect();
        Rect chartWindow = series.getChart().getWindowRect();
        Rect chartVP = series.getChart().getEffectiveViewport();
        this.setWorldPosition(new Point((ViewportUtils.transformXFromViewport(point.getX(), chartWindow, chartVP)),
            ViewportUtils.transformYFromViewport(point.getY(), chartWindow, chartVP)));
    }
    
	private Series setSeries(Series value){
		_series = value;
		return value;
	}
	
	public Series getSeries(){
		return _series;
	}
	
	private Object setItem(Object value){
		_item = value;
		return value;
	}
	
	public Object getItem(){
		return _item;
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
        	// Adds the viewport left and top back onto the plot-area position, the reverse of the
        	// constructor's subtraction.
        	double chartPosX = this.getPlotAreaPosition().getX() + this.getSeries().getChart().getViewportRect()._left;
        	_cacheChartPos.setX(chartPosX);
        	double chartPosY = this.getPlotAreaPosition().getY() + this.getSeries().getChart().getViewportRect()._top;
        	_cacheChartPos.setY(chartPosY);
        }
        
        return _cacheChartPos;
    }
    
    private Point setWorldPosition(Point value){
		_worldPosition = value;
		return value;
	}
	
	public Point getWorldPosition(){
		return _worldPosition;
	}
	
    
	public boolean setCancelSelection(boolean value){
		_cancelSelection = value;
		return value;
	}
	
	public boolean getCancelSelection(){
		return _cancelSelection;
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
        return new IgaDomainChartSeriesPointerEventArgs();
    }
}
