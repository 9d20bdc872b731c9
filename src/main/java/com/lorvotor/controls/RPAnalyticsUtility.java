package com.lorvotor.controls;

public class RPAnalyticsUtility {

    private static String productionTrackingId = "YOUR_PRODUCTION_TRACKING_ID";
    private static String stagingTrackingId = "YOUR_STAGING_TRACKING_ID";
    /**
     * Passed as the dispatch interval to GoogleAnalyticsHelper.
     */
    private static int dispatchInterval = 20;

    //This method initializes the Google Analytics tracking settings and registers the app start event.
    public static void initializeTracking() {
        // The staging id is the default. The production id is used only when
        // EMUtility.isProduction() is true.
        String selectedTrackingId = stagingTrackingId;
        if (EMUtility.isProduction()) {
            selectedTrackingId = productionTrackingId;
        }
        GoogleAnalyticsHelper.sharedInstance().initializeTrackingSettings(selectedTrackingId, dispatchInterval, "Reveal", RPAppVersion.version);
        //Registering an event
        GoogleAnalyticsHelper.sharedInstance().registerEventWithCategory("App", "Started", "");
    }
}
