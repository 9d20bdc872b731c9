/*
 * Two cache storage flags: whether the cache is registered and whether an in-memory copy is kept.
 */
package com.lorvotor.reportplus.datalayer;

public class CacheStorageOptions {

	private boolean _registerCache;
	public boolean setRegisterCache(boolean value_) {
		_registerCache = value_;
		return _registerCache;
	}
	public boolean getRegisterCache() {
		return _registerCache;
	}
	
	private boolean _inMemoryCopy;
	public boolean setInMemoryCopy(boolean value_) {
		_inMemoryCopy = value_;
		return _inMemoryCopy;
	}
	public boolean getInMemoryCopy() {
		return _inMemoryCopy;
	}
	
	/**
	 * Only registerCache is switched on; inMemoryCopy keeps Java's default of false unless a
	 * caller sets it.
	 */
	public CacheStorageOptions() {
		// caches are registered by default
		setRegisterCache(true);
	}
}
