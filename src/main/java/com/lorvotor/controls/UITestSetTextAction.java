/*
 * An action that types the given text into the matched view through Espresso.
 */
package com.lorvotor.controls;

import androidx.test.espresso.action.ViewActions;

public class UITestSetTextAction extends UITestActionBase {

	public UITestSetTextAction(String text) {
		ViewAction = ViewActions.typeText(text);
	}
}
