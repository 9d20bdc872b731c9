/*
 * Holds one overlay value for a named series property and turns it into the value a layer applies.
 * Its five dependency properties all report changes through raisePropertyChanged. That method
 * first marks the overlay dirty (and notes a Value change), then raises PropertyChanged with just
 * the name and PropertyUpdated with the old and new values. resolveValue combines the stored
 * Value, the series' current value and a default, and optionally lets a ValueResolving handler
 * replace the result. It converts between external and internal forms using the type of the series
 * dependency property. It keeps the result as the produced value, so returning the same reference
 * on the next call skips resolution.
 */
package com.lorvotor.mobile.controls;

class SeriesLayerPropertyOverlay extends DependencyObject implements INotifyPropertyChanged {
	public static final String CurrentValuePropertyNamePropertyName = "CurrentValuePropertyName";
	public static final String IsAlwaysAppliedPropertyName = "IsAlwaysApplied";
	public static final String IsSourceOverlayPropertyName = "IsSourceOverlay";
	public static final String PropertyNamePropertyName = "PropertyName";
	public static final String ValuePropertyName = "Value";
	/**
	 * IsSourceOverlay and IsAlwaysApplied default to false, which the unboxing getters rely on;
	 * PropertyName and CurrentValuePropertyName default to null.
	 */
	public static DependencyProperty isSourceOverlayProperty = DependencyProperty.register(IsSourceOverlayPropertyName, Boolean.class, SeriesLayerPropertyOverlay.class, new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((SeriesLayerPropertyOverlay)Caster.dynamicCast(d, SeriesLayerPropertyOverlay.class)).raisePropertyChanged("IsSourceOverlay", e.getOldValue(), e.getNewValue());
		}
	}));
	public static DependencyProperty isAlwaysAppliedProperty = DependencyProperty.register(IsAlwaysAppliedPropertyName, Boolean.class, SeriesLayerPropertyOverlay.class, new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((SeriesLayerPropertyOverlay)Caster.dynamicCast(d, SeriesLayerPropertyOverlay.class)).raisePropertyChanged("IsAlwaysApplied", e.getOldValue(), e.getNewValue());
		}
	}));
	public static DependencyProperty propertyNameProperty = DependencyProperty.register(PropertyNamePropertyName, String.class, SeriesLayerPropertyOverlay.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((SeriesLayerPropertyOverlay)Caster.dynamicCast(d, SeriesLayerPropertyOverlay.class)).raisePropertyChanged("PropertyName", e.getOldValue(), e.getNewValue());
		}
	}));
	public static DependencyProperty currentValuePropertyNameProperty = DependencyProperty.register(CurrentValuePropertyNamePropertyName, String.class, SeriesLayerPropertyOverlay.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((SeriesLayerPropertyOverlay)Caster.dynamicCast(d, SeriesLayerPropertyOverlay.class)).raisePropertyChanged("CurrentValuePropertyName", e.getOldValue(), e.getNewValue());
		}
	}));
	public static DependencyProperty valueProperty = DependencyProperty.register(ValuePropertyName, Object.class, SeriesLayerPropertyOverlay.class, new PropertyMetadata(new PropertyChangedCallback()
	{
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((SeriesLayerPropertyOverlay)Caster.dynamicCast(d, SeriesLayerPropertyOverlay.class)).raisePropertyChanged("Value", e.getOldValue(), e.getNewValue());
		}
	}));
	private boolean _fromEternal;
	public boolean setFromEternal(boolean value) {
		this._fromEternal = value;
		return value;
	}
	public boolean getFromEternal() {
		return _fromEternal;
	}
	private SeriesLayerPropertyOverlay _replaces;
	public SeriesLayerPropertyOverlay setReplaces(SeriesLayerPropertyOverlay value) {
		this._replaces = value;
		return value;
	}
	public SeriesLayerPropertyOverlay getReplaces() {
		return _replaces;
	}
	public SeriesLayerPropertyOverlay() {
	}

	public PropertyChangedEventHandler propertyChanged;
	public void setPropertyChanged(PropertyChangedEventHandler value) {
		this.propertyChanged = value;
	}
	public PropertyChangedEventHandler getPropertyChanged() {
		return propertyChanged;
	}
	public PropertyUpdatedEventHandler propertyUpdated;
	public void setPropertyUpdated(PropertyUpdatedEventHandler value) {
		this.propertyUpdated = value;
	}
	public PropertyUpdatedEventHandler getPropertyUpdated() {
		return propertyUpdated;
	}
	/**
	 * The dirty flag is set before any listener runs, so a handler that reads it already sees the
	 * change recorded.
	 */
	private void raisePropertyChanged(String propertyName, Object oldValue, Object newValue) {
		propertyUpdatedOverride(propertyName, oldValue, newValue);
		if (getPropertyChanged() != null) {
			getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
		if (getPropertyUpdated() != null) {
			getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
		}
	}

	private boolean _isInternalProperty;
	public boolean setIsInternalProperty(boolean value) {
		this._isInternalProperty = value;
		return value;
	}
	public boolean getIsInternalProperty() {
		return _isInternalProperty;
	}
	private boolean _checkDirty;
	protected boolean setCheckDirty(boolean value) {
		this._checkDirty = value;
		return value;
	}
	protected boolean getCheckDirty() {
		return _checkDirty;
	}
	private boolean _hasValue = false;
	/**
	 * Every property change sets the dirty flag, and only a Value change also sets _hasValue;
	 * nothing here clears either one.
	 */
	private void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue) {
		setCheckDirty(true);
		if (!StringHelper.areEqual(propertyName, "Value"))
			return;
		_hasValue = true;
	}

	/**
	 * Records the current value handed to the last resolveValue call, before any default is
	 * substituted.
	 */
	private Object _underlyingValue;
	public Object setUnderlyingValue(Object value) {
		this._underlyingValue = value;
		return value;
	}
	public Object getUnderlyingValue() {
		return _underlyingValue;
	}
	/**
	 * The result of the last resolveValue call; resolveValue returns early when the overlay value
	 * is this same non-null reference.
	 */
	private Object _producedValue;
	public Object setProducedValue(Object value) {
		this._producedValue = value;
		return value;
	}
	public Object getProducedValue() {
		return _producedValue;
	}
	public SeriesLayerPropertyOverlayValueResolvingEventHandler valueResolving = null;

	class ResolveValueState {
		public Object resolutionCurrentValue;

	}
	/**
	 * Example: with CurrentValuePropertyName set, currentValue null and Value null, both the
	 * working value and the value shown to the handler become defaultValue. If Value is non-null,
	 * only the value shown to the handler becomes defaultValue.
	 */
	public Object resolveValue(Object currentValue, Object defaultValue, Series series) {
		final ResolveValueState state = new ResolveValueState();
		setUnderlyingValue(currentValue);
		Object valueLocal = getValue();
		if (currentValue == null && getCurrentValuePropertyName() != null) {
			if (getValue() == null) {
				valueLocal = defaultValue;
				currentValue = defaultValue;
			}
			else {
				currentValue = defaultValue;
			}
		}
		// This is a reference comparison, so an equal but distinct object is resolved again; the
		// early return skips the handler and all conversion.
		if (valueLocal == getProducedValue() && getProducedValue() != null) {
			return valueLocal;
		}

		if (getValueResolving() != null) {
			state.resolutionCurrentValue = currentValue;
			SeriesLayerPropertyOverlayValueResolvingEventArgs args = new Object()
			{
				public SeriesLayerPropertyOverlayValueResolvingEventArgs invoke()
				{
					SeriesLayerPropertyOverlayValueResolvingEventArgs result = new SeriesLayerPropertyOverlayValueResolvingEventArgs();
					result.setValue(state.resolutionCurrentValue);
					return result;
				}
			}.invoke();
			// For external properties, the handler sees the externalized value. If the handler
			// leaves it alone, the overlay's value in internal form becomes the result.
			if (!getIsInternalProperty()) {
				toExternal(args, series);
				valueLocal = toInternalValue(valueLocal, series);
			}
			getValueResolving().invoke(this, args);
			if (args.getValueChanged()) {
				if (!getIsInternalProperty()) {
					toInternal(args, series);
				}
				valueLocal = args.getValue();
			}
		}
		else {
			// Without a handler, external properties are still converted to internal form.
			if (!getIsInternalProperty()) {
				valueLocal = toInternalValue(valueLocal, series);
			}
		}
		setProducedValue(valueLocal);
		return valueLocal;
	}

	/**
	 * Looks up the series property by internal name and converts the handler's value to its type,
	 * then clears ValueChanged; if no such property exists, the args are left untouched.
	 */
	private void toInternal(SeriesLayerPropertyOverlayValueResolvingEventArgs e, Series series) {
		DependencyProperty dp = series.getSeriesDP(getInternalPropertyName());
		if (dp == null) {
			return;
		}
		e.setValue(PlatformAPIHelper.internalizePropertyValue(dp.getPropertyType(), e.getValue()));
		e.setValueChanged(false);
	}

	private Object toInternalValue(Object value, Series series) {
		DependencyProperty dp = series.getSeriesDP(getInternalPropertyName());
		if (dp == null) {
			return value;
		}
		return PlatformAPIHelper.internalizePropertyValue(dp.getPropertyType(), value);
	}

	/**
	 * Converts outward with the same lookup as toInternal. Clearing ValueChanged lets resolveValue
	 * tell whether the handler itself set a value. If no property is found, the flag stays true
	 * from when the args were filled.
	 */
	private void toExternal(SeriesLayerPropertyOverlayValueResolvingEventArgs e, Series series) {
		DependencyProperty dp = series.getSeriesDP(getInternalPropertyName());
		if (dp == null) {
			return;
		}
		e.setValue(PlatformAPIHelper.externalizePropertyValue(dp.getPropertyType(), e.getValue()));
		e.setValueChanged(false);
	}

	private Object toExternalValue(Object value, Series series) {
		DependencyProperty dp = series.getSeriesDP(getInternalPropertyName());
		if (dp == null) {
			return value;
		}
		return PlatformAPIHelper.externalizePropertyValue(dp.getPropertyType(), value);
	}

	public boolean setIsSourceOverlay(boolean value) {
		setValue(SeriesLayerPropertyOverlay.isSourceOverlayProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getIsSourceOverlay() {
		return (boolean)(Boolean)getValue(SeriesLayerPropertyOverlay.isSourceOverlayProperty);
	}
	public boolean setIsAlwaysApplied(boolean value) {
		setValue(SeriesLayerPropertyOverlay.isAlwaysAppliedProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getIsAlwaysApplied() {
		return (boolean)(Boolean)getValue(SeriesLayerPropertyOverlay.isAlwaysAppliedProperty);
	}
	/**
	 * External names are mapped through Series.toInternalPropertyName; internal names are used as
	 * written.
	 */
	public String getInternalPropertyName() {
		if (!getIsInternalProperty()) {
			return Series.toInternalPropertyName(getPropertyName());
		}
		return getPropertyName();
	}
	public String setPropertyName(String value) {
		setValue(SeriesLayerPropertyOverlay.propertyNameProperty, value);
		return value;
	}
	public String getPropertyName() {
		return (String)getValue(SeriesLayerPropertyOverlay.propertyNameProperty);
	}
	public String setCurrentValuePropertyName(String value) {
		setValue(SeriesLayerPropertyOverlay.currentValuePropertyNameProperty, value);
		return value;
	}
	public String getCurrentValuePropertyName() {
		return (String)getValue(SeriesLayerPropertyOverlay.currentValuePropertyNameProperty);
	}
	public Object setValue(Object value) {
		setValue(SeriesLayerPropertyOverlay.valueProperty, value);
		return value;
	}
	public Object getValue() {
		return getValue(SeriesLayerPropertyOverlay.valueProperty);
	}
	public void setValueResolving(SeriesLayerPropertyOverlayValueResolvingEventHandler value) {
		this.valueResolving = value;
	}
	public SeriesLayerPropertyOverlayValueResolvingEventHandler getValueResolving() {
		return valueResolving;
	}
	private Object _externalObject = null;
	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject() {
		return _externalObject;
	}
	Object _createExternal() {
		return new IgaSeriesLayerPropertyOverlay();
	}
}
