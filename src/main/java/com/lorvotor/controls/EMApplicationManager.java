/*
 * Lazily created singleton that tracks listeners for the app closing. Each listener is stored in
 * an EMKeyedRegistrationManager under a generated uid and one fixed item id.
 * registerCloseAppListener returns that uid, which unregisterClosingAppListener then takes. reset
 * drops all registrations. shouldAskToClose and notifyApplicationClosing both walk the listeners
 * from last to first.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMApplicationManager {
    static EMApplicationManager _manager;
    static String closedAppItemId = "closed";

    //#region Constructor Setup

    public EMApplicationManager() {

    }

    //#endregion

    //#region Setup

    public static void reset() {
        manager().resetManager();
    }

    //#endregion

    //#region Properties

    private static EMApplicationManager manager() {
        if (_manager == null) {
            _manager = new EMApplicationManager();
        }

        return _manager;
    }

    private void resetManager() {
        _appRegistrations.reset();
    }

    //#endregion

    //#region Close App

    EMKeyedRegistrationManager _appRegistrations = new EMKeyedRegistrationManager();

    public static String registerCloseAppListener(EMApplicationClosingDelegate listener) {
        String uid = NativeStringUtility.generateUID();

        // Every listener shares closedAppItemId, so the uid alone tells registrations apart.
        manager()._appRegistrations.register(uid, closedAppItemId, listener);

        return uid;
    }

    public static void unregisterClosingAppListener(String uid) {
        manager()._appRegistrations.unregister(uid, closedAppItemId);
    }

    private static void notifyApplicationClosing() {
        ArrayList listeners = manager()._appRegistrations.getCallbackObjectsToNotify(closedAppItemId);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            EMApplicationClosingDelegate listener = (EMApplicationClosingDelegate) listeners.get(i);
            listener.applicationIsClosing();
        }
    }

    public static boolean shouldAskToClose() {
        ArrayList listeners = manager()._appRegistrations.getCallbackObjectsToNotify(closedAppItemId);
        // Stops at the first listener, counting from the last, that wants to ask: the dialog is
        // shown and true returned, and the remaining listeners are not consulted.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            EMApplicationClosingDelegate listener = (EMApplicationClosingDelegate) listeners.get(i);

            if (listener.shouldApplicationAskToClose()) {
                manager().showAskToCloseDialog();
                return true;
            }
        }

        return false;
    }

    private void showAskToCloseDialog() {

    }

    //#endregion
}
