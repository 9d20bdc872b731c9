/*
 * Holds the layout and style settings for one axis's labels and turns every change into a redraw
 * of the axis it is registered with. Each event-raising setter stores its value and calls
 * raisePropertyChanged, which notifies the external propertyChanged handler and the
 * propertyUpdated delegate. The constructor subscribes propertyUpdatedOverride to propertyUpdated.
 * That method decides per property name whether the axis must invalidate its labels, refresh its
 * panels and render again. The axis is attached through registerAxis and detached through
 * unregisterAxis, and no redraw happens while it is absent or has no chart.
 */
package com.lorvotor.mobile.controls;

class AxisLabelSettings implements INotifyPropertyChanged
{
    /**
     * Each name is both the key carried in change events and a case label in
     * propertyUpdatedOverride's switch, so changing a value changes which reaction its setter
     * triggers.
     */
    public static final String TextStylePropertyName = "TextStyle";
    public static final String TextColorPropertyName = "TextColor";
    public static final String LocationPropertyName = "Location";
    public static final String VisibilityPropertyName = "Visibility";
    public static final String ShowFirstLabelPropertyName = "ShowFirstLabel";
    public static final String AnglePropertyName = "Angle";
    public static final String ExtentPropertyName = "Extent";
    public static final String MarginPropertyName = "Margin";
    public static final String LeftMarginPropertyName = "LeftMargin";
    public static final String RightMarginPropertyName = "RightMargin";
    public static final String TopMarginPropertyName = "TopMargin";
    public static final String BottomMarginPropertyName = "BottomMargin";
    public static final String HorizontalAlignmentPropertyName = "HorizontalAlignment";
    public static final String VerticalAlignmentPropertyName = "VerticalAlignment";
    
    private FontInfo _textStyle;
    private Brush _textColor;
    private AxisLabelsLocation _location;
    private Visibility _visibility;
    private boolean _showFirstLabel;
    private double _angle;
    private double _extent;
    private double _leftMargin;
    private double _rightMargin;
    private double _topMargin;
    private double _bottomMargin;
    private HorizontalAlignment _horizontalAlignment;
    private VerticalAlignment _verticalAlignment;
    
    /**
     * NaN means no extent has been set, and hasUserExtent tests for exactly that.
     */
    public static final double ExtentPropertyDefault = Double.NaN;
    public static final HorizontalAlignment HorizontalAlignmentPropertyDefaultValue = HorizontalAlignment.LEFT;
    public static final VerticalAlignment VerticalAlignmentPropertyDefaultValue = VerticalAlignment.CENTER;

    
    public AxisLabelSettings()
    {
        _textColor = null;
        // Fields are assigned directly here, so no events fire, and _actualLocation stays null
        // until setLocation or setActualLocation runs.
        _location = AxisLabelsLocation.OUTSIDE_BOTTOM;
        _visibility = Visibility.VISIBLE;
        _showFirstLabel = true;
        _angle = 0;
        _extent = Double.NaN;
        _leftMargin = 2;
        _rightMargin = 2;
        _topMargin = 2;
        _bottomMargin = 2;
        _horizontalAlignment = AxisLabelSettings.HorizontalAlignmentPropertyDefaultValue;
        _verticalAlignment = AxisLabelSettings.VerticalAlignmentPropertyDefaultValue;
        
        _fontInfo = null;
        
        // Wires this object's own update events to propertyUpdatedOverride, so every event-raising
        // setter also drives the redraw logic. Assigning propertyUpdated later through
        // setPropertyUpdated replaces the whole delegate, this handler included.
        this.propertyUpdated = FunctionDelegate.combine(this.propertyUpdated, new PropertyUpdatedEventHandler() {
			@Override
			public void invoke(Object sender, PropertyUpdatedEventArgs args) {
				propertyUpdatedOverride(sender, args.getPropertyName(), args.getOldValue(), args.getNewValue());
			}
        });
        
        // Overwrites the four margins of 2 set above. Each margin setter raises its own event, but
        // with no axis registered yet the override only checks the name and returns.
        this.setMargin(APIHelpers.toPixelUnits(1, 5));
    }
    
    /**
     * Like the other event-raising setters, it stores the value and raises both events even when
     * the new value equals the old one, then returns the argument.
     */
    public FontInfo setTextStyle(FontInfo value)
    {
        FontInfo oldValue = _textStyle;
        _textStyle = value;
        raisePropertyChanged(TextStylePropertyName, oldValue, value);
        return value;
    }
    public FontInfo getTextStyle()
    {
        return _textStyle;
    }

    public Brush setTextColor(Brush value)
    {
        Brush oldValue = _textColor;
        _textColor = value;
        raisePropertyChanged(TextColorPropertyName, oldValue, value);
        return value;
    }
    public Brush getTextColor()
    {
        return _textColor;
    }

