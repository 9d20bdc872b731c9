/*
 * Describes one recorded activity: a list of analytics events to log, plus a localization key and
 * up to two parameters for its text. Public fields for notification, summary, date and duration
 * data are filled in directly by callers. Each constructor builds a one-item analytics list from
 * its analytics arguments, while the static factory takes a ready list instead.
 * addNotificationTemplateInfo attaches a template key and its parameters to an existing instance.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class BackingStoreActivity {
    /**
     * Shared instance handed out by getEmpty, created on the first request.
     */
    static BackingStoreActivity _empty;

    public static String localizationParameterLocKeyPrefix = "[LOC]";
    public static String localizationParameterDocTypeLowerPrefix = "dtl:";
    public static String localizationParameterMemberPrefix = "member:";
    public static String localizationParameterDatePlaceHolder = "[DATE]";
    public static String localizationParameterDateTimePlaceHolder = "[DATETIME]";
    public static String localizationParameterDateTimeFromPlaceHolder = "[DATETIMEFROM]";
    public static String localizationParameterDurationPlaceHolder = "[DURATION]";
    public static String localizationParameterDurationFromPlaceHolder = "[DURATIONFROM]";
    public static String localizationParameterMemberSetPrefix = "memberset:";
    public static String localizationParameterMemberListPrefix = "memberlist:";

    public static BackingStoreActivity getEmpty() {
        // The empty instance still carries one analytics entry, built with a null action, value
        // and category, and its localization parameters are null.
        if (_empty == null) _empty = new BackingStoreActivity(null, null);
        return _empty;
    }


    /**
     * This form leaves localizationParams null, unlike the forms below, which always create a list
     * that may be empty.
     */
    public BackingStoreActivity(String analyticsAction, String localizationKey) {
        createAnalyticsLog(analyticsAction, null);
        this.localizationKey = localizationKey;
    }
    public BackingStoreActivity(String analyticsAction, String localizationKey, String localizationKeyParams) {
        createAnalyticsLog(analyticsAction, null);
        this.localizationKey = localizationKey;
        this.localizationParams = new ArrayList();
        if (localizationKeyParams != null) {
            this.localizationParams.add(localizationKeyParams);
        }
    }
    /**
     * The second parameter is kept only when the first is non-null, so the list holds 0, 1 or 2
     * entries in order. For example, (null, "x") gives an empty list.
     */
    public BackingStoreActivity(String analyticsAction, String localizationKey, String localizationKeyParams, String localizationKeyParams0) {
        createAnalyticsLog(analyticsAction, null);
        this.localizationKey = localizationKey;
        this.localizationParams = new ArrayList();
        if (localizationKeyParams != null) {
            this.localizationParams.add(localizationKeyParams);
            if (localizationKeyParams0 != null) {
                this.localizationParams.add(localizationKeyParams0);
            }
        }
    }


    public BackingStoreActivity(String analyticsCategory, String analyticsAction, String localizationKey, String localizationKeyParams, String localizationKeyParams0) {
        createAnalyticsLog(analyticsCategory, analyticsAction, null);
        this.localizationKey = localizationKey;
        this.localizationParams = new ArrayList();
        if (localizationKeyParams != null) {
            this.localizationParams.add(localizationKeyParams);
            if (localizationKeyParams0 != null) {
                this.localizationParams.add(localizationKeyParams0);
            }
        }
    }

    /**
     * The label goes to the analytics entry. The localization parameters follow the same
     * first-then-second rule as the forms above.
     */
    public BackingStoreActivity(String analyticsCategory, String analyticsAction, String analyticsLabel, String localizationKey, String localizationKeyParams, String localizationKeyParams0) {
        createAnalyticsLog(analyticsCategory, analyticsAction, null, analyticsLabel);
        this.localizationKey = localizationKey;
        this.localizationParams = new ArrayList();
        if (localizationKeyParams != null) {
            this.localizationParams.add(localizationKeyParams);
            if (localizationKeyParams0 != null) {
                this.localizationParams.add(localizationKeyParams0);
            }
        }
    }

    public static BackingStoreActivity createBackingStoreActivityForAnalytics(ArrayList activities, String localizationKey, String locParam0, String locParam1) {
        // The constructor's one-entry analytics list, which has a null action, is replaced by the
        // supplied list. localizationParams stays null when locParam0 is null, and locParam1 is
        // ignored in that case.
        BackingStoreActivity result = new BackingStoreActivity(null, localizationKey);
        result.googleAnalyticsActivities = activities;
        if(locParam0 != null) {
            result.localizationParams = new ArrayList();
            result.localizationParams.add(locParam0);
            if(locParam1 != null)
                result.localizationParams.add(locParam1);
        }
        return result;
    }

    private void createAnalyticsLog(String action, Number value) {
        createAnalyticsLog(null, action, value);
    }

    /**
     * Each call replaces googleAnalyticsActivities with a new list holding only this one entry, so
     * a constructor's log is never appended to an earlier list.
     */
    private void createAnalyticsLog(String category, String action, Number value) {
        GoogleAnalyticsActivity activity = new GoogleAnalyticsActivity(action, value, category);
        this.googleAnalyticsActivities = new ArrayList();
        this.googleAnalyticsActivities.add(activity);
    }

    private void createAnalyticsLog(String category, String action, Number value, String label) {
        GoogleAnalyticsActivity activity = new GoogleAnalyticsActivity(action, value, label, category);
        this.googleAnalyticsActivities = new ArrayList();
        this.googleAnalyticsActivities.add(activity);
    }

    /**
     * Mutates and returns the same instance, so the call can wrap a constructor call inline.
     */
    public static BackingStoreActivity addNotificationTemplateInfo(BackingStoreActivity backingStoreActivity, String notificationTemplateKey, CPJSONObject noficationTemplateMessageParameters) {
        backingStoreActivity.notificationTemplateKey = notificationTemplateKey;
        backingStoreActivity.noficationTemplateMessageParameters = noficationTemplateMessageParameters;
        return backingStoreActivity;
    }

    public ArrayList googleAnalyticsActivities;

    public String notificationItemID;
    public String localizationKey;
    public ArrayList localizationParams;
    public CPJSONObject summary;
    public String summaryLocalizationKey;
    public long activtyDateValue;
    public boolean activtyDateIsLocal;
    public long activtyDateFromValue;
    public boolean activtyDateFromIsLocal;
    public long activtyDurationValue;
    public long activtyDurationFromValue;
    public String overrideUserId;

    public String notificationTemplateKey;

    public CPJSONObject noficationTemplateMessageParameters;

    public String youSpecificLocalizationKey;
    public String aboutYouSpecificTextLocalizationKey;

}
