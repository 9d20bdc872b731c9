/*
 * Receives eased progress on each tick, then one completion call.
 */
package com.lorvotor.mobilechart;

public interface AnimationManagerDelegate {

    void animationManagerTick(double progress);

    void animationManagerCompleted();

}
