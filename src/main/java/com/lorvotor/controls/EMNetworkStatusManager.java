/*
 * Base for network status reporting that keeps one callback block per identifier. The constructor
 * creates the map and then calls the abstract setupNetworkStatusMonitor. A subclass override
 * therefore runs before that subclass's own constructor body. notifyNetworkStatus passes the
 * online flag to every registered block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMNetworkStatusManager {
    protected HashMap _listeners;

    protected EMNetworkStatusManager() {
        this._listeners = new HashMap();
        // The map must exist before setup, in case setup triggers a registration or a
        // notification.
        this.setupNetworkStatusMonitor();
    }

    public void registerForNetworkStatusChange(String identifier, ObjectBlock block) {
        // A second registration with an identifier already in use is ignored, and the first block
        // stays.
        if (!NativeDictionaryUtility.containsKey(this._listeners, identifier)) {
            this._listeners.put(identifier, block);
        }
    }

    public void unregisterAllListeners() {
        this._listeners.clear();
    }

    public void unregister(String identifier, ObjectBlock block) {
        // Removal is by identifier alone.
        if (NativeDictionaryUtility.containsKey(this._listeners, identifier)) {
            NativeDictionaryUtility.removeValue(this._listeners, identifier);
        }
    }

    protected void notifyNetworkStatus(boolean isOnline) {
        // Each registered block receives isOnline, in the order of the key list.
        ArrayList identifiers = NativeDictionaryUtility.getKeys(this._listeners);

        int count = identifiers.size();

        for (int i = 0; i < count; i++) {
            String identifier = (String) identifiers.get(i);
            ObjectBlock block = (ObjectBlock) this._listeners.get(identifier);

            block.invoke(isOnline);
        }
    }

    protected abstract void setupNetworkStatusMonitor();
}
