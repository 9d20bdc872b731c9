// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served by any
// registry here): the result codes of the availability check.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() { }
}
