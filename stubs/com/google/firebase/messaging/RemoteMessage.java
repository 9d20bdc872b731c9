// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase, not served by any registry
// here): a push message's data, read from the string extras of a bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> _data = new HashMap<String, String>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                _data.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return _data;
    }
}
