/*
 * An indexed item source on which per-property columns are registered as Object, Double, Calendar
 * or Integer and later deregistered. It also gives a count, index lookup, indexOf, a replaceable
 * event handler and a collection-change hook.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * @exclude 
 */
interface IFastItemsSource extends IGetItemAtIndex
{
	IFastItemColumn__1<Object> registerColumnObject(String propertyName);
    	  
    IFastItemColumn__1<Double> registerColumn(String propertyName);

    IFastItemColumn__1<Calendar> registerColumnDateTime(String propertyName);

    IFastItemColumn__1<Integer> registerColumnInt(String propertyName);

    /**
     * Deregistration takes the column itself, as any IFastItemColumnPropertyName, rather than the
     * property string.
     */
    void deregisterColumn(IFastItemColumnPropertyName propertyName);

	EventHandler__1<FastItemsSourceEventArgs> getEvent();
	void setEvent(EventHandler__1<FastItemsSourceEventArgs> value);

	int getCount();

	Object getItem(int index);

	int indexOf(Object item);

	void handleCollectionChanged(NotifyCollectionChangedEventArgs action);
}
