/*
 * Holds the app version string that RPAnalyticsUtility passes to tracking setup.
 */
package com.lorvotor.controls;

public class RPAppVersion {
    public static String version = "1.0.0.0";
}
