/*
 * Holds an access-token record in a key-value backing store. Getters and setters read and write
 * fixed keys. jSONSet, after the base class applies the JSON, turns a relative "expires_in" value
 * into an absolute expiration time in seconds when none is stored. isExpired compares that
 * absolute time with the current time.
 */
package com.lorvotor.controls;

public class TokenObject extends BackingStoreObjectBase
{
    private static String ACCESS_TOKEN_KEY = "access_token";
    private static String EXPIRATION_TIME_KEY = "expirationTime";

    public TokenObject() { super(); }

    public TokenObject(CPJSONObject token)
    {
        super(token);
    }

    @Override
    protected void jSONSet()
    {
        super.jSONSet();
        // Skipped when an expiration is already stored, so a token loaded again keeps its first
        // expiry instead of restarting the countdown. For example, now 1000 and expires_in 3600
        // store 4600.
        if (!(this.containsKey(EXPIRATION_TIME_KEY)))
        {
            // store expiration
            long expiresIn = this.resolveIntegerForKey("expires_in");
            // An expires_in of zero stores no expiration, which isExpired treats as never
            // expiring.
            if (expiresIn != 0)
            {
                setValueForKey(EXPIRATION_TIME_KEY, NativeRequestUtility.utility().getCurrentTimeInSeconds() + expiresIn);
            }
        }
    }

    public String getAccessToken()
    {
        return resolveStringForKey(ACCESS_TOKEN_KEY);
    }

    public void setAccessToken(String value)
    {
        setValueForKey(ACCESS_TOKEN_KEY, value);
    }

    public String getIDToken()
    {
        return resolveStringForKey("id_token");
    }

    public String getRefreshToken()
    {
        return resolveStringForKey("refresh_token");
    }

    public void setRefreshToken(String value)
    {
        setValueForKey("refresh_token", value);
    }

    public String getTokenType()
    {
        return resolveStringForKey("token_type");
    }

    public String getResource()
    {
        return resolveStringForKey("resource");
    }

    public String getResourceTitle()
    {
        return resolveStringForKey("resourceTitle");
    }

    public long getExpirationTime()
    {
        return resolveLongForKey(EXPIRATION_TIME_KEY);
    }

    public void setExpirationTime(Object value)
    {
        setValueForKey(EXPIRATION_TIME_KEY, value);
    }

    /**
     * A missing or zero expiration counts as not expired. Otherwise it is expired only when
     * strictly before now: with expiration 4600, a time of 4600 gives false and 4601 gives true.
     */
    public boolean isExpired()
    {
        if (!containsKey(EXPIRATION_TIME_KEY))
        {
            return false;
        }

        long expirationTime = resolveLongForKey(EXPIRATION_TIME_KEY);
        if (expirationTime == 0)
        {
            return false;
        }

        if (expirationTime < NativeRequestUtility.utility().getCurrentTimeInSeconds())
        {
            return true;
        }
        return false;
    }

    /**
     * Reads the same "resource" key as getResource.
     */
    public String getEndPoint()
    {
        return resolveStringForKey("resource");
    }

    public boolean isSharePointSubsiteToken()
    {
        return resolveBoolForKey("isSharePointSubsiteToken");
    }
}
