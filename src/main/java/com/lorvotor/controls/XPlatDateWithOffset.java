package com.lorvotor.controls;

import java.util.Calendar;

/// Utility class that allows a Calendar and integer offset to be stored while using a pool of instances.
class XPlatDateWithOffset
{
    /// The date value.
    public Calendar date;

    /// Extra amount of time that is used to properly set time portion of the date.
    public long extraOffset;

    /// Provides a cached instance for use.
    private static XPlatDateWithOffset _cache;

    /**
     * The constructor is private, so instances come only from getOrCreate.
     */
    private XPlatDateWithOffset()
    {

    }

    /// Gets the cached instance or creates a new one if this is a first call.
    public static XPlatDateWithOffset getOrCreate(Calendar date)
    {
        return XPlatDateWithOffset.getOrCreate(date, GanttDateUtilities.zero());
    }

    /// Gets the cached instance or creates a new one if this is a first call.
    public static XPlatDateWithOffset getOrCreate(Calendar date, long extraOffset)
    {
        // This is a single-slot pool. The cached instance is handed out and the slot cleared, so
        // two callers never get it at once. Both fields are overwritten.
        XPlatDateWithOffset result;
        if (XPlatDateWithOffset._cache != null)
        {
            result = XPlatDateWithOffset._cache;
            XPlatDateWithOffset._cache = null;
        }
        else
        {
            result = new XPlatDateWithOffset();
        }
        result.date = date;
        result.extraOffset = extraOffset;
        return result;

    }

    /// Used to cache this instance once it's use is done so that it can be used again later.
    public void cache()
    {
        // After cache(), the caller must stop using this instance, because the next getOrCreate
        // reuses it. The static slot is not synchronized.
        XPlatDateWithOffset._cache = this;
    }
}
