/*
 * Tracks objects bound to named properties, giving each object a random UUID string as its id,
 * keeping one JsonDataSource per id and counting how many names point at it. onRefChanged binds or
 * unbinds a name, and when an id's count drops to zero its data source is dropped and the sink is
 * told with a null source. The notify methods forward list changes for a known id to its data
 * source and then to the sink.
 */
package com.lorvotor.mobile;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.UUID;

public class DataSourceManager {
	private HashMap<String, Object> _refs = new HashMap<String, Object>();
	private HashMap<String, Object> _refsById = new HashMap<String, Object>();
	private HashMap<String, JsonDataSource> _dataSources = new HashMap<String, JsonDataSource>();
	/**
	 * Keyed by object identity rather than equals, so two equal but distinct lists get separate
	 * ids.
	 */
	private IdentityHashMap<Object, String> _idLookup = new IdentityHashMap<Object, String>();
	private RefSink _refSink;
	/**
	 * Number of names bound to each id; an id with no entry counts as zero.
	 */
	private HashMap<String, Integer> _refCount = new HashMap<String, Integer>();
	
	public DataSourceManager(RefSink refSink) {
		_refSink = refSink;
	}
	
	/**
	 * Scans every data source and returns the original object from the first one that knows the
	 * id, or null when none does.
	 */
	public Object findItem(UUID id) {
		for(JsonDataSource ds : _dataSources.values()) {
			if (ds.hasId(id)) {
				return ds.toOriginal(ds.lookupById(id));
			}
		}
		return null;
	}
	
	public JsonDataSourceItem findJsonItem(Object item) {
		for(JsonDataSource ds : _dataSources.values()) {
			if (ds.hasOriginal(item)) {
				return ds.fromOriginal(item);
			}
		}
		return null;
	}
	
	public String onRefChanged(String name, Object ref) {
		String oldRefId = null;
		String refId = null;
		Object oldRef = null;
		// With a null ref, the old id is returned (null if the name was never set) and the name
		// loses its entry in _refs.
		if (_refs.containsKey(name)) {
			oldRef = _refs.get(name);
			oldRefId = getRefId(oldRef);
			refId = oldRefId;
			// Releases the old object only when the name is being cleared or gets a different
			// object; rebinding the same object leaves its count unchanged.
			if (ref == null || System.identityHashCode(oldRef) != System.identityHashCode(ref) && oldRef != ref) {
				decrementRef(oldRefId);
				_refs.remove(name);
			}
		}
		if (ref != null) {
			refId = getRefId(ref);
			_refs.put(name, ref);
			_refsById.put(refId, ref);
            // Example: binding list L to name A the first time gives L a new id with count 1;
            // binding L to A again adds nothing, while binding M to A drops L to zero and removes
            // L's data source before M gets its own id.
            if (oldRef != ref) {
                incrementRef(refId);
            }
            // just because the ref has changed, doesn't mean that we should create a new json data source
			if (!_dataSources.containsKey(refId)) {
				JsonDataSource dataSource = JsonDataSource.create(ref);
				_dataSources.put(refId, dataSource);
			}
			_idLookup.put(ref, refId);
			// The sink is told on every non-null bind, even when the object and id are unchanged.
			_refSink.onRefChanged(refId, _dataSources.get(refId));
		}
		return refId;
	}
	
	void incrementRef(String refId) {
		int refCount = 0;
		if (_refCount.containsKey(refId)) {
			refCount = _refCount.get(refId);
		}
		refCount++;
		_refCount.put(refId, refCount);
	}

	/**
	 * At zero, or for an id never counted, the count entry goes away, and if a data source exists
	 * the object's id mapping goes too, so binding that object later yields a fresh UUID.
	 */
	void decrementRef(String refId) {
		int refCount = 0;
		if (_refCount.containsKey(refId)) {
			refCount = _refCount.get(refId);
		}
		refCount--;
		if (refCount > 0) {
			_refCount.put(refId, refCount);
		} else {
			_refCount.remove(refId);
			if (_dataSources.containsKey(refId)) {
				Object dataSource = _refsById.get(refId);
				if (_idLookup.containsKey(dataSource)) {
					_idLookup.remove(dataSource);
				}
				_dataSources.remove(refId);
				_refsById.remove(refId);
				_refSink.onRefChanged(refId, null);
			}
		}
	}

	/**
	 * Each notify method does nothing for an unknown id; otherwise it updates that id's data
	 * source first and passes the resulting JSON to the sink.
	 */
	public void notifyInsertItem(String refId, int index, Object item) {
		if (_refsById.containsKey(refId)) {
			Object ds = _refsById.get(refId);
			JsonDataSourceItem jdsi = _dataSources.get(refId).notifyInsertItem(ds, index, item);
			_refSink.onRefNotifyInsertItem(refId, index, jdsi);
		}
	}

	public void notifyRemoveItem(String refId, int index, Object item) {
		if (_refsById.containsKey(refId)) {
			Object ds = _refsById.get(refId);
			JsonDataSourceItem jdsi = _dataSources.get(refId).notifyRemoveItem(ds, index, item);
			_refSink.onRefNotifyRemoveItem(refId, index, jdsi);
		}
	}

	public void notifyClearItems(String refId) {
		if (_refsById.containsKey(refId)) {
			Object ds = _refsById.get(refId);
			JsonDataSource jdsi = _dataSources.get(refId);
			jdsi.notifyClearItems(ds);
			_refSink.onRefNotifyClearItems(refId, jdsi);
		}
	}

	public void notifySetItem(String refId, int index, Object oldItem, Object newItem) {
		if (_refsById.containsKey(refId)) {
			Object ds = _refsById.get(refId);
			JsonDataSource jds = _dataSources.get(refId);
			// Read before notifySetItem so the sink receives the entry being replaced.
			JsonDataSourceItem oldItemJson = jds.get(index);
			JsonDataSourceItem newItemJson = jds.notifySetItem(ds, index, oldItem, newItem);
			_refSink.onRefNotifySetItem(refId, index, oldItemJson, newItemJson);
		}
	}
	
	public void notifyUpdateItem(String refId, int index, Object item) {
		if (_refsById.containsKey(refId)) {
			Object ds = _refsById.get(refId);
			JsonDataSourceItem jdsi = _dataSources.get(refId).notifyUpdateItem(ds, index, item);
			_refSink.onRefNotifyUpdateItem(refId, index, jdsi);
		}
	}	

	
	public boolean hasRefId(Object item) {
		if (_idLookup.containsKey(item)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Records a new random id for any unseen object, so afterwards hasRefId returns true for it
	 * even if no name was ever bound to it.
	 */
	public String getRefId(Object item) {
		if (_idLookup.containsKey(item)) {
			return _idLookup.get(item);
		} else {
			UUID refCode = UUID.randomUUID();
			String refId = refCode.toString();
			_idLookup.put(item, refId);
			return refId;
		}
	}
}
