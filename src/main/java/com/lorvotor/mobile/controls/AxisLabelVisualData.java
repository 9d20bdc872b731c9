/*
 * Describes one drawn axis label: its value, its position along the axis, its point and panel
 * position, its size and its appearance. The constructor fills position, size and panel position
 * with NaN points, so serialize and the scaling methods never meet null there. scaleByViewport
 * turns pixel values into fractions of a viewport, and scaleFromDevicePixels converts the panel
 * position and appearance from device pixels.
 */
package com.lorvotor.mobile.controls;

class AxisLabelVisualData
{
    private Object _labelValue;
    public Object setLabelValue(Object value)
    {
    	_labelValue = value;
    	return value;
    }
    
    public Object getLabelValue()
    {
    	return _labelValue;
    }


    private double _labelPosition;
    public double setLabelPosition(double value)
    {
    	_labelPosition = value;
    	return value;
    }
    
    public double getLabelPosition()
    {
    	return _labelPosition;
    }


    private PointData _position;
    public PointData setPosition(PointData value)
    {
    	_position = value;
    	return value;
    }
    
    public PointData getPosition()
    {
    	return _position;
    }

    private PointData _panelPosition;
    public PointData setPanelPosition(PointData value)
    {
    	_panelPosition = value;
    	return value;
    }
    
    public PointData getPanelPosition()
    {
    	return _panelPosition;
    }

    private LabelAppearanceData _appearance;
    public LabelAppearanceData setAppearance(LabelAppearanceData value)
    {
    	_appearance = value;
    	return value;
    }
    
    public LabelAppearanceData getAppearance()
    {
    	return _appearance;
    }

    private SizeData _size;
    public SizeData setSize(SizeData value)
    {
    	_size = value;
    	return value;
    }
    
    public SizeData getSize()
    {
    	return _size;
    }

    public AxisLabelVisualData()
    {
        this.setPosition(new PointData(Double.NaN, Double.NaN));
        this.setSize(new SizeData(Double.NaN, Double.NaN));
        this.setPanelPosition(new PointData(Double.NaN, Double.NaN));
    }

    /**
     * Writes an object-literal style text with one entry per line. Appearance is written as the
     * word null when absent; position and size must be non-null, which the constructor ensures
     * unless a setter replaced them.
     */
    public String serialize()
    {
        IGStringBuilder sb = new IGStringBuilder();

        sb.appendLine("{");
        sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("position: ",
            "{ x: "), this.getPosition().getX()), ", y: "), this.getPosition().getY()), "},"));
        sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("size: ",
            "{ width: "), this.getSize().getWidth()), ", height: "), this.getSize().getHeight()), "},"));
        sb.appendLine(StringHelper.add(StringHelper.add("labelPosition: ", this.getLabelPosition()), ","));
        sb.appendLine(StringHelper.add("appearance: ",
            this.getAppearance() != null ? this.getAppearance().serialize() : "null"));
        sb.appendLine("}");

        return sb.toString();
    }

    /**
     * Makes values relative to the viewport. With left 100 and width 200, a label position of 150
     * becomes (150-100)/200 = 0.25, an x of 300 becomes 1.0 and a width of 50 becomes 0.25. Only
     * one coordinate of the label position is scaled, chosen by horizontal. Calling it twice
     * scales again, and a zero width or height gives infinite or NaN values.
     */
    public void scaleByViewport(RectData viewportRect, boolean horizontal)
    {
        if (horizontal)
        {
            this.setLabelPosition((this.getLabelPosition() - viewportRect.getLeft()) / viewportRect.getWidth());
        }
        else
        {
            this.setLabelPosition((this.getLabelPosition() - viewportRect.getTop()) / viewportRect.getHeight());
        }

        double labelPositionX = (this.getPosition().getX() - viewportRect.getLeft()) / viewportRect.getWidth();
        double labelPositionY = (this.getPosition().getY() - viewportRect.getTop()) / viewportRect.getHeight();
        this.setPosition(new PointData(labelPositionX, labelPositionY));

        double labelSizeW = this.getSize().getWidth() / viewportRect.getWidth();
        double labelSizeH = this.getSize().getHeight() / viewportRect.getHeight();
        this.setSize(new SizeData(labelSizeW, labelSizeH));
    }

    /**
     * Only the panel position and the appearance are converted; position and size are left as they
     * are.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions pixelScalingOptions)
    {
        if (this.getAppearance() != null)
        {
            this.getAppearance().scaleFromDevicePixels(pixelScalingOptions);
        }
        this.setPanelPosition(new PointData(DeviceUtils.fromPixelUnits(this.getPanelPosition().getX()),
            DeviceUtils.fromPixelUnits(this.getPanelPosition().getY())));
    }
}
