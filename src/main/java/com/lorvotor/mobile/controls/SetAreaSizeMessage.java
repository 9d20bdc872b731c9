package com.lorvotor.mobile.controls;

/**
 * Message used to set the size of the render area. 
 */
class SetAreaSizeMessage extends RenderingMessage
{
    /**
     * Height and width each carry a flag saying whether that dimension is being set, so one
     * message can change either one or both.
     */
    private boolean _settingHeight;

    /**
     * Gets or sets the whether to set the height of the render area. 
     */
    public boolean setSettingHeight(boolean newValue)
    {
        _settingHeight = newValue;
        return newValue;
    }
    public boolean getSettingHeight()
    {
        return _settingHeight;
    }

    private double _height;

    /**
     * Gets or sets the height of the render area to set.
     */
    public double setHeight(double newValue)
    {
        _height = newValue;
        return newValue;
    }
    public double getHeight()
    {
        return _height;
    }

    private boolean _settingWidth;

    /**
     * Gets or sets the whether to set the width of the render area.
     */
    public boolean setSettingWidth(boolean newValue)
    {
        _settingWidth = newValue;
        return newValue;
    }
    public boolean getSettingWidth()
    {
        return _settingWidth;
    }

    private double _width;

    /**
     * Gets or sets the width of the render area to set.
     */
    public double setWidth(double newValue)
    {
        _width = newValue;
        return newValue;
    }
    public double getWidth()
    {
        return _width;
    }

    @Override
    public String toString()
    {
        // Output order is settingHeight, height, settingWidth, width, inside brackets after the
        // class name.
        return "SetAreaSizeMessage[" + (BooleanUtil.booleanToString(this.getSettingHeight())) + ", " + (NumberUtil.doubleToString(this.getHeight())) + ", " + (BooleanUtil.booleanToString(this.getSettingWidth())) + ", " + (NumberUtil.doubleToString(this.getWidth())) + "]";
    }

}
