/*
 * An action that presses one key on the matched view, mapping UITestKeyEnum values to Android key
 * codes.
 */
package com.lorvotor.controls;

import android.view.KeyEvent;

import androidx.test.espresso.action.ViewActions;

public class UITestPressKeyAction extends UITestActionBase {

	public UITestPressKeyAction(UITestKeyEnum uitestKey) {
		ViewAction = ViewActions.pressKey(getKeyCode(uitestKey));
	}

	private static int getKeyCode(UITestKeyEnum uitestKey) {
		switch (uitestKey) {
			case ESCAPE:
				return KeyEvent.KEYCODE_ESCAPE;
			case ENTER:
			// Any key other than ESCAPE, including ENTER, sends the Enter key code.
			default:
				return KeyEvent.KEYCODE_ENTER;
		}
	}
}