    public AxisLabelsLocation setLocation(AxisLabelsLocation value)
    {
        AxisLabelsLocation oldValue = _location;
        _location = value;
        raisePropertyChanged(LocationPropertyName, oldValue, value);
        return value;
    }
    
    public AxisLabelsLocation getLocation()
    {
        return _location;
    }

    public Visibility setVisibility(Visibility value)
    {
        Visibility oldValue = _visibility;
        _visibility = value;
        raisePropertyChanged(VisibilityPropertyName, oldValue, value);
        return value;
    }
    
    public Visibility getVisibility()
    {
        return _visibility;
    }

    public boolean setShowFirstLabel(boolean value)
    {
        boolean oldValue = _showFirstLabel;
        _showFirstLabel = value;
        raisePropertyChanged(ShowFirstLabelPropertyName, oldValue, value);
        return value;
    }
    public boolean getShowFirstLabel()
    {
        return _showFirstLabel;
    }
    
    private AxisLabelsLocation _actualLocation;
    /**
     * Set without any event; propertyUpdatedOverride copies the location here whenever a Location
     * event arrives.
     */
    public AxisLabelsLocation setActualLocation(AxisLabelsLocation value)
    {
        _actualLocation = value;
        return value;
    }
    
    public AxisLabelsLocation getActualLocation()
    {
        return _actualLocation;
    }

    private Axis _axis;
    /**
     * Stored without an event; this axis is the one that propertyUpdatedOverride invalidates and
     * renders.
     */
    public Axis setAxis(Axis value)
    {
        _axis = value;
        return value;
    }
    
    public Axis getAxis()
    {
        return _axis;
    }
    
    public void registerAxis(Axis axis)
    {
        this.setAxis(axis);
    }
    
    /**
     * Clears the axis whatever axis is passed, without comparing the argument with the current
     * one.
     */
    public void unregisterAxis(Axis axis)
    {
        this.setAxis(null);
    }
    
    public double setAngle(double value)
    {
        double oldValue = _angle;
        _angle = value;
        raisePropertyChanged(AnglePropertyName, oldValue, value);
        return value;
    }
    public double getAngle()
    {
        return _angle;
    }


    /**
     * Both start as NaN. Their setters raise events under names that no case in
     * propertyUpdatedOverride matches, so changing them triggers no redraw from this class.
     */
    private double _maximumExtent = Double.NaN;
    private double _maximumExtentPercentage = Double.NaN;

    /**
     * The most room the labels may take across the axis: in pixels, and as a part (0 to 1) of the
     * room there is. NaN sets no limit.
     */
    public double setMaximumExtent(double value)
    {
        double oldValue = _maximumExtent;
        _maximumExtent = value;
        raisePropertyChanged("MaximumExtent", oldValue, value);
        return value;
    }
    public double getMaximumExtent()
    {
        return _maximumExtent;
    }

    public double setMaximumExtentPercentage(double value)
    {
        double oldValue = _maximumExtentPercentage;
        _maximumExtentPercentage = value;
        raisePropertyChanged("MaximumExtentPercentage", oldValue, value);
        return value;
    }
    public double getMaximumExtentPercentage()
    {
        return _maximumExtentPercentage;
    }

    public double setExtent(double value)
    {
        double oldValue = _extent;
        _extent = value;
        raisePropertyChanged(ExtentPropertyName, oldValue, value);
        return value;
    }
    public double getExtent()
    {
        return _extent;
    }

	/**
	 * Raises four separate events in left, bottom, right, top order, so a registered axis is
	 * invalidated and rendered four times. MarginPropertyName itself is never raised.
	 */
	public double setMargin(double value)
    {
        setLeftMargin(value);
        setBottomMargin(value);
        setRightMargin(value);
        setTopMargin(value);
        return value;
    }
    
    public double setLeftMargin(double value)
    {
        double oldValue = _leftMargin;
        _leftMargin = value;
        raisePropertyChanged(LeftMarginPropertyName, oldValue, value);
        return value;
    }
    
    public double getLeftMargin()
    {
        return _leftMargin;
    }


    public double setRightMargin(double value)
    {
        double oldValue = _rightMargin;
        _rightMargin = value;
        raisePropertyChanged(RightMarginPropertyName, oldValue, value);
        return value;
    }
    
    public double getRightMargin()
    {
        return _rightMargin;
    }

    public double setTopMargin(double value)
    {
        double oldValue = _topMargin;
        _topMargin = value;
        raisePropertyChanged(TopMarginPropertyName, oldValue, value);
        return value;
    }
    
    public double getTopMargin()
    {
        return _topMargin;
    }

    public double setBottomMargin(double value)
    {
        double oldValue = _bottomMargin;
        _bottomMargin = value;
        raisePropertyChanged(BottomMarginPropertyName, oldValue, value);
        return value;
    }
    
