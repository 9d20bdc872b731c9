package com.lorvotor.mobile.controls;

/**
 * Model for one linear graph range. Every registered property funnels into onPropertyChanged. That
 * method runs propertyUpdateOverride first and then raises PropertyChanged with the property name.
 */
class XamLinearGraphRange extends DependencyObject implements INotifyPropertyChanged {
	public static final String NamePropertyName = "Name";

    // <summary>
    // Locates the 'BrushPropertyName' dependency property.
    // </summary>
    public static final String BrushPropertyName = "Brush";

    // <summary>
    // Locates the 'OutlinePropertyName' dependency property.
    // </summary>
    public static final String OutlinePropertyName = "Outline";

    // <summary>
    // Locates the 'StartValuePropertyName' dependency property.
    // </summary>
    public static final String StartValuePropertyName = "StartValue";

    // <summary>
    // Locates the 'EndValuePropertyName' dependency property.
    // </summary>
    public static final String EndValuePropertyName = "EndValue";

    // <summary>
    // Locates the 'InnerStartExtentPropertyName' dependency property.
    // </summary>
    public static final String InnerStartExtentPropertyName = "InnerStartExtent";

    // <summary>
    // Locates the 'InnerEndExtentPropertyName' dependency property.
    // </summary>
    public static final String InnerEndExtentPropertyName = "InnerEndExtent";

    // <summary>
    // Locates the 'OuterStartExtentPropertyName' dependency property.
    // </summary>
    public static final String OuterStartExtentPropertyName = "OuterStartExtent";

    // <summary>
    // Locates the 'OuterEndExtentPropertyName' dependency property.
    // </summary>
    public static final String OuterEndExtentPropertyName = "OuterEndExtent";

