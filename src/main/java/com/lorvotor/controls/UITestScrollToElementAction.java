package com.lorvotor.controls;

import androidx.test.espresso.ViewAction;
import androidx.test.espresso.action.GeneralLocation;
import androidx.test.espresso.action.GeneralSwipeAction;
import androidx.test.espresso.action.Press;
import androidx.test.espresso.action.Swipe;

public class UITestScrollToElementAction extends UITestActionBase {

	private String _elementId;

	/** Swipes after which a view still not visible fails the action. */
	private static final int MaxSwipes = 50;

	public UITestScrollToElementAction(String elementId) {
		_elementId = elementId;
		ViewAction = swipeUp();
	}

	/**
	 * Swipes before each check, so at least one swipe always runs. Repeats until the named view is
	 * visible, or fails with the last check's error after MaxSwipes swipes.
	 */
	@Override
	protected void doPerform(UITestInteractionBase interaction) {
		boolean visibleElement = false;
		int swipes = 0;

		while (!visibleElement) {
			interaction.Interaction.perform(ViewAction);

			// Only Error is caught and retried, up to MaxSwipes; exceptions propagate and stop the scrolling.
			try {
				Selector.withName(_elementId).check(UITestAssertions.isVisible());
				visibleElement = true;
            } catch (Error ex) {
				if (++swipes >= MaxSwipes)
					throw ex;
			}
		}
	}

	private static ViewAction swipeUp() {
		return new GeneralSwipeAction(Swipe.SLOW,
			GeneralLocation.BOTTOM_CENTER,
			GeneralLocation.TOP_CENTER,
			Press.FINGER);
	}
}
