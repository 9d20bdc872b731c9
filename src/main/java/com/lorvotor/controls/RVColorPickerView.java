package com.lorvotor.controls;

public class RVColorPickerView extends CPView
{
    private RVIconLabelButton _button;
    private ObjectBlock _colorChangedBlock;

    /**
     *
     * Description: Fired when color picker is changed.
     * An integer (int) representing an Argb color.
     *
     * @param value - An integer (int) representing an Argb color.
     */
    public ObjectBlock setColorChangedBlock(ObjectBlock value)  
    {
        _colorChangedBlock = value;
        return value;
    }

    public ObjectBlock getColorChangedBlock()
    {
        return _colorChangedBlock;
    }

    /**
     * _nativePicker is created before setPalette runs below, because setPalette forwards the
     * colors to it.
     */
    public RVColorPickerView(String contextId)
    {
        super(contextId);
        _nativePicker = new RVNativeColorPicker(getContextId());
        addView(_nativePicker);

        _button = new RVIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _button.setCursor(CPCursors.CLICKABLE);
        _button.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int contextId, int contextParam)
            {
                showColorPickerPopup();
            }
        });

        addView(_button);

        // default icon and palette
        setPickerIcon(ColorUtility.getTransparentColor(), UIPathIcons.icons().getFilledCircleWithBorderIcon(contextId));
        setPalette(getCurrentTheme().getColors());
    }

    /**
     * Index into the theme's user color sets, passed back to the popup so it marks the current
     * choice; starts at 0.
     */
    private int _selectedColorIndex; // used for keeping checkmark selection in the popup
    private int _selectedColor;
    private void showColorPickerPopup()
    {
        CPUserColorPickerView.show(_button, this, new IntBlock()
        {
            public void invoke(int value)
            {

                _selectedColorIndex = value;
                CPTheme theme = getCurrentTheme();
                // The popup reports an index, which is resolved against the current theme's user
                // color sets, not against _palette.
                _selectedColor = ((CPThemeColorSet) theme.getUserColorSets().get(_selectedColorIndex)).getColor();
                // Reuses the last icon so that only the tint changes.
                setPickerIcon(_selectedColor, _pickerIcon);

                if (getColorChangedBlock() != null)
                {
                    getColorChangedBlock().invoke(_selectedColor);
                }
            }
        }, _selectedColorIndex);
    }

    /**
     * Sets corner radius for the border of the color picker
     *
     * @param radius
     */
    public void setCornerRadius(int radius)
    {
        _button.setButtonCornerRadius(radius);
    }

    private RVNativeColorPicker _nativePicker;
    private int[] _palette;
    public void setPalette(int[] colors)
    {
        _palette = colors;
        _nativePicker.setPalette(colors);
    }

    /**
     *
     * Description: Gets or sets the selected color.
     * An integer (int) representing an Argb color.
     *
     * @param value - An integer (int) representing an Argb color.
     */
    public void setSelectedColor(int value) 
    {
        _selectedColor = value;
        _nativePicker.setSelectedColor(value);
    }

    public int getSelectedColor()
    {
        return _selectedColor;
    }

    private PathIcon _pickerIcon;
    public void setPickerIcon(int pickerColor, PathIcon icon)
    {
        // A color of 0 is replaced by the theme foreground color so the icon stays visible.
        int updatePickerColorFinal = (pickerColor == 0) ? getCurrentTheme().getForegroundColor().getColor() : pickerColor;
        _pickerIcon = icon;
        _button.setColor(ColorUtility.convertToNative(updatePickerColorFinal));
        _button.setIcon(icon);
        _button.update();

    }

    public void setTooltip(String text, String cssClass)
    {
        _button.setTooltip(text, cssClass);
    }

    public void calculateSizeToFit()
    {
        // adjust our size
        _button.calculateSizeToFit();
    }

    public int getCalculatedWidth()
    {
        return _button.getCalculatedWidth();
    }

    public int getCalculatedHeight()
    {
        return _button.getCalculatedHeight();
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        _button.calculateSizeToFit();
        int buttonHeight = _button.getCalculatedHeight();
        if(buttonHeight == 0){
            // Falls back to the theme's large hit size while the button reports no height yet.
            buttonHeight = getCurrentTheme().getLargeHitSize();
        }

        // The button is laid out as a square whose side is its own height.
        measureView(_button, 0, 0, buttonHeight, buttonHeight);

        // This will always be hidden by _button
        int w = buttonHeight/2;
        // A 1x1 picker at the button's center, with w being half the side; for example, a 40 px
        // button puts it at (20, 20).
        measureView(_nativePicker, w, w, 1, 1); // anywhere we don't expect do receive any clicks.

    }
}
