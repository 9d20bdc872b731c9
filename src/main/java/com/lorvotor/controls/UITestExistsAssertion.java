/*
 * Passes when the matched view is displayed, using the same matcher as the visibility assertion.
 */
package com.lorvotor.controls;

import androidx.test.espresso.assertion.ViewAssertions;
import androidx.test.espresso.matcher.ViewMatchers;

public class UITestExistsAssertion extends UITestAssertionBase {

	public UITestExistsAssertion() {
		ViewAssertion = ViewAssertions.matches(ViewMatchers.isDisplayed());
	}
}
