/*
 * An action that swipes upward once, slowly and with a finger press, from the bottom center to the
 * top center of the matched view.
 */
package com.lorvotor.controls;

import androidx.test.espresso.ViewAction;
import androidx.test.espresso.action.GeneralLocation;
import androidx.test.espresso.action.GeneralSwipeAction;
import androidx.test.espresso.action.Press;
import androidx.test.espresso.action.Swipe;

public class UITestScrollAction extends UITestActionBase {

	public UITestScrollAction() {
		ViewAction = swipeUp();
	}

	private static ViewAction swipeUp() {
		return new GeneralSwipeAction(Swipe.SLOW,
			GeneralLocation.BOTTOM_CENTER,
			GeneralLocation.TOP_CENTER,
			Press.FINGER);
	}
}
