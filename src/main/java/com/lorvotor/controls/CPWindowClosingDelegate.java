package com.lorvotor.controls;

/**
 * Implement this protocol to be notified when it is a good time to unload and save whatever objects you need to.
 *
 */
public interface CPWindowClosingDelegate {

    /** Invoked when the application is quitting. */
    void applicationIsClosing();

    /** Invoked when the application is asking to close. Return true if you want to display the close popup for the user, otherwise false. */
    boolean shouldApplicationAskToClose();
}
