/*
 * Exposes one collection-changed handler as a property with a getter and a setter.
 */
package com.lorvotor.mobile.controls;

interface INotifyCollectionChanged
{
    NotifyCollectionChangedEventHandler getCollectionChanged();
    void setCollectionChanged(final NotifyCollectionChangedEventHandler value);
}
