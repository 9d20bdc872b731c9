/*
 * Keeps the dashboards analytics category inside the user's scorecard. resolveFromUserState
 * returns the category object already registered under the category key. If there is none, it
 * creates and registers one so later calls get the same object, and it returns null when no
 * scorecard exists. Analytics actions go to the base class first, and only an attached-dashboard
 * action it does not handle sets a stored boolean flag.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPDashboardsScorecard extends EMScorecardCategoryBase
{
    public static String categoryType()
    {
        return EMGoogleAnalyticsConstants.categoryDashboards;
    }

    public RPDashboardsScorecard()
    {
        
    }
    public RPDashboardsScorecard(CPJSONObject json)
    {
        super(json);
    }

    /**
     * These factories let the base class rebuild this type, either from stored JSON or empty with
     * a given identifier.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
        return new RPDashboardsScorecard(jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        RPDashboardsScorecard result = new RPDashboardsScorecard();
        result.setIdentifier(identifier);
        return result;
    }

    public static RPDashboardsScorecard resolveFromUserState()
    {
        EMScorecard scorecard = EMScorecard.resolveScorecard();
        if (scorecard != null)
        {
            RPDashboardsScorecard result = (RPDashboardsScorecard)scorecard.resolveChildTrackingObject(RPDashboardsScorecard.categoryType());
            if (result == null)
            {
                result = new RPDashboardsScorecard();
                scorecard.registerCategory(RPDashboardsScorecard.categoryType(), result);
            }
            return result;
        }
        return null;
    }

    /**
     * contextId is ignored, so every context gets the same category object.
     */
    public static RPDashboardsScorecard resolveFromUserState(String contextId) { return resolveFromUserState(); }


    // ANALYTICS
    @Override
    protected ArrayList getGoogleAnalyticsActions()
    {
        ArrayList result = new ArrayList();
        result.add(EMGoogleAnalyticsConstants.actionAttachedDashboard);

        return result;
    }
    @Override
    public boolean handleGoogleAnalyticsEvent(String action)
    {
        boolean result = super.handleGoogleAnalyticsEvent(action);
        if (result)
        {
            return result;
        }

        if (CPStringUtility.areStringsEqual(action, EMGoogleAnalyticsConstants.actionAttachedDashboard))
        {
            this.setHasAttached(true);
            result = true;
        }
        return result;
    }
    /**
     * The flag is stored under this short key through updateBoolValue and read back with
     * resolveBoolForKey.
     */
    private static String hasAttached_Key = "ha";
    public boolean setHasAttached(boolean value)
    {
        this.updateBoolValue(hasAttached_Key, value);
        return value;
    }
    public boolean getHasAttached()
    {
        return this.resolveBoolForKey(hasAttached_Key);
    }

}