    public double getBottomMargin()
    {
        return _bottomMargin;
    }
    
    

    public HorizontalAlignment setHorizontalAlignment(HorizontalAlignment value)
    {
    	HorizontalAlignment oldValue = _horizontalAlignment;
        _horizontalAlignment = value;
        raisePropertyChanged(HorizontalAlignmentPropertyName, oldValue, value);
        return value;
    }
    
    public HorizontalAlignment  getHorizontalAlignment()
    {
        return _horizontalAlignment;
    }

    public VerticalAlignment setVerticalAlignment(VerticalAlignment value)
    {
    	VerticalAlignment oldValue = _verticalAlignment;
        _verticalAlignment = value;
        raisePropertyChanged(VerticalAlignmentPropertyName, oldValue, value);
        return value;
    }
    
    public VerticalAlignment getVerticalAlignment()
    {
        return _verticalAlignment;
    }
    

    public PropertyChangedEventHandler propertyChanged = null;
    @Override
	public void setPropertyChanged(PropertyChangedEventHandler propertyChanged) {
		this.propertyChanged = propertyChanged;
	}
	@Override
	public PropertyChangedEventHandler getPropertyChanged() {
		return propertyChanged;
	}

	/**
	 * Unlike propertyChanged, whose arguments carry only the name, this delegate also receives the
	 * old and new values.
	 */
	public PropertyUpdatedEventHandler propertyUpdated = null;
	public void setPropertyUpdated(PropertyUpdatedEventHandler propertyUpdated) {
		this.propertyUpdated = propertyUpdated;
	}
	public PropertyUpdatedEventHandler getPropertyUpdated() {
		return propertyUpdated;
	}
	
    /**
     * propertyChanged fires first, then propertyUpdated. Both are read through their getters on
     * each call, so a handler swapped in between two changes takes effect at once.
     */
    public void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
    {
        if (getPropertyChanged() != null)
            getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));

        if (getPropertyUpdated() != null)
            getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
    }

	/**
	 * Runs for every update event. It keeps _actualLocation in step with Location and then, when
	 * an axis with a chart is attached, picks one of three reactions by property name. Names not
	 * listed, such as MaximumExtent, cause nothing.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        // Done before the axis check, so the location is synced even when no axis is registered.
        if (LocationPropertyName.equals(propertyName))
        {
            this.setActualLocation(this.getLocation());
        }

        // A switch on a null String throws NullPointerException, which the null check prevents.
        if (propertyName != null && this.getAxis() != null && this.getAxis().getChart() != null)
        {
            switch (propertyName)
            {
                // Angle invalidates the labels before rendering, while TextColor below only
                // renders.
                case AxisLabelSettings.AnglePropertyName:
                    this.getAxis().setMustInvalidateLabels(true);
                    this.getAxis().renderAxis();
                    break;
                case AxisLabelSettings.TextColorPropertyName:
                {
                    // redraw the labels without invalidating them
                    this.getAxis().renderAxis();
                    break;
                }
                // There is no break here: TextStyle clears _fontInfo and then falls through to the
                // same invalidate, panel refresh and render as the layout properties.
                case AxisLabelSettings.TextStylePropertyName:
                    _fontInfo = null;
                case AxisLabelSettings.LocationPropertyName:
                case AxisLabelSettings.ExtentPropertyName:
                case AxisLabelSettings.VisibilityPropertyName:
                case AxisLabelSettings.HorizontalAlignmentPropertyName:
                case AxisLabelSettings.VerticalAlignmentPropertyName:
                case AxisLabelSettings.TopMarginPropertyName:
                case AxisLabelSettings.RightMarginPropertyName:
                case AxisLabelSettings.BottomMarginPropertyName:
                case AxisLabelSettings.LeftMarginPropertyName:
                case AxisLabelSettings.ShowFirstLabelPropertyName:
                    this.getAxis().setMustInvalidateLabels(true);

                    // The series viewer is optional; without one, only the axis itself is
                    // invalidated and rendered.
                    if (this.getAxis().getSeriesViewer() != null)
                    {
                        this.getAxis().getSeriesViewer().invalidatePanels();
                    }
                    this.getAxis().renderAxis();
                    break;
            }
        }
    }

    
    

    /**
     * An angle set explicitly to 0 reads as no user angle, since 0 is also the default.
     */
    public boolean hasUserAngle() { return _angle != 0; }
    public boolean hasUserExtent() { return !Double.isNaN(_extent); }
    
    

    public boolean getHasFontInfo()
    {
        return this.getTextStyle() != null;
    }

    private FontInfo _fontInfo = null;
    /**
     * Returns the text style itself, so the result is null whenever getHasFontInfo is false.
     */
    public FontInfo getFontInfo()
    {
    	return this.getTextStyle();
    }
    
    
}
