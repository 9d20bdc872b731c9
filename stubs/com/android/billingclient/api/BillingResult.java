// Stand-in for Google Play Billing's com.android.billingclient.api.BillingResult (not served by any
// registry here): a response code and its debug message.
package com.android.billingclient.api;

public final class BillingResult {
    private final int _responseCode;
    private final String _debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        _responseCode = responseCode;
        _debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return _responseCode;
    }

    public String getDebugMessage() {
        return _debugMessage;
    }
}
