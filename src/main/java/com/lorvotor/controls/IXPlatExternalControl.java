/*
 * Declares the host callbacks a control uses to change the cursor, report its content size and
 * create timers.
 */
package com.lorvotor.controls;

interface IXPlatExternalControl {

    void changeCursor(ControlCursorType type);

    void onContentSizeChanged(double width, double height);

    IXPlatTimer createTimer(int durationMS, ExecutionBlock block);

}
