/*
 * Runs actions and checks on a target, returning it for chaining.
 */
package com.lorvotor.controls;

public interface UITestInteraction {
	UITestInteraction check(UITestAssertion assertion);
	UITestInteraction perform(UITestAction action);
}
