/*
 * Abstract hooks for deciding whether a window state may open and building its content.
 */
package com.lorvotor.controls;

public abstract class CPLoadWindowContentDelegate {
    public abstract CPNavigationViewController loadWindowContent(CPWindowState state);

    public abstract boolean canOpenWindow(CPWindowState state);
}
