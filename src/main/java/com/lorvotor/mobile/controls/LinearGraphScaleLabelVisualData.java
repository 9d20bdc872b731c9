/*
 * Holds one scale label of the linear graph: its position, size, value and appearance.
 * scaleByViewport turns the position and size into fractions of a viewport, and serialize writes
 * all four fields as object-literal text, handing the appearance to its own serialize.
 */
package com.lorvotor.mobile.controls;

class LinearGraphScaleLabelVisualData
{
    private PointData _labelPosition;

    public PointData setLabelPosition(PointData value)
    {
        this._labelPosition = value;
        return value;
    }

    public PointData getLabelPosition()
    {
        return this._labelPosition;
    }

    private SizeData _labelSize;

    public SizeData setLabelSize(SizeData value)
    {
        this._labelSize = value;
        return value;
    }

    public SizeData getLabelSize()
    {
        return this._labelSize;
    }

    private Object _labelValue;

    public Object setLabelValue(Object value)
    {
        this._labelValue = value;
        return value;
    }

    public Object getLabelValue()
    {
        return this._labelValue;
    }

    private LabelAppearanceData _appearance;

    public LabelAppearanceData setAppearance(LabelAppearanceData value)
    {
        this._appearance = value;
        return value;
    }

    public LabelAppearanceData getAppearance()
    {
        return this._appearance;
    }

    /**
     * Subtracts the viewport origin from the position and divides by the viewport extent; the size
     * is only divided, since a size has no origin. Example: x 150 in a viewport with left 100 and
     * width 200 gives (150 - 100) / 200 = 0.25. Position and size must already be set, and each
     * call overwrites them, so a second call divides again.
     */
    public void scaleByViewport(RectData viewport)
    {
        setLabelPosition(new PointData(((getLabelPosition().getX() - viewport.getLeft()) / viewport.getWidth()),
                ((getLabelPosition().getY() - viewport.getTop()) / viewport.getHeight())));
        setLabelSize(new SizeData((getLabelSize().getWidth() / viewport.getWidth()),
                (getLabelSize().getHeight() / viewport.getHeight())));
    }

    /**
     * Value, size, position and appearance must all be non-null or this throws; the value is
     * rendered with toString between single quotes.
     */
    public String serialize()
    {
        String result = StringHelper.add("{ labelValue: '", this.getLabelValue().toString());
        result += (StringHelper.add(StringHelper.add(StringHelper.add("', labelSize: { width: ",
                (this.getLabelSize().getWidth())), ", height: "), (this.getLabelSize().getHeight())));
        result += (StringHelper.add(StringHelper.add(StringHelper.add("}, labelPosition: { x: ",
                (this.getLabelPosition().getX())), ", y: "), (this.getLabelPosition().getY())));
        result += (StringHelper.add(StringHelper.add("}, appearance: ", (this.getAppearance().serialize())), "}"));
        return result;
    }

}
