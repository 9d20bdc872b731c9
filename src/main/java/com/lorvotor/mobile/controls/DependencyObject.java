/*
 * Stores each object's property values in a dictionary keyed by property name. When no local value
 * exists, it falls back to the property's metadata default. When a property has a change callback,
 * every set runs it. Bindings go in a second dictionary, also keyed by name.
 */
package com.lorvotor.mobile.controls;

class DependencyObject {
    private Dictionary localValues = new Dictionary();
    private Dictionary bindings = new Dictionary();

    public DependencyObject() {
    }

    /**
     * Keys are names only, so two properties with the same name share one slot on an object.
     */
    public Object getValue(
            DependencyProperty dp
    ) {
        if (localValues.containsKey(dp.getName()))
            return localValues.getItem(dp.getName());
        else {
            // return default value
            return dp.getPropertyMetadata().getDefaultValue();
        }
    }

    public void setValue(
            DependencyProperty dp,
            Object value
    ) {
        // The new value is stored before the callback runs, so getValue inside the callback
        // already returns it. A stored null old value is reported as the default. The callback
        // fires even when the new value equals the old one.
        if (dp.getHasCallback()) {
            Object oldValue = null;
            if (localValues.containsKey(dp.getName()))
                oldValue = localValues.getItem(dp.getName());
            if (oldValue == null)
                oldValue = dp.getPropertyMetadata().getDefaultValue();
            localValues.setItem(dp._name, value);            
            dp.getPropertyMetadata()
                    .getPropertyChangedCallback()
                    .invoke(this, new DependencyPropertyChangedEventArgs(dp, value, oldValue));
        } else{
            localValues.setItem(dp._name, value);
        }
    }

    public void clearValue(
            DependencyProperty dp) {
        localValues.remove(dp._name);
    }

    /**
     * Returns unsetValue rather than the default, so callers can tell an unset slot from one that
     * was set explicitly, even to null.
     */
    public Object readLocalValue(
            DependencyProperty dp) {
        if (localValues.containsKey(dp._name))
            return localValues.getItem(dp.getName());
        else return DependencyProperty.unsetValue;
    }

    public void setBinding(
            DependencyProperty dp,
            Binding binding) {
        if (dp == null) return;
        bindings.setItem(dp.getName(), binding);
    }
}
