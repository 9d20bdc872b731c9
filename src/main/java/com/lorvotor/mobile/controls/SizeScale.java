package com.lorvotor.mobile.controls;

// Represents a scale that is used to provide conversion between numeric value of size property and numeric value that corresponds to line thickness as well as data markers size.
class SizeScale extends DependencyObject implements INotifyPropertyChanged {
    /**
     * Globals start as NaN, meaning "unknown", so the first ensureGlobals asks the series for
     * their range. The series list starts empty.
     */
    public SizeScale() {
        setGlobalMinimum(Double.NaN);
        setGlobalMaximum(Double.NaN);
        setSeries(new List__1<Series>(new TypeInfo(Series.class)));
        // The subscription makes every property change of this scale re-render its series.
        // Combining keeps any handler already present; here that is still null.
        this.setPropertyUpdated(FunctionDelegate.combine(this.getPropertyUpdated(), new PropertyUpdatedEventHandler() {
			public void invoke(java.lang.Object sender, PropertyUpdatedEventArgs args) {
                SizeScale.this.propertyUpdatedOverride(sender, args.getPropertyName(), args.getOldValue(), args.getNewValue());
            }
        }));
    }

    private double _globalMinimum;
    public double setGlobalMinimum(double value) {
        this._globalMinimum = value;
        return value;
    }

    public double getGlobalMinimum() {
        return this._globalMinimum;
    }

    private double _globalMaximum;
    public double setGlobalMaximum(double value) {
        this._globalMaximum = value;
        return value;
    }

    public double getGlobalMaximum() {
        return this._globalMaximum;
    }

    /**
     * Only the stored globals are returned. MinimumValue and MaximumValue are not consulted here.
     */
    public double getCurrentGlobalMinimum() {
        return this.getGlobalMinimum();
    }

    public double getCurrentGlobalMaximum() {
        return this.getGlobalMaximum();
    }

    // Lets each series that supports size scales report its range when the globals are unknown.
    public void ensureGlobals() {
        // Series are asked only when at least one global is NaN. Series not implementing
        // ISupportsSizeScale are skipped.
        if (Double.isNaN(this.getGlobalMinimum()) || Double.isNaN(this.getGlobalMaximum())) {
            IEnumerator__1<Series> $enum = this.getSeries().getEnumerator();
            while ($enum.moveNext()) {
                Series item = $enum.getCurrent();
                if (Caster.dynamicCast(item, ISupportsSizeScale.class) != null) {
                    ((ISupportsSizeScale)item).updateSizeScaleGlobals();
                }
            }
        }
    }

    /**
     * Only widens the range. NaN and infinite inputs are ignored, and a NaN global takes the first
     * finite value. Example: from NaN, (5, 20) gives 5..20; then (2, 10) gives 2..20. The minimum
     * and maximum are handled independently, so one can be set while the other stays NaN.
     */
    public void updateGlobals(double minimumValue, double maximumValue) {
        if (!Double.isNaN(minimumValue) && !Double.isInfinite(minimumValue)) {
            if (Double.isNaN(this.getGlobalMinimum())) {
                this.setGlobalMinimum(minimumValue);
            }
            else {
                this.setGlobalMinimum(Math.min(minimumValue, this.getGlobalMinimum()));
            }
        }
        if (!Double.isNaN(maximumValue) && !Double.isInfinite(maximumValue)) {
            if (Double.isNaN(this.getGlobalMaximum())) {
                this.setGlobalMaximum(maximumValue);
            }
            else {
                this.setGlobalMaximum(Math.max(maximumValue, this.getGlobalMaximum()));
            }
        }
    }

    /**
     * Because updateGlobals never narrows, call this before recomputing or an old, wider range
     * survives. It also makes the next ensureGlobals query the series.
     */
    public void resetGlobals() {
        this.setGlobalMinimum(java.lang.Double.NaN);
        this.setGlobalMaximum(java.lang.Double.NaN);
    }

    private List__1<Series> _series;
    public List__1<Series> setSeries(List__1<Series> value) {
        this._series = value;
        return value;
    }

    public List__1<Series> getSeries() {
        return this._series;
    }

