/*
 * Holds one series' exported visual snapshot: its name, type, opacity and viewport, four item
 * lists (primitive shapes, markers, pointer tooltips and callouts), and an optional pixel buffer
 * with its dimensions. Exporters fill the lists. scaleByViewport and scaleFromDevicePixels then
 * pass one transform down to every item. serialize writes the whole object as JSON-like text with
 * unquoted keys, and subclasses can add fields through the serializeExtraProperties hook.
 */
package com.lorvotor.mobile.controls;

class SeriesVisualData
{

    /**
     * Initializes a new instance of the SeriesVisualData class. 
     */
    public SeriesVisualData()
    {
        // The lists are created up front so exporters can add to them at once; the setters can
        // later replace them, including with null.
        setShapes(new PrimitiveVisualDataList());
        setMarkerShapes(new MarkerVisualDataList());
        setPointerTooltips(new PointerTooltipVisualDataList());
        setCalloutShapes(new CalloutVisualDataList());
    }

    /**
     * Gets or sets the name of the series.
     */
    private String _name;
    /**
     * Like every setter here, this returns the value it stored, so it can be used inside an
     * expression.
     */
    public String setName(String newValue)
    {
        _name = newValue;
        return newValue;
    }
    public String getName()
    {
        return _name;
    }

    /**
     * Gets or sets the type of the series.
     */
    private String _type;
    public String setType(String newValue)
    {
        _type = newValue;
        return newValue;
    }
    public String getType()
    {
        return _type;
    }

    /**
     * Gets or sets the viewport of the series.
     */
    private RectData _viewport;
    public RectData setViewport(RectData newValue)
    {
        _viewport = newValue;
        return newValue;
    }
    public RectData getViewport()
    {
        return _viewport;
    }

    /**
     * Gets or sets the opacity of the series.
     */
    private double _opacity;
    /**
     * Stored as given, with no range check.
     */
    public double setOpacity(double newValue)
    {
        _opacity = newValue;
        return newValue;
    }
    public double getOpacity()
    {
        return _opacity;
    }

    /**
     * Gets or sets the shapes that make up the series.
     */
    private PrimitiveVisualDataList _shapes;
    public PrimitiveVisualDataList setShapes(PrimitiveVisualDataList newValue)
    {
        _shapes = newValue;
        return newValue;
    }
    public PrimitiveVisualDataList getShapes()
    {
        return _shapes;
    }

    /**
     * Gets or sets the pointer tooltip shapes that make up the PointerTooltips for the series.
     */
    private PointerTooltipVisualDataList _pointerTooltips;
    public PointerTooltipVisualDataList setPointerTooltips(PointerTooltipVisualDataList newValue)
    {
        _pointerTooltips = newValue;
        return newValue;
    }
    public PointerTooltipVisualDataList getPointerTooltips()
    {
        return _pointerTooltips;
    }

    /**
     * Gets or sets the marker shapes that make up the series.
     */
    private MarkerVisualDataList _markerShapes;
    public MarkerVisualDataList setMarkerShapes(MarkerVisualDataList newValue)
    {
        _markerShapes = newValue;
        return newValue;
    }
    public MarkerVisualDataList getMarkerShapes()
    {
        return _markerShapes;
    }

    /**
     * Gets or sets the callout shapes that make up the series.
     */
    private CalloutVisualDataList _calloutShapes;
    public CalloutVisualDataList setCalloutShapes(CalloutVisualDataList newValue)
    {
        _calloutShapes = newValue;
        return newValue;
    }
    public CalloutVisualDataList getCalloutShapes()
    {
        return _calloutShapes;
    }

    /**
     * Gets or sets the pixels that make up this series image.
     */
    private int[] _pixels;
    /**
     * The array is kept by reference, so later changes by the caller show up here and in
     * serialize.
     */
    public int[] setPixels(int[] newValue)
    {
        _pixels = newValue;
        return newValue;
    }
    public int[] getPixels()
    {
        return _pixels;
    }

    /**
     * Gets or sets the width of a scanline across the series data.
     */
    private int _pixelWidth;
    /**
     * serialize writes this only when pixels is non-null.
     */
    public int setPixelWidth(int newValue)
    {
        _pixelWidth = newValue;
        return newValue;
    }
    public int getPixelWidth()
    {
        return _pixelWidth;
    }

    /**
     * Gets or sets the height of the series pixel data.
     */
    private int _pixelHeight;
    public int setPixelHeight(int newValue)
    {
        _pixelHeight = newValue;
        return newValue;
    }
    public int getPixelHeight()
    {
        return _pixelHeight;
    }

    /**
     * Scales (positions, size) all graphics based on the Viewport of the series.
     */
    public void scaleByViewport()
    {
        // Each list is scaled against the same viewport, in the order shapes, markers, pointer
        // tooltips, callouts. Every list, including callouts, must be non-null here.
        IEnumerator__1<PrimitiveVisualData> genericShapesEnum = getShapes().getEnumerator();
        for (;genericShapesEnum.moveNext();)
        {
            PrimitiveVisualData shape = genericShapesEnum.getCurrent();
            (shape).scaleByViewport(getViewport());
        }

        IEnumerator__1<MarkerVisualData> genericMarkerShapesEnum = getMarkerShapes().getEnumerator();

        for (;genericMarkerShapesEnum.moveNext();)
        {
            MarkerVisualData shape2 = genericMarkerShapesEnum.getCurrent();
            (shape2).scaleByViewport(getViewport());
        }

        IEnumerator__1<PointerTooltipVisualData> genericPointerTooltipsEnum = getPointerTooltips().getEnumerator();
        for (;genericPointerTooltipsEnum.moveNext();)
        {
            PointerTooltipVisualData tt = genericPointerTooltipsEnum.getCurrent();
            (tt).scaleByViewport(getViewport());
        }

        IEnumerator__1<CalloutVisualData> genericCalloutShapesEnum = getCalloutShapes().getEnumerator();

        for (;genericCalloutShapesEnum.moveNext();)
        {
            CalloutVisualData shape3 = genericCalloutShapesEnum.getCurrent();
            (shape3).scaleByViewport(getViewport());
        }
    }

