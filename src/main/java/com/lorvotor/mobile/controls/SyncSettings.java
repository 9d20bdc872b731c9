/*
 * Holds three dependency properties for chart syncing. SyncChannel defaults to null, and
 * SynchronizeVertically and SynchronizeHorizontally both default to true. Each is registered with
 * a change callback that calls raisePropertyChanged with the property name and the old and new
 * values. That method then notifies two optional handlers in order: PropertyChanged gets only the
 * name, and PropertyUpdated gets the name plus both values. Each handler is a single field, so
 * assigning one replaces any handler set before it.
 */
package com.lorvotor.mobile.controls;

class SyncSettings extends FrameworkElement implements INotifyPropertyChanged {
	/**
	 * The name constants declared further down are compile-time constants, so their values are
	 * already available when this static field is initialized.
	 */
	public static DependencyProperty syncChannelProperty = DependencyProperty.register(SyncSettings.SyncChannelPropertyName, String.class, SyncSettings.class, new PropertyMetadata(null, new PropertyChangedCallback() {

		@Override
		public void invoke(DependencyObject o,
                DependencyPropertyChangedEventArgs e) {
			 ((SyncSettings)o).raisePropertyChanged(
	                    SyncChannelPropertyName,
	                    e.getOldValue(),
	                    e.getNewValue()); 
		}
    }));

    /**
     * Returns the argument it was given, not the value read back from the property.
     */
    public String setSyncChannel(String value) {
    	setValue(syncChannelProperty, value); return value; 
    }
    
    public String getSyncChannel() {
        return (String)getValue(syncChannelProperty);
    }

    /**
     * The default of true in the metadata is what getSynchronizeVertically returns until a value
     * is set.
     */
    public static DependencyProperty synchronizeVerticallyProperty = DependencyProperty.register(SyncSettings.SynchronizeVerticallyPropertyName, Boolean.class, SyncSettings.class, new PropertyMetadata(true, new PropertyChangedCallback() {

		@Override
		public void invoke(DependencyObject o,
                DependencyPropertyChangedEventArgs e) {
			 ((SyncSettings)o).raisePropertyChanged(
	                    SynchronizeVerticallyPropertyName,
	                    e.getOldValue(),
	                    e.getNewValue()); 
		}
    }));

    public boolean setSynchronizeVertically(boolean value) {
    	setValue(synchronizeVerticallyProperty, value); return value; 
    }
    public boolean getSynchronizeVertically() {
        // The stored Boolean is cast and unboxed to a primitive boolean.
        return (Boolean)getValue(synchronizeVerticallyProperty);
    }

    /**
     * Same pattern as the vertical flag, also defaulting to true.
     */
    public static DependencyProperty synchronizeHorizontallyProperty = DependencyProperty.register(SyncSettings.SynchronizeHorizontallyPropertyName, Boolean.class, SyncSettings.class, new PropertyMetadata(true, new PropertyChangedCallback() {
		@Override
		public void invoke(DependencyObject o,
                DependencyPropertyChangedEventArgs e) {
                ((SyncSettings)o).raisePropertyChanged(
                    SynchronizeHorizontallyPropertyName,
                    e.getOldValue(),
                    e.getNewValue()); 
            }
    }));

    public boolean setSynchronizeHorizontally(boolean value) {
    	setValue(synchronizeHorizontallyProperty, value); return value; 
    }
    public boolean getSynchronizeHorizontally() {
        return (Boolean)getValue(synchronizeHorizontallyProperty);
    }

    public static final String SyncChannelPropertyName = "SyncChannel";

    public static final String SynchronizeVerticallyPropertyName = "SynchronizeVertically";

    public static final String SynchronizeHorizontallyPropertyName = "SynchronizeHorizontally";

    protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
    {
        // Each handler is checked for null, so with neither one set a property change raises
        // nothing.
        if (getPropertyChanged() != null)
        {
            getPropertyChanged().invoke(this,
                new PropertyChangedEventArgs(propertyName));
        }
        if (getPropertyUpdated() != null)
        {
            // Runs after PropertyChanged, so a PropertyChanged handler has already been called
            // before this handler sees the old and new values.
            getPropertyUpdated().invoke(this,
            		new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
        }
    }
    
    /**
     * A single public handler field rather than a list: a second assignment drops the first
     * handler.
     */
    public PropertyChangedEventHandler propertyChanged = null;
    
    @Override
    public void setPropertyChanged(PropertyChangedEventHandler value) {
		this.propertyChanged = value;
	}

    @Override
    public PropertyChangedEventHandler getPropertyChanged()
    {
    	return this.propertyChanged;
    }
    /**
     * Also a single handler, assigned directly or through setPropertyUpdated.
     */
    public PropertyUpdatedEventHandler propertyUpdated = null;
    public void setPropertyUpdated(PropertyUpdatedEventHandler value) {
		this.propertyUpdated = value;
	}

	public PropertyUpdatedEventHandler getPropertyUpdated() {
		return this.propertyUpdated;
	}
}
