/*
 * Lets a check verify itself against a UITestInteraction target.
 */
package com.lorvotor.controls;

public interface UITestAssertion {
	void verifyFor(UITestInteraction interaction);
}
