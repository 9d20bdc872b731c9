package com.lorvotor.controls;

/**
 * A delegate method used to programmatically trigger the onboarding bubble from its parent.
 */
public interface CPTriggersOnboardingBubbleDelegate {

    /**
     * Triggers the bubble programmatically if it has never been seen before.
     */
    void triggerOnboardingBubble();
}
