package com.lorvotor.controls;

import android.content.Context;

public class SharePlusApplication extends UIApplication
{
    /**
     * Runs after the base onCreate. Logs are written under the app's internal files directory.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        // Configure the client to log info (and above) messages.
        Context currentContext = getAppContext();
        String filesDir = currentContext.getFilesDir().getAbsolutePath();
        EMLoggingConfiguration.initializeLogger(LogLevel.INFO, filesDir);
    }
}
