/*
 * Plain holder for in-memory cache settings: a size limit in megabytes, a polling interval and a
 * default sliding expiration. All are ints that start at zero, and each setter returns the value
 * it stores.
 */
package com.lorvotor.reportplus.datalayer;

public class InMemoryCacheSettings
{
    public InMemoryCacheSettings()
    {
    }

    /**
     * No range check is made, so zero or negative values are stored as given.
     */
    private int _sizeLimitMb;
    public int setSizeLimitMb(int sizeLimitMb)
    {
        _sizeLimitMb = sizeLimitMb;
        return _sizeLimitMb;
    }

    public int getSizeLimitMb()
    {
        return _sizeLimitMb;
    }

    private int _pollingInterval;
    public int setPollingInterval(int pollingInterval)
    {
        _pollingInterval = pollingInterval;
        return _pollingInterval;
    }

    public int getPollingInterval()
    {
        return _pollingInterval;
    }

    private int _defaultSlidingExpiration;
    public int setDefaultSlidingExpiration(int defaultSlidingExpiration)
    {
        _defaultSlidingExpiration = defaultSlidingExpiration;
        return _defaultSlidingExpiration;
    }

    public int getDefaultSlidingExpiration()
    {
        return _defaultSlidingExpiration;
    }

}
