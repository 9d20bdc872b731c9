/*
 * Builds BackingStoreActivity records that each describe one edit to an EMTask. Each record
 * carries an analytics label, an activity message key with its parameter, a notification item id,
 * a bracketed notification template key, a CPJSONObject of template parameters and a summary key.
 * Each create method picks its keys by comparing the old and new values. Some return null when the
 * change means nothing, such as both dates 0 or a new task given its default state, priority or an
 * empty description. taskPropertyNameFromTemplateKey maps a template key back to a localized
 * property name, and canCompact uses the date prefixes to tell whether two template keys form a
 * start and due date pair.
 */
package com.lorvotor.controls;

class EMTaskNotificationHelper
{
    /**
     * Notification template keys. Each create method stores one of these in
     * notificationTemplateKey, and taskPropertyNameFromTemplateKey and canCompact compare against
     * them by string equality or by prefix, so the exact text of a key matters. The start and due
     * date keys must keep beginning with template_StartDate_Prefix and template_DueDate_Prefix, or
     * canCompact will stop pairing them.
     */
    public static String template_TaskAssigned = "[TaskAssigned]";
    public static String template_TaskUnassigned = "[TaskUnassigned]";
    public static String template_StartAndDueDate_Set = "[StartAndDueDate_Set]";
    public static String template_StartDate_InitialSet = "[StartDate_InitialSet]";
    public static String template_StartDate_Set = "[StartDate_Set]";
    public static String template_StartDate_Cleared = "[StartDate_Cleared]";
    public static String template_DueDate_InitialSet = "[DueDate_InitialSet]";
    public static String template_DueDate_Set = "[DueDate_Set]";
    public static String template_DueDate_Cleared = "[DueDate_Cleared]";

    public static String template_Attachment_Added = "[Attachment_Added]";
    public static String template_Attachment_Removed = "[Attachment_Removed]";

    public static String template_Title_Changed = "[Title_Changed]";
    public static String template_DescriptionChanged = "[Description_Changed]";

    public static String template_StateChanged_BySomeoneElse = "[State_Changed_BySomeoneElse]";
    public static String template_PriorityChanged = "[Priority_Changed]";

    // These are the keys for parameter interpolation.
    public static String TITLE = "[TITLE]";
    /**
     * The single-date methods fill both the old and new key for their date.
     * createStartAndDueDateChange fills only the two NEW keys, with the strings it is given.
     */
    public static String NEW_START_DATE = "[NEW_START_DATE]";
    public static String OLD_START_DATE = "[OLD_START_DATE]";
    public static String NEW_DUE_DATE = "[NEW_DUE_DATE]";
    public static String OLD_DUE_DATE = "[OLD_DUE_DATE]";

    /**
     * Filled with task.getName() in every create method except createNameChange, which puts the
     * new title here.
     */
    public static String ITEM_NAME = "[ITEM_NAME]";

    /**
     * Only createNameChange sets OLD_TITLE. NEW_DESCRIPTION holds the new description after
     * CPStringUtility.truncate with a limit of 64.
     */
    public static String OLD_TITLE = "[OLD_TITLE]";
    public static String NEW_DESCRIPTION = "[NEW_DESCRIPTION]";

    /**
     * Every create method adds the current user's name under this key first, read through
     * getCurrentUserName at the time the activity is built.
     */
    public static String FROM_NAME = "[FROM_NAME]";
    /**
     * Stands for the new description when it holds only images.
     */
    public static String imageOnlyDescriptionId = EMLocalizationKeys.richTextFieldImageOnly;
    /**
     * Holds the display form built by createAttachmentChange: the name wrapped in single quotes,
     * or localized unavailable text when the name is null or empty.
     */
    public static String FILE_NAME = "[FILE_NAME]";

