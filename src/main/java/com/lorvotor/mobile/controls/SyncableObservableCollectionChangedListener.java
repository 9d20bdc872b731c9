/*
 * Callback interface whose one method, onChanged, receives the changed object typed only as
 * Object.
 */
package com.lorvotor.mobile.controls;

public interface SyncableObservableCollectionChangedListener {

	void onChanged(Object map);

}
