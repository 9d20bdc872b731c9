/*
 * Application subclass that keeps a process-wide static context, a permissions handler and a list
 * of activity listeners. onCreate stores the application context, and setContext can replace it
 * later. Listeners added through register receive each lifecycle event in registration order
 * whenever the matching notify method is called. The notify methods only forward the event and its
 * bundle to every listener; they keep no lifecycle state of their own.
 */
package com.lorvotor.controls;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/** @hidden
 */
public class UIApplication extends Application {
	private static Context context;

	private static IPermissionsHandler permissionsHandler;
	
	private static ArrayList<IActivityNotification> registeredActivities = new ArrayList<IActivityNotification>();
	
	/** @hidden */	
	public static void register(IActivityNotification activity) 
    {
		// The contains check keeps each listener in the list at most once, so calling register
		// again does not produce duplicate notifications.
		if(!registeredActivities.contains(activity))
			registeredActivities.add(activity);
	}

	/** @hidden */	
	public static void unregister(IActivityNotification activity) 
    {
		// Removing a listener that was never registered leaves the list unchanged.
		registeredActivities.remove(activity);
	}

	@Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context rather than this instance, and getAppContext returns it
        // until setContext replaces it.
        UIApplication.context = getApplicationContext();    
    }

	/** @hidden */	
    public static Context getAppContext() {
        return UIApplication.context;
    }

    /** @hidden */	
    public static void setContext(Context context) {
    	UIApplication.context = context;
    }

	public static void setPermissionsHandler(IPermissionsHandler permissionsHandler) {
		UIApplication.permissionsHandler = permissionsHandler;
	}

	/**
	 * Returns null until setPermissionsHandler has been called.
	 */
	public static IPermissionsHandler getPermissionsHandler() {
		return permissionsHandler;
	}

	/** @hidden */	
	public static void notifyOnCreate(Bundle savedInstanceState) {
		// The count is read once before the loop, so a listener registered while this pass is
		// running is not notified until the next event.
		final int count = registeredActivities.size();
		for(int i=0; i<count; i++) {
			IActivityNotification current = registeredActivities.get(i);
			current.notifyOnCreate(savedInstanceState);
		}
	}
	
	/** @hidden */	
	public static void notifyOnStart() {
		final int count = registeredActivities.size();
		for(int i=0; i<count; i++) {
			IActivityNotification current = registeredActivities.get(i);
			current.notifyOnStart();
		}
	}
	
	/** @hidden */	
	public static void notifyOnResume() {
		final int count = registeredActivities.size();
		for(int i=0; i<count; i++) {
			IActivityNotification current = registeredActivities.get(i);
			current.notifyOnResume();
		}
	}
	
	/** @hidden */	
	public static void notifyOnPause() {
		final int count = registeredActivities.size();
		for(int i=0; i<count; i++) {
			IActivityNotification current = registeredActivities.get(i);
			current.notifyOnPause();
		}
	}
	
	/** @hidden */	
	public static void notifyOnStop() {
		final int count = registeredActivities.size();
		for(int i=0; i<count; i++) {
			IActivityNotification current = registeredActivities.get(i);
			current.notifyOnStop();
		}
	}
	
	/** @hidden */	
	public static void notifyOnDestroy() {
		final int count = registeredActivities.size();
		for(int i=0; i<count; i++) {
			IActivityNotification current = registeredActivities.get(i);
			current.notifyOnDestroy();
		}
	}

	/** @hidden */	
	public static void notifyOnSaveInstanceState(Bundle outState) {
		final int count = registeredActivities.size();
		for(int i=0; i<count; i++) {
			IActivityNotification current = registeredActivities.get(i);
			current.notifyOnSaveInstanceState(outState);
		}
	}

	/** @hidden */	
	public static void notifyOnLowMemory() {
		final int count = registeredActivities.size();
		for(int i=0; i<count; i++) {
			IActivityNotification current = registeredActivities.get(i);
			current.notifyOnLowMemory();
		}
	}
}
