/*
 * Holds a default error bar Style as a dependency property and reports changes to it to two
 * optional listeners. The property's change callback passes the old and new values to
 * raisePropertyChanged. That method calls propertyChanged with just the property name, then
 * propertyUpdated with the name and both values.
 */
package com.lorvotor.mobile.controls;

abstract class ErrorBarSettingsBase extends DependencyObject implements INotifyPropertyChanged
{
	public static final String DefaultErrorBarStylePropertyName = "DefaultErrorBarStyle";
	/**
	 * The callback casts the sender to ErrorBarSettingsBase, so it works only when the property is
	 * set on an instance of this class.
	 */
	public static DependencyProperty defaultErrorBarStyleProperty = DependencyProperty.register(DefaultErrorBarStylePropertyName, Style.class, ErrorBarSettingsBase.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
		{
			((ErrorBarSettingsBase)sender).raisePropertyChanged(DefaultErrorBarStylePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	public ErrorBarSettingsBase()
	{
		// The handler fields are still null at this point, so any notification raised by this
		// first assignment reaches no listener.
		this.setDefaultErrorBarStyle(new Style());
	}

	public Style setDefaultErrorBarStyle(Style value)
	{
		this.setValue(defaultErrorBarStyleProperty, value);
		return value;
	}

	public Style getDefaultErrorBarStyle()
	{
		return (Style) this.getValue(defaultErrorBarStyleProperty);
	}

	public PropertyChangedEventHandler propertyChanged = null;
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		this.propertyChanged = value;
	}

	public PropertyChangedEventHandler getPropertyChanged()
	{
		return this.propertyChanged;
	}

	public PropertyUpdatedEventHandler propertyUpdated = null;
	public void setPropertyUpdated(PropertyUpdatedEventHandler value)
	{
		this.propertyUpdated = value;
	}

	public PropertyUpdatedEventHandler getPropertyUpdated()
	{
		return this.propertyUpdated;
	}

	protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		// Each handler is checked on its own, so either, both or neither may be set.
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
		if (this.getPropertyUpdated() != null)
		{
			this.getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
		}
	}
}
