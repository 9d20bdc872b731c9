/*
 * AxisAnnotation holds the settings for one annotation drawn on a chart axis: its value and text,
 * colours, background padding, badge, and links to a user annotation and an external wrapper. The
 * content and styling settings are dependency properties. Each one's registered callback sends the
 * change through raisePropertyChanged, which first runs propertyUpdatedOverride and then notifies
 * the single propertyChanged listener by name. propertyUpdatedOverride marks the annotation dirty
 * and rebuilds the BindingFormatter when the format settings change. resolveLabelValue then turns
 * these settings into the displayed string. Badge, creator, tooltip and offset settings are plain
 * fields that raise no notification, and the extent reset is a one-shot flag consumed by
 * checkForExtentReset.
 */
package com.lorvotor.mobile.controls;

/** 
 * Represents an annotation on the axis of a DataChart control.
 */
class AxisAnnotation extends DependencyObject implements INotifyPropertyChanged, IAxisAnnotation
{
	// Events 
    /** 
     * Raised when a property value is changed.
     */
    public PropertyChangedEventHandler propertyChanged = null;
    /**
     * Holds a single handler: assigning replaces any earlier listener rather than adding to it,
     * and passing null stops notifications.
     */
    public void setPropertyChanged(PropertyChangedEventHandler propertyChanged)
    {
        this.propertyChanged = propertyChanged;
    }
    public PropertyChangedEventHandler getPropertyChanged()
    {
        return propertyChanged;
    }

    
    /** 
     * Raised when the Label is being formatted.
     */
    public AxisFormatLabelEventHandler formatLabel = null;
    
    /**
     * The internal update runs before listeners are told, so a listener that reads the label after
     * a LabelFormat change already sees the rebuilt formatter. The old and new values reach only
     * the override; the event args carry just the property name.
     */
    private void raisePropertyChanged(String name, Object oldValue, Object newValue)
    {
        propertyUpdatedOverride(name, oldValue, newValue);
        if (getPropertyChanged() != null)
        {
			getPropertyChanged().invoke(this, new PropertyChangedEventArgs(name));
        }
    }

    /**
     * Called for every dependency property change on this annotation, so the dirty flag is raised
     * whatever changed.
     */
    private void propertyUpdatedOverride(String name, Object oldValue, Object newValue)
    {
        setCheckDirty(true);
        switch (name)
        {
            // Both format properties share one body, and it always rebuilds from the current
            // getters. The order in which format and specifiers are set therefore does not matter:
            // setting specifiers first and the format later still yields a formatter that has
            // both.
            case LabelFormatPropertyName:
            case LabelFormatSpecifiersPropertyName:
            
                // With no format string, the formatter is dropped even if specifiers are set.
                // resolveLabelValue then falls through to the value's toString.
                if (getLabelFormat() != null)
                {
                    setBindingFormatter(new BindingFormatter());
					getBindingFormatter().setFormatString(getLabelFormat());
					getBindingFormatter().setFormatSpecifiers(getLabelFormatSpecifiers());
                }
                else
                {
                    setBindingFormatter(null);
                }
           
                break;
		    // Other properties only set the dirty flag above.
		    default:
        }
    }

