package com.lorvotor.mobile.controls;

/**
 * provides arguments for various SeriesViewer manipulation events.
 */
class SeriesViewerManipulationEventArgs extends EventArgs {

    private boolean _isZoomPan;

    /**
     * Determines whether a ZoomPan event is occuring.
     */
    public boolean setIsZoomPan(boolean value) {
        // Returns the value given, so the call can be chained.
        _isZoomPan = value;

        return value;
    }

    public boolean getIsZoomPan() {
        return _isZoomPan;
    }
    private boolean _isDragZoom;

    /**
     * Determines whether a DragZoom event is occuring.
     */
    public boolean setIsDragZoom(boolean value) {
        // Returns the value given, so the call can be chained.
        _isDragZoom = value;

        return value;
    }

    public boolean getIsDragZoom() {
        return _isDragZoom;
    }
    private Object _externalObject = null;

    /**
     * The external SeriesViewerManipulationEventArgs object.
     */
    public Object setExternalObject(Object value) {
        // Returns the value given. It does not create the external object.
        _externalObject = value;

        return value;
    }

    public Object getExternalObject() {
        return _externalObject;
    }

    /**
     * Create external Argument.
     */
    Object _createExternal() {
        // Each call returns a new object. It is not stored in _externalObject.
        return new IgaSeriesViewerManipulationEventArgs();
    }

    private boolean _isDragSelect;
    private Rect _dragSelectRectangle = Rect.getEmpty();
    private boolean _isDragSelectCancelled;

    /**
     * Whether the manipulation drew a selection rectangle, which rectangle (in world coordinates),
     * and whether a handler took it for itself.
     */
    public boolean setIsDragSelect(boolean value) {
        _isDragSelect = value;
        return value;
    }
    public boolean getIsDragSelect() {
        return _isDragSelect;
    }
    public Rect setDragSelectRectangle(Rect value) {
        _dragSelectRectangle = value;
        return value;
    }
    public Rect getDragSelectRectangle() {
        return _dragSelectRectangle;
    }
    public boolean setIsDragSelectCancelled(boolean value) {
        _isDragSelectCancelled = value;
        return value;
    }
    public boolean getIsDragSelectCancelled() {
        return _isDragSelectCancelled;
    }
}
