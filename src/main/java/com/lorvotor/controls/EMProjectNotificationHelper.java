/*
 * Static factories that build BackingStoreActivity records for workspace status and date changes.
 * Each record gets an analytics label or action, an activity localization key, a notification item
 * id, an email template key, a JSON object of bracketed placeholder values, and a summary
 * localization key. canCompact and propertyNameFromTemplateKey work on the same template keys.
 * canCompact tells when a start-date change and an end-date change may be merged, and
 * propertyNameFromTemplateKey maps a template back to a localized property name.
 */
package com.lorvotor.controls;

class EMProjectNotificationHelper
{
    /**
     * Placeholder names used as keys in the template parameter object; each maps to the value
     * substituted into the notification message.
     */
    public static String FROM_NAME = "[FROM_NAME]";
    public static String ISSUE_NAME = "[ISSUE_NAME]";
    public static String ITEM_NAME = "[ITEM_NAME]";
    public static String NEW_DUE_DATE = "[NEW_DUE_DATE]";
    public static String NEW_MEMBER = "[NEW_MEMBER]";
    public static String NEW_START_DATE = "[NEW_START_DATE]";
    public static String NEW_VALUE = "[NEW_VALUE]";
    public static String OLD_VALUE = "[OLD_VALUE]";

    /**
     * Template identifiers stored in notificationTemplateKey; canCompact and
     * propertyNameFromTemplateKey compare against them with equals.
     */
    public static String template_EndDateChanged = "[EndDateChanged]";
    public static String template_IssuePosted = "[IssuePosted]";
    public static String template_NewMember = "[NewMember]";
    public static String template_ProjectUnassigned = "[ProjectUnassigned]";
    public static String template_StartAndEndDateChanged = "[StartAndEndDateChanged]";
    public static String template_StartDateChanged = "[StartDateChanged]";
    public static String template_StatusChanged = "[StatusChanged]";

    /**
     * A null or empty status is shown as the localized "not set" text for either side; any other
     * status uses its title from EMTeam.
     */
    public static BackingStoreActivity createStatusChange(EMWorkspaceBase workspace, String oldStatus, String newStatus)
    {
        getCurrentUserName();
        
        String notSet = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet);
        String oldTitle;
        if (CPStringUtility.isNullOrEmpty(oldStatus))
        {
            oldTitle = notSet;
        }
        else
        {
            oldTitle = EMTeam.titleForStatus(oldStatus);
        }
        
        String newTitle;
        if (CPStringUtility.isNullOrEmpty(newStatus))
        {
            newTitle = notSet;
        }
        else
        {
            newTitle = EMTeam.titleForStatus(newStatus);
        }
        
