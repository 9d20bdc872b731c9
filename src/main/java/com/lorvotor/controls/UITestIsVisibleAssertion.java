package com.lorvotor.controls;

import androidx.test.espresso.assertion.ViewAssertions;
import androidx.test.espresso.matcher.ViewMatchers;

public class UITestIsVisibleAssertion extends UITestAssertionBase {

	public UITestIsVisibleAssertion() {
		// Fails unless the matched view is displayed on screen.
		ViewAssertion = ViewAssertions.matches(ViewMatchers.isDisplayed());
	}
}
