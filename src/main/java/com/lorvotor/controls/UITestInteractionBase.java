/*
 * Adds the Espresso ViewInteraction that this package's actions and assertions run against.
 */
package com.lorvotor.controls;

import androidx.test.espresso.ViewInteraction;

public abstract class UITestInteractionBase extends UITestInteractionObjectBase {

	public ViewInteraction Interaction;
}