    /**
     * State and priority values go through EMTask.titleForState or titleForPriority before they
     * are stored under these keys, so the template receives titles rather than the raw values.
     */
    public static String OLD_STATE = "[OLD_STATE]";
    public static String NEW_STATE = "[NEW_STATE]";
    public static String OLD_PRIORITY = "[OLD_PRIORITY]";
    public static String NEW_PRIORITY = "[NEW_PRIORITY]";

    /**
     * Treats 0 as "no date" for both arguments, which gives three cases: cleared (new is 0), first
     * set (old is 0) or changed (neither is 0). When both are 0 the method returns null. For
     * example, old 0 and new nonzero picks the InitialSet template, the date placeholder parameter
     * and actionAdded as the action name, while a clear gets no parameter and a null action.
     */
    public static com.lorvotor.controls.BackingStoreActivity createStartDateChange(com.lorvotor.controls.EMTask task, long oldDate, long newDate)
    {
        boolean isDateBeingCleared = newDate == 0;
        boolean wasDatePreviouslyUnset = oldDate == 0;

        if (isDateBeingCleared && wasDatePreviouslyUnset)
        {
            // this particular change is meaningless so we won't return an activity.
            return null;
        }
        // Every branch below sets the message key and template. actionName and
        // localizationParameter stay null on a clear.
        String messageTemplate = null;
        String localizationMessageKey = null;
        String actionName = null;
        String localizationParameter = null;

        // Clearing is tested before the unset check, so an old nonzero date with a new 0 always
        // lands here; both 0 has already returned.
        if (isDateBeingCleared)
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksClearedStartDate;
            messageTemplate = template_StartDate_Cleared;
        } else if (wasDatePreviouslyUnset)
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksStartDateSetWithDate;
            messageTemplate = template_StartDate_InitialSet;
            // The activity text receives the date placeholder constant rather than a formatted
            // date string.
            localizationParameter = BackingStoreActivity.localizationParameterDatePlaceHolder;
            actionName = com.lorvotor.controls.EMGoogleAnalyticsConstants.actionAdded;
        } else
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksStartDateChangedWithDate;
            messageTemplate = template_StartDate_Set;
            localizationParameter = BackingStoreActivity.localizationParameterDatePlaceHolder;
        }

        // The trailing null is cast to String so that Java picks the constructor overload taking a
        // String in that position.
        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(actionName,
                com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskStartDate,
                localizationMessageKey,
                localizationParameter,
                (String)null);

        // Start and due date activities share this item id, so only the template key tells the two
        // dates apart.
        activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskStartOrDueDateUpdatedItemId;
        activity.notificationTemplateKey = messageTemplate;
        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, task.getName());
        // Both the old and new date are encoded even when one of them is 0, so the template always
        // has both keys.
        activity.noficationTemplateMessageParameters.add(NEW_START_DATE, com.lorvotor.controls.EMNotificationManager.encodeDateForEmailParameter(newDate));
        activity.noficationTemplateMessageParameters.add(OLD_START_DATE, com.lorvotor.controls.EMNotificationManager.encodeDateForEmailParameter(oldDate));

        // Only a clear gets the removed summary; a first set and a change both use the changed
        // summary.
        if (isDateBeingCleared)
        {
            activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_StartDateRemoved;
        } else
        {
            activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_StartDateChanged;
        }

        return activity;
    }

    /**
     * Mirrors createStartDateChange case for case, using the due date message keys, templates,
     * analytics label and summary keys. 0 still means no date, and both 0 returns null.
     */
    public static com.lorvotor.controls.BackingStoreActivity createDueDateChange(com.lorvotor.controls.EMTask task, long oldDate, long newDate)
    {
        boolean isDateBeingCleared = newDate == 0;
        boolean wasDatePreviouslyUnset = oldDate == 0;

        if (isDateBeingCleared && wasDatePreviouslyUnset)
        {
            // this particular change is meaningless so we won't return an activity.
            return null;
        }

        String messageTemplate = null;
        String localizationMessageKey = null;
        String actionName = null;
        String localizationParameter = null;

        if (isDateBeingCleared)
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksClearedDueDate;
            messageTemplate = template_DueDate_Cleared;
        } else if (wasDatePreviouslyUnset)
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksDueDateSetWithDate;
            messageTemplate = template_DueDate_InitialSet;
            localizationParameter = BackingStoreActivity.localizationParameterDatePlaceHolder;
            actionName = com.lorvotor.controls.EMGoogleAnalyticsConstants.actionAdded;
        } else
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksDueDateChangedWithDate;
            messageTemplate = template_DueDate_Set;
            localizationParameter = BackingStoreActivity.localizationParameterDatePlaceHolder;
        }

        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(
                                                                                                                actionName,
                                                                                                                com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskDueDate,
                                                                                                                localizationMessageKey,
                                                                                                                localizationParameter,
                                                                                                                (String)null);
        // Uses the same item id as start date changes; only the DueDate template keys separate the
        // two.
        activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskStartOrDueDateUpdatedItemId;
        activity.notificationTemplateKey = messageTemplate;
        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, task.getName());
        activity.noficationTemplateMessageParameters.add(NEW_DUE_DATE, com.lorvotor.controls.EMNotificationManager.encodeDateForEmailParameter(newDate));
        activity.noficationTemplateMessageParameters.add(OLD_DUE_DATE, com.lorvotor.controls.EMNotificationManager.encodeDateForEmailParameter(oldDate));
        if (isDateBeingCleared)
        {
            activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_DueDateRemoved;
        } else
        {
            activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_DueDateChanged;
        }

        return activity;
    }

    /**
     * Builds one combined activity for both dates from date strings that are already formatted,
     * with no null case and no old values. Its template key starts with neither date prefix, so
     * canCompact never treats it as part of a pair.
     */
    public static com.lorvotor.controls.BackingStoreActivity createStartAndDueDateChange(com.lorvotor.controls.EMTask task, String startDate, String dueDate)
    {
        // This overload takes no action name; the start and due date strings follow the message
        // key.
        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(
                                                                                                                com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskStartAndDueDate,
                                                                                                                com.lorvotor.controls.EMLocalizationKeys.activityTasksStartAndDueDateSet,
                                                                                                                startDate,
                                                                                                                dueDate);

        activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskStartOrDueDateUpdatedItemId;
        activity.notificationTemplateKey = template_StartAndDueDate_Set;
        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, task.getName());
        activity.noficationTemplateMessageParameters.add(NEW_START_DATE, startDate);
        activity.noficationTemplateMessageParameters.add(NEW_DUE_DATE, dueDate);
        // Uses the DatesChanged summary, which is separate from the single-date changed and
        // removed summaries.
        activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_DatesChanged;

        return activity;
    }

    public static com.lorvotor.controls.BackingStoreActivity createStateChange(com.lorvotor.controls.EMTask task, String oldValue, String newValue)
    {
        String localizationMessageKey = null;
        String localizationMessageKeyWhenYouAreTheOwner = null;

        if (task.isNewTask && (com.lorvotor.controls.CPStringUtility.isNullOrEmpty(newValue) || com.lorvotor.controls.CPStringUtility.areStringsEqual(newValue, EMTask.eMTaskStateToDo)))
        {
            // there is no meaningful activity for a new task being created with a ToDo state or None.
            return null;
        }

        // Null is checked first so that the equals calls below never run on a null value.
        if (newValue == null || newValue.equals(EMTask.eMTaskStateToDo))
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateChangedToDo;
        } else if (newValue.equals(EMTask.eMTaskStateInProgress))
        {
            // For example, InProgress on a task assigned to me uses
            // activityTaskStateOwnerChangedInProgress; otherwise it uses the plain InProgress key.
            if (task.getIsAssignedToMe())
            {
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateOwnerChangedInProgress;
            } else
            {
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateChangedInProgress;
            }
        } else if (newValue.equals(EMTask.eMTaskStateInReview))
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateChangedInReview;
        } else if (newValue.equals(EMTask.eMTaskStateBlocked))
        {
            if (task.getIsAssignedToMe())
            {
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateOwnerChangedBlocked;
                localizationMessageKeyWhenYouAreTheOwner = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateYouOwnerChangedBlocked;
            } else
            {
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateChangedBlocked;
            }
        } else if (newValue.equals(EMTask.eMTaskStateCompleted))
        {
            if (task.getIsAssignedToMe())
            {
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateOwnerChangedCompleted;
            } else
            {
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskStateChangedCompleted;
            }
        }

        // The analytics label is labelTaskState joined directly to the title of the new state, for
        // instance labelTaskState followed by the InReview title.
        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskState + com.lorvotor.controls.EMTask.titleForState(
                                                                                                                                                                                                      newValue),
                localizationMessageKey,
                (String)null);

        activity.youSpecificLocalizationKey = localizationMessageKeyWhenYouAreTheOwner;
        // State changes use their own item id and always the BySomeoneElse template, whatever the
        // new state is.
        activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskStateUpdatedItemId;
        activity.notificationTemplateKey = template_StateChanged_BySomeoneElse;
        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, task.getName());
        // The old state is used only here, for the notification text; it plays no part in choosing
        // keys.
        activity.noficationTemplateMessageParameters.add(OLD_STATE, com.lorvotor.controls.EMTask.titleForState(oldValue));
        activity.noficationTemplateMessageParameters.add(NEW_STATE, com.lorvotor.controls.EMTask.titleForState(newValue));
        activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_StateChanged;
        // Appended after construction, so it follows whatever the constructor put in
        // localizationParams. The prefix and the state key are joined with no separator.
        String stateLocalizationKey = com.lorvotor.controls.EMTask.localizationKeyForState(newValue);
        activity.localizationParams.add(BackingStoreActivity.localizationParameterLocKeyPrefix + stateLocalizationKey);

        return activity;
    }

    /**
     * Has the same shape as createStateChange, but the message key comes from
     * activityLocKeyForPriority and there is no owner-specific wording. For a new task, a null,
     * empty or None new priority yields null.
     */
    public static com.lorvotor.controls.BackingStoreActivity createPriorityChange(com.lorvotor.controls.EMTask task, String oldValue, String newValue)
    {
        if (task.isNewTask && (com.lorvotor.controls.CPStringUtility.isNullOrEmpty(newValue) || com.lorvotor.controls.CPStringUtility.areStringsEqual(newValue, EMTask.eMTaskPriorityNone)))
        {
            // there is no meaningful activity for a new task being created with None as its priority.
            return null;
        }

        // Null when newValue is non-null and matches none of the four priority constants.
        String localizationMessageKey = activityLocKeyForPriority(newValue);
        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskPriority,
                localizationMessageKey,
                (String)null);

        // Priority changes have their own item id and a single template, whatever the new priority
        // is.
        activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskPriorityUpdatedItemId;
        activity.notificationTemplateKey = template_PriorityChanged;
        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, task.getName());
        activity.noficationTemplateMessageParameters.add(OLD_PRIORITY, com.lorvotor.controls.EMTask.titleForPriority(oldValue));
        activity.noficationTemplateMessageParameters.add(NEW_PRIORITY, com.lorvotor.controls.EMTask.titleForPriority(newValue));
        activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_PriorityChanged;
        String priorityLocalizationKey = com.lorvotor.controls.EMTask.localizationKeyForPriority(newValue);
        activity.localizationParams.add(BackingStoreActivity.localizationParameterLocKeyPrefix + priorityLocalizationKey);

        return activity;
    }

    /**
     * Maps a priority value to its activity message key. Null and None both give the cleared key,
     * High, Medium and Low each give their own key, and any other value gives null.
     */
    private static String activityLocKeyForPriority(String value)
    {
        String retLoc = null;

        if (value == null || value.equals(EMTask.eMTaskPriorityNone))
        {
            retLoc = com.lorvotor.controls.EMLocalizationKeys.activityTaskPriorityCleared;
        } else if (value.equals(EMTask.eMTaskPriorityHigh))
        {
            retLoc = com.lorvotor.controls.EMLocalizationKeys.activityTaskPriorityChangedHigh;
        } else if (value.equals(EMTask.eMTaskPriorityMedium))
        {
            retLoc = com.lorvotor.controls.EMLocalizationKeys.activityTaskPriorityChangedMedium;
        } else if (value.equals(EMTask.eMTaskPriorityLow))
        {
            retLoc = com.lorvotor.controls.EMLocalizationKeys.activityTaskPriorityChangedLow;
        }

        return retLoc;
    }

    /**
     * Chooses the analytics name, message key and template from isAdded and the attachment type.
     * The type is a URL card, an image card, or anything else, which is treated as a file. For
     * example, adding an image card gives labelTaskAttachmentAdded + ": " + labelImage and
     * activityTasksAttachmentImageAdded.
     */
    public static com.lorvotor.controls.BackingStoreActivity createAttachmentChange(com.lorvotor.controls.EMTask task, com.lorvotor.controls.EMDataCard attachment, boolean isAdded)
    {
        String linkName = attachment.getName();
        String linkNameDisplay = null;

        // A null or empty name shows localized unavailable text; otherwise the name is wrapped in
        // single quotes, so plan.pdf becomes 'plan.pdf'. The same display string feeds both the
        // activity parameter and FILE_NAME.
        if (com.lorvotor.controls.CPStringUtility.isNullOrEmpty(linkName))
        {
            linkNameDisplay = com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.attachmentNameUnavailable);
        } else
        {
            linkNameDisplay = "'" + linkName + "'";
        }

        String gaName;
        String localizationMessageKey;
        String notificationTemplateKey;

        if (isAdded)
        {
            gaName = com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskAttachmentAdded + ": ";

            // equals is called on getType(), so the attachment's type must not be null. Any type
            // other than a URL or image card counts as a file.
            if (attachment.getType().equals(com.lorvotor.controls.EMUrlCard.typeName))
            {
                gaName += com.lorvotor.controls.EMGoogleAnalyticsConstants.labelLink;
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksAttachmentUrlAdded;
            } else if (attachment.getType().equals(com.lorvotor.controls.EMImageCard.typeName))
            {
                gaName += com.lorvotor.controls.EMGoogleAnalyticsConstants.labelImage;
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksAttachmentImageAdded;
            } else
            {
                gaName += com.lorvotor.controls.EMGoogleAnalyticsConstants.labelFile;
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksAttachmentFileAdded;
            }
            notificationTemplateKey = template_Attachment_Added;
        } else
        {
            // Removal repeats the add branch's type checks, using the Removed message keys and
            // template.
            gaName = com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskAttachmentRemoved + ": ";

            if (attachment.getType().equals(com.lorvotor.controls.EMUrlCard.typeName))
            {
                gaName += com.lorvotor.controls.EMGoogleAnalyticsConstants.labelLink;
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksAttachmentUrlRemoved;
            } else if (attachment.getType().equals(com.lorvotor.controls.EMImageCard.typeName))
            {
                gaName += com.lorvotor.controls.EMGoogleAnalyticsConstants.labelImage;
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksAttachmentImageRemoved;
            } else
            {
                gaName += com.lorvotor.controls.EMGoogleAnalyticsConstants.labelFile;
                localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTasksAttachmentFileRemoved;
            }
            notificationTemplateKey = template_Attachment_Removed;
        }

        // The three-argument overload receives the analytics name, the message key and the quoted
        // or unavailable name as its parameter.
        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(gaName, localizationMessageKey, linkNameDisplay);
        activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskAttachmentsUpdatedItemId;
        activity.notificationTemplateKey = notificationTemplateKey;
        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, task.getName());
        activity.noficationTemplateMessageParameters.add(FILE_NAME, linkNameDisplay);

        if (isAdded)
        {
            activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_AttachmentAdded;
        } else
        {
            activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_AttachmentRemoved;
        }

        return activity;
    }

    /**
     * Puts newTitle both in the activity parameter and under ITEM_NAME, and oldTitle under
     * OLD_TITLE. There is no null case, even when the titles are equal.
     */
    public static com.lorvotor.controls.BackingStoreActivity createNameChange(com.lorvotor.controls.EMTask task, String oldTitle, String newTitle)
    {
        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(
                                                                                                                com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTitleChanged,
                                                                                                                com.lorvotor.controls.EMLocalizationKeys.activityTaskTitleChanged,
                                                                                                                newTitle);

        activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskTitleUpdatedItemId;
        activity.notificationTemplateKey = template_Title_Changed;
        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, newTitle);
        activity.noficationTemplateMessageParameters.add(OLD_TITLE, oldTitle);
        activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_TitleChanged;

        return activity;
    }

    /**
     * Chooses among three cases by emptiness, where null and empty count the same. An empty new
     * description gives the cleared key with no parameter and no action. An empty old description
     * gives the set-with-value key, newDesc as the parameter and actionAdded. When both are
     * present it gives the updated key with newDesc. A new task with an empty description returns
     * null before any of this.
     */
    public static com.lorvotor.controls.BackingStoreActivity createDescriptionChange(com.lorvotor.controls.EMTask task, String oldDesc, String newDesc)
    {
        if (task.isNewTask && com.lorvotor.controls.CPStringUtility.isNullOrEmpty(newDesc))
        {
            // there is no meaningful activity for a new task being created with no description
            return null;
        }

        String actionName = null;
        String descriptionParameter = null;
        String localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskDescriptionCleared;

        // Empty and null are treated alike, so an old description of "" counts as unset.
        boolean newDescHidden = com.lorvotor.controls.CPStringUtility.isNullOrEmpty(newDesc);
        boolean oldDescHidden = com.lorvotor.controls.CPStringUtility.isNullOrEmpty(oldDesc);

        if (newDescHidden)
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskDescriptionCleared;
        } else if (oldDescHidden)
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityDescriptionSetWithValue;
            descriptionParameter = newDesc;
            actionName = com.lorvotor.controls.EMGoogleAnalyticsConstants.actionAdded;
        } else
        {
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityDescriptionUpdated;
            descriptionParameter = newDesc;
        }

        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(
                                                                                                                actionName,
                                                                                                                com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskDescription,
                                                                                                                localizationMessageKey,
                                                                                                                descriptionParameter,
                                                                                                                (String)null);

        activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskDescriptionUpdatedItemId;
        activity.notificationTemplateKey = template_DescriptionChanged;
        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, task.getName());

        // Only the notification text is truncated, with a limit of 64; the activity parameter
        // above keeps the full newDesc.
        String truncatedDesc = com.lorvotor.controls.CPStringUtility.truncate(newDesc, 64, true, false);
        activity.noficationTemplateMessageParameters.add(NEW_DESCRIPTION, truncatedDesc);
        String summary = com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_DescriptionChanged);
        summary = com.lorvotor.controls.NativeStringUtility.replace(summary, "%1", getCurrentUserFirstName());
        activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_DescriptionChanged;

        return activity;
    }

    /**
     * Builds an assign or unassign activity for one member. member may be null, which leaves the
     * ID and name null and keeps the generic assigned or unassigned keys. isCardBeingAddedToTask
     * decides whether a notification template is set at all.
     */
    public static com.lorvotor.controls.BackingStoreActivity createAssigneeChange(com.lorvotor.controls.EMTask task, com.lorvotor.controls.EMMember member, boolean isCardBeingAddedToTask, boolean isRemove)
    {
        String memberID = null;
        String memberName = null;
        String gaLabel = null;
        String localizationMessageKey = null;
        String localizationMessageKeyOverrideForYou = null;

        // memberID and memberName are read before the checks below, so memberName stays the plain
        // name unless the other-member branch replaces it.
        if (member != null)
        {
            memberID = member.getIdentifier();
            memberName = member.getName();
        }

        if (isRemove)
        {
            gaLabel = com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskUnassigned;
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskUnassigned;
        } else
        {
            gaLabel = com.lorvotor.controls.EMGoogleAnalyticsConstants.labelTaskAssigned;
            localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskAssignedTo;
        }

        // A member and a non-null identifier are both required before the self or member-prefix
        // handling. A member with a null identifier keeps getName() as the parameter.
        if (member != null && member.getIdentifier() != null)
        {
            if (member.getIsMe())
            {
                // The member is the current signed-in user
                if (isRemove)
                {
                    localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskUnassignedSelf;
                    localizationMessageKeyOverrideForYou = com.lorvotor.controls.EMLocalizationKeys.activityTaskUnassignedYourSelf;
                } else
                {
                    localizationMessageKey = com.lorvotor.controls.EMLocalizationKeys.activityTaskAssignedSelf;
                    localizationMessageKeyOverrideForYou = com.lorvotor.controls.EMLocalizationKeys.activityTaskAssignedYourSelf;
                }
            } else
            {
                // For another member, the display name is replaced by
                // localizationParameterMemberPrefix joined to the identifier; for identifier m42
                // the parameter becomes the prefix followed by m42.
                memberName = BackingStoreActivity.localizationParameterMemberPrefix + member.getIdentifier();
            }
        }

        // actionAdded is passed for unassign as well. In this overload memberID sits between the
        // label and the message key.
        com.lorvotor.controls.BackingStoreActivity activity = new com.lorvotor.controls.BackingStoreActivity(
                                                                                                                com.lorvotor.controls.EMGoogleAnalyticsConstants.actionAdded,
                                                                                                                gaLabel,
                                                                                                                memberID,
                                                                                                                localizationMessageKey,
                                                                                                                memberName,
                                                                                                                null);

        // Unassign and assign use separate item ids regardless of isCardBeingAddedToTask.
        if (isRemove)
        {
            activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskUnassignedItemId;
        } else
        {
            activity.notificationItemID = com.lorvotor.controls.EMNotificationManager.taskAssignedItemId;
        }

        // Without isCardBeingAddedToTask the template key is null, so the activity has parameters
        // but no template. canCompact returns false for such a key, and
        // taskPropertyNameFromTemplateKey must not be given it because it calls equals on its
        // argument.
        if (isCardBeingAddedToTask)
        {
            if (isRemove)
            {
                activity.notificationTemplateKey = template_TaskUnassigned;
            } else
            {
                activity.notificationTemplateKey = template_TaskAssigned;
            }
        } else
        {
            activity.notificationTemplateKey = null;
        }

        activity.noficationTemplateMessageParameters = new com.lorvotor.controls.CPJSONObject();
        activity.noficationTemplateMessageParameters.add(FROM_NAME, getCurrentUserName());
        activity.noficationTemplateMessageParameters.add(ITEM_NAME, task.getName());
        // Null unless the member is the current user, in which case it holds the yourself variant
        // of the key.
        activity.youSpecificLocalizationKey = localizationMessageKeyOverrideForYou;

        if (isRemove)
        {
            activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_Unassigned;
        } else
        {
            activity.summaryLocalizationKey = com.lorvotor.controls.EMLocalizationKeys.notificationSummary_Task_Assigned;
        }

        return activity;
    }

    /**
     * Maps a template key to a localized property name. Both attachment keys map to attachments,
     * each of the three due date keys to dueDate, each of the three start date keys to startDate,
     * and title, description, priority, state and both assignee keys to their own names.
     * templateKey must be non-null because equals is called on it. A key outside this list, such
     * as template_StartAndDueDate_Set, leaves ret null, and that null is passed to localize.
     */
    public static String taskPropertyNameFromTemplateKey(String templateKey)
    {
        String ret = null;

        if (templateKey.equals(template_Attachment_Added) || templateKey.equals(template_Attachment_Removed))
        {
            ret = EMLocalizationKeys.attachments;
        } else if (templateKey.equals(template_DescriptionChanged))
        {
            ret = EMLocalizationKeys.description;
        } else if (templateKey.equals(template_Title_Changed))
        {
            ret = EMLocalizationKeys.title;
        } else if (templateKey.equals(template_DueDate_Cleared) || templateKey.equals(template_DueDate_InitialSet) || templateKey.equals(template_DueDate_Set))
        {
            ret = EMLocalizationKeys.dueDate;
        } else if (templateKey.equals(template_StartDate_Cleared) || templateKey.equals(template_StartDate_InitialSet) || templateKey.equals(template_StartDate_Set))
        {
            ret = EMLocalizationKeys.startDate;
        } else if (templateKey.equals(template_PriorityChanged))
        {
            ret = EMLocalizationKeys.priority;
        } else if (templateKey.equals(template_StateChanged_BySomeoneElse))
        {
            ret = EMLocalizationKeys.state;
        } else if (templateKey.equals(template_TaskAssigned) || templateKey.equals(template_TaskUnassigned))
        {
            ret = EMLocalizationKeys.assignee;
        }

        return com.lorvotor.controls.NativeEMLocalizeUtil.localize(ret);
    }

    /**
     * Both name getters delegate to EMNotificationGrouping; the create methods read the name each
     * time they build an activity.
     */
    public static String getCurrentUserName()
    {
        return EMNotificationGrouping.getCurrentUserName();
    }

    public static String getCurrentUserFirstName()
    {
        return EMNotificationGrouping.getCurrentUserFirstName();
    }

    /**
     * Null or empty keys return false before startsWith is called. Otherwise a key counts as a
     * start date key when it begins with template_StartDate_Prefix, as all three StartDate keys
     * do.
     */
    private static boolean isTemplateKeyForStartDate(String templateKey)
    {
        if (CPStringUtility.isNullOrEmpty(templateKey))
        {
            return false;
        }

        return NativeStringUtility.startsWith(templateKey, template_StartDate_Prefix);
    }

    /**
     * Applies the same test against template_DueDate_Prefix, which all three DueDate keys share.
     */
    private static boolean isTemplateKeyForDueDate(String templateKey)
    {
        if (CPStringUtility.isNullOrEmpty(templateKey))
        {
            return false;
        }

        return NativeStringUtility.startsWith(templateKey, template_DueDate_Prefix);
    }

    /**
     * Prefixes shared by the three start date and the three due date template keys;
     * [StartAndDueDate_Set] begins with neither.
     */
    public static String template_StartDate_Prefix = "[StartDate_";
    public static String template_DueDate_Prefix = "[DueDate_";

    /**
     * Returns true only when one key is a start date key and the other a due date key, in either
     * order. For example, [StartDate_Set] with [DueDate_Cleared] gives true, two start date keys
     * give false, and a null key gives false.
     */
    public static boolean canCompact(String templateKey1, String templateKey2)
    {
        if (templateKey1 == null || templateKey2 == null)
        {
            return false;
        }

        boolean isTemplateKeyForStartDate1 = isTemplateKeyForStartDate(templateKey1);
        // A key already found to be a start date key is not tested for a due date, so each key
        // falls into at most one of the two groups.
        boolean isTemplateKeyForDueDate1 = isTemplateKeyForStartDate1 ? false : isTemplateKeyForDueDate(templateKey1);
        boolean isTemplateKeyForStartDate2 = isTemplateKeyForStartDate(templateKey2);
        boolean isTemplateKeyForDueDate2 = isTemplateKeyForStartDate2 ? false : isTemplateKeyForDueDate(templateKey2);

        return isTemplateKeyForStartDate1 && isTemplateKeyForDueDate2 || isTemplateKeyForStartDate2 && isTemplateKeyForDueDate1;
    }
}
