/*
 * Holds a cache size limit in megabytes and a polling interval. Both start at 0, and nothing here
 * checks their range.
 */
package com.lorvotor.reportplus.datalayer;

public class CacheSettings {
	
	private int _sizeLimitMb;
	public int setSizeLimitMb(int value_) {
		_sizeLimitMb = value_;
		return _sizeLimitMb;
	}
	public int getSizeLimitMb() {
		return _sizeLimitMb;
	}
	
	private int _pollingInterval;
	public int setPollingInterval(int value_) {
		_pollingInterval = value_;
		return _pollingInterval;
	}
	public int getPollingInterval() {
		return _pollingInterval;
	}
}
