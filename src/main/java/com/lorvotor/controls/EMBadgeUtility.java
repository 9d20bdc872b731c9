/*
 * Badge helpers: updateBadge has an empty body, and clear removes posted notifications through the
 * system NotificationManager.
 */
package com.lorvotor.controls;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Utility class for updating the badge.
 */
public class EMBadgeUtility
{
	public static void updateBadge(int badgeCount)
	{
	}
	
	public static void clear() {
        Context ctx = NativeRequestUtility.getApplicationContext();

        NotificationManager nf = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only badge ones.
        nf.cancelAll();
    }
}
