package com.lorvotor.controls;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The clock of AnimationHelper and CPTimer: getCurrentTime gives milliseconds, and the timer that
 * nextTimer starts runs tick on the main thread once a frame until it is cancelled.
 */
public class AnimationHelperBase {

	private static final long FRAME_INTERVAL = 16;

	private static Handler _handler;

	/**
	 * Runs once a frame while a timer from nextTimer is running.
	 */
	protected void tick() {
	}

	public double getCurrentTime() {
		return SystemClock.uptimeMillis();
	}

	public Timer nextTimer() {
		return nextTimer(0);
	}

	/**
	 * The delay is in seconds; the first tick comes after it (at least one frame later).
	 */
	public Timer nextTimer(double delay) {
		final FrameTimer timer = new FrameTimer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				mainHandler().post(new Runnable() {
					@Override
					public void run() {
						// A tick posted just before the timer was cancelled is dropped.
						if (!timer._cancelled) {
							tick();
						}
					}
				});
			}
		}, Math.max(FRAME_INTERVAL, (long)(delay * 1000)), FRAME_INTERVAL);
		return timer;
	}

	private static synchronized Handler mainHandler() {
		if (_handler == null) {
			_handler = new Handler(Looper.getMainLooper());
		}
		return _handler;
	}

	private static class FrameTimer extends Timer {

		volatile boolean _cancelled;

		FrameTimer() {
			super(true);
		}

		@Override
		public void cancel() {
			_cancelled = true;
			super.cancel();
		}
	}
}
