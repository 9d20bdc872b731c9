/*
 * Keeps a drawable element's position, size and clip in sync with its model by copying only the
 * values the model flags as dirty, and records whether anything changed for the next draw.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

abstract class DrawingViewModelPresenter implements IXPlatModelPresenter { 
    public float width;
    public float height;
    public float x;
    public float y;
    public boolean hasClip;
    public float clipLeft;
    public float clipTop;
    public float clipRight;
    public float clipBottom;
    
    public boolean hasChanged;
    
        
    /**
     * Subclasses paint their element onto the given view's canvas using the cached values and the
     * scale factors.
     */
    public abstract void draw(DrawingViewBase view, Canvas canvas, float width, float height, float scaleX, float scaleY);
    
    /**
     * Each dirty group is copied as a unit, and the result is true if at least one group was
     * copied.
     */
    protected boolean onModelUpdated(XPlatModelBase model) {
        boolean retVal = false;
        if (model.getIsPositionDirty()) {
            x = (float)model.getX();
            y = (float)model.getY();
            retVal = true;
        }

        if (model.getIsSizeDirty()) {
            width = model.getWidth();
            height = model.getHeight();
            retVal = true;
        }

        if (model.getIsClipDirty()) {
            clipLeft = (float)model.getClipLeft();
            clipRight = (float)model.getClipRight();
            clipTop = (float)model.getClipTop();
            clipBottom = (float)model.getClipBottom();

            // A clip of all zeros means no clip; any nonzero edge turns clipping on.
            hasClip = clipLeft != 0 || clipRight != 0 || clipTop != 0 || clipBottom !=0;
            retVal = true;
        }
        return retVal;
    }


    @Override
    public void modelUpdated(XPlatModelBase model) {
        // Overwritten on each update, so an update with nothing dirty clears an earlier change
        // flag.
        this.hasChanged = onModelUpdated(model);
    }
    
    @Override
    public void onModelRecycled(XPlatModelBase model) {
    }
    
    @Override
    public void onModelRemoved(XPlatModelBase model) {
    }
    
    @Override
    public Object getNativeView() {
        return null;
    }
}
