/*
 * Holds an element's layout and display state in plain fields: name, parent, data context, style,
 * canvas position and z-index, requested and actual size, opacity and visibility. Each setter
 * stores its value and returns the value it was given. Only the opacity and visibility setters
 * call an overridable hook, and only when the new value differs from the stored one. The
 * constructor sets the defaults subclasses start from.
 */
package com.lorvotor.mobile.controls;

/**
 Base element with name, size, canvas position, visibility and opacity.
*/
class FrameworkElement extends UIElement
{
    private double _canvasLeft;
    
    public double getCanvasLeft()
    {
        return this._canvasLeft;
    }
    public double setCanvasLeft(double value)
    {
        this._canvasLeft = value;
        return value;
    }
    
    private int _canvasZIndex;
    
    public int getCanvasZIndex()
    {
        return this._canvasZIndex;
    }
    public int setCanvasZIndex(int value)
    {
        this._canvasZIndex = value;
        return value;
    }
    
    private Object _dataContext;
    
    public Object getDataContext()
    {
        return this._dataContext;
    }
    public Object setDataContext(Object value)
    {
        this._dataContext = value;
        return value;
    }
    
    private String _name;
    
    public String getName()
    {
        return this._name;
    }
    public String setName(String value)
    {
        this._name = value;
        return value;
    }
    
    private double _opacity;

    public double getOpacity()
    {
        return this._opacity;
    }
    /**
     * Because the test uses !=, setting NaN always counts as a change and calls onOpacityChanged,
     * since NaN never equals itself.
     */
    public double setOpacity(double value)
    {
        if (this._opacity != value) {
            this._opacity = value;
            this.onOpacityChanged();
        }
        return value;
    }
    
    private FrameworkElement _parent;
    
    public FrameworkElement getParent()
    {
        return this._parent;
    }
    public FrameworkElement setParent(FrameworkElement value)
    {
        this._parent = value;
        return value;
    }
    
    private double _width;
    
    public double getWidth()
    {
        return this._width;
    }
    public double setWidth(double value)
    {
        this._width = value;
        return value;
    }
    
    private double _height;
    
    public double getHeight()
    {
        return this._height;
    }
    public double setHeight(double value)
    {
        this._height = value;
        return value;
    }
    
    private double _actualHeight;
    
    public double getActualHeight()
    {
        return this._actualHeight;
    }
    public double setActualHeight(double value)
    {
        this._actualHeight = value;
        return value;
    }
    
    private double _actualWidth;
    
    public double getActualWidth()
    {
        return this._actualWidth;
    }
    public double setActualWidth(double value)
    {
        this._actualWidth = value;
        return value;
    }
    
    private double _canvasTop;
    
    public double getCanvasTop()
    {
        return this._canvasTop;
    }
    public double setCanvasTop(double value)
    {
        this._canvasTop = value;
        return value;
    }
    
    private Visibility _visibility;
    
    public Visibility getVisibility()
    {
        return this._visibility;
    }
    /**
     * The hook receives the value held before this call; on the first call from the constructor
     * that is null, the field's default.
     */
    public Visibility setVisibility(Visibility value)
    {
        Visibility oldVisibility = this._visibility;
        if (oldVisibility != value) {
            this._visibility = value;
            this.onVisibilityChanged(oldVisibility, this._visibility);
        }
        return value;
    }
    
    /**
     * Empty hook for subclasses, called by setOpacity only after the stored value has changed.
     */
    protected void onOpacityChanged()
    {
    }
    
    protected void onVisibilityChanged(Visibility oldVisibility, Visibility newVisibility)
    {
    }
    
    /** 
     Initializes a new instance of the FrameworkElement class.
    */
    public FrameworkElement()
    {
        // Setting the field first makes the following setOpacity(1.0) find no change, so
        // onOpacityChanged is not called during construction; without it the field's default of 0
        // would differ from 1.
        this._opacity = 1;
        this.setOpacity(1.0);
        this.setCanvasZIndex(0);
        // Unlike opacity, this call does fire onVisibilityChanged, so a subclass override runs
        // before that subclass's own constructor body.
        this.setVisibility(Visibility.VISIBLE);
        // Width and height start as NaN rather than 0; test them with Double.isNaN, since ==
        // against NaN is always false.
        this.setWidth(Double.NaN);
        this.setHeight(Double.NaN);
    }
    
    private Style _style;

    public Style getStyle()
    {
        return _style;
    }
    public Style setStyle(Style value)
    {
        _style = value;
        return value;
    }
}
