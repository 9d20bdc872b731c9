/*
 * Data source categories, each a string equal to a localization key, so they can be compared as
 * strings and looked up for display text.
 */
package com.lorvotor.controls;

/**
 * Indicates the category of the data source.
 */
public class DatasourceGroup
{
    // region EnumerationMembers
    
    public static String spreadsheets = EMLocalizationKeys.spreadSheets;
    public static String datastores = EMLocalizationKeys.datastores;
    public static String contentManagers = EMLocalizationKeys.contentManagers;
    public static String CRM = EMLocalizationKeys.CRM;
    public static String social = EMLocalizationKeys.social;
    public static String analytics = EMLocalizationKeys.analytics;
    public static String other = EMLocalizationKeys.other;
    public static String multiple = EMLocalizationKeys.multiple;
    
    // endregion
}