        // The parameter key is the activity prefix plus the localization key of the new status. It
        // is built from newStatus even when newTitle fell back to "not set".
        String statusLocKey = BackingStoreActivity.localizationParameterLocKeyPrefix + EMTeam.localizationKeyForStatus(newStatus);
        BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.labelProjectStatus, EMLocalizationKeys.activityWorkspaceStatusChanged, statusLocKey);
        activity.notificationItemID = EMNotificationManager.project_StatusChangedItemId;
        activity.notificationTemplateKey = template_StatusChanged;
        activity.noficationTemplateMessageParameters = new CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, workspace.getName());
        activity.noficationTemplateMessageParameters.add(OLD_VALUE, oldTitle);
        activity.noficationTemplateMessageParameters.add(NEW_VALUE, newTitle);
        activity.summaryLocalizationKey = EMLocalizationKeys.notificationSummary_Workspace_StatusChanged;
        
        return activity;
    }
    
    /**
     * Start-date wrapper: passes "start" with the start-date analytics label and template.
     */
    public static BackingStoreActivity createStartDateChange(EMWorkspaceBase workspace, long oldDate, long newDate)
    {
        return createDateChangeHelper(workspace, "start", oldDate, newDate, EMGoogleAnalyticsConstants.labelProjectStartDate, template_StartDateChanged);
    }
    
    /**
     * End-date wrapper: passes "end" with the end-date analytics label and template.
     */
    public static BackingStoreActivity createEndDateChange(EMWorkspaceBase workspace, long oldDate, long newDate)
    {
        return createDateChangeHelper(workspace, "end", oldDate, newDate, EMGoogleAnalyticsConstants.labelProjectEndDate, template_EndDateChanged);
    }
    
    /**
     * A date of 0 means no date. newDate == 0 selects the "removed" keys, and oldDate == 0 sets
     * the action to "added". For example, old 0 and new non-zero give a "changed" activity with
     * the added action, while old non-zero and new 0 give a "removed" activity with a null action.
     */
    private static BackingStoreActivity createDateChangeHelper(EMWorkspaceBase workspace, String dateType, long oldDate, long newDate, String targetName, String notificationTemplateKey)
    {
        getCurrentUserName();
        boolean removed = newDate == 0;
        // Only the exact string "start" selects the start-date keys; any other dateType falls
        // through to the end-date keys.
        boolean start = dateType.equals("start");
        
        String action = oldDate == 0 ? EMGoogleAnalyticsConstants.actionAdded : null;
        
        BackingStoreActivity activity;
        
        if (removed)
        {
            String locKey = start ? EMLocalizationKeys.activityWorkspaceStartDateRemoved : EMLocalizationKeys.activityWorkspaceEndDateRemoved;
            // The removed variant passes null as the fourth argument, where the changed variant
            // passes the date placeholder.
            activity = new BackingStoreActivity(action, targetName, locKey, null, null);
        }
        else
        {
            String locKey = start ? EMLocalizationKeys.activityWorkspaceStartDateChanged : EMLocalizationKeys.activityWorkspaceEndDateChanged;
            activity = new BackingStoreActivity(action, targetName, locKey, BackingStoreActivity.localizationParameterDatePlaceHolder, null);
        }
        
        // Start and end changes share one notification item id; only the template key tells them
        // apart.
        activity.notificationItemID = EMNotificationManager.project_StartOrEndDateChangedItemId;
        activity.notificationTemplateKey = notificationTemplateKey;
        activity.noficationTemplateMessageParameters = new CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, workspace.getName());
        // Both dates are encoded even when one is 0, so the template always receives old and new
        // values.
        activity.noficationTemplateMessageParameters.add(OLD_VALUE, EMNotificationManager.encodeDateForEmailParameter(oldDate));
        activity.noficationTemplateMessageParameters.add(NEW_VALUE, EMNotificationManager.encodeDateForEmailParameter(newDate));
        
        if (removed)
        {
            activity.summaryLocalizationKey = start ? EMLocalizationKeys.notificationSummary_Workspace_StartDateRemoved : EMLocalizationKeys.notificationSummary_Workspace_EndDateRemoved;
        }
        else
        {
            activity.summaryLocalizationKey = start ? EMLocalizationKeys.notificationSummary_Workspace_StartDateChanged : EMLocalizationKeys.notificationSummary_Workspace_EndDateChanged;
        }
        
        return activity;
    }
    
    /**
     * Unlike the single-date helper, this looks up the user name once and reuses it. The template
     * gets the new start and due dates but no old values.
     */
    public static BackingStoreActivity createStartAndEndDateChange(EMTeam team, long startDate, long endDate)
    {
        String currentUserName = getCurrentUserName();
        BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.labelProjectStartAndEndDate, EMLocalizationKeys.activityWorkspaceStartAndEndDateChanged, null);
        activity.notificationItemID = EMNotificationManager.project_StartOrEndDateChangedItemId;
        activity.notificationTemplateKey = template_StartAndEndDateChanged;
        activity.noficationTemplateMessageParameters = new CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, currentUserName);
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, team.getName());
        activity.noficationTemplateMessageParameters.add(NEW_START_DATE, EMNotificationManager.encodeDateForEmailParameter(startDate));
        activity.noficationTemplateMessageParameters.add(NEW_DUE_DATE, EMNotificationManager.encodeDateForEmailParameter(endDate));
        
        // The "removed" summary is used only when both dates are 0; clearing just one, such as
        // start 0 with a set end, still gives DatesChanged.
        boolean removed = startDate == 0 && endDate == 0;
        activity.summaryLocalizationKey = removed ? EMLocalizationKeys.notificationSummary_Workspace_DatesRemoved : EMLocalizationKeys.notificationSummary_Workspace_DatesChanged;
        
        return activity;
    }

    public static String getCurrentUserName()
    {
        return EMNotificationGrouping.getCurrentUserName();
    }
    
    /**
     * True only for one start-date template followed by one end-date template, in either order.
     * The same template twice, any other template, or a null on either side gives false.
     */
    public static boolean canCompact(String currentTemplate, String newTemplate)
    {
        if (currentTemplate == null || newTemplate == null)
            return false;
        
        return ((currentTemplate.equals(template_StartDateChanged) && newTemplate.equals(template_EndDateChanged) 
                ||
                (currentTemplate.equals(template_EndDateChanged) && newTemplate.equals(template_StartDateChanged))));
    }

    /**
     * templateKey must be non-null, since the first equals is called on it. A key that matches
     * none of the three templates leaves key null, and that null is passed to localize.
     */
    public static String propertyNameFromTemplateKey(String templateKey)
    {
        String key = null;
        if (templateKey.equals(template_EndDateChanged))
        {
            key = EMLocalizationKeys.endDate;
        }
        else if (templateKey.equals(template_StartDateChanged))
        {
            key = EMLocalizationKeys.startDate;
        }
        else if (templateKey.equals(template_StatusChanged))
        {
            key = EMLocalizationKeys.status;
        }
        
        return NativeEMLocalizeUtil.localize(key);
    }
}
