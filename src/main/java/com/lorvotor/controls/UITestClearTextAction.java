/*
 * An action that erases the text of the matched view.
 */
package com.lorvotor.controls;

import androidx.test.espresso.action.ViewActions;

public class UITestClearTextAction extends UITestActionBase {

	public UITestClearTextAction() {
		ViewAction = ViewActions.clearText();
	}
}
