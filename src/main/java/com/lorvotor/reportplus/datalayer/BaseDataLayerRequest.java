/*
 * Base for data-layer requests; it holds the cache settings that bound how old a usable cached
 * result may be.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public abstract class BaseDataLayerRequest {

	private RequestCacheSettings _cacheSettings;
	public RequestCacheSettings setCacheSettings(RequestCacheSettings value_) {
		_cacheSettings = value_;
		return _cacheSettings;
	}
	public RequestCacheSettings getCacheSettings() {
		return _cacheSettings;
	}
	
	protected BaseDataLayerRequest(RequestCacheSettings cacheSettings) {
		setCacheSettings(cacheSettings);
	}
	
	protected BaseDataLayerRequest(HashMap jsonObj) {
		// The not-older-than cutoff is now (0 minutes) when forceRefresh is true, and otherwise 60
		// minutes before now.
		setCacheSettings(RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility.getDateTimeWithMinutesFromNow(JsonUtility.loadBool(jsonObj, "forceRefresh") ? 0 : -60)));
	}
}
