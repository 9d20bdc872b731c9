/*
 * Holds an image source and a hit-test flag as plain fields; each setter stores its argument and
 * returns that same value, so a call can serve as an expression.
 */
package com.lorvotor.mobile.controls;

class Image extends FrameworkElement {
    private Object _source;
    private boolean _isHitTestVisible;

    public Object setSource(Object source) {
        _source = source;
        return source;
    }
    public Object getSource() {
        return _source;
    }

    public boolean setIsHitTestVisible(boolean isHitTestVisible) {
        _isHitTestVisible = isHitTestVisible;
        return isHitTestVisible;
    }
    public boolean getIsHitTestVisible() {
        return _isHitTestVisible;
    }
}