    // <summary>
    // Locates the 'StrokeThicknessPropertyName' dependency property.
    // </summary>
    public static final String StrokeThicknessPropertyName = "StrokeThickness";

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty nameProperty = DependencyProperty.register(NamePropertyName, String.class, XamLinearGraphRange.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Each callback passes the property name, old value and new value to the single
		// onPropertyChanged. A property added without such a callback would reach neither the
		// override hook nor listeners.
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(NamePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty brushProperty = DependencyProperty.register(BrushPropertyName, Brush.class, XamLinearGraphRange.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(BrushPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty outlineProperty = DependencyProperty.register(OutlinePropertyName, Brush.class, XamLinearGraphRange.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(OutlinePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty startValueProperty = DependencyProperty.register(StartValuePropertyName, Double.class, XamLinearGraphRange.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		// Start, end and the four extent properties default to NaN, so their getters return NaN
		// until a value is set. Test them with Double.isNaN, because NaN never compares equal,
		// even to itself.
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(StartValuePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty endValueProperty = DependencyProperty.register(EndValuePropertyName, Double.class, XamLinearGraphRange.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(EndValuePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty innerStartExtentProperty = DependencyProperty.register(InnerStartExtentPropertyName, Double.class, XamLinearGraphRange.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(InnerStartExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty innerEndExtentProperty = DependencyProperty.register(InnerEndExtentPropertyName, Double.class, XamLinearGraphRange.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(InnerEndExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty outerStartExtentProperty = DependencyProperty.register(OuterStartExtentPropertyName, Double.class, XamLinearGraphRange.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(OuterStartExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty outerEndExtentProperty = DependencyProperty.register(OuterEndExtentPropertyName, Double.class, XamLinearGraphRange.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(OuterEndExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty strokeThicknessProperty = DependencyProperty.register(StrokeThicknessPropertyName, Double.class, XamLinearGraphRange.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(1.0)), new PropertyChangedCallback() {
		// toPixelUnits(1.0) runs once, when the class initializes. The boxed result becomes the
		// shared default for every instance.
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamLinearGraphRange) d).onPropertyChanged(StrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    /**
     * Held only as Object. This class stores it and hands it back but never reads it.
     */
    private Object _externalObject;

    // <summary>
    // Occurs when a property value changes.
    // </summary>
    public PropertyChangedEventHandler propertyChanged = null;

    public XamLinearGraphRange()
    {
    }

    // <summary>
    // A reference to the external platform object.
    // </summary>
    public Object setExternalObject(Object value)
    {
		return _externalObject = value;
    }

    public Object getExternalObject()
    {
		return _externalObject;
    }

    // <summary>
    // Property change notication handler for the 'PropertyChanged' event.
    // </summary>
    private void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
    {
        // The subclass hook runs before listeners are told. By the time PropertyChanged fires, any
        // override has already reacted to the new value.
        propertyUpdateOverride(propertyName, oldValue, newValue);
		if (getPropertyChanged() != null)
        {
            // Listeners receive only the property name. The old and new values are not passed on
            // and must be read back through the getters.
            getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
    }
	
	@Override
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		// Replaces the handler rather than adding to it, so only one listener is held at a time.
		// The public field can also be assigned directly, with the same effect.
		this.propertyChanged = value;
	}
 
	@Override
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return this.propertyChanged;
	}
	
    /**
     * Empty by default. Subclasses override it to react to any property change, and unlike
     * listeners they get the old and new values.
     */
    protected void propertyUpdateOverride(String propertyName, Object oldValue, Object newValue)
    {
    }

    public String setName(String value)
    {
        setValue(XamLinearGraphRange.nameProperty, value);
        return value;
    }

    public String getName()
    {
        return ((String)getValue(XamLinearGraphRange.nameProperty));
    }

    // <summary>
    // Gets or sets the brush to use to draw the range fill.
    // </summary>
    // <value>The brush used to draw the range fill.</value>
    public Brush setBrush(Brush value)
    {
        setValue(XamLinearGraphRange.brushProperty, value);
        return value;
    }

    public Brush getBrush()
    {
        return ((Brush)getValue(XamLinearGraphRange.brushProperty));
    }

    // <summary>
    // Gets or sets the brush to use to draw the range outline.
    // </summary>
    // <value>The brush used to draw the range outline.</value>
    public Brush setOutline(Brush value)
    {
        setValue(XamLinearGraphRange.outlineProperty, value);
        return value;
    }

    public Brush getOutline()
    {
        return ((Brush)getValue(XamLinearGraphRange.outlineProperty));
    }

    // <summary>
    // Gets or sets the start value for the range.
    // </summary>
    // <value>The start value for the range.</value>
    public double setStartValue(double value)
    {
        setValue(XamLinearGraphRange.startValueProperty, value);
        return value;
    }

    public double getStartValue()
    {
        // Casts and then unboxes. The NaN default and the double-only setter keep the stored value
        // from being null.
        return ((Double)getValue(XamLinearGraphRange.startValueProperty));
    }

    // <summary>
    // Gets or sets the end value for the range.
    // </summary>
    // <value>The end value for the range.</value>
    public double setEndValue(double value)
    {
        setValue(XamLinearGraphRange.endValueProperty, value);
        return value;
    }

    public double getEndValue()
    {
        return ((Double)getValue(XamLinearGraphRange.endValueProperty));
    }

    // <summary>
    // Gets or sets the relative size of the start of the range at the minimum of the range.
    // </summary>
    // <value>The relative size of the start of the range at the minimum of the range.</value>
    public double setInnerStartExtent(double value)
    {
        setValue(XamLinearGraphRange.innerStartExtentProperty, value);
        return value;
    }

    public double getInnerStartExtent()
    {
        return ((Double)getValue(XamLinearGraphRange.innerStartExtentProperty));
    }

    // <summary>
    // Gets or sets the relative size of the end of the range at the minimum of the range.
    // </summary>
    // <value>The relative size of the end of the range at the minimum of the range.</value>
    public double setInnerEndExtent(double value)
    {
        setValue(XamLinearGraphRange.innerEndExtentProperty, value);
        return value;
    }

    public double getInnerEndExtent()
    {
        return ((Double)getValue(XamLinearGraphRange.innerEndExtentProperty));
    }

    // <summary>
    // Gets or sets the relative size of the start of the range at the maximum of the range.
    // </summary>
    // <value>The relative size of the start of the range at the maximum of the range.</value>
    public double setOuterStartExtent(double value)
    {
        setValue(XamLinearGraphRange.outerStartExtentProperty, value);
        return value;
    }

    public double getOuterStartExtent()
    {
        return ((Double)getValue(XamLinearGraphRange.outerStartExtentProperty));
    }

    // <summary>
    // Gets or sets the relative size of the end of the range at the maximum of the range.
    // </summary>
    // <value>The relative size of the end of the range at the maximum of the range.</value>
    public double setOuterEndExtent(double value)
    {
        setValue(XamLinearGraphRange.outerEndExtentProperty, value);
        return value;
    }

    public double getOuterEndExtent()
    {
        return ((Double)getValue(XamLinearGraphRange.outerEndExtentProperty));
    }

    // <summary>Gets or sets the line thickness.</summary>
    // <value>The line thickness.</value>
    public double setStrokeThickness(double value)
    {
        setValue(XamLinearGraphRange.strokeThicknessProperty, value);
        return value;
    }

    public double getStrokeThickness()
    {
        return ((Double)getValue(XamLinearGraphRange.strokeThicknessProperty));
    }

    /**
     * Returns a new IgaLinearGraphRange on every call and does not keep it in _externalObject.
     * Storing it through setExternalObject is left to the caller.
     */
    Object _createExternal()
    {
        return new IgaLinearGraphRange();
    }
}
