/*
 * Records two per-user discussion milestones as boolean flags inside the current scorecard. The
 * flags are set from analytics action events. resolveFromUserState finds this category under the
 * current scorecard, creating and registering it on first use. handleGoogleAnalyticsEvent gives
 * the base class the first chance at each action, and reset clears both flags.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDiscussionsScorecard extends EMScorecardCategoryBase {
    /**
     * Short keys under which the two flags are stored in the backing dictionary.
     */
    private static String hasCreatedTask_Key = "hct";
    private static String hasManuallyFollowed_Key = "hmf";
    public static String categoryType = EMGoogleAnalyticsConstants.categoryDiscussions;

    public EMDiscussionsScorecard() {
    }

    public EMDiscussionsScorecard(CPJSONObject dict) {
        super(dict);
    }

    /**
     * Factory hooks that let the base class build instances of this subclass, either from a stored
     * dictionary or from an identifier.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dict) {
        return new EMDiscussionsScorecard(dict);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        EMDiscussionsScorecard obj = new EMDiscussionsScorecard();
        obj.setIdentifier(identifier);
        return obj;
    }

    /**
     * Returns null when there is no current scorecard. Otherwise the category is created and
     * registered once, so later calls return the same object.
     */
    public static EMDiscussionsScorecard resolveFromUserState() {
        EMScorecard current = EMScorecard.resolveScorecard();
        if (current != null) {
            EMDiscussionsScorecard subCategory = (EMDiscussionsScorecard) current.resolveChildTrackingObject(categoryType);
            if (subCategory == null) {
                subCategory = new EMDiscussionsScorecard();
                current.registerCategory(categoryType, subCategory);
            }
            return subCategory;
        }
        return null;
    }

    /**
     * The two analytics actions this category tracks.
     */
    @Override
    protected ArrayList getGoogleAnalyticsActions() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add(EMGoogleAnalyticsConstants.actionCreateTaskFromDiscussion);
        actions.add(EMGoogleAnalyticsConstants.actionManuallyFollowDiscussion);
        return actions;
    }

    @Override
    public boolean handleGoogleAnalyticsEvent(String action) {
        // When the base class does not handle the action, a matching flag is still set, but the
        // method returns false because the base result is passed through unchanged.
        boolean handled = super.handleGoogleAnalyticsEvent(action);
        if (handled) {
            return handled;
        }
        if (CPStringUtility.areStringsEqual(action, EMGoogleAnalyticsConstants.actionCreateTaskFromDiscussion)) {
            setHasCreatedTaskFromDiscussion(true);
        } else if (CPStringUtility.areStringsEqual(action, EMGoogleAnalyticsConstants.actionManuallyFollowDiscussion)) {
            setHasManuallyFollowed(true);
        }
        return handled;
    }

    /**
     * Returns the value passed in, not the stored value.
     */
    public boolean setHasManuallyFollowed(boolean f) {
        updateBoolValue(hasManuallyFollowed_Key, f);
        return f;
    }

    public boolean getHasManuallyFollowed() {
        return resolveBoolForKey(hasManuallyFollowed_Key);
    }

    public boolean setHasCreatedTaskFromDiscussion(boolean f) {
        updateBoolValue(hasCreatedTask_Key, f);
        return f;
    }

    public boolean getHasCreatedTaskFromDiscussion() {
        return resolveBoolForKey(hasCreatedTask_Key);
    }

    /**
     * Does nothing when there is no current scorecard.
     */
    public static void reset() {
        EMDiscussionsScorecard item = resolveFromUserState();
        if (item == null) {
            return;
        }
        item.setHasCreatedTaskFromDiscussion(false);
        item.setHasManuallyFollowed(false);
    }
}
