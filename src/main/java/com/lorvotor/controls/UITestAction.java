/*
 * Lets a test step run itself against a UITestInteraction target.
 */
package com.lorvotor.controls;

public interface UITestAction {
	void performFor(UITestInteraction interaction);
}
