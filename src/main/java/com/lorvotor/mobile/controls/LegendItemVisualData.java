package com.lorvotor.mobile.controls;

/**
 * Data holder for one legend item: its label, appearance, label appearance, and the bounds of the
 * whole item, its badge and its label.
 */
class LegendItemVisualData
{
//region Constructor

	/**
	 * Constructor, initializes a new instance of the {@link LegendItemVisualData} class.
	 */
	public LegendItemVisualData()
	{
		// Empty LabelBounds by default
		setLabelBounds(RectData.getEmpty());
		// Label bounds start empty and appearance starts as a new object. Label, label appearance,
		// bounds and badge bounds start null, and serialize copes with each being null.
		setAppearance(new PrimitiveAppearanceData());
	}
  
  //endregion Constructor
	
	//region Public - Interface

	private String _label;
	/**
     * Sets the label of the legend item.
     * @param value - The label of the legend item.
     * @return The label of the legend item.
     */
    public String setLabel(String value)
    {
        _label = value;
        return value;
    }
    /**
     * Returns the label of the legend item.
     * @return The label of the legend item.
     */
    public String getLabel()
    {
    	return _label;
    }

    private RectData _labelBounds;
    /**
     * Sets the rect of the box that contains the display area of the label of the legend item.
     * @param value - The rect of the box that contains the display area of the label of the legend item.
     * @return The rect of the box that contains the display area of the label of the legend item.
     */
    public RectData setLabelBounds(RectData value)
    {
        _labelBounds = value;
        return value;
    }
    /**
     * Returns the rect of the box that contains the display area of the label of the legend item.
     * @return The rect of the box that contains the display area of the label of the legend item.
     */
    public RectData getLabelBounds()
    {
    	return _labelBounds;
    }

    private PrimitiveAppearanceData _appearance;
    /**
     * Sets {@link PrimitiveAppearanceData} that contains primitive appearance information.
     * @param value - The {@link PrimitiveAppearanceData} that contains primitive appearance information.
     * @return The {@link PrimitiveAppearanceData} that contains primitive appearance information.
     */
    public PrimitiveAppearanceData setAppearance(PrimitiveAppearanceData value)
    {
        _appearance = value;
        return value;
    }
    /**
     * Returns {@link PrimitiveAppearanceData} that contains primitive appearance information.
     * @return The {@link PrimitiveAppearanceData} that contains primitive appearance information.
     */
    public PrimitiveAppearanceData getAppearance()
    {
    	return _appearance;
    }

    private LabelAppearanceData _labelAppearance;
    /**
     * Sets {@link LabelAppearanceData} that contains label appearance information.
     * @param value - The {@link LabelAppearanceData} that contains label appearance information.
     * @return The {@link LabelAppearanceData} that contains label appearance information.
     */
    public LabelAppearanceData setLabelAppearance(LabelAppearanceData value)
    {
        _labelAppearance = value;
        return value;
    }
    /**
     * Returns {@link LabelAppearanceData} that contains label appearance information.
     * @return The {@link LabelAppearanceData} that contains label appearance information.
     */
    public LabelAppearanceData getLabelAppearance()
    {
    	return _labelAppearance;
    }

    private RectData _bounds;
    /**
     * Sets the rect of the box that contains the display area of the whole legend item.
     * @param value - The rect of the box that contains the display area of the whole legend item.
     * @return The rect of the box that contains the display area of the whole legend item.
     */
    public RectData setBounds(RectData value)
    {
        _bounds = value;
        return value;
    }
    /**
     * Returns the rect of the box that contains the display area of the whole legend item.
     * @return The rect of the box that contains the display area of the whole legend item.
     */
    public RectData getBounds()
    {
    	return _bounds;
    }

    private RectData _badgeBounds;
    /**
     * Sets the rect of the box that contains the display area of the badge of the legend item.
     * @param value - The rect of the box that contains the display area of the badge of the legend item.
     * @return The rect of the box that contains the display area of the badge of the legend item.
     */
    public RectData setBadgeBounds(RectData value)
    {
        _badgeBounds = value;
        return value;
    }
    /**
     * Returns the rect of the box that contains the display area of the badge of the legend item.
     * @return The rect of the box that contains the display area of the badge of the legend item.
     */
    public RectData getBadgeBounds()
    {
    	return _badgeBounds;
    }

    /**
     * Returns String representation of the {@link LegendItemVisualData} data.
     * @return String representation of the {@link LegendItemVisualData} data.
     */
    public String serialize()
    {
        // Writes a brace-wrapped block with one field per line. Label, appearance and
        // labelAppearance are left out when null, but the three rectangles are always written, as
        // null when unset. The label goes between quotes, with backslashes and quotes escaped.
        IGStringBuilder output = new IGStringBuilder();
        output.appendLine("{");
        if (getLabel() != null)
        {
            output.appendLine(StringHelper.add(StringHelper.add("label: \"", getLabel().replace("\\", "\\\\").replace("\"", "\\\"")), "\", "));
        }

        if (getAppearance() != null)
        {
            output.appendLine(StringHelper.add(StringHelper.add("appearance: ", getAppearance().serialize()), ", "));
        }

        if (getLabelAppearance() != null)
        {
            output.appendLine(StringHelper.add(StringHelper.add("labelAppearance: ", getLabelAppearance().serialize()), ", "));
        }

        Func__2<RectData, String> serializeRect = new Func__2<RectData, String>()
        {
            public String invoke(RectData r)
            {
                // Writes left, top, width and height in that order inside braces. A null rectangle
                // becomes the bare word null.
                return r != null ? StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ left: ", r.getLeft()), ", top: "), r.getTop()), ", width: "), r.getWidth()), ", height: "), r.getHeight()), "}") : "null";
            }
        };

        output.appendLine(StringHelper.add(StringHelper.add("bounds: ", serializeRect.invoke(getBounds())), ", "));
        output.appendLine(StringHelper.add(StringHelper.add("badgeBounds: ", serializeRect.invoke(getBadgeBounds())), ", "));
        // This line has no trailing comma, unlike the ones before it, so labelBounds must stay the
        // last field.
        output.appendLine(StringHelper.add("labelBounds: ", serializeRect.invoke(getLabelBounds())));
        output.appendLine("}");
        return output.toString();
    }

    /**
	 * Scales the setting based on device pixel density.
	 * @param options - {@link VisualDataPixelScalingOptions} object that defines a scaling options.   
	 */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
    {
        // The options argument is not read. Each non-null rectangle is replaced by its
        // fromPixelUnits result, and null ones stay null. A second call converts again.
        if (getBadgeBounds() != null)
        {
            setBadgeBounds(getBadgeBounds().fromPixelUnits());
        }

        if (getBounds() != null)
        {
            setBounds(getBounds().fromPixelUnits());
        }

        if (getLabelBounds() != null)
        {
            setLabelBounds(getLabelBounds().fromPixelUnits());
        }
    }

	//endregion Public - Interface
}
