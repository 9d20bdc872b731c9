/*
 * Runs a time-based animation. start records the start time and gets a Timer from the subclass
 * through nextTimer. Each tick computes eased progress from elapsed time and reports it to the
 * delegate. It then either schedules another timer or, at progress 1, stops and reports
 * completion. stop cancels the pending timer and turns further ticks into no-ops.
 */
package com.lorvotor.mobilechart;

import java.util.Timer;

public abstract class AnimationManagerBase {

    public abstract Timer nextTimer();

    public void start() {
        _isDone = false;
        this.internalStop();
        _startTime = NativeUtility.utility().getCurrentTime();
        _timer = this.nextTimer();
    }

    public void stop() {
        _isDone = true;
        this.internalStop();
    }

    void internalStop() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }

    public boolean isPlaying() {
        return _timer != null;
    }

    boolean _isDone;

    private double _startTime;

    private Timer _timer;

    public double duration;

    public AnimationManagerDelegate delegate;

    private double _easy_a = -0.75;

    private double _easy_b = 1.5;

    /**
     * Scales the curve so progress is 1 at t = 1. Since a + b = 0.75, k = 1/0.75 ≈ 1.333.
     */
    private double _easy_k = 1.0 / (_easy_a * Math.pow(1.0, 2.0) + _easy_b * 1.0);

    
    private double getValueForCurrentTime() {
        double now = NativeUtility.utility().getCurrentTime();
        double t = now - _startTime;
        if (t >= duration) {
            return 1.0;
        }
        t /= duration;
        // Progress is k(-0.75t² + 1.5t), which rises fast and slows toward the end. At t = 0.5 it
        // gives 1.333 × 0.5625 = 0.75.
        return _easy_k * 1.0 * (_easy_a * Math.pow(t, 2.0) + _easy_b * t);
    }

    /**
     * Advances the animation by one step; ticks arriving after the animation is done are ignored.
     */
    public void tick() {
        if (_isDone) {
            return;
        }
        double t = getValueForCurrentTime();

        delegate.animationManagerTick(t);

        // Completion is detected from the clamped 1.0 returned once elapsed time reaches duration.
        if (t == 1.0) {
            // end animation
            _isDone = true;
            this.internalStop();
            delegate.animationManagerCompleted();
        } else {
            // start next tick
            this.internalStop();
            _timer = this.nextTimer();
        }
    }

}
