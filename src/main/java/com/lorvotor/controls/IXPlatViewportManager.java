/*
 * Declares a viewport manager that moves the viewport's top-left corner to integer coordinates.
 */
package com.lorvotor.controls;

abstract interface IXPlatViewportManager {
    void moveViewportTo(int viewportLeft, int viewportTop);
}
