/*
 * Tracks refresh state for one piece of content: a dirty flag, a range-dirty flag, an animation
 * flag, a viewport and a refresh callback. doRefresh first settles any pending range update when
 * the content is an Axis, and also for that axis's crossing axis. Then, if the dirty flag is set,
 * it clears the flag, calls the callback with the animation flag and resets that flag to false.
 */
package com.lorvotor.mobile.controls;

class ContentInfo {

    private DependencyObject _content;

    public DependencyObject setContent(DependencyObject value) {
        _content = value;
        return value;
    }

    public DependencyObject getContent() {
        return _content;
    }

    private Action__1<Boolean> _refresh;

    public Action__1<Boolean> setRefresh(Action__1<Boolean> value) {
        _refresh = value;
        return value;
    }

    public Action__1<Boolean> getRefresh() {
        return _refresh;
    }

    private boolean _doAnimation;

    public boolean setDoAnimation(boolean value) {
        _doAnimation = value;
        return value;
    }

    public boolean getDoAnimation() {
        return _doAnimation;
    }

    private boolean _isDirty;

    public boolean setIsDirty(boolean value) {
        _isDirty = value;
        return value;
    }

    public boolean getIsDirty() {
        return _isDirty;
    }

    private Rect _viewport;

    public Rect setViewport(Rect value) {
        _viewport = value;
        return value;
    }

    public Rect getViewport() {
        return _viewport;
    }

    public boolean getIsViewportValid() {
        // An empty viewport is invalid; otherwise it is valid when width or height is non-zero,
        // e.g. width 0 and height 50 counts as valid.
        if (getViewport().getIsEmpty()) {
            return false;
        }

        return getViewport()._width != 0 || getViewport()._height != 0;
    }

    public void undirtyRange() {
        if (getRangeDirty() && Caster.dynamicCast(getContent(), Axis.class) != null) {
            setRangeDirty(false);
            boolean isDirty = getIsDirty();
            setIsDirty(true); // force the update
            // When updateRange returns false the earlier dirty flag is restored, so the forced
            // true persists only if the range actually changed.
            if (!((Axis) getContent()).updateRange(true)) {
                setIsDirty(isDirty);
            }
        }
    }

    public void doRefresh() {
        undirtyRange();

        if (Caster.dynamicCast(getContent(), Axis.class) != null) {
            Axis axis = (Axis) Caster.dynamicCast(getContent(), Axis.class);

            if (axis.getCrossingAxis() != null) {
                Axis ax = axis.getCrossingAxis();
                if (ax.getContentInfo() != null && ax.getContentInfo().getRangeDirty()) {
                    ax.getContentInfo().undirtyRange();
                }
            }
        }

        // The flag is cleared before the callback runs, so a refresh that marks the content dirty
        // again is kept for the next doRefresh; the callback must be set here.
        if (getIsDirty()) {
            setIsDirty(false);
            getRefresh().invoke(getDoAnimation());
            setDoAnimation(false);
        }
    }

    private boolean _rangeDirty;

    public boolean setRangeDirty(boolean value) {
        _rangeDirty = value;
        return value;
    }

    public boolean getRangeDirty() {
        return _rangeDirty;
    }
}
