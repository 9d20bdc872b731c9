// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, not served by any registry
// here): a plain service; with no Firebase behind it no token is ever refreshed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
