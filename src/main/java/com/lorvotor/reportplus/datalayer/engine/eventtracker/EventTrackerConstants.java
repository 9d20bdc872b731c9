package com.lorvotor.reportplus.datalayer.engine.eventtracker;

/**
 * String names for a data-layer event category and its provider-accessed action.
 */
public class EventTrackerConstants
{

    // Category
    public static String categoryDataLayer = "DataLayer";

    // Action
    public static String actionProviderAccessed = "Provider Accessed";

}