    /**
     * Serializes the SeriesVisualData instance into a JSON representation.
     * @return
     */
    public String serialize()
    {
        // Appends pieces in a fixed order. Array elements go onto one line with ", " placed before
        // every element except the first, so a list of n items yields n-1 separators.
        IGStringBuilder stringBuilder = new IGStringBuilder();
        stringBuilder.appendLine("{");
        // The name key is left out entirely when the name is null.
        if (getName() != null)
            stringBuilder.appendLine("name: \"" + getName() + "\",");
        stringBuilder.appendLine(StringHelper.add(StringHelper.add("type: \"", getType()), "\", "));
        stringBuilder.appendLine(StringHelper.add(StringHelper.add("opacity: ", getOpacity()), ", "));
        // Writes the four viewport numbers as a nested object; the viewport must be non-null here.
        stringBuilder.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("viewport: { left: ", getViewport().getLeft()), ", top: "), getViewport().getTop()), ", width: "), getViewport().getWidth()), ", height: "), getViewport().getHeight()), "}, "));
        stringBuilder.appendLine("shapes: [");

        // Reads the list's backing inner array directly, bounded by getCount.
        for (int index = 0; index < getShapes().getCount(); index++)
        {
            if (index != 0)
                stringBuilder.append(", ");
            stringBuilder.append(getShapes().inner[index].serialize());
        }

        stringBuilder.appendLine("],");
        stringBuilder.appendLine("pointerTooltips: [");

        for (int createBoxesIndex = 0; createBoxesIndex < getPointerTooltips().getCount(); createBoxesIndex++)
        {
            if (createBoxesIndex != 0)
                stringBuilder.append(", ");
            stringBuilder.append(getPointerTooltips().inner[createBoxesIndex].serialize());
        }

        stringBuilder.appendLine("],");

        // Unlike the other lists, the callout block is left out entirely when the list is null or
        // empty.
        if (getCalloutShapes() != null && getCalloutShapes().getCount() > 0)
        {
            stringBuilder.appendLine("calloutshapes: [");

            for (int index2 = 0; index2 < getCalloutShapes().getCount(); index2++)
            {
                if (index2 != 0)
                    stringBuilder.append(", ");
                stringBuilder.append(getCalloutShapes().inner[index2].serialize());
            }

            stringBuilder.appendLine("],");
        }

        stringBuilder.appendLine("markerShapes: [");
        for (int index3 = 0; index3 < getMarkerShapes().getCount(); index3++)
        {
            if (index3 != 0)
                stringBuilder.append(", ");
            stringBuilder.append(getMarkerShapes().inner[index3].serialize());
        }
        // The marker array closes without a trailing comma, so whatever follows, whether extra
        // properties or pixels, must begin with its own comma.
        stringBuilder.appendLine("]");
        serializeExtraProperties(stringBuilder);
        if (getPixels() != null)
        {
            // Example: pixels {7, 9} with width 1 add ", pixels: [", then "7, 9", then "], ", then
            // "pixelWidth: 1, ".
            stringBuilder.appendLine(", pixels: [");
            for (int i = 0; i < getPixels().length; i++)
            {
                if (i != 0)
                    stringBuilder.append(", ");
                stringBuilder.append(NumberUtil.intToString(getPixels()[i]));
            }
            stringBuilder.appendLine("], ");
            stringBuilder.appendLine(StringHelper.add(StringHelper.add("pixelWidth: ", getPixelWidth()), ", "));
        }
        stringBuilder.appendLine("}");

        return stringBuilder.toString();
    }

    /**
     * Hook that is empty here. It runs right after the markerShapes array and before pixels, so an
     * override should write text that begins with a comma.
     */
    public void serializeExtraProperties(IGStringBuilder builder)
    {
    }

    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
    {
        // A null viewport stays null; otherwise it is replaced by the converted copy from
        // fromPixelUnits.
        this.setViewport(getViewport() == null ? null : getViewport().fromPixelUnits());

        for (int i = 0; i < this.getShapes().getCount(); i++)
        {
            this.getShapes().inner[i].scaleFromDevicePixels(options);
        }

        for (int i = 0; i < this.getPointerTooltips().getCount(); i++)
        {
            this.getPointerTooltips().inner[i].scaleFromDevicePixels(options);
        }

        for (int i = 0; i < this.getMarkerShapes().getCount(); i++)
        {
            this.getMarkerShapes().inner[i].scaleFromDevicePixels(options);
        }

        // Only the callout list is null-checked here; the other three lists must be non-null.
        if (this.getCalloutShapes() != null)
        {
            for (int i = 0; i < this.getCalloutShapes().getCount(); i++)
            {
                this.getCalloutShapes().inner[i].scaleFromDevicePixels(options);
            }
        }
    }

}
