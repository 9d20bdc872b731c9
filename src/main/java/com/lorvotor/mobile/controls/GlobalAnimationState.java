/*
 * Process-wide singleton that counts running animations and holds a versioned queue of actions
 * waiting for animations to go idle. Each start adds one to the count and each end removes one,
 * never going below zero. When the count reaches zero, and whenever an action is queued, a delayed
 * idle check is scheduled on the execution context. That check advances the queue's version only
 * if no animation is running. At most one check is pending at a time, and without an execution
 * context the version is advanced at once.
 */
package com.lorvotor.mobile.controls;

class GlobalAnimationState
{
	/*private*/
	private IExecutionContext _executionContext;

	/**
	 * The context is handed to the idle queue as well, so both use the same one.
	 */
	public void setExecutionContext(IExecutionContext value)
	{
		_executionContext = value;
		_animationIdleQueue.setExecutionContext(value);
	}

	/*private*/
	private IExecutionContext getExecutionContext()
	{
		if (_executionContext != null)
			return _executionContext;
		return null;
	}

	/*private*/
	private int _runningAnimationCount = 0;
	/*private*/
	private boolean _idleCheckQueued = false;

	/*private*/
	private static GlobalAnimationState _instance;
	/*private*/
	private VersionQueueHelper _animationIdleQueue;
	private GlobalAnimationState() {
		this._animationIdleQueue = new VersionQueueHelper();
	}
	public static GlobalAnimationState getInstance()
	{
		// Created on the first call and reused after that.
		if (_instance == null)
		{
			_instance = new GlobalAnimationState();
		}
		return _instance;
	}

	public void notifyAnimationStart()
	{
		_runningAnimationCount += 1;
	}

	public void notifyAnimationEnd()
	{
		// Extra end calls cannot push the count below zero; with a count of 0 an end call leaves
		// it at 0 and still queues an idle check.
		if (_runningAnimationCount > 0)
			_runningAnimationCount -= 1;

		if (_runningAnimationCount <= 0)
		{
			_runningAnimationCount = 0;
			//ALWAYS queue this check rather than succumb to synchronous processing

			queueIdleCheck(0);
		}
	}

	public void queueForAnimationIdle(Action action, int priority)
	{
		_animationIdleQueue.queue(action, priority);
		// Queued actions wait 100 before the check, while the end of the last animation checks
		// with a delay of 0.
		queueIdleCheck(100);
	}

	public void queueForAnimationIdleWithTimeout(Action__1<Boolean> action, int priority, int timeout)
	{
		_animationIdleQueue.queue(action, priority, timeout);
		queueIdleCheck(100);
	}

	public int getAnimationIdleVersionNumber()
	{
		return _animationIdleQueue.getVersion();
	}

	public boolean isAnimationActive()
	{
		return _runningAnimationCount > 0;
	}

	/*private*/
	private void queueIdleCheck(int delay)
	{
		// While a check is pending, later requests are dropped along with their delay:
		// queueForAnimationIdle (100) followed by notifyAnimationEnd (0) still checks once, at
		// 100.
		if (_idleCheckQueued)
			return;

		IExecutionContext executionContext = getExecutionContext();
		if (executionContext == null)
		{
			// With no context nothing is scheduled and the flag stays false, so the version
			// advances right away.
			_animationIdleQueue.increment();
			return;
		}

		executionContext.executeDelayed(new ExecutionContextExecuteCallback(this, "Lorvotor.GlobalAnimationState.IdleCheck") {
			@Override public void invoke() {
			idleCheck();
		}}, delay);
		_idleCheckQueued = true;
	}

	/*private*/
	private void idleCheck()
	{
		// If an animation started after the check was queued, the version is not advanced, and
		// nothing reschedules until the next end or queue call.
		if (_runningAnimationCount <= 0)
		{
			_runningAnimationCount = 0;
			_animationIdleQueue.increment();
		}

		// Reset so that the next request can schedule a new check.
		_idleCheckQueued = false;
	}
}
