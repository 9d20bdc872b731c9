/*
 * Runs callbacks in several ways: queued, queued for animation, immediately, or after an int
 * delay. It also reports a relative current time as a long.
 */
package com.lorvotor.mobile.controls;

interface IExecutionContext
{
	void enqueueAction(ExecutionContextExecuteCallback action);

	void enqueueAnimationAction(ExecutionContextExecuteCallback action);

	void execute(ExecutionContextExecuteCallback action);

	void executeDelayed(ExecutionContextExecuteCallback action, int delay);

	long getCurrentRelativeTime();
}
