/*
 * Holds string keys in ten matching pairs, each a group id and an item type, covering accounts,
 * profiles, views, segments and columns in both a plural and a singular form.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

public class GoogleAnalyticsProviderModel
{

	/**
	 * Each group id starts with GROUP- and each item type with TYPE-, followed by the same
	 * upper-case name, so the two keys of a pair differ only in that prefix.
	 */
	public static String googleAnalyticsAccountsGroupId = "GROUP-ACCOUNTS";

	public static String googleAnalyticsAccountsItemType = "TYPE-ACCOUNTS";

	public static String googleAnalyticsAccountGroupId = "GROUP-ACCOUNT";

	public static String googleAnalyticsAccountItemType = "TYPE-ACCOUNT";

	public static String googleAnalyticsProfilesGroupId = "GROUP-PROFILES";

	public static String googleAnalyticsProfilesItemType = "TYPE-PROFILES";

	public static String googleAnalyticsProfileGroupId = "GROUP-PROFILE";

	public static String googleAnalyticsProfileItemType = "TYPE-PROFILE";

	public static String googleAnalyticsViewsGroupId = "GROUP-VIEWS";

	public static String googleAnalyticsViewsItemType = "TYPE-VIEWS";

	public static String googleAnalyticsViewGroupId = "GROUP-VIEW";

	public static String googleAnalyticsViewItemType = "TYPE-VIEW";

	public static String googleAnalyticsSegmentsGroupId = "GROUP-SEGMENTS";

	public static String googleAnalyticsSegmentsItemType = "TYPE-SEGMENTS";

	public static String googleAnalyticsSegmentGroupId = "GROUP-SEGMENT";

	public static String googleAnalyticsSegmentItemType = "TYPE-SEGMENT";

	public static String googleAnalyticsColumnsGroupId = "GROUP-COLUMNS";

	public static String googleAnalyticsColumnsItemType = "TYPE-COLUMNS";

	public static String googleAnalyticsColumnGroupId = "GROUP-COLUMN";

	public static String googleAnalyticsColumnItemType = "TYPE-COLUMN";
}
