/*
 * Android connectivity feed for network status listeners, used through a lazily created single
 * instance. The base constructor calls setupNetworkStatusMonitor, which enables the connection
 * monitor with the application context. networkAvailabilityChanged passes each change to the
 * listeners on the main thread.
 */
package com.lorvotor.controls;

import android.content.Context;

public class EMNativeNetworkStatusManager extends EMNetworkStatusManager {
    public EMNativeNetworkStatusManager() { }

    /**
     * The context id is ignored.
     */
    public EMNativeNetworkStatusManager(String contextId) { this(); }

    private static EMNativeNetworkStatusManager instance;

    public static EMNativeNetworkStatusManager sharedInstance() {
        if (instance == null) {
            // Created on the first call and returned on every later call; building it enables the
            // monitor through the base constructor.
            instance = new EMNativeNetworkStatusManager();
        }

        return instance;
    }

    @Override
    protected void setupNetworkStatusMonitor() {
        Context appContext = NativeRequestUtility.getApplicationContext();
        ConnectionStatusMonitor.sharedInstance().enable(appContext);
    }

    public void networkAvailabilityChanged(final boolean isConnected) {
        // Listener blocks always run on the main thread, whatever thread reports the change.
        NativeRequestUtility.utility().executeOnMainThread(new ExecutionBlock() {

            @Override
            public void invoke() {
                // notify the listeners on the main thread
                EMNativeNetworkStatusManager.this.notifyNetworkStatus(isConnected);
            }
        });
    }

}
