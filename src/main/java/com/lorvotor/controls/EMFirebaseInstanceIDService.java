package com.lorvotor.controls;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class EMFirebaseInstanceIDService extends FirebaseInstanceIdService
{
  private static final String TAG = "EMFirebaseInstanceIDService";

  /**
   * Called if the InstanceID token is updated; starts the registration service.
   */
  @Override
  public void onTokenRefresh()
  {
    Log.d(TAG, "Refreshing GCM Registration Token");

    // This callback does no token work itself; it only starts EMRegistrationIntentService.
    Intent intent = new Intent(this, EMRegistrationIntentService.class);
  	startService(intent);
  }

}
