package com.lorvotor.controls;

/**
 * Factory for the actions; every call returns a new instance.
 */
public class UITestActions {

	public static UITestAction click() {
		return new UITestClickAction();
	}

	public static UITestAction clearText() {
		return new UITestClearTextAction();
	}

	/**
	 * The returned action swipes up repeatedly until the view named by id is visible, and fails
	 * if it is not after a fixed number of swipes.
	 */
	public static UITestAction scrollTo(String id) {
		return new UITestScrollToElementAction(id);
	}

	public static UITestAction scroll() {
		return new UITestScrollAction();
	}

	public static UITestAction wait(int milliseconds) {
		return new UITestWaitAction(milliseconds);
	}

	public static UITestAction setText(String text) {
		return new UITestSetTextAction(text);
	}

	public static UITestAction pressKey(UITestKeyEnum key) {
		return new UITestPressKeyAction(key);
	}
}
