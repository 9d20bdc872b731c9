/*
 * An action that clicks the matched view through Espresso.
 */
package com.lorvotor.controls;

import androidx.test.espresso.action.ViewActions;

public class UITestClickAction extends UITestActionBase {

	public UITestClickAction() {
		ViewAction = ViewActions.click();
	}
}
