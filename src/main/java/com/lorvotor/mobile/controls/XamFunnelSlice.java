/*
 * A funnel chart slice control that stores its stroke, fill, outline and label visibility as
 * dependency properties and keeps ActualFill and ActualOutline bound to Fill and Outline. The
 * constructor binds both Actual properties to the Fill and Outline paths with no explicit source.
 * When Fill or Outline changes, the change callback goes to onPropertyChanged, which replaces the
 * matching Actual binding. The binding gets this slice as its source only while the new value is
 * non-null. The owner view and the label control are plain fields set from outside.
 */
package com.lorvotor.mobile.controls;

class XamFunnelSlice extends ContentControl {
    // <summary>
    // Locates the 'StrokeThicknessPropertyName' dependency property.
    // </summary>
    public static final String StrokeThicknessPropertyName = "StrokeThickness";

    // <summary>
    // Locates the 'FillPropertyName' dependency property.
    // </summary>
    public static final String FillPropertyName = "Fill";

    // <summary>
    // Locates the 'OutlinePropertyName' dependency property.
    // </summary>
    public static final String OutlinePropertyName = "Outline";

    // <summary>
    // Locates the 'ActualFillPropertyName' dependency property.
    // </summary>
    public static final String ActualFillPropertyName = "ActualFill";

    // <summary>
    // Locates the 'ActualOutlinePropertyName' dependency property.
    // </summary>
    public static final String ActualOutlinePropertyName = "ActualOutline";

