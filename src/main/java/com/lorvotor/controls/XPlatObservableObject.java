/*
 * Holds a single observer value built by XPlatChangeObserverHelper and forwards property changes
 * to it. subscribe and unsubscribe replace that field with the helper's result.
 */
package com.lorvotor.controls;

/**  
* Object that notifies subscribed observers about property changes.  
*/
class XPlatObservableObject {

    public void onPropertyChanged(String propertyName, Object oldValue, Object newValue) {

        // Read once into a local, so the check and the call use the same observer.
        IXPlatChangeObserver observer = this._onChange;
        if (observer != null) {
            observer.onChange(this, propertyName, oldValue);
        }
    }

    private IXPlatChangeObserver _onChange;

    public void subscribe(IXPlatChangeObserver observer) {
        this._onChange = XPlatChangeObserverHelper.combine(this._onChange, observer);
    }

    public void unsubscribe(IXPlatChangeObserver observer) {
        this._onChange = XPlatChangeObserverHelper.remove(this._onChange, observer);
    }
}
