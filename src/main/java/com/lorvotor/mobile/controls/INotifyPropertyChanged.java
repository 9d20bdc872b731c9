/*
 * Exposes one property-changed handler as a property with a getter and a setter.
 */
package com.lorvotor.mobile.controls;

interface INotifyPropertyChanged
{
    PropertyChangedEventHandler getPropertyChanged();
    void setPropertyChanged(final PropertyChangedEventHandler value);
}
