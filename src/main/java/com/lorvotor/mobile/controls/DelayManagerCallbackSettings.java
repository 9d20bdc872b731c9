/*
 * Holds one DelayManager entry: the ID handed back by start, the delay duration, and the relative
 * start time that start resets when the callback is restarted.
 */
package com.lorvotor.mobile.controls;

class DelayManagerCallbackSettings
{
	private int _iD;
	private long _duration;
	private long _startTime;
	
	public int setID(int value){
		_iD = value;
		return value;
	}
	
	public int getID(){
		return _iD;
	}
	
	public long setDuration(long value){
		_duration = value;
		return value;
	}
	
	public long getDuration(){
		return _duration;
	}
	
	public long setStartTime(long value){
		_startTime = value;
		return value;
	}
	
	public long getStartTime(){
		return _startTime;
	}

	public DelayManagerCallbackSettings()
	{
	}
}
