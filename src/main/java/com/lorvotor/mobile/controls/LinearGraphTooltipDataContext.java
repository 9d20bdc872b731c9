/*
 * Exposes the values a linear graph tooltip binds to (label, item, item name, item brush,
 * thickness and outline) as dependency properties. Each property is registered with a change
 * callback that casts the owner back to this type and calls raisePropertyChanged with the property
 * name. raisePropertyChanged passes that name to the single handler stored in propertyChanged. The
 * getters and setters are thin typed wrappers over getValue and setValue.
 */
package com.lorvotor.mobile.controls;

/**
 * Data context for the LinearGraph tooltip.
 */
class LinearGraphTooltipDataContext
        extends DependencyObject
        implements INotifyPropertyChanged
{
    /**
     * Registered as a String with a null default; the callback reports changes under the name
     * "Label".
     */
    public static DependencyProperty labelProperty = DependencyProperty.register("Label",
            String.class,
            LinearGraphTooltipDataContext.class,
            new PropertyMetadata(null, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                {
                    // The cast is needed because the callback receives its owner as a plain
                    // DependencyObject.
                    LinearGraphTooltipDataContext sender = (LinearGraphTooltipDataContext)Caster.dynamicCast(d, LinearGraphTooltipDataContext.class);
                    sender.raisePropertyChanged("Label", e.getOldValue(), e.getNewValue());
                }
            }));

    /**
     * Returns the argument, which lets callers chain assignments.
     */
    public String setLabel(String value)
    {
        this.setValue(labelProperty, value);
        return value;
    }

    public String getLabel()
    {
        return (String)this.getValue(labelProperty);
    }

    /**
     * Typed as Object so any item can be attached; the default is null.
     */
    public static DependencyProperty itemProperty = DependencyProperty.register("Item",
            Object.class,
            LinearGraphTooltipDataContext.class,
            new PropertyMetadata(null, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                {
                    LinearGraphTooltipDataContext sender = (LinearGraphTooltipDataContext)Caster.dynamicCast(d, LinearGraphTooltipDataContext.class);
                    sender.raisePropertyChanged("Item", e.getOldValue(), e.getNewValue());
                }
            }));

    public Object setItem(Object value)
    {
        this.setValue(itemProperty, value);
        return value;
    }

    public Object getItem()
    {
        return this.getValue(itemProperty);
    }

    public static DependencyProperty itemNameProperty = DependencyProperty.register("ItemName",
            Object.class,
            LinearGraphTooltipDataContext.class,
            new PropertyMetadata(null, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                {
                    LinearGraphTooltipDataContext sender = (LinearGraphTooltipDataContext)Caster.dynamicCast(d, LinearGraphTooltipDataContext.class);
                    sender.raisePropertyChanged("ItemName", e.getOldValue(), e.getNewValue());
                }
            }));

    /**
     * Stores the value through itemNameProperty, and the getter casts it back to String.
     */
    public String setItemName(String value)
    {
        this.setValue(itemNameProperty, value);
        return value;
    }

    public String getItemName()
    {
        return (String)this.getValue(itemNameProperty);
    }

    /**
     * Stored under the name ItemBrush but exposed through setBrush and getBrush.
     */
    public static DependencyProperty itemBrushProperty = DependencyProperty.register("ItemBrush",
            Brush.class,
            LinearGraphTooltipDataContext.class,
            new PropertyMetadata(null, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                {
                    LinearGraphTooltipDataContext sender = (LinearGraphTooltipDataContext)Caster.dynamicCast(d, LinearGraphTooltipDataContext.class);
                    sender.raisePropertyChanged("ItemBrush", e.getOldValue(), e.getNewValue());
                }
            }));

    public Brush setBrush(Brush value)
    {
        this.setValue(itemBrushProperty, value);
        return value;
    }

    public Brush getBrush()
    {
        return (Brush)this.getValue(itemBrushProperty);
    }

    /**
     * Unlike the other properties it defaults to 0.0, so getThickness can unbox the value before
     * any setter has run; the callback takes its event name from ThicknessPropertyName.
     */
    public static DependencyProperty thicknessProperty = DependencyProperty.register("Thickness",
            Double.class,
            LinearGraphTooltipDataContext.class,
            new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                {
                    LinearGraphTooltipDataContext sender = (LinearGraphTooltipDataContext)Caster.dynamicCast(d, LinearGraphTooltipDataContext.class);
                    sender.raisePropertyChanged(ThicknessPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    public double setThickness(double value)
    {
        this.setValue(thicknessProperty, value);
        return value;
    }

    public double getThickness()
    {
        return (Double)this.getValue(thicknessProperty);
    }

    /**
     * The callback reports changes under OutlinePropertyName, which equals "Outline".
     */
    public static DependencyProperty outlineProperty = DependencyProperty.register("Outline",
            Brush.class,
            LinearGraphTooltipDataContext.class,
            new PropertyMetadata(null, new PropertyChangedCallback()
            {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
                {
                    LinearGraphTooltipDataContext sender = (LinearGraphTooltipDataContext)Caster.dynamicCast(d, LinearGraphTooltipDataContext.class);
                    sender.raisePropertyChanged(OutlinePropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    public Brush setOutline(Brush value)
    {
        this.setValue(outlineProperty, value);
        return value;
    }

    public Brush getOutline()
    {
        return (Brush)this.getValue(outlineProperty);
    }

    // INotifyPropertyChanged implementation

    public PropertyChangedEventHandler propertyChanged = null;

    /**
     * Builds PropertyChangedEventArgs carrying only the name; oldValue and newValue are accepted
     * but not forwarded. With no handler assigned, the change is dropped.
     */
    protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
    {
        if (this.getPropertyChanged() != null)
        {
            this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
    }

    /**
     * Replaces any previously stored handler rather than adding to it, so only the last subscriber
     * is notified.
     */
    @Override
    public void setPropertyChanged(PropertyChangedEventHandler value)
    {
        this.propertyChanged = value;
    }

    /**
     * Read by raisePropertyChanged on every change, so a handler set later sees only the changes
     * made after it was set.
     */
    @Override
    public PropertyChangedEventHandler getPropertyChanged()
    {
        return this.propertyChanged;
    }

    /**
     * These are compile-time constants, so the callbacks registered above can use them even though
     * they are declared after the static property fields.
     */
    public static final String OutlinePropertyName = "Outline";
    public static final String ThicknessPropertyName = "Thickness";
}
