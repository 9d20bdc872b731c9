/*
 * Animates chart changes through snapshots. The current snapshot is copied, the caller's block
 * changes the chart, and the invalidated snapshot is copied again. animateInternal then moves from
 * the first copy to the second. If the view has no size yet, the block and duration are stored and
 * run from sizeChanged once both dimensions are non-zero.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.ExecutionBoolBlock;

public abstract class AnimatedSnapshotView extends SnapshotView {

    float _duration;

    ExecutionBlock _animation;

    ExecutionBoolBlock _completed;

    protected void runAnimation(ExecutionBlock animation, float duration) {
        // capture old snapshot
        _lastSnapshot.width = this.getCurrentWidth();
        _lastSnapshot.height = this.getCurrentHeight();
        _lastSnapshot.scale = this.resolveScale();

        SnapshotBase origSnapshot = this.createNewSnapshot(false);
        SnapshotBase newSnapshot = this.createNewSnapshot(false);
        _lastSnapshot.copyTo(origSnapshot);

        // run operation that alters the snapshot, invalidate and get new snapshot
        animation.invoke();
        _lastSnapshot.invalidate();
        _lastSnapshot.copyTo(newSnapshot);

        // animate from the old snapshot to the new one
        this.animateInternal(origSnapshot, newSnapshot, duration, _completed);
        // The completion callback is used up by this run, so a later animation does not reuse it.
        _completed = null;
    }

    
    public void animate(ExecutionBlock animation, float duration) {
        this.animate(animation, null, duration);
    }

    public void animate(ExecutionBlock animation, ExecutionBoolBlock completed, float duration) {
        // Values over 100 are read as milliseconds and converted to seconds, so 500 becomes 0.5.
        // Values of 100 or less are kept as given.
        if (duration > 100) {
            duration /= 1000;
        }
        _completed = completed;

        int w = this.getCurrentWidth();
        int h = this.getCurrentHeight();
        if (w == 0 || h == 0) {
            // A second call before the view has a size replaces both the pending block and the
            // completion callback.
            _animation = animation;
            _duration = duration;
            return;
        }

        this.runAnimation(animation, duration);
    }

    
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        
        if (_animation != null && w != 0 && h != 0) {
            this.runAnimation(_animation, _duration);
            // Cleared after running, so later size changes do not replay the animation.
            _animation = null;
        }
    }

}
