// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics, not served by any registry here): a
// kit handed to the stand-in Fabric; no crash is reported anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
