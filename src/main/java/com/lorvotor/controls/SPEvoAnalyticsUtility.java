/*
 * Sets up analytics once initializeTracking is called. It picks the staging or production tracking
 * id from EMUtility.isProduction(), hands it with the dispatch interval and the fixed app name and
 * version to the shared GoogleAnalyticsHelper, and then records an App/Started event. getInstance
 * lazily creates one shared instance.
 */
package com.lorvotor.controls;

class SPEvoAnalyticsUtility {

  // ---------------------------------------------------------------------------

  private static SPEvoAnalyticsUtility _instance;

  public static SPEvoAnalyticsUtility getInstance() {
    if (_instance == null) {
      _instance = new SPEvoAnalyticsUtility();
    }
    return _instance;
  }

  // ---------------------------------------------------------------------------

  private int dispatchInterval = 20;

  private String stagingTrackingId = "UA-000000-01";

  private String productionTrackingId = "UA-000000-02";

  // ---------------------------------------------------------------------------

  public void initializeTracking() {
    String trackingId = stagingTrackingId;

    if (EMUtility.isProduction()) {
      trackingId = productionTrackingId;
    }

    String appName = "SharePlus vNext";

    String appVersion = "1.1";

    GoogleAnalyticsHelper.sharedInstance().initializeTrackingSettings(trackingId, dispatchInterval, appName, appVersion);

    // Sent after initialization so the event uses the tracking settings just applied.
    GoogleAnalyticsHelper.sharedInstance().registerEventWithCategory("App", "Started", "");
  }
}
