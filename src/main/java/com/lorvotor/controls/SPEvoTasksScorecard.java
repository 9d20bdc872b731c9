/*
 * Tracks one user's use of task features as a scorecard category, and decides which contextual
 * onboarding bubbles to show. setup pairs six stored flag keys with analytics action keys.
 * createOnboardingInfo turns an action key into a titled bubble, and reset clears the same six
 * flags. checkOnboardingForProvider drives the main flow: it totals row counts across a document
 * provider's groups and records them as high-water marks through logTaskCounts. It then tests
 * visit and row thresholds from EMGeneralScorecard and passes every bubble it collected to the
 * onboarding manager in one call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksScorecard extends EMScorecardCategoryBase
{
    /**
     * Short storage keys under which the values are read and written; changing a key string makes
     * values already stored under the old string unreachable through these accessors.
     */
    public static String hasChangedViewType_Key = "hcvt";

    public static String hasCreatedList_Key = "hcl";
    public static String hasCreatedSection_Key = "hcs";
    public static String hasOpenedFieldPicker_Key = "hofp";
    public static String hasOpenedGroupByPicker_Key = "hogbp";
    public static String hasSetDependency_Key = "hsd";

    /**
     * Long counters kept as high-water marks: logTaskCounts only ever raises them.
     */
    public static String maxTasksInGroup_Key = "mtig";
    public static String taskCount_Key = "tc";

    /**
     * Category name under which resolveFromUserState looks up, or registers, this category in the
     * user's scorecard.
     */
    public static String categoryType = EMGoogleAnalyticsConstants.categoryTasks;

    /**
     * Empty instance, used by resolveFromUserState and createNewBackingStoreObjectWithId when no
     * stored data exists yet.
     */
    public SPEvoTasksScorecard()
    {
    }

    /**
     * Wraps existing stored data; used by createNewBackingStoreObject.
     */
    public SPEvoTasksScorecard(CPJSONObject data)
    {
        super(data);
    }

    @Override
    protected void setup()
    {
        // The base setup runs first, then each flag key is paired with its action key. The six
        // pairs here match the six flags cleared by reset and the six titles chosen in
        // createOnboardingInfo.
        super.setup();

        registerScorecardPropertyForOnboardingKey(hasOpenedFieldPicker_Key, EMGoogleAnalyticsConstants.actionOpenFieldPicker);
        registerScorecardPropertyForOnboardingKey(hasOpenedGroupByPicker_Key, EMGoogleAnalyticsConstants.actionOpenGroupByPicker);
        
        registerScorecardPropertyForOnboardingKey(hasCreatedList_Key, EMGoogleAnalyticsConstants.actionCreateTaskList);
        registerScorecardPropertyForOnboardingKey(hasChangedViewType_Key, EMGoogleAnalyticsConstants.actionChangedViewType);
        registerScorecardPropertyForOnboardingKey(hasCreatedSection_Key, EMGoogleAnalyticsConstants.actionCreateTaskSection);
        registerScorecardPropertyForOnboardingKey(hasSetDependency_Key, EMGoogleAnalyticsConstants.actionSetTaskDependency);
    }

    /**
     * Builds an instance of this subclass from data, not a plain backing store, so the result
     * keeps this class's accessors.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
    {
        return new SPEvoTasksScorecard(data);
    }

    /**
     * Fresh empty instance that differs only in its identifier.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTasksScorecard s = new SPEvoTasksScorecard();
        s.setIdentifier(identifier);
        return s;
    }

    /**
     * Returns null when no user scorecard resolves. Otherwise it returns the child stored under
     * categoryType, or creates an empty one and registers it there first. The cast assumes that
     * whatever is stored under categoryType is of this class.
     */
    public static SPEvoTasksScorecard resolveFromUserState()
    {
        EMScorecard userScorecard = EMScorecard.resolveScorecard();
        if (userScorecard != null)
        {
            SPEvoTasksScorecard resolved = (SPEvoTasksScorecard)userScorecard.resolveChildTrackingObject(SPEvoTasksScorecard.categoryType);
            if (resolved == null)
            {
                resolved = new SPEvoTasksScorecard();
                userScorecard.registerCategory(SPEvoTasksScorecard.categoryType, resolved);
            }

            return resolved;
        }

        return null;
    }

    @Override
    public EMOnBoardingInfo createOnboardingInfo(String actionKey)
    {
        // The view comes from the onboarding manager's mapping for the key; only the title is
        // chosen here.
        CPViewBase view = EMOnBoardingManager.manager().onboardingViewForKey(actionKey);

        // A key that matches none of the branches leaves the title null, and an info object is
        // still built with it.
        String title = null;
        if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionOpenFieldPicker))
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingTaskFields);
        }
        else if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionOpenGroupByPicker))
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingTaskGroupBy);
        }
        else if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionCreateTaskSection))
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingTaskSections);
        }
        else if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionCreateTaskList))
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingTaskList);
        }
        else if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionSetTaskDependency))
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingTaskDependencies);
        }
        else if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionChangedViewType))
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingTaskViewType);
        }

        return EMOnBoardingManager.manager().createOnboardingInfo(view, null, title, actionKey);
    }

    @Override
    protected ArrayList getGoogleAnalyticsActions()
    {
        // Action keys this category reports through the base class. actionChangedViewType is not
        // listed here, although setup registers it.
        ArrayList events = new ArrayList();
        events.add(EMGoogleAnalyticsConstants.actionOpenFieldPicker);
        events.add(EMGoogleAnalyticsConstants.actionOpenGroupByPicker);
        events.add(EMGoogleAnalyticsConstants.actionCreateTaskSection);
        events.add(EMGoogleAnalyticsConstants.actionCreateTaskList);
        events.add(EMGoogleAnalyticsConstants.actionSetTaskDependency);

        return events;
    }

    public boolean handleGoogleAnalyticsEvent(String actionKey)
    {
        // The base class gets the first chance; if it handles the action, the result is returned
        // without marking anything.
        boolean handled = super.handleGoogleAnalyticsEvent(actionKey);
        if (handled)
        {
            return handled;
        }

        // Otherwise, an action this category supports onboarding for is marked as shown and
        // reported as handled; any other action returns false.
        boolean shouldShow = supportsOnboarding(actionKey);
        if (shouldShow)
        {
            // the event was handled, mark the onboarding key as shown
            markOnboardingAsShown(actionKey);
        }

        return shouldShow;
    }

    public boolean setHasChangedViewType(boolean set)
    {
        // Writes the flag and returns the argument unchanged, so the call can sit inside an
        // expression.
        updateBoolValue(hasChangedViewType_Key, set);
        return set;
    }
    public boolean getHasChangedViewType()
    {
        return resolveBoolForKey(hasChangedViewType_Key);
    }


    public long getMaxTasksInGroup()
    {
         return resolveLongForKey(maxTasksInGroup_Key);
    }

    public long getTaskCount()
    {
        return resolveLongForKey(taskCount_Key);
    }

    /**
     * Each value is only raised. Example: with a stored task count of 12, a call with 8 leaves 12
     * and a call with 20 stores 20. ensureBackup runs only ahead of an actual write.
     */
    public void logTaskCounts(long taskCount, long maxTasksInGroup)
    {
        if (taskCount > getTaskCount())
        {
            ensureBackup();
            updateLongValue(taskCount_Key, taskCount);
        }

        if (maxTasksInGroup > getMaxTasksInGroup())
        {
            ensureBackup();
            updateLongValue(maxTasksInGroup_Key, maxTasksInGroup);
        }
    }

    public void checkOnboardingForProvider(String linkedDocument)
    {
        // With the contextual-guides feature off, nothing is counted or shown.
        if (!EMFeaturesUtility.isFeatureEnabled(EMFeaturesUtility.contextualGuides)){
            return;
        }
        
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(linkedDocument);
        if (provider != null)
        {
            // Bubble infos are collected here so they all reach the onboarding manager in a single
            // call.
            ArrayList bubbles = new ArrayList();

            // count all rows in all groups
            ArrayList groupingOptions = provider.getGroupingInfo().getGroupByIds();
            if (groupingOptions != null)
            {
                // This general scorecard supplies the task-view visit count for the threshold
                // checks below; it is used without a null check.
                EMGeneralScorecard scorecard = EMGeneralScorecard.resolveFromUserState();
                long rowCount = 0;
                long maxRowCountInGroup = 0;
                // Example: groups holding 3, 7 and 2 rows give rowCount 12 and maxRowCountInGroup
                // 7.
                for (int i = 0; i < groupingOptions.size(); ++i)
                {
                    String groupId = (String)groupingOptions.get(i);
                    long thisGroupCount = provider.totalNumberOfRowsInGroup(groupId);
                    rowCount += thisGroupCount;

                    if (thisGroupCount > maxRowCountInGroup)
                    {
                        maxRowCountInGroup = thisGroupCount;
                    }
                }

                // if there are rows, record the counts
                if (rowCount > 0)
                {
                    logTaskCounts(rowCount, maxRowCountInGroup);
                }

                // The field-picker bubble needs both the visit threshold and the row threshold.
                // resolveOnboardingInfo may return null, and such results are skipped.
                if (scorecard.getTasksViewVisitedCount() >= EMGeneralScorecard.numberOfTaskVisitsToShowFieldsBubble && rowCount >= EMGeneralScorecard.numberOfTasksToShowFieldsBubble)
                {
                    EMOnBoardingInfo info = resolveOnboardingInfo(EMGoogleAnalyticsConstants.actionOpenFieldPicker);
                    if (info != null)
                    {
                        bubbles.add(info);
                    }
                }

                // The group-by bubble uses the same two-part test with its own thresholds.
                if (scorecard.getTasksViewVisitedCount() >= EMGeneralScorecard.numberOfTaskVisitsToShowGroupByBubble && rowCount >= EMGeneralScorecard.numberOfTasksToShowGroupByBubble)
                {
                    EMOnBoardingInfo info = resolveOnboardingInfo(EMGoogleAnalyticsConstants.actionOpenGroupByPicker);
                    if (info != null)
                    {
                        bubbles.add(info);
                    }
                }

                // The lists bubble depends on the row count alone.
                if (rowCount >= EMGeneralScorecard.numberOfTasksToShowListsBubble)
                {
                    EMOnBoardingInfo info = resolveOnboardingInfo(EMGoogleAnalyticsConstants.actionCreateTaskList);
                    if (info != null)
                    {
                        bubbles.add(info);
                    }
                }

                // The view-type bubble is offered only while the task view has been visited at
                // most once, so 0 or 1 visits, whatever the row count.
                if (scorecard.getTasksViewVisitedCount() <= 1)
                {
                    EMOnBoardingInfo info = resolveOnboardingInfo(EMGoogleAnalyticsConstants.actionChangedViewType);
                    if (info != null)
                    {
                        bubbles.add(info);
                    }
                }

                // Called even when no bubble qualified, which passes an empty list.
                EMOnBoardingManager.manager().showBubblesWithInfoList(bubbles);
            }
        }
    }

    /**
     * Does nothing when no user scorecard exists. Otherwise it clears the same six flags that
     * setup registers.
     */
    public static void reset()
    {
        SPEvoTasksScorecard s = resolveFromUserState();
        if (s == null)
        {
            return;
        }

        s.resetOnboardingProperty(hasCreatedList_Key);
        s.resetOnboardingProperty(hasCreatedSection_Key);
        s.resetOnboardingProperty(hasOpenedFieldPicker_Key);
        s.resetOnboardingProperty(hasOpenedGroupByPicker_Key);
        s.resetOnboardingProperty(hasSetDependency_Key);
        s.resetOnboardingProperty(hasChangedViewType_Key);
    }
}
