/*
 * Base launcher activity; the concrete app activity supplies setup, the layout and a portrait-only
 * flag. onCreate installs a process-wide crash logger and registers this activity with shared
 * context holders. It then starts EMRegistrationIntentService when Google Play services are
 * available, styles the window from the current theme and routes the launch intent. An intent
 * carries an in-app path, a notification payload or an app link, each opened only for a signed-in
 * user and deferred by a polling timer until the app has loaded. Resume, pause, key and back
 * events are passed on to the app's utility, keyboard and navigation managers.
 */
package com.lorvotor.controls;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public abstract class EMMainActivity extends CPCallbackResultActivity implements IPermissionsHandler
{
    abstract void setup();

    abstract int getContentViewResourceId();

    abstract int getPortraitOnlyResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Orientation is locked before super.onCreate, based on a boolean resource the subclass
        // names.
        if(getResources().getBoolean(getPortraitOnlyResourceId()))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Marks the first resume so that onResume skips updateActivity right after creation.
        _firstTime = true;
        setup();

        // Log uncaught exceptions before terminating the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread t, Throwable e)
            {
                // Only Exception subclasses are logged; an Error skips logging but still ends the
                // process.
                Exception exceptionBeingHandled = null;
                if (e instanceof Exception)
                    exceptionBeingHandled = (Exception)e;

                if (exceptionBeingHandled != null)
                {
                    final StringWriter sw = new StringWriter();
                    final PrintWriter pw = new PrintWriter(sw);
                    exceptionBeingHandled.printStackTrace(pw);

                    final String exceptionMessage = NativeExceptionHelper.formatMessage(exceptionBeingHandled);
                    final String exceptionStackTrace =  NativeExceptionHelper.formatStackTrace(exceptionBeingHandled);

                    final String productName = EMUtility.utility().getProductName();
                    final String installationUserName = EMUserFileManager.getUserFile().getIdentifier();
                    // The report is written only when both a product name and a user identifier
                    // are available.
                    if (!CPStringUtility.isNullOrEmpty(productName) && !CPStringUtility.isNullOrEmpty(installationUserName))
                        NativeExceptionHelper.logException(EMMainActivity.this.getApplicationContext(), productName, installationUserName, exceptionMessage, exceptionStackTrace);
                }

                // The process ends with status 2 after logging; any earlier default handler is not
                // called.
                System.exit(2);
            }
        });

        // These holders receive this activity before anything below can use them.
        NativeRequestUtility.setApplicationContext(this);
        UIApplication.setContext(this);
        UIApplication.setPermissionsHandler(this);
        ContextHelper.setMainActivity(this);
        try
        {
             // Loads the SQLDroid JDBC driver class so that it registers with DriverManager; a
             // failure to load is ignored.
             Class.forName("org.sqldroid.SQLDroidDriver");
        }
        catch (Exception e)
        {
        }

        // Without Play services the registration service is not started, and checkPlayServices may
        // also show a dialog or finish the activity.
        if (checkPlayServices())
        {
            Intent intent = new Intent(this, EMRegistrationIntentService.class);
            startService(intent);
        }

        super.onCreate(savedInstanceState);

        // Translucent status is cleared and system bar backgrounds are enabled so the status bar
        // colour set in themeChanged takes effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This runs before setContentView, which Android requires for window features.
        EMMainActivity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeChanged();
        setContentView(getContentViewResourceId());

        Intent intent = getIntent();
        // The launch intent goes through the same routing as later intents delivered to
        // onNewIntent.
        HandleIntent(intent);

        //register for application theme changed callback

        ThemeManager.registerListener("mainWindow", new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                themeChanged();
            }
        });
    }

    /**
     * Navigates only for a signed-in user; otherwise the path is dropped. If the app has not
     * loaded yet, a timer checks EMUtility.isLoaded on each tick, navigates once it is set and
     * then stops itself.
     */
    protected void OpenPath(final String newPath)
    {
        if(EMUtility.isSignedIn())
        {
            if (EMUtility.isLoaded)
                CPNavigatorManager.navigateToAppUrl(newPath, true);
            else
            {
                final CPTimer timer = new CPTimer();

                timer.start(2.0, 1.0, new AnimationTickBlock() {
                    @Override
                    public void invoke(double progress) {
                        if(EMUtility.isLoaded) {
                            CPNavigatorManager.navigateToAppUrl(newPath, true);
                            timer.stop();
                        }
                    }
                });
            }
        }
    }

    /**
     * A "PATH" extra takes precedence; without it, both the notification payload and the intent's
     * data URI are checked, and either may navigate.
     */
    private void HandleIntent(Intent intent) {
        String path = intent.getStringExtra("PATH");

        if(path != null)
            OpenPath(path);
        else {
            HandleNotification(intent);
            HandleAppLink(intent);
        }
    }

    private void HandleAppLink(Intent intent)
    {
        if (intent != null)
        {
            Uri data = intent.getData();
            if (data != null)
                OpenPath(data.toString());
        }
    }

    private void HandleNotification(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras!= null)
        {
            // The payload is a map whose flags are not yet Boolean; "read", "viewed" and "ia" must
            // be present, since each is read through toString, and each becomes true only for the
            // text "true" in any case.
            HashMap map = (HashMap)extras.get("notification");
            if(map != null && map.size() > 0)
            {
                map.put("read", Boolean.parseBoolean(map.get("read").toString()));
                map.put("viewed",Boolean.parseBoolean(map.get("viewed").toString()));
                map.put("ia",Boolean.parseBoolean(map.get("ia").toString()));

                final EMNotification notification = new EMNotification(CPJSONObject.createFromJSONObject(map));
                // Same sign-in check and wait-until-loaded timer as OpenPath.
                if(EMUtility.isSignedIn())
                {
                    if (EMUtility.isLoaded)
                        EMNotificationManager.openNotification(notification);
                    else
                    {
                        final CPTimer timer = new CPTimer();
                        timer.start(2.0, 1.0, new AnimationTickBlock() {
                            @Override
                            public void invoke(double progress) {
                                if(EMUtility.isLoaded) {
                                    EMNotificationManager.openNotification(notification);
                                    timer.stop();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        HandleIntent(intent);
    }


    /**
     * True from onCreate until the first onResume finishes.
     */
    boolean _firstTime;

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume directly follows onCreate, so only later resumes call updateActivity.
        if(!_firstTime)
            EMUtility.updateActivity();
        _firstTime = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with the updateActivity call on the next resume.
        EMUtility.clearActivity();
    }

    private void themeChanged() {
        Window window = getWindow();
        int statusBarColor = ThemeManager.theme().getMainBackgroundColor().getNative();
        window.setStatusBarColor(statusBarColor);

        // A light status bar colour gets the light-status-bar flag so system icons draw dark; a
        // dark colour sets the flags to 0, which clears that flag again after a theme change.
        int layoutTheme = 0;
        if (!ColorUtility.isDarkColor(statusBarColor))
            layoutTheme = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(layoutTheme);

        ActionBar bar = getActionBar();
        if (bar != null)
            bar.hide();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices()
    {
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        final String TAG = "MainActivity";

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Both failure paths return false; only the case the user cannot resolve finishes the
        // activity, and 9000 is the request code passed with the error dialog.
        if (result != ConnectionResult.SUCCESS)
        {
            if (googleAPI.isUserResolvableError(result))
            {
                googleAPI.getErrorDialog(this, result,PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Log.i(TAG, "This device is not supported by Google Play Services.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The keyboard manager sees each key first and consumes it by returning true.
        if(CPKeyboardEventManager.processKeyDown(keyCode, event))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        // Back pops in-app navigation while it can; at the root the task moves to the background
        // instead of finishing the activity.
        if (CPNavigatorManager.canMoveBack())
        {
            CPNavigatorManager.moveBack();
        }
        else
        {
            moveTaskToBack(true);
        }
    }
}
