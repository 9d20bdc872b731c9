/*
 * Holds per-request cache options: four skip flags and two timestamps, which can be loaded from
 * and saved to a JSON map. Both timestamp setters strip milliseconds before storing.
 * getNotOlderThan merges the two timestamps into one effective cut-off. The private constructor
 * serves the two factories; other callers build instances from JSON.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.NativeNullableUtility;

import java.util.Calendar;
import java.util.HashMap;

public class RequestCacheSettings {
	private boolean _skipCache;
	public boolean setSkipCache(boolean value) { return _skipCache = value; }
	public boolean getSkipCache() { return _skipCache; }

	private boolean _skipDatasetCache;
	public boolean setSkipDatasetCache(boolean value) { return _skipDatasetCache = value; }
	public boolean getSkipDatasetCache() { return _skipDatasetCache; }
	
	private boolean _skipDataCache;
	public boolean setSkipDataCache(boolean value) { return _skipDataCache = value; }
	public boolean getSkipDataCache() { return _skipDataCache; }

	private boolean _skipResourceCache;
	public boolean setSkipResourceCache(boolean value) { return _skipResourceCache = value; }
	public boolean getSkipResourceCache() { return _skipResourceCache; }

	private Calendar _notOlderThan;
	/**
	 * Stores the value truncated to whole seconds but returns the argument as given, so the
	 * returned value can differ from what getNotOlderThan later yields.
	 */
	public Calendar setNotOlderThan(Calendar value) { 
		_notOlderThan = RequestCacheSettings.truncateMillis(value);
		return value; 
	}
	/**
	 * When isNullDateTime reports either timestamp as missing, the other one is returned, so the
	 * result is null only when both are missing. When both exist, compareDates compares
	 * notOlderThan against resourceLastModified: a negative result picks resourceLastModified,
	 * anything else picks notOlderThan.
	 */
	public Calendar getNotOlderThan() {
		if (NativeNullableUtility.isNullDateTime(_resourceLastModified) || NativeNullableUtility.isNullDateTime(_notOlderThan)) 
		{
			return NativeNullableUtility.isNullDateTime(_notOlderThan) ? _resourceLastModified : _notOlderThan; 
		}
		else
		{
			Calendar value1 = _notOlderThan;
			Calendar value2 = _resourceLastModified; 
			int result = NativeDataLayerUtility.compareDates(NativeNullableUtility.unwrapDateTime(value1), NativeNullableUtility.unwrapDateTime(value2));
			Calendar returnVal = (result < 0) ? _resourceLastModified : _notOlderThan;
			return returnVal; 
		}
	}

	private Calendar _resourceLastModified;
	public Calendar setResourceLastModified(Calendar value) { 
		_resourceLastModified = RequestCacheSettings.truncateMillis(value);
		return value; 
	}
	public Calendar getResourceLastModified() { return _resourceLastModified; }

	/**
	 * A missing value stays null instead of being passed to truncateMilliseconds.
	 */
	private static Calendar truncateMillis(Calendar value) {
		return NativeNullableUtility.isNullDateTime(value) ? null : NativeDataLayerUtility.truncateMilliseconds(NativeNullableUtility.unwrapDateTime(value));
	}

	private RequestCacheSettings() {
	}

	public RequestCacheSettings(HashMap json) {
	    this.setSkipCache(JsonUtility.loadBool(json, "SkipCache"));
	    this.setSkipDataCache(JsonUtility.loadBool(json, "SkipDataCache"));
	    this.setSkipDatasetCache(JsonUtility.loadBool(json, "SkipDatasetCache"));
	    this.setSkipResourceCache(JsonUtility.loadBool(json, "SkipResourceCache"));
	    this.setNotOlderThan(JsonUtility.loadDateTime(json, "NotOlderThan"));
	    // Assigned through the setter, so the loaded value has its milliseconds truncated,
	    // like NotOlderThan.
	    this.setResourceLastModified(JsonUtility.loadDateTime(json, "ResourceLastModified"));
	}

    /**
     * NotOlderThan is written from getNotOlderThan, the merged value, not from the raw field, so
     * reloading this JSON can set NotOlderThan to the resource timestamp. ResourceLastModified is
     * written raw.
     */
    public HashMap toJson()
    {
        HashMap json = new HashMap();
	    JsonUtility.saveBool(json, "SkipCache", getSkipCache());
	    JsonUtility.saveBool(json, "SkipDataCache", getSkipDataCache());
	    JsonUtility.saveBool(json, "SkipDatasetCache", getSkipDatasetCache());
	    JsonUtility.saveBool(json, "SkipResourceCache", getSkipResourceCache());
	    JsonUtility.saveObject(json, "NotOlderThan", getNotOlderThan());
	    JsonUtility.saveObject(json, "ResourceLastModified", _resourceLastModified);
        return json;
    }

	public static RequestCacheSettings createSkipCacheSettings() {
		RequestCacheSettings settings = new RequestCacheSettings();
		settings.setSkipCache(true);
		return settings;
	}

	/**
	 * resourceLastModified stays unset, so getNotOlderThan returns only the given cut-off,
	 * truncated to seconds.
	 */
	public static RequestCacheSettings createNotOlderThanSettings(Calendar notOlderThan) {
		RequestCacheSettings settings = new RequestCacheSettings();
		settings.setNotOlderThan(notOlderThan);
		settings.setSkipCache(false);
		return settings;
	}
}
