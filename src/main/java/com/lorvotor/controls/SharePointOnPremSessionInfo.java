package com.lorvotor.controls;

/// <summary>
/// When using on-prem with ADFS authentication, SharePoint requires the Request Digest Header Value to be sent
/// with POST/PUT/DELETE request.  If this isn't provided, then the POST fails with a 400 status code error.
/// This digest value expires and can be resolved using the ".../_api/contextinfo" POST endpoint.
/// 
/// This is the context returned from calling the ".../_api/contextinfo" endpoint.
/// </summary>
public class SharePointOnPremSessionInfo
{
    // http constant
    public static final String HTTP_HEADER_NAME = "X-RequestDigest";

    /// ctor

    public SharePointOnPremSessionInfo(CPJSONObject jsono, long timestamp)
    {
        _jsono = jsono;
        long timeoutInSeconds = getTimeoutSeconds();
        // Expiry is timestamp plus timeout, so the timestamp must be in seconds. For example, 1000
        // + 1800 gives 2800. A missing context gives a timeout of 0, so the digest expires at the
        // timestamp.
        _expirationTS = timestamp + timeoutInSeconds;
    }

    /// Request Digest

    public String getRequestDigestHeaderValue()
    {
        CPJSONObject jsono = getRoot();

        if (jsono == null)
            return null;

        // Null when the field is absent, in which case no digest header can be sent.
        String value = jsono.resolveStringForKey("FormDigestValue");
        return value;
    }

    /// expiration

    public long getExpirationTS()
    {
        return _expirationTS;
    }

    public long getTimeoutSeconds()
    {
        CPJSONObject jsono = getRoot();

        if (jsono == null)
            return 0;

        long value = jsono.resolveLongForKey("FormDigestTimeoutSeconds");
        return value;
    }

    /// helpers

    public boolean isExpired(long currentTime, long tolerance)
    {
        // The tolerance makes the digest count as expired early. With an expiry of 2800 and a
        // tolerance of 60, it is expired from 2740 on.
        return currentTime >= (_expirationTS - tolerance);
    }

    private CPJSONObject getRoot()
    {
        // Expects {"d":{"GetContextWebInformation":{...}}} and returns null if either level is
        // missing. _jsono itself must not be null.
        CPJSONObject jsonoD = _jsono.resolveJSONForKey("d");

        if (jsonoD == null)
            return null;

        CPJSONObject jsono = jsonoD.resolveJSONForKey("GetContextWebInformation");

        return jsono;
    }

    /// members

    private CPJSONObject _jsono;
    private long _expirationTS;
}
