/*
 * Provides a capture view over a widget. It handles interaction except in edit mode when the
 * widget is not maximized, and it can hide itself when the mouse enters.
 */
package com.lorvotor.controls;

public class RPWidgetInteractionView extends CPInteractionView {

    public boolean canHideOnMouseEnter;
    public boolean isEditMode;
    public boolean isMaximized;

    public RPWidgetInteractionView(){
        this.setIsCaptureView(true);
    }

    @Override
    protected boolean handlesUIInteraction(){
        // Example: in edit mode and not maximized this returns false; outside edit mode it returns
        // true.
        return !isEditMode || isMaximized;
    }

    @Override
    protected void handleMouseEnter(int offsetX, int offsetY) {
        super.handleMouseEnter(offsetX,offsetY);
        // The hidden state is set from the flag on each mouse enter, and mouse leave does not
        // change it.
        this.setIsHidden(canHideOnMouseEnter);
    }

    @Override
    protected void handleMouseLeave(int offsetX, int offsetY) {
        super.handleMouseLeave(offsetX,offsetY);
    }
}