	public static final String ValuePropertyName = "Value";
    /**
     * Typed as Object with a null default, so any value, boxed number or other object can be
     * stored; resolveLabelValue decides how it becomes text.
     */
    public static DependencyProperty valueProperty = DependencyProperty.register(ValuePropertyName, Object.class, AxisAnnotation.class, new PropertyMetadata(null, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(ValuePropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String TextPropertyName = "Text";
    public static DependencyProperty textProperty = DependencyProperty.register(TextPropertyName, String.class, AxisAnnotation.class, new PropertyMetadata(null, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(TextPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String BackgroundCornerRadiusPropertyName = "BackgroundCornerRadius";
    /**
     * The NaN default means getBackgroundCornerRadius returns NaN until a radius is set, so
     * readers must treat NaN as "not set" rather than as a size.
     */
    public static DependencyProperty backgroundCornerRadiusProperty = DependencyProperty.register(BackgroundCornerRadiusPropertyName, Double.class, AxisAnnotation.class, new PropertyMetadata(Double.NaN, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)o;
                that.raisePropertyChanged(BackgroundCornerRadiusPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String LabelFormatPropertyName = "LabelFormat";
    public static DependencyProperty labelFormatProperty = DependencyProperty.register(LabelFormatPropertyName, String.class, AxisAnnotation.class, new PropertyMetadata((String)null, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)o;
                that.raisePropertyChanged(LabelFormatPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String LabelFormatSpecifiersPropertyName = "LabelFormatSpecifiers";
    /**
     * Stores the specifier array itself as the property value, so a change is only noticed when a
     * different array is assigned, not when elements of the stored array are edited.
     */
    public static DependencyProperty labelFormatSpecifiersProperty = DependencyProperty.register(LabelFormatSpecifiersPropertyName, Object[].class, AxisAnnotation.class, new PropertyMetadata((Object[])null, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)o;
                that.raisePropertyChanged(LabelFormatSpecifiersPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String TextColorPropertyName = "TextColor";
    public static DependencyProperty textColorProperty = DependencyProperty.register(TextColorPropertyName, Brush.class, AxisAnnotation.class, new PropertyMetadata((Brush)null, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(TextColorPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String BackgroundPropertyName = "Background";
    public static DependencyProperty backgroundProperty = DependencyProperty.register(BackgroundPropertyName, Brush.class, AxisAnnotation.class, new PropertyMetadata((Brush)null, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(BackgroundPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String OutlinePropertyName = "Outline";
    public static DependencyProperty outlineProperty = DependencyProperty.register(OutlinePropertyName, Brush.class, AxisAnnotation.class, new PropertyMetadata((Brush)null, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(OutlinePropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String StrokeThicknessPropertyName = "StrokeThickness";
    /**
     * Unlike the padding and corner radius, stroke thickness defaults to 0 rather than NaN.
     */
    public static DependencyProperty strokeThicknessProperty = DependencyProperty.register(StrokeThicknessPropertyName, Double.class, AxisAnnotation.class, new PropertyMetadata((double)0, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(StrokeThicknessPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String BackgroundPaddingLeftPropertyName = "BackgroundPaddingLeft";
    /**
     * The four padding sides all default to NaN, so getBackgroundPadding on a fresh annotation
     * yields a Thickness whose four sides are NaN.
     */
    public static DependencyProperty backgroundPaddingLeftProperty = DependencyProperty.register(BackgroundPaddingLeftPropertyName, Double.class, AxisAnnotation.class, new PropertyMetadata(Double.NaN, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(BackgroundPaddingLeftPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String BackgroundPaddingTopPropertyName = "BackgroundPaddingTop";
    public static DependencyProperty backgroundPaddingTopProperty = DependencyProperty.register(BackgroundPaddingTopPropertyName, Double.class, AxisAnnotation.class, new PropertyMetadata(Double.NaN, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(BackgroundPaddingTopPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String BackgroundPaddingRightPropertyName = "BackgroundPaddingRight";
    public static DependencyProperty backgroundPaddingRightProperty = DependencyProperty.register(BackgroundPaddingRightPropertyName, Double.class, AxisAnnotation.class, new PropertyMetadata(Double.NaN, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(BackgroundPaddingRightPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	public static final String BackgroundPaddingBottomPropertyName = "BackgroundPaddingBottom";
    public static DependencyProperty backgroundPaddingBottomProperty = DependencyProperty.register(BackgroundPaddingBottomPropertyName, Double.class, AxisAnnotation.class, new PropertyMetadata(Double.NaN, 
        new PropertyChangedCallback() {
            public void invoke(DependencyObject o, final DependencyPropertyChangedEventArgs args) {            
                AxisAnnotation that = (AxisAnnotation)Caster.dynamicCast(o, AxisAnnotation.class);
                that.raisePropertyChanged(BackgroundPaddingBottomPropertyName, args.getOldValue(), args.getNewValue());
            }
        }));

	/**
	 * One-shot request flag: set by resetCachedExtent and cleared by checkForExtentReset.
	 */
	private boolean _shouldResetExtent;
    protected boolean setShouldResetExtent(boolean value)
    {
		_shouldResetExtent = value;
		return value;
    }
    protected boolean getShouldResetExtent()
    {
        return _shouldResetExtent;
    }
    
    /**
     * Only records the request; the actual work happens the next time checkForExtentReset runs
     * with an action.
     */
    public void resetCachedExtent()
    {
        setShouldResetExtent(true);
    }

	/**
	 * The flag is cleared before the action runs. If the action itself calls resetCachedExtent,
	 * that new request therefore survives for the next check instead of being wiped out. With no
	 * pending request the action is not run at all.
	 */
	public void checkForExtentReset(Action action)
    {
        if (getShouldResetExtent())
        {
            setShouldResetExtent(false);
            action.invoke();
        }
    }
    
    /**
     * All dependency properties start from the defaults in their registered metadata; the plain
     * fields start from their initialisers.
     */
    public AxisAnnotation()
    {
        super();
    }
    
    /**
     * Gets or sets the value of the annotation on the axis.
     * @return
     */
    public Object setValue(Object value)
    {
        // Overload taking only the value; it delegates to the inherited two-argument setValue,
        // which fires the registered callback and so the change notification. It returns its
        // argument, as the other setters here do.
        setValue(valueProperty, value);
        return value;
    }
    public Object getValue()
    {
        return getValue(valueProperty);
    }
    
    /**
     * Gets or sets the text of the annotation on the axis.
     * @return
     */
    public String setText(String text)
    {
        setValue(textProperty, text);
        return text;
    }
    public String getText()
    {
        return (String)getValue(textProperty);
    }
    
    public double setBackgroundCornerRadius(double radius)
    {
        setValue(backgroundCornerRadiusProperty, radius);
        return radius;
    }
    public double getBackgroundCornerRadius()
    {
        // Unboxes the stored Double; because the metadata default is NaN rather than null, an
        // unset radius reads as NaN.
        return ((Double)getValue(backgroundCornerRadiusProperty));
    }

    /**
     * Resolves the label to display based on the current settings for the AxisAnnotation.
     * @return
     */
    public String resolveLabelValue()
    {
        // Any non-null Text wins outright, so the handler, format and value are ignored whenever
        // Text is set.
        if (getText() != null)
        {
            return getText();
        }
    
        // The formatLabel handler takes priority over LabelFormat, so setting a handler makes any
        // format string unused. The handler receives the raw value, which may be null.
        if (getFormatLabel() != null)
        {
            return getFormatLabel().invoke(this, getValue());
        }
        else if (getBindingFormatter() != null)
        {
            // Reached only when LabelFormat is non-null and no handler is set; the formatter
            // receives the raw value, which may be null. For example, with Value 12.5, no Text and
            // no handler, the label is whatever the formatter produces for 12.5.
            return getBindingFormatter().format(getValue());
        }
        else if (getValue() == null)
        {
            // With no Text, handler or formatter, a null value gives a null label instead of
            // failing on toString.
            return null;
        }
    
        return getValue().toString();
    }
    /**
     * Gets or sets the format used to format values displayed on the label if the FormatLabel event is not handled. (String Dependency Property)
     * @return
     */
    public String setLabelFormat(String format)
    {
        // Storing the format fires its callback, which rebuilds the BindingFormatter before
        // listeners are notified.
        setValue(labelFormatProperty, format);
        return format;
    }

    public String getLabelFormat()
    {
        return (String)getValue(labelFormatProperty);
    }
    
    /**
     * Gets or sets the format specifiers to pass into the string.format used on the label. If this is a standard format specifier, the string.format will be the format identifier, otherwise the individual formats will be used. Can use indexed ({0}) or named ({val:{format}}) values.
     * @return
     */
    public Object[] setLabelFormatSpecifiers(Object[] specifiers)
    {
        // Takes effect only once a LabelFormat is also set; until then the callback leaves the
        // formatter null.
        setValue(labelFormatSpecifiersProperty, specifiers);
        return specifiers;
    }

    public Object[] getLabelFormatSpecifiers()
    {
        return (Object[])getValue(labelFormatSpecifiersProperty);
    }
    
    /**
     * formatLabel is a plain field, so assigning it raises no property change and does not set the
     * dirty flag; the next resolveLabelValue call simply uses it.
     */
    public void setFormatLabel(AxisFormatLabelEventHandler formatLabel)
    {
        this.formatLabel = formatLabel;
    }
    public AxisFormatLabelEventHandler getFormatLabel()
    {
        return this.formatLabel;
    }
    
    /**
     * Gets or sets the color of the annotation text. (Brush Dependency Property)
     * @return
     */
    public Brush setTextColor(Brush brush)
    {
        setValue(textColorProperty, brush);
        return brush;
    }
    public Brush getTextColor()
    {
        return (Brush)getValue(textColorProperty);
    }
    
    /**
     * Gets or sets the brush to use to paint the background of the annotation text. (Brush Dependency Property)
     * @return
     */
    public Brush setBackground(Brush brush)
    {
        setValue(backgroundProperty, brush);
        return brush;
    }
    public Brush getBackground()
    {
        return (Brush)getValue(backgroundProperty);
    }
    
    /**
     * Gets or sets the brush to use to paint the outline of the background of the annotation text. (Brush Dependency Property)
     * @return
     */
    public Brush setOutline(Brush brush)
    {
        setValue(outlineProperty, brush);
        return brush;
    }
    public Brush getOutline()
    {
        return (Brush)getValue(outlineProperty);
    }
    
    public double setStrokeThickness(double strokeWidth)
    {
        setValue(strokeThicknessProperty, strokeWidth);
        return strokeWidth;
    }
    public double getStrokeThickness()
    {
        // Unboxes the stored Double; the registered default is 0.
        return (Double)getValue(strokeThicknessProperty);
    }
    
    private boolean _checkDirty;
    /**
     * Set to true by every dependency property change in propertyUpdatedOverride; nothing in this
     * class sets it back to false.
     */
    public boolean setCheckDirty(boolean value)
    {
        _checkDirty = value;
        return value;
    }
    public boolean getCheckDirty()
    {
        return _checkDirty;
    }
    
    private BindingFormatter _bindingFormatter;
    /**
     * Private, so the formatter is only replaced by propertyUpdatedOverride when LabelFormat or
     * LabelFormatSpecifiers changes.
     */
    private BindingFormatter setBindingFormatter(BindingFormatter formatter)
    {
        _bindingFormatter = formatter;
        return formatter;
    }

    public BindingFormatter getBindingFormatter()
    {
       return _bindingFormatter;
    }
    
    /**
     * The Padding extending the background of the annotations. The Left, Top, Right, and Bottom properties can also be individually set and/or overridden by the values set here.
     * @return
     */
    public Thickness setBackgroundPadding(Thickness thickness)
    {
        // Writes the four sides one at a time, so listeners receive four separate change
        // notifications in the order Left, Top, Right, Bottom. A null thickness fails on the first
        // getter before any side is written.
        setBackgroundPaddingLeft(thickness.getLeft());
        setBackgroundPaddingTop(thickness.getTop());
        setBackgroundPaddingRight(thickness.getRight());
        setBackgroundPaddingBottom(thickness.getBottom());
        return thickness;
    }
    public Thickness getBackgroundPadding()
    {
        // Builds a new Thickness from the four side properties on each call, so the result
        // reflects the values at the moment of the call only.
        return new Thickness(getBackgroundPaddingLeft(), getBackgroundPaddingTop(), getBackgroundPaddingRight(), getBackgroundPaddingBottom());
    }
    
    public double setBackgroundPaddingLeft(double padding)
    {
        setValue(backgroundPaddingLeftProperty, padding);
        return padding;
    }

    public double getBackgroundPaddingLeft()
    {
        // The same unboxing and NaN default apply to all four padding getters.
        return (Double)getValue(backgroundPaddingLeftProperty);
    }
    
    public double setBackgroundPaddingTop(double padding)
    {
        setValue(backgroundPaddingTopProperty, padding);
        return padding;
    }

    public double getBackgroundPaddingTop()
    {
        return (Double)getValue(backgroundPaddingTopProperty);
    }
    
    public double setBackgroundPaddingRight(double padding)
    {
        setValue(backgroundPaddingRightProperty, padding);
        return padding;
    }

    public double getBackgroundPaddingRight()
    {
        return (Double)getValue(backgroundPaddingRightProperty);
    }
    
    public double setBackgroundPaddingBottom(double padding)
    {
        setValue(backgroundPaddingBottomProperty, padding);
        return padding;
    }

    public double getBackgroundPaddingBottom()
    {
        return (Double)getValue(backgroundPaddingBottomProperty);
    }
    
    /**
     * The id of the user annotation layer that made this annotation; null for annotations made by other layers.
     */
    private String _createdBy = null;
    /**
     * Plain field with no notification; null means the annotation did not come from a user
     * annotation layer.
     */
    public String setCreatedBy(String value)
    {
        _createdBy = value;
        return value;
    }
    public String getCreatedBy()
    {
        return _createdBy;
    }

    private boolean _showUserAnnotationTooltip = false;
    /**
     * Defaults to false; a plain field, so changing it does not set the dirty flag or notify
     * listeners.
     */
    public boolean setShowUserAnnotationTooltip(boolean value)
    {
        _showUserAnnotationTooltip = value;
        return value;
    }
    public boolean getShowUserAnnotationTooltip()
    {
        return _showUserAnnotationTooltip;
    }

    /**
     * True when the annotation is shifted like a label of an axis in its second label mode.
     */
    private boolean _needsMode2Offset = false;
    /**
     * Plain field with no notification.
     */
    public boolean setNeedsMode2Offset(boolean value)
    {
        _needsMode2Offset = value;
        return value;
    }
    public boolean getNeedsMode2Offset()
    {
        return _needsMode2Offset;
    }

    private UserBaseAnnotation _userAnnotation = null;
    /**
     * Plain field holding the linked user annotation; null by default.
     */
    public UserBaseAnnotation setUserAnnotation(UserBaseAnnotation value)
    {
        _userAnnotation = value;
        return value;
    }
    public UserBaseAnnotation getUserAnnotation()
    {
        return _userAnnotation;
    }

    /**
     * The badge is an image drawn beside the text.
     */
    private boolean _isBadgeEnabled = false;
    /**
     * The badge settings that follow are plain fields, so changing them raises no property change
     * and does not set checkDirty.
     */
    public boolean setIsBadgeEnabled(boolean value)
    {
        _isBadgeEnabled = value;
        return value;
    }
    public boolean getIsBadgeEnabled()
    {
        return _isBadgeEnabled;
    }

    private Brush _badgeBackground = null;
    public Brush setBadgeBackground(Brush value)
    {
        _badgeBackground = value;
        return value;
    }
    public Brush getBadgeBackground()
    {
        return _badgeBackground;
    }

    private Brush _badgeOutline = null;
    public Brush setBadgeOutline(Brush value)
    {
        _badgeOutline = value;
        return value;
    }
    public Brush getBadgeOutline()
    {
        return _badgeOutline;
    }

    /**
     * The badge thickness, corner radius and size default to NaN, while the badge margin defaults
     * to 0.0.
     */
    private double _badgeOutlineThickness = Double.NaN;
    public double setBadgeOutlineThickness(double value)
    {
        _badgeOutlineThickness = value;
        return value;
    }
    public double getBadgeOutlineThickness()
    {
        return _badgeOutlineThickness;
    }

    private double _badgeCornerRadius = Double.NaN;
    public double setBadgeCornerRadius(double value)
    {
        _badgeCornerRadius = value;
        return value;
    }
    public double getBadgeCornerRadius()
    {
        return _badgeCornerRadius;
    }

    private double _badgeMargin = 0.0;
    public double setBadgeMargin(double value)
    {
        _badgeMargin = value;
        return value;
    }
    public double getBadgeMargin()
    {
        return _badgeMargin;
    }

    private double _badgeSize = Double.NaN;
    public double setBadgeSize(double value)
    {
        _badgeSize = value;
        return value;
    }
    public double getBadgeSize()
    {
        return _badgeSize;
    }

    private String _badgeImagePath = null;
    public String setBadgeImagePath(String value)
    {
        _badgeImagePath = value;
        return value;
    }
    public String getBadgeImagePath()
    {
        return _badgeImagePath;
    }

    private boolean _isPillShaped = false;
    public boolean setIsPillShaped(boolean value)
    {
        _isPillShaped = value;
        return value;
    }
    public boolean getIsPillShaped()
    {
        return _isPillShaped;
    }

    private Object _externalObject;
    /**
     * Stores whatever object is passed; _createExternal does not fill this field.
     */
    public Object setExternalObject(Object externalObject)
    {
        _externalObject = externalObject;
        return externalObject;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }
    
    // creates the external object
    Object _createExternal()
    {
        // Creates a new wrapper on each call and does not store it in the external object field.
        return new IgaAxisAnnotation();
    }
}
