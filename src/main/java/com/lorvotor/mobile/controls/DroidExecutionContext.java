package com.lorvotor.mobile.controls;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

/**
 * An implementation of IExecutionContext for the Android platform.
 */
class DroidExecutionContext implements IExecutionContext
{
	/**
	 * The main context for the initializing application.
	 */
	private Context _context;

	/**
	 * Handler used to execute actions on the Android main thread.
	 */
	private Handler _handler;

	/**
	 * The thread of the main looper.
	 */
	private Thread _looperThread;

	private long _startTime;
	
	/**
	 * Initializes an instance of the DroidExecutionContext.
	 * @param context The main context for the initializing application.
	 */
	public DroidExecutionContext(Context context)
	{
		_context = context;
		// Every action is posted to the main looper, even when the caller is already on the main
		// thread, so it never runs inline.
		_handler = new Handler(_context.getMainLooper());
		_looperThread = _context.getMainLooper().getThread();
		// Relative time counts from construction using the monotonic clock, so wall-clock changes
		// do not affect it.
		_startTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void execute(final ExecutionContextExecuteCallback action)
	{
		final Runnable runnable = new Runnable(){
			@Override
			public void run()
			{
				action.invoke();
			}
		};
		_handler.post(runnable);
	}

	@Override
	public void enqueueAction(final ExecutionContextExecuteCallback action)
	{
		final Runnable runnable = new Runnable(){
			@Override
			public void run()
			{
				action.invoke();
			}
		};
		_handler.post(runnable);
	}

	@Override
	public long getCurrentRelativeTime()
	{
		return SystemClock.elapsedRealtime() - _startTime;
	}

	@Override
	public void enqueueAnimationAction(final ExecutionContextExecuteCallback action)
	{
		final Runnable runnable = new Runnable(){
			@Override
			public void run()
			{
				action.invoke();
			}
		};
		_handler.post(runnable);
	}

	@Override
	public void executeDelayed(final ExecutionContextExecuteCallback action, int delay)
	{
		final Runnable runnable = new Runnable(){
			@Override
			public void run()
			{
				action.invoke();
			}
		};
		// The delay is in milliseconds, counted from the time of posting.
		_handler.postDelayed(runnable, delay);
	}
}
