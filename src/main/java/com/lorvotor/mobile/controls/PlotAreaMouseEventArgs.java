/*
 * Carries the details of a plot-area mouse event: the viewer, the pointer position relative to the
 * chart and to the plot area, and a manipulation flag. The constructor sets the three positional
 * values. The flag and the external object are set afterwards through their setters.
 */
package com.lorvotor.mobile.controls;

class PlotAreaMouseEventArgs extends EventArgs {
    
    // region Constructor
    public PlotAreaMouseEventArgs(SeriesViewer viewer, Point chartPosition, Point plotAreaPosition)	{
        // setViewer is private, so code outside this class can assign the viewer only through this
        // constructor.
        setViewer(viewer);
        setChartPosition(chartPosition);
        setPlotAreaPosition(plotAreaPosition);
    }
    // endregion

    // region ChartPosition
    private Point _chartPosition;

    /**
     * Like the other setters here, it returns the value it was given, so an assignment can be
     * chained or used inline.
     */
    public Point setChartPosition(Point value) {
        this._chartPosition = value;
        return value;
    }

    public Point getChartPosition() {
        return this._chartPosition;
    }
    // endregion

    // region PlotAreaPosition
    private Point _plotAreaPosition;

    public Point setPlotAreaPosition(Point value) {
        this._plotAreaPosition = value;
        return value;
    }

    public Point getPlotAreaPosition() {
        return this._plotAreaPosition;
    }
    // endregion

    // region IsDuringManipulation
    private boolean _isDuringManipulation;

    public boolean setIsDuringManipulation(boolean value){
        _isDuringManipulation = value;
        return value;
    }

    public boolean getIsDuringManipulation(){
        return _isDuringManipulation;
    }
    // endregion

    // region Viewer
    private SeriesViewer _viewer;

    private SeriesViewer setViewer(SeriesViewer value) {
        this._viewer = value;
        return value;
    }

    public SeriesViewer getViewer() {
        return this._viewer;
    }
    // endregion

    // region ExternalObject

    private Object _externalObject = null;

    // IgaPlotAreaMouseEventArgs		
    public Object setExternalObject(Object value) {
			this._externalObject = value;
			return value;
    }

    public Object getExternalObject() {
        return this._externalObject;
    }

    /**
     * Builds a new IgaPlotAreaMouseEventArgs on every call. It does not store the result in
     * _externalObject, so a caller that wants it kept must pass it to setExternalObject.
     */
    Object _createExternal() {
        return new IgaPlotAreaMouseEventArgs();
    }
    // endregion
}
