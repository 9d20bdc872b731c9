/*
 * Callbacks that let AnimationHelper read its duration and report progress and completion.
 */
package com.lorvotor.controls;

public interface AnimationHelperDelegate {
    void animationFinished();

    double animationDuration();

    void animationTick(double percent);
}
