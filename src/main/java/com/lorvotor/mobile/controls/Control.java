package com.lorvotor.mobile.controls;

/**
*
* Control is the base class for all elements
* which can influence the visual layout and
* user interaction.
* 
*/
class Control extends FrameworkElement {


    /**
     * Every field starts null. No style key, padding or content alignment is set until the setters
     * are called.
     */
    public Control()
    {
    }

    /**
     * A Class object serves as the style key.
     */
    private Class<?> _defaultStyleKey;

    /**
    *
    * Sets the style key associated with this element.
    *
    * @param value
    * Style identification key.
    * 
    * @return the given value
    * 
    * @see #getDefaultStyleKey()
    */
    public Class<?> setDefaultStyleKey(Class<?> value)
    {
        _defaultStyleKey = value;
        return value;
    }

    /**
    *
    * Gets the style key associated with this element.
    *
    * @return
    * Style identification key.
    * 
    * @see #setDefaultStyleKey(Class)
    */
    public Class<?> getDefaultStyleKey()
    {
        return _defaultStyleKey;
    }

    /**
     * Padding stays null until set, so readers of getPadding must handle null.
     */
    private Thickness _padding;

    /**
    *
    * Sets the padding area property value.
    *
    * @param value
    * Padding area property value.
    * 
    * @return the given value
    * 
    * @see #getPadding()
    */
    public Thickness setPadding(Thickness value)
    {
        _padding = value;
        return value;
    }

    /**
    *
    * Gets the padding area property value.
    *
    * @return
    * Padding area property value.
    * 
    * @see #setPadding(Thickness)
    */
    public Thickness getPadding()
    {
        return _padding;
    }

    /**
    *
    * Called when a template is applied; does nothing here.
    * 
    */
    public void onApplyTemplate() { }

    
    
    /**
     * The content alignments are stored only and not applied by this class. Each is null until
     * set.
     */
    private HorizontalAlignment _horizontalContentAlignment;
    
    /**
    *
     * Sets the horizontal alignment of the control's content.
     *
    * @param value
    * The horizontal alignment.
    * 
    * @return the given value
    * @see #getHorizontalContentAlignment()
    */
    public HorizontalAlignment setHorizontalContentAlignment(HorizontalAlignment value)
    {
        // Setters return their argument so an assignment can be chained.
        _horizontalContentAlignment = value;
        return value;
    }

    /**
    *
     * Gets the horizontal alignment of the control's content.
     *
    * @return
    * The horizontal alignment value.
    * @see #setHorizontalContentAlignment(HorizontalAlignment)
    */
    public HorizontalAlignment getHorizontalContentAlignment()
    {
        return _horizontalContentAlignment;
    }

    private VerticalAlignment _verticalContentAlignment;

    /**
    *
    * Sets the vertical alignment of the control's content.
    *
    * @param value The vertical alignment.
    * @return the given value
    * @see #getVerticalContentAlignment()
    */
    public VerticalAlignment setVerticalContentAlignment(VerticalAlignment value)
    {
        _verticalContentAlignment = value;
        return value;
    }
    
    /**
    *
     * Gets the vertical alignment of the control's content.
     *
    * @return
    * The vertical alignment value.
    * @see #setVerticalContentAlignment(VerticalAlignment)
    */
    public VerticalAlignment getVerticalContentAlignment()
    {
        return _verticalContentAlignment;
    }
    
}
