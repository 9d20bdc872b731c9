/*
 * Wraps an Espresso ViewAssertion so it serves both directly as one and as a UITestAssertion;
 * subclasses set the wrapped assertion, which verifyFor runs through the interaction's
 * ViewInteraction.
 */
package com.lorvotor.controls;

import android.view.View;

import androidx.test.espresso.NoMatchingViewException;
import androidx.test.espresso.ViewAssertion;

public abstract class UITestAssertionBase implements ViewAssertion, UITestAssertion {
	
	protected ViewAssertion ViewAssertion;
	
	@Override
	public void check(View view, NoMatchingViewException noViewFoundException) {
		ViewAssertion.check(view, noViewFoundException);
	}

	@Override
	public void verifyFor(UITestInteraction interaction) {
		UITestInteractionBase interactionBase = (UITestInteractionBase)interaction;
		interactionBase.Interaction.check(ViewAssertion);
	}
}
