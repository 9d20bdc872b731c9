package com.lorvotor.controls;

/**
 * Utility for opening windows
 */
public class NativeWindowUtility {
    /**
     * Does nothing on this platform
     *
     * @param windowState The window state to show
     */
    public static void openWindow(CPWindowState windowState) {
    }
}
