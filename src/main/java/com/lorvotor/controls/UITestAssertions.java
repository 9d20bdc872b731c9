/*
 * Factory methods, each returning a fresh assertion instance to pass to UITestInteraction.check or
 * the assert helpers.
 */
package com.lorvotor.controls;

public class UITestAssertions {

	public static UITestAssertion isVisible() {
		return new UITestIsVisibleAssertion();
	}

	public static UITestAssertion isNotVisible() {
		return new UITestIsNotVisibleAssertion();
	}

	public static UITestAssertion notExists() {
		return new UITestNotExistsAssertion();
	}

	public static UITestAssertion exists() {
		return new UITestExistsAssertion();
	}
}
