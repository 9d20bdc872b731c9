/*
 * Runs a callback on each tick of an inherited animation timer, either as time-based progress from
 * 0 to 1 over a duration or as a fixed count of numbered frames. Every start method first resets
 * state through stop(), then records the start time and obtains a timer. When a live context id
 * was given, it also lists the timer with that context's CPTimerManager. tick() drives the
 * callbacks and ends, restarts or stops the run. stop() cancels the timer and removes the manager
 * entry by this instance's unique id.
 */
package com.lorvotor.controls;

import java.util.Timer;

public class CPTimer extends AnimationHelperBase {
	public CPTimer() { }

	public CPTimer(String contextId) { _contextId = contextId; }

	private String _contextId;
	/**
	 * Key under which the context's timer manager tracks this instance.
	 */
	private final String _uniqueId = NativeStringUtility.generateUID();

	public String getUniqueId() { return _uniqueId; }

	/**
	 * A timer made for a context is listed with its timer manager while it runs, so removing the
	 * context stops it.
	 */
	private CPTimerManager resolveTimerManager() {
		// Returns null when no context id was given or the context no longer exists; the timer
		// then runs unlisted.
		if (_contextId == null || !CPContextManager.doesContextExist(_contextId)) return null;
		return (CPTimerManager) CPContextManager.checkForManager(_contextId, CPTimerManager.ContextManagerKey);
	}

	AnimationTickBlock _callback;
	ExecutionBlock _completeCallback;
	double _duration;
	boolean _repeats;
	double _startTime;
	IntBlock _frameCallback;
	int _numberOfFrames;
	int _ticks;
	Timer _timer;
	
	public void start(double duration, AnimationTickBlock callback) {
		
		start(duration, false, callback);
	}
	public void start(double duration, AnimationTickBlock callback, ExecutionBlock completeCallback) {
		
		start(duration, false, callback, completeCallback);
	}
	public void start(double duration, boolean repeats, AnimationTickBlock callback) {
		
		start(duration, repeats, callback, null);
	}
	public void startAndFireOnce(double delay, ExecutionBlock callback) {
		
		// The delay serves as both duration and start delay, and the tick block does nothing, so
		// only the complete block matters; it fires on the first tick where progress reaches 1.
		start(delay, delay, new AnimationTickBlock() {
			public void invoke(double progress) {}
		}, callback);
	}
	public void startRepeatingTimer(double interval, ExecutionBlock callback) {
		
		// The block runs each time the interval elapses, until stop().
		start(interval, true, new AnimationTickBlock() {
			public void invoke(double progress) {}
		}, callback);
	}
	public void startContinuousAnimationTimer(final ExecutionBlock callback) {
		
		// The block runs on every tick, until stop().
		start(1, true, new AnimationTickBlock() {
			public void invoke(double progress) { callback.invoke(); }
		});
	}
	public void startUsingFrames(int numberOfFrames, IntBlock callback, ExecutionBlock completeCallback) {

		// These are set before stop(), which leaves them and _frameCallback alone but clears
		// _callback, so tick takes the frame branch.
		_numberOfFrames = numberOfFrames;
		_ticks = 0;
		stop();
		_frameCallback = callback;
		_completeCallback = completeCallback;
		_startTime = getCurrentTime();
		_timer = nextTimer();
		addToTimerManager();
	}
	
	private void addToTimerManager() {
		CPTimerManager manager = resolveTimerManager();
		if (manager != null) manager.addRunningTimer(this);
	}
	
	public boolean getIsActive() {
		
		return _timer != null;
	}
	
	public void start(double duration, boolean repeats, AnimationTickBlock callback, ExecutionBlock completeCallback) {
		
		_ticks = 0;
		stop();
		
		_repeats = repeats;
		// Stored multiplied by 1000; a repeating restart divides by 1000 to pass the original
		// value back.
		_duration = duration * 1000;
		_callback = callback;
		_completeCallback = completeCallback;
		_startTime = getCurrentTime();
		
		_timer = nextTimer();
		addToTimerManager();
	}
	public void start(double duration, double delay, AnimationTickBlock callback) {
		
		start(duration, delay, callback, null);
	}
	public void start(double duration, double delay, AnimationTickBlock callback, ExecutionBlock completeCallback) {
		
		_ticks = 0;
		stop();
		
		_repeats = false;
		_duration = duration * 1000;
		_callback = callback;
		_completeCallback = completeCallback;
		_startTime = getCurrentTime();
		
		// Progress still counts from _startTime, which is set before the delayed timer is
		// obtained.
		_timer = nextTimer(delay);
		addToTimerManager();
	}
	public double getNow() {
		
		return getCurrentTime();
	}
	
	// OVERRIDE
	@Override protected void tick() {
		
		super.tick();
		
		_ticks++;
		
		if (_callback != null && _timer != null) {
			
			double currentTime = getCurrentTime();
			// Clamping makes the last progress exactly 1.0, so the equality test below holds. For
			// example, duration 2 is stored as 2000, and 1500 elapsed gives 0.75.
			double progress = Math.min((currentTime - _startTime) / _duration, 1.0);
			_callback.invoke(progress);
			if (progress == 1.0) {
				if (_completeCallback != null) _completeCallback.invoke();
				// stopInternal keeps the callbacks so a repeating run can restart with them; start
				// then registers with the manager again.
				stopInternal();
				if (_repeats) start(_duration / 1000, true, _callback, _completeCallback);
				else {
					
					_callback = null;
					_completeCallback = null;
				}
			}
		} else if (_frameCallback != null && _timer != null) {
			
			// _ticks is incremented first, so frames are numbered from 0. With 3 frames, ticks 1–3
			// pass 0, 1 and 2, and tick 4 fires the complete block and stops.
			if (_ticks > _numberOfFrames) {
				
				if (_completeCallback != null) _completeCallback.invoke();
				stop();
			} else _frameCallback.invoke(_ticks - 1);
		} else stop();
	}
	private void stopInternal() {
		
		if (_timer != null) {
			
			_timer.cancel();
			_timer = null;
		}
	}
	public void stop() {
		
		stopInternal();
		_callback = null;
		_repeats = false;
		CPTimerManager manager = resolveTimerManager();
		if (manager != null) manager.removeRunningTimer(_uniqueId);
	}
}
