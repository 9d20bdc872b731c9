// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, not served by any
// registry here): a plain service; with no Firebase behind it no message arrives by itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
