package com.lorvotor.mobile.controls;

/** 
 A class that does the final preparation for a frame of a series.
*/
abstract class FramePreparer
{
    private ISupportsErrorBars _errorBarsHost;
    
    /** 
     Gets or sets the ISupportsErrorBars object the FramePreparer will work with.
    */
    public ISupportsErrorBars getErrorBarsHost()
    {
        return this._errorBarsHost;
    }
    /**
     * The setters store whatever they are given, null included. Unlike the constructor, they do
     * not fall back to a default.
     */
    public ISupportsErrorBars setErrorBarsHost(ISupportsErrorBars value)
    {
        this._errorBarsHost = value;
        return value;
    }
    
    private ISupportsMarkers _markersHost;
    
    /** 
     Gets or sets the ISupportsMarkers object the FramePreparer will work with.
    */
    public ISupportsMarkers getMarkersHost()
    {
        return this._markersHost;
    }
    public ISupportsMarkers setMarkersHost(ISupportsMarkers value)
    {
        this._markersHost = value;
        return value;
    }
    
    private IProvidesViewport _viewportHost;
    
    /** 
     Gets or sets the IProvidesViewport object the FramePreparer will work with.
    */
    public IProvidesViewport getViewportHost()
    {
        return this._viewportHost;
    }
    public IProvidesViewport setViewportHost(IProvidesViewport value)
    {
        this._viewportHost = value;
        return value;
    }
    
    /** 
     Prepares the given frame for the given series view.
     
     @param frame The frame to which the data is being written.
     @param series The series view the frame is for.
    */
    public abstract void prepareFrame(Frame frame, SeriesView series);
    
    /** 
     Initializes a new instance of the FramePreparer class.
     
     @param sovrc The host for error bars, markers and viewport.
    */
    protected FramePreparer(Object sovrc)
    {
        // One object may fill any of the three roles. Each role for which the cast yields null
        // keeps its default host.
        this((ISupportsMarkers)Caster.dynamicCast(sovrc, ISupportsMarkers.class), (IProvidesViewport)Caster.dynamicCast(sovrc, IProvidesViewport.class), (ISupportsErrorBars)Caster.dynamicCast(sovrc, ISupportsErrorBars.class));
    }
    
    /** 
     Initializes a new instance of the FramePreparer class.
     
     @param markerProvider The host for markers.
     @param viewportProvider The host for the viewport.
     @param errorBarProvider The host for error bars.
    */
    protected FramePreparer(ISupportsMarkers markerProvider, IProvidesViewport viewportProvider, ISupportsErrorBars errorBarProvider)
    {
        // Defaults are installed first and replaced only by non-null providers, so right after
        // construction none of the three hosts is null.
        setMarkersHost(new DefaultSupportsMarkers());
        setViewportHost(new DefaultProvidesViewport());
        setErrorBarsHost(new DefaultSupportsErrorBars());
        if (markerProvider != null)
        {
            setMarkersHost(markerProvider);
        }
        if (viewportProvider != null)
        {
            setViewportHost(viewportProvider);
        }
        if (errorBarProvider != null)
        {
            setErrorBarsHost(errorBarProvider);
        }
    }
}
