/*
 * Fails with a RuntimeException when the target's own exists() reports true, without going through
 * Espresso.
 */
package com.lorvotor.controls;

public class UITestNotExistsAssertion extends UITestAssertionBase {

	@Override
	public void verifyFor(UITestInteraction interaction) {
		if (((UITestInteractionBase)interaction).exists()) {
			throw new RuntimeException("NotExists assertion failed");
		}
	}
}
