/*
 * ItemSourceEventProxy holds a FastItemsSource through a weak reference and exposes two handlers.
 * Other collections can subscribe these handlers without the subscription keeping the source
 * alive. Each event is passed to weakCollectionChanged or weakPropertyChanged with the source
 * prepended, but only while the source is still reachable and that callback is set.
 */
package com.lorvotor.mobile.controls;

import java.lang.ref.WeakReference;

/**
 * Forwards collection and property change notifications while holding the items source only weakly.
 */
class ItemSourceEventProxy {
	
	
	/**
	 * These callbacks are public and may be null; while one is null, events of that kind are
	 * dropped.
	 */
	public Action__3<FastItemsSource, Object, NotifyCollectionChangedEventArgs> weakCollectionChanged;
	public Action__3<FastItemsSource, Object, PropertyChangedEventArgs> weakPropertyChanged;
	
	
	public ItemSourceEventProxy(FastItemsSource itemsSource) {
		// The reference is created once here and never replaced, so after the source is collected
		// the proxy forwards nothing.
		this.setFastItemsSource(new WeakReference<FastItemsSource>(itemsSource));
		this.setCollectionChanged(new NotifyCollectionChangedEventHandler(this, "Lorvotor.ItemSourceEventProxy.collectionChanged") {
			
			@Override
			public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
				ItemSourceEventProxy.this.collectionChanged(sender, e);
				
			}
		});
		
		this.setPropertyChanged(new PropertyChangedEventHandler(this, "Lorvotor.ItemSourceEventProxy.propertyChanged") {
			
			@Override
			public void invoke(Object sender, PropertyChangedEventArgs e) {
				ItemSourceEventProxy.this.propertyChanged(sender, e);
				
			}
		});
	}
	
	
	private WeakReference<FastItemsSource> _fastItemsSource;
	private WeakReference<FastItemsSource> setFastItemsSource(WeakReference<FastItemsSource> value) {
		_fastItemsSource = value;
		return value;
	}
	
	public WeakReference<FastItemsSource> getFastItemsSource() {
		return _fastItemsSource;
	}
	
	
	private NotifyCollectionChangedEventHandler _collectionChanged;
	private NotifyCollectionChangedEventHandler setCollectionChanged(NotifyCollectionChangedEventHandler value) {
		_collectionChanged = value;
		return value;
	}
	
	public NotifyCollectionChangedEventHandler getCollectionChanged() {
		return _collectionChanged;
	}
	
	/**
	 * If the source has been collected or no callback is set, the event is silently ignored.
	 */
	private void collectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
		// check to see if FastItemsSource is alive
		if (this.getFastItemsSource().get() != null && weakCollectionChanged != null) {
			FastItemsSource fastItemsSource = (FastItemsSource) Caster.dynamicCast(this.getFastItemsSource().get(), FastItemsSource.class);
			
			weakCollectionChanged.invoke(fastItemsSource, sender, e);
		}
		
	}
	
	private PropertyChangedEventHandler _propertyChanged;
	private PropertyChangedEventHandler setPropertyChanged(PropertyChangedEventHandler value) {
		_propertyChanged = value;
		return value;
	}
	
	public PropertyChangedEventHandler getPropertyChanged() {
		return _propertyChanged;
	}
	
	/**
	 * This handler follows the same liveness and null-callback rule as collectionChanged, but
	 * forwards property changes.
	 */
	private void propertyChanged(Object sender, PropertyChangedEventArgs e) {
		// check to see if FastItemsSource is alive
		if (this.getFastItemsSource().get() != null && weakPropertyChanged != null) {
			FastItemsSource fastItemsSource = (FastItemsSource) Caster.dynamicCast(this.getFastItemsSource().get(), FastItemsSource.class);
			
			weakPropertyChanged.invoke(fastItemsSource, sender, e);
		}
		
	}
}
