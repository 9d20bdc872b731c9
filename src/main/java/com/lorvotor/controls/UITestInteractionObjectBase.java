/*
 * Gives every test target a fluent API: each helper builds an action or assertion through the
 * factories, runs it via perform or check, and returns this so calls chain. Those calls hand this
 * target to performFor or verifyFor, so the concrete subclass must be a UITestInteractionBase for
 * the base action and assertion classes to cast it.
 */
package com.lorvotor.controls;

public abstract class UITestInteractionObjectBase implements UITestInteraction {

    @Override
    public UITestInteraction check(UITestAssertion assertion) {
        assertion.verifyFor(this);

        return this;
    }

    @Override
    public UITestInteraction perform(UITestAction action) {
        action.performFor(this);

        return this;
    }

    public UITestInteractionObjectBase scrollTo(String id) {
        perform(UITestActions.scrollTo(id));

        return this;
    }

    public UITestInteractionObjectBase scroll() {
        perform(UITestActions.scroll());

        return this;
    }

    public UITestInteractionObjectBase click() {
        perform(UITestActions.click());
        // Each click is followed by a one-second sleep on the test thread before the chain
        // continues.
        wait(1000);

        return this;
    }

    public UITestInteractionObjectBase clearText(String id) {
        perform(UITestActions.clearText());

        return this;
    }

    public UITestInteractionObjectBase setText(String text) {
        perform(UITestActions.setText(text));
        wait(1000);

        return this;
    }

    public UITestInteractionObjectBase pressKey(UITestKeyEnum key) {
        perform(UITestActions.pressKey(key));

        return this;
    }

    public UITestInteractionObjectBase wait(int milliseconds) {
        perform(UITestActions.wait(milliseconds));

        return this;
    }

    public UITestInteractionObjectBase assertIsVisible() {
        // Sleeps one second before checking visibility, unlike the other assert helpers.
        wait(1000);
        check(UITestAssertions.isVisible());

        return this;
    }

    public UITestInteractionObjectBase assertIsNotVisible() {
        check(UITestAssertions.isNotVisible());

        return this;
    }

    public UITestInteractionObjectBase assertExists() {
        check(UITestAssertions.exists());

        return this;
    }

    public UITestInteractionObjectBase assertNotExists() {
        check(UITestAssertions.notExists());

        return this;
    }

    public UITestInteractionObjectBase assertNotVisible() {
        // Runs the same check as assertIsNotVisible.
        check(UITestAssertions.isNotVisible());

        return this;
    }

    public abstract boolean isVisible();

    public abstract boolean exists();
}
