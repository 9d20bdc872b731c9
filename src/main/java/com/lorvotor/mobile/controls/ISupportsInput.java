package com.lorvotor.mobile.controls;

/**
 * Represents an object that can queue actions for input.
 */
interface ISupportsInput {
	/**
	 * Gets the current input version number.
	 */
	int getOnInputVersionNumber();
	/**
	 * Queues up an action for the given input version.
	 */
	void queueForOnInput(Action action, int versionNumber);
}
