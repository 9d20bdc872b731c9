/*
 * Drives a timed animation. start records a start time and obtains a timer from the base class.
 * Each tick maps the elapsed time through the chosen easing curve to a progress value from 0 to 1.
 * The delegate supplies the duration when a run starts, receives animationTick whenever the value
 * changes, and receives animationFinished once the duration has passed. The timer field also
 * serves as the running flag, because stop cancels it and sets it to null.
 */
package com.lorvotor.controls;

import java.util.Timer;

public class AnimationHelper extends AnimationHelperBase {

    private AnimationType _animationType;

    AnimationHelperDelegate _delegate;
    /**
     * Counts only the ticks on which the progress changed; each start resets it.
     */
    int _ticks;
    double _percent;

    boolean _isDone;

    private double _currentDuration;
    private double _startTime;

    private Timer _timer;

    public void setAnimationType(AnimationType value) {
        _animationType = value;
    }

    public AnimationHelper(AnimationHelperDelegate delegate, AnimationType animationType) {
        _delegate = delegate;
        _percent = 0;

        _animationType = animationType;
    }

    public AnimationHelper(AnimationHelperDelegate delegate) {
        this(delegate, AnimationType.EASE_OUT);
    }

    public void start() {
        _ticks = 0;
        _isDone = false;

        _currentDuration = _delegate.animationDuration();

        // Cancels any earlier timer so that it does not keep ticking next to the new one.
        stop();
        _percent = 0;
        _startTime = getCurrentTime();
        _timer = nextTimer();
    }

    public void startWhereWeLeftOff()
    {
        _ticks = 0;
        _isDone = false;

        _currentDuration = _delegate.animationDuration();

        // A partly finished run moves the start time back by (1 - percent) of the duration; for
        // example, percent 0.3 and duration 0.5 give an elapsed time of 0.35. A run at 0 or 1
        // starts again from zero.
        double ratio = (_percent == 0 || _percent == 1) ? 0 : 1 - _percent;
        double elapsedTime = ratio * _currentDuration;

        if (_percent == 1)
        {
            _percent = 0;
        }

        stop();

        _startTime = getCurrentTime();
        _startTime -= elapsedTime;

        _timer = nextTimer();
    }

    public void stop() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }

    private double getValueForCurrentTime(double dt) {


        double value = 1.0;

        // Past the end, or with a zero duration, the value is 1. An easing type not handled below
        // also yields 1.
        if (dt >= _currentDuration) {
            value = 1.0;
        } else if (_animationType == AnimationType.EASE_IN_EASE_OUT) {
            // quadratic ease normalized so that it reaches 1 at the end of the duration
            double t = dt / _currentDuration;
            // The leading factor is 1 / 0.75, so t = 1 gives exactly 1 and t = 0.5 gives 0.5625 /
            // 0.75 = 0.75.
            value = 1.0 / (Math.pow(1.0, 2.0) * -0.75 + 1.5) * 1.0 * (Math.pow(t, 2.0) * -0.75 + t * 1.5);
        } else if (_animationType == AnimationType.EASE_OUT) {
            double t = (dt / _currentDuration) - 1.0;
            // Here t runs from -1 to 0, so halfway gives -0.125 + 1 = 0.875.
            value = t * t * t + 1.0;
        } else if (_animationType == AnimationType.LINEAR) {
            value = dt / _currentDuration;
        }

        return value;
    }

    // cubic Bezier in Bernstein form, evaluated at the normalized time dt / duration
    public double cubicBezier(double dt, double value0, double value1, double value2, double value3) {
        // With control values 0, 0, 1, 1, the halfway point gives 0.375 + 0.125 = 0.5.
        double t = dt / _currentDuration;
        return Math.pow(1.0 - t, 3.0) * value0 + Math.pow(1.0 - t, 2.0) * 3.0 * t * value1 + (1.0 - t) * 3 * Math.pow(t, 2.0) * value2 + Math.pow(t, 3.0) * value3;
    }

    @Override
    protected void tick() {

        if (_isDone) {
            return;
        }

        // get the time interval
        double previousPercent = _percent;

        double dt = getCurrentTime() - _startTime;

        // split up the time according to the animationType
        _percent = getValueForCurrentTime(dt);

        // The delegate is called only when the value moved, so the closing tick reports 1 before
        // animationFinished runs.
        if (previousPercent != _percent) {
            // anything changed?
            // poll our timer count!
            _ticks++;

            _delegate.animationTick(_percent);
        }

        if (dt >= _currentDuration) {
            // clean up, nilify, invalidate
            _isDone = true;
            // Once _isDone is set, any tick that still arrives returns at once, so
            // animationFinished fires once per run.
            stop();
            _delegate.animationFinished();
        }
    }

    public double getPercent()
    {
        return _percent;
    }

    public boolean getIsCurrentlyAnimating()
    {
        return _timer != null;
    }
}