    /**
     * Default NaN. Changing the property raises both PropertyChanged and PropertyUpdated, which
     * re-renders every series through propertyUpdatedOverride.
     */
    public static DependencyProperty minimumValueProperty = DependencyProperty.register("MinimumValue", Double.class, SizeScale.class,
        new PropertyMetadata((Double.valueOf(Double.NaN)), new PropertyChangedCallback() {
			public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs arg) {
                ((SizeScale)sender).raisePropertyChanged(MinimumValuePropertyName, arg.getOldValue(), arg.getNewValue());
            }
        })
    );
    public static final String MinimumValuePropertyName = "MinimumValue";
    // Gets or sets a minimum value that will correspond to line's smaller thickness or to data marker's smaller size.    <p>Default value - <b>NaN</b>.
    // If value of <b>MinimumValue</b> is set to <b>NaN</b>, the actual minimum value, across all series associated with this size scale, will be used instead.
    public double setMinimumValue(double value) {
        this.setValue(minimumValueProperty, value);
        return value;
    }

    public double getMinimumValue() {
        // The stored value must be a Double. Any other boxed type makes this cast throw.
        return (double)(Double)this.getValue(minimumValueProperty);
    }

    public static DependencyProperty maximumValueProperty = DependencyProperty.register("MaximumValue", Double.class, SizeScale.class,
        new PropertyMetadata((Double.valueOf(Double.NaN)), new PropertyChangedCallback() {
			public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs arg) {
                ((SizeScale)sender).raisePropertyChanged(MaximumValuePropertyName, arg.getOldValue(), arg.getNewValue());
            }
        })
    );
    public static final String MaximumValuePropertyName = "MaximumValue";
    // Gets or sets a maximum value that will correspond to line's larger thickness or to data marker's larger size.    <p>Default value - <b>NaN</b>.
    // If value of <b>MaximumValue</b> is set to <b>NaN</b>, the actual maximum value, across all series associated with this size scale, will be used instead.
    public double setMaximumValue(double value) {
        this.setValue(maximumValueProperty, value);
        return value;
    }

    public double getMaximumValue() {
        return (double)(Double)this.getValue(maximumValueProperty);
    }

    public static DependencyProperty isLogarithmicProperty = DependencyProperty.register("IsLogarithmic", Boolean.class, SizeScale.class,
        new PropertyMetadata((Boolean)false, new PropertyChangedCallback() {
			public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs arg) {
                ((SizeScale)sender).raisePropertyChanged(IsLogarithmicPropertyName, arg.getOldValue(), arg.getNewValue());
            }
        })
    );
    public static final String IsLogarithmicPropertyName = "IsLogarithmic";
    // Gets or sets a boolean value, indicating whether line thickness and data markers size is determined by numeric values in linear or logarithmic fashion.    <p>Default value - <b>false</b>.
    public boolean setIsLogarithmic(boolean value) {
        this.setValue(isLogarithmicProperty, value);
        return value;
    }

    public boolean getIsLogarithmic() {
        return (boolean)(Boolean)this.getValue(isLogarithmicProperty);
    }

    /**
     * Registered as Integer with default 10. The getter unboxes, so the stored value must be an
     * Integer.
     */
    public static DependencyProperty logarithmBaseProperty = DependencyProperty.register("LogarithmBase", Integer.class, SizeScale.class,
        new PropertyMetadata((Integer)10, new PropertyChangedCallback() {
			public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs arg) {
                ((SizeScale)sender).raisePropertyChanged(LogarithmBasePropertyName, arg.getOldValue(), arg.getNewValue());
            }
        })
    );
    public static final String LogarithmBasePropertyName = "LogarithmBase";
    // Gets or sets the base of logarithm that is used in data markers size scaling.    <p>Default value - <b>10</b>.
    public int setLogarithmBase(int value) {
        this.setValue(logarithmBaseProperty, value);
        return value;
    }

    public int getLogarithmBase() {
        return (int)(Integer)this.getValue(logarithmBaseProperty);
    }

    /**
     * Setting this field replaces the whole handler chain. Add a handler through
     * FunctionDelegate.combine instead so earlier subscribers are kept.
     */
    public PropertyChangedEventHandler propertyChanged = null;
    public void setPropertyChanged(PropertyChangedEventHandler value){ propertyChanged = value; }
    public PropertyChangedEventHandler getPropertyChanged(){ return propertyChanged; }

    /**
     * Replacing this handler drops the subscription made in the constructor, and property changes
     * then stop re-rendering the series.
     */
    public PropertyUpdatedEventHandler propertyUpdated = null;
    public void setPropertyUpdated(PropertyUpdatedEventHandler value){ propertyUpdated = value; }
    public PropertyUpdatedEventHandler getPropertyUpdated(){ return propertyUpdated; }

    /**
     * PropertyChanged receives only the name, while PropertyUpdated also gets the old and new
     * values. PropertyChanged is always raised first.
     */
    protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        if (this.getPropertyChanged() != null) {
            this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
        if (this.getPropertyUpdated() != null) {
            this.getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
        }
    }
    
    /**
     * The same work runs for every property regardless of the arguments. Each series re-renders
     * with false, and only series attached to a viewer get thumbnail and size-scale notifications.
     */
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
        IEnumerator__1<Series> $enum = this.getSeries().getEnumerator();
        while ($enum.moveNext()) {
            Series item = $enum.getCurrent();
            item.renderSeries(false);
            if (item.getSeriesViewer() != null) {
                item.notifyThumbnailAppearanceChanged();
                item.notifySizeScalesDirty();
            }
        }
    }

    private Object _externalObject;
    public Object setExternalObject(Object value) {
        this._externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return this._externalObject;
    }

    /**
     * Each call creates a new object. Nothing here caches it or stores it in the external object
     * field.
     */
    Object _createExternal() {
        return new IgaSizeScale();
    }
}
