/*
 * Wraps an Espresso ViewAction so it works both as a plain ViewAction and as a UITestAction;
 * subclass constructors set the wrapped action, and every ViewAction method delegates to it.
 */
package com.lorvotor.controls;

import android.view.View;

import androidx.test.espresso.UiController;
import androidx.test.espresso.ViewAction;

import org.hamcrest.Matcher;

public abstract class UITestActionBase implements ViewAction, UITestAction {

	protected ViewAction ViewAction;

	@Override
	public Matcher<View> getConstraints() {
		return ViewAction.getConstraints();
	}

	@Override
	public String getDescription() {
		return ViewAction.getDescription();
	}

	@Override
	public void perform(UiController uiController, View view) {
		ViewAction.perform(uiController, view);
	}

	@Override
	public void performFor(UITestInteraction interaction) {
		doPerform((UITestInteractionBase)interaction);
	}

	/**
	 * Subclasses override this to replace the default, which runs the wrapped ViewAction on the
	 * interaction.
	 */
	protected void doPerform(UITestInteractionBase interaction) {
		interaction.Interaction.perform(ViewAction);
	}
}
