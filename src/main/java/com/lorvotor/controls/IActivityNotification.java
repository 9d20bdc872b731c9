package com.lorvotor.controls;

import android.os.Bundle;

/**
 * Interface to handle the different life cycles of an {@link android.app.Activity}.
 * Implement this interface to be notified of the current activity state.
 */
public interface IActivityNotification
{
    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    void notifyOnDestroy();

    /**
     * Allows an {@link android.app.Activity} to initialize any state that is persisted within the lifetime of the process. This can be called multiple times.
     * @param savedInstanceState the state of the application
     */
    void notifyOnCreate(android.os.Bundle savedInstanceState);

    /**
     * Save state before an instance of an {@link android.app.Activity} is destroyed.
     * @param outState A Bundle in which to place your saved state.
     */
    void notifyOnSaveInstanceState(Bundle outState);

    /**
     * Called when the overall system is running low on memory.
     * Attempt to free memory.
     */
    void notifyOnLowMemory();

    /**
     * Called when the activity should be stopped.
     * When another activity overlaps it completely, resource intensive tasks should stop.
     */
    void notifyOnStop( );

    /**
     * The activity is about to become visible (e.g. becomes the foreground).
     */
    void notifyOnResume();

    /**
     * The activity is about to go into the background.
     */
    void notifyOnPause();

    /**
     * The activity is about to start.
     */
    void notifyOnStart();
}
