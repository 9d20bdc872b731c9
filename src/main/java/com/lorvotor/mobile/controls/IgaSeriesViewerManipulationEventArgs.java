/*
 * An event-argument wrapper around a SeriesViewerManipulationEventArgs, whose zoom-pan and
 * drag-zoom flags it reads and writes through. The constructor creates its own implementation,
 * while _provideImplementation swaps in an existing one. Both paths register this wrapper as the
 * implementation's external object and then run onImplementationCreated.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesViewerManipulationEventArgs {
    SeriesViewerManipulationEventArgs _implementation;

    protected SeriesViewerManipulationEventArgs createImplementation() {
        return new SeriesViewerManipulationEventArgs();
    }

    protected SeriesViewerManipulationEventArgs getSeriesViewerManipulationEventArgs_i() {
        return this._implementation;
    }

    public IgaSeriesViewerManipulationEventArgs() {
        // createImplementation is overridable and runs inside the constructor, so an override runs
        // before any subclass field initialisers.
        this._implementation = createImplementation();
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    protected void _provideImplementation(Object implementation) {
        // The cast throws ClassCastException for any type other than
        // SeriesViewerManipulationEventArgs.
        this._implementation = (SeriesViewerManipulationEventArgs) implementation;
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    public boolean getIsZoomPan() {
        return getSeriesViewerManipulationEventArgs_i().getIsZoomPan();
    }

    public void setIsZoomPan(boolean value) {
        getSeriesViewerManipulationEventArgs_i().setIsZoomPan(value);
    }

    public boolean getIsDragZoom() {
        return getSeriesViewerManipulationEventArgs_i().getIsDragZoom();
    }

    public void setIsDragZoom(boolean value) {
        getSeriesViewerManipulationEventArgs_i().setIsDragZoom(value);
    }

    private void onImplementationCreated() {
    }
}
