/*
 * Android service that returns the binder of a newly created IgAuthenticator each time a client
 * binds.
 */
package com.lorvotor.controls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IgAuthService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        IgAuthenticator authenticator = new IgAuthenticator(this);
        return authenticator.getIBinder();
    }
}
