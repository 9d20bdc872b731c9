package com.lorvotor.controls;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsHelper {
	private static GoogleAnalyticsHelper _instance;
	private String mUserId = null;

	private boolean _initialized;
	private GoogleAnalytics mAnalytics;
	private Tracker mTracker;

	public static GoogleAnalyticsHelper sharedInstance() {
		if (_instance == null) {
			_instance = new GoogleAnalyticsHelper();
		}
		return _instance;
	}

	/**
	 * Only the GoogleAnalytics instance is taken here. The tracker exists only after
	 * initializeTrackingSettings, which is why every public method checks _initialized.
	 */
	private GoogleAnalyticsHelper() {
        _initialized = false;

        mAnalytics = GoogleAnalytics.getInstance(UIApplication.getAppContext());
    }

	/**
	 * The application must initialize the tracking settings it will use throughout the app.
	 */
	public void initializeTrackingSettings(String googleAnalyticsV4TrackingID,
										   int localDispatchPeriod,
										   String appName,
										   String appVersion) {
        _initialized = true;

        // Feeds custom dimension 1 on the tracker, giving "Android-Phone" or "Android-Tablet".
        String deviceType = NativeUIUtility.utility().isPhone()
                ? "Phone"
                : "Tablet";

		mAnalytics.setLocalDispatchPeriod(localDispatchPeriod);
        mTracker = mAnalytics.newTracker(googleAnalyticsV4TrackingID);
        mTracker.setAppName(appName);
        mTracker.setAppVersion(appVersion);

        // Set the global plattform setting
		mTracker.set("&cd1", "Android" + "-" + deviceType);
	}

	/**
	 * Sets the track screen customer type
	 * @param customerType
	 */
	public void setCustomerType( String customerType )
	{
        // Before initialization the call is dropped, not queued.
        if (_initialized) {
            mTracker.set("&cd2", customerType);
        }
	}


	/**
	 * When the user is authenticated in the application, the user identifier must be stored so it can be send it along each event
	 * @param userId
	 */

	public void setUserId( String userId )
	{
        // An id given before initialization is discarded, not kept for later.
        if (_initialized) {
            mUserId = userId;
        }
	}

	/**
	 * Tracks an event in the application
	 * @param category the category of the event
	 * @param action the action of the event
	 * @param label the name of the event
	 */
	public void registerEventWithCategory( String category, String action, String label )
	{
        if (_initialized) {
            setUserIdIfAvailable();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
	}

	/**
	 * Tracks an event in the application
	 * @param category the category of the event
	 * @param action the action of the event
	 * @param label the name of the event
	 * @param value the value to save for the given event
	 */
	public void registerEventWithCategory( String category, String action, String label , int value )
	{
		if (_initialized) {
			setUserIdIfAvailable();
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.setValue(value)
					.build());
		}
	}

	/**
	 * 
	 * @param screen the screen name to be tracked in the application
	 * @param title the custom title for the screen visited
	 */
	public void trackContentNavigation( String screen, String title ) {
        if (_initialized) {
            setUserIdIfAvailable();
            // Title and page stay set on the tracker, so later hits carry them until they are
            // changed. registerScreen changes only the page, so the last title remains.
            mTracker.setTitle(title);
            mTracker.setPage(screen);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
	}

    public void registerScreen(String screenName) {
        if (_initialized) {
            setUserIdIfAvailable();

            mTracker.setPage(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * When userId is set, it is passed to the tracker before the next hit
     * and then cleared until it is set again.
     */
    private void setUserIdIfAvailable() {
        // Only the pending copy is cleared. The "&uid" value set on the tracker stays for later
        // hits, so it is applied once per call to setUserId.
        if (_initialized) {
            if (mUserId != null) {
                mTracker.set("&uid", mUserId);
                mUserId = null;
            }
        }
    }
}