    // <summary>
    // Locates the 'LabelVisibilityPropertyName' dependency property.
    // </summary>
    public static final String LabelVisibilityPropertyName = "LabelVisibility";

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty strokeThicknessProperty = DependencyProperty.register(StrokeThicknessPropertyName, Double.class, XamFunnelSlice.class, new PropertyMetadata(1.0, new PropertyChangedCallback() {
		// StrokeThickness defaults to 1.0 and its change callback is empty, so a new value is only
		// stored and then read back through getStrokeThickness.
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty fillProperty = DependencyProperty.register(FillPropertyName, Brush.class, XamFunnelSlice.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Sends Fill changes to onPropertyChanged, which rebuilds the ActualFill binding.
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamFunnelSlice) d).onPropertyChanged(FillPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty outlineProperty = DependencyProperty.register(OutlinePropertyName, Brush.class, XamFunnelSlice.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Sends Outline changes to onPropertyChanged, which rebuilds the ActualOutline binding.
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamFunnelSlice) d).onPropertyChanged(OutlinePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty actualFillProperty = DependencyProperty.register(ActualFillPropertyName, Brush.class, XamFunnelSlice.class, new PropertyMetadata(null));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty actualOutlineProperty = DependencyProperty.register(ActualOutlinePropertyName, Brush.class, XamFunnelSlice.class, new PropertyMetadata(null));

    // <summary>
    // Static dependency property
    // </summary>
    public static DependencyProperty labelVisibilityProperty = DependencyProperty.register(LabelVisibilityPropertyName, Visibility.class, XamFunnelSlice.class, new PropertyMetadata(Visibility.VISIBLE, new PropertyChangedCallback() {
		// LabelVisibility defaults to VISIBLE; a change causes no further work in this class.
		@SuppressWarnings("unchecked")
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
		}
	}));

    /**
     * Funnel view assigned through setOwner and handed back unchanged by getOwner.
     */
    private XamFunnelView _owner;

    /**
     * Element that shows this slice's label, set through setLabelControl by a caller.
     */
    private FrameworkElement _labelControl;

    // <summary>
    // Initializes a new instance of the 'XamFunnelSlice' class.
    // </summary>
    public XamFunnelSlice()
    {
        {
            // Ties this control's default style lookup to the XamFunnelSlice type.
            setDefaultStyleKey(XamFunnelSlice.class);
        }
		
	  // Initial bindings name the Fill and Outline paths but set no source; onPropertyChanged
	  // later swaps them for sourced bindings once a non-null brush is assigned.
	  setBinding(actualFillProperty, new Binding(FillPropertyName));
	  setBinding(actualOutlineProperty, new Binding(OutlinePropertyName));	
    }

    // <summary>
    // Reference to the label control.
    // </summary>
    protected FrameworkElement setLabelControl(FrameworkElement value)
    {
		// The assignment expression yields the stored value, so the setter returns its argument.
		return _labelControl = value;
    }

    protected FrameworkElement getLabelControl()
    {
		return _labelControl;
    }

    // <summary>
    // Gets or sets the owning funnel view.
    // </summary>
    public XamFunnelView setOwner(XamFunnelView value)
    {
		return _owner = value;
    }

    public XamFunnelView getOwner()
    {
		return _owner;
    }

    // <summary>Gets or sets the line thickness.</summary>
    // <value>The line thickness.</value>
    public double setStrokeThickness(double value)
    {
        // Returns the argument rather than reading the property back, so any coercion done by
        // setValue is not reflected in the result.
        setValue(XamFunnelSlice.strokeThicknessProperty, value);
        return value;
    }

    public double getStrokeThickness()
    {
        // The cast unboxes the stored Double; the 1.0 default means a value is present even before
        // any set call.
        return ((Double)getValue(XamFunnelSlice.strokeThicknessProperty));
    }

    public Brush setFill(Brush value)
    {
        setValue(XamFunnelSlice.fillProperty, value);
        return value;
    }

    public Brush getFill()
    {
        // Returns null until a Fill is assigned, because the registered default is null.
        return ((Brush)getValue(XamFunnelSlice.fillProperty));
    }

    public Brush setOutline(Brush value)
    {
        setValue(XamFunnelSlice.outlineProperty, value);
        return value;
    }

    public Brush getOutline()
    {
        return ((Brush)getValue(XamFunnelSlice.outlineProperty));
    }

    public Brush setActualFill(Brush value)
    {
        setValue(XamFunnelSlice.actualFillProperty, value);
        return value;
    }

    public Brush getActualFill()
    {
        return ((Brush)getValue(XamFunnelSlice.actualFillProperty));
    }

    public Brush setActualOutline(Brush value)
    {
        setValue(XamFunnelSlice.actualOutlineProperty, value);
        return value;
    }

    public Brush getActualOutline()
    {
        return ((Brush)getValue(XamFunnelSlice.actualOutlineProperty));
    }

    public Visibility setLabelVisibility(Visibility value)
    {
        setValue(XamFunnelSlice.labelVisibilityProperty, value);
        return value;
    }

    public Visibility getLabelVisibility()
    {
        return ((Visibility)getValue(XamFunnelSlice.labelVisibilityProperty));
    }

    /**
     * Only Fill and Outline are handled; any other name falls through the switch and changes
     * nothing.
     */
    private void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
    {
        switch (propertyName)
        {
            case FillPropertyName:
                {
                    Binding binding = new Binding(FillPropertyName);
                    // For example, setFill(brush) reaches this case with a non-null newValue, so
                    // ActualFill is bound to this slice's Fill; setFill(null) builds a binding
                    // with no explicit source, like the constructor's.
                    if (newValue != null)
                    {
                        binding.setSource(this);
                    }

                    // setBinding replaces the earlier ActualFill binding, so only the newest
                    // binding stays in effect.
                    setBinding(XamFunnelSlice.actualFillProperty, binding);
                    break;
                }
            case OutlinePropertyName:
                {
                    Binding binding = new Binding(OutlinePropertyName);
                    if (newValue != null)
                    {
                        binding.setSource(this);
                    }

                    // Same replacement as for Fill, applied to ActualOutline.
                    setBinding(XamFunnelSlice.actualOutlineProperty, binding);
                    break;
                }
        }
    }
}
