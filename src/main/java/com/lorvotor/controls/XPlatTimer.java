/*
 * Runs the action once, when a CPTimer reports progress of exactly 1.0. The timer is started with
 * the duration divided by 1000, so 500 becomes 0.5. stop halts the underlying timer.
 */
package com.lorvotor.controls;

class XPlatTimer implements IXPlatTimer {

    private CPTimer _timer;
    public XPlatTimer(int duration, final ExecutionBlock action) {
        this._timer = new CPTimer();
        this._timer.start(duration / 1000.0, true, new AnimationTickBlock() {
            public void invoke(double progress) {
                if (progress == 1.0) {
                    action.invoke();
                }
            }
        });
    }

    public XPlatTimer(String contextId, int duration, ExecutionBlock action) {
        this(duration, action);
    }

    public void stop() {
        this._timer.stop();
    }
}
