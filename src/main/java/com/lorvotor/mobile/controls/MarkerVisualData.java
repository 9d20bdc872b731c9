package com.lorvotor.mobile.controls;

/**
 * Snapshot of one rendered marker: position, data item index, appearance, type name, content
 * template, visibility and optional bounds. The tests serialize and rescale it.
 */
class MarkerVisualData
{
    /**
     * Initializes a new instance of the MarkerVisualData class.
     */
    public MarkerVisualData()
    {
    }
    private double _x;
    /**
     * Gets or sets the X value of the marker
     * @return
     * type: double
     * This property is not meant to be used dirctly by developers.
     */
    public double setX(double value)
    {
        return (_x = value);
    }
    public double getX()
    {
        return _x;
    }
    private double _y;
    /**
     * Gets or sets the Y value of the marker
     * @return
     * type: double
     * This property is not meant to be used dirctly by developers.
     */
    public double setY(double value)
    {
        return (_y = value);
    }
    public double getY()
    {
        return _y;
    }
    private int _index;
    /**
     * Gets or sets the index of the data item for the marker
     * @return
     * type: int
     * This property is not meant to be used dirctly by developers.
     */
    public int setIndex(int value)
    {
        return (_index = value);
    }
    public int getIndex()
    {
        return _index;
    }
    private PrimitiveAppearanceData _markerAppearance;
    /**
     * Gets or sets the marker appearance
     * @return
     * type: PrimitiveAppearanceData
     * This property is not meant to be used dirctly by developers.
     */
    public PrimitiveAppearanceData setMarkerAppearance(PrimitiveAppearanceData value)
    {
        return (_markerAppearance = value);
    }
    public PrimitiveAppearanceData getMarkerAppearance()
    {
        return _markerAppearance;
    }
    private String _markerType;
    /**
     * Gets or sets the MarkerType of the marker
     * @return
     * type: String
     * This property is not meant to be used dirctly by developers.
     */
    public String setMarkerType(String value)
    {
        return (_markerType = value);
    }
    public String getMarkerType()
    {
        return _markerType;
    }
    private DataTemplate _contentTemplate;
    public DataTemplate setContentTemplate(DataTemplate value)
    {
        return (_contentTemplate = value);
    }
    public DataTemplate getContentTemplate()
    {
        return _contentTemplate;
    }
    private boolean _isVisible;
    /**
     * Gets or sets if the marker is visible or not
     * @return
     * type: boolean
     * This property is not meant to be used dirctly by developers.
     */
    public boolean setIsVisible(boolean value)
    {
        return (_isVisible = value);
    }
    public boolean getIsVisible()
    {
        return _isVisible;
    }
    /**
     * This method is used for testing purposes. Do not use.
     */
    public String serialize()
    {
        // Builds JSON-like text with unquoted keys, for example { x: 1.5, y: 2, index: 0,
        // markerAppearance: null, markerType: "circle", isVisible: true }. StringHelper.add
        // controls how numbers are formatted.
        String json = "";
        json = StringHelper.add(StringHelper.add(json, "{ x: "), getX());
        json = StringHelper.add(StringHelper.add(json, ", y: "), getY());
        json = StringHelper.add(StringHelper.add(json, ", index: "), getIndex());
        json = StringHelper.add(StringHelper.add(json, ", markerAppearance: "), getMarkerAppearance() != null ? getMarkerAppearance().serialize() : "null");
        // The opening quote around the marker type is written here. The closing quote is emitted
        // together with the isVisible key on the next line.
        json = StringHelper.add(StringHelper.add(json, ", markerType: \""), getMarkerType());
        json = StringHelper.add(StringHelper.add(json, "\", isVisible: "), getIsVisible() ? "true" : "false");
        // The bounds key is written only when bounds are set. Unset bounds leave the key out
        // instead of writing null.
        if (getBounds() != null)
        {
            json = StringHelper.add(StringHelper.add(json, ", "), "bounds: { ");
            json = StringHelper.add(StringHelper.add(json, "left: "), getBounds().getLeft());
            json = StringHelper.add(StringHelper.add(json, ", top:"), getBounds().getTop());
            json = StringHelper.add(StringHelper.add(json, ", width:"), getBounds().getWidth());
            json = StringHelper.add(StringHelper.add(json, ", height: "), getBounds().getHeight());
            json = StringHelper.add(json, "}");
        }
        json = StringHelper.add(json, " }");
        return json;
    }
    /**
     * This method is used for testing purposes. Do not use.
     */
    public void scaleByViewport(RectData viewport)
    {
        // Maps the point into viewport-relative units, so the left edge becomes 0 and the right
        // edge 1. Example: viewport left 100, width 200, and x 150 gives 0.25. A zero width or
        // height divides by zero and gives an infinite or NaN double.
        setX((getX() - viewport.getLeft()) / viewport.getWidth());
        setY((getY() - viewport.getTop()) / viewport.getHeight());
        if (getBounds() != null)
        {
            // Both corners are mapped separately, and the size is then recomputed from them.
            // Example: bounds left 150, width 50, in a viewport with left 100 and width 200, gives
            // x1 0.25, x2 0.5 and width 0.25. The bounds object is replaced, not mutated.
            double x1 = (getBounds().getLeft() - viewport.getLeft()) / viewport.getWidth();
            double y1 = (getBounds().getTop() - viewport.getTop()) / viewport.getHeight();
            double x2 = ((getBounds().getLeft() + getBounds().getWidth()) - viewport.getLeft()) / viewport.getWidth();
            double y2 = ((getBounds().getTop() + getBounds().getHeight()) - viewport.getTop()) / viewport.getHeight();
            setBounds(new RectData(x1, y1, x2 - x1, y2 - y1));
        }
    }
    /**
     * This method is used for testing purposes. Do not use.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
    {
        // Only the appearance is rescaled; position and bounds stay as they are. A null appearance
        // is skipped.
        if (getMarkerAppearance() != null)
        {
            getMarkerAppearance().scaleFromDevicePixels(options);
        }
    }
    private RectData _bounds;
    public RectData setBounds(RectData value)
    {
        return (_bounds = value);
    }
    public RectData getBounds()
    {
        return _bounds;
    }
}
