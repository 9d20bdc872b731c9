package com.lorvotor.controls;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Registers this device for push notifications: hands the messaging token to EMUtility, which
 * sends it to the server once the user is signed in. Started at launch and on every token refresh.
 */
public class EMRegistrationIntentService extends IntentService
{
    public EMRegistrationIntentService()
    {
        super("EMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        final String token = FirebaseInstanceId.getInstance().getToken();
        // No token yet: the next refresh starts this service again.
        if (CPStringUtility.isNullOrEmpty(token))
            return;

        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                EMUtility.setPlatformAndDeviceId(token);
            }
        });
    }
}
