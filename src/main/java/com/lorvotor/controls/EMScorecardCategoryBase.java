/*
 * Tracks per-user scorecard flags for a category: copy, copy-link and move activity,
 * onboarding-shown markers and integer counters, all through the inherited bool and int accessors.
 * Onboarding keys are mapped to scorecard property names by
 * registerScorecardPropertyForOnboardingKey, and the onboarding methods read through that map.
 * Analytics action names are matched against a lazily built set of the three built-in actions plus
 * the subclass's getGoogleAnalyticsActions list, and handleGoogleAnalyticsEvent turns the built-in
 * ones into flag writes. performUpdate pushes state for the current user file's identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMScorecardCategoryBase extends ActivityTrackingBackingStore
{
    public static String hasCopiedItemKey = "hci";
    public static String hasCopiedLinkKey = "hcl";
    public static String hasMovedItemKey = "hmi";

    private HashMap _propertyLookup;

    /**
     * Only the keys matter, as every value is an empty string; it stays null until
     * shouldHandleGoogleAnalyticsEvent first builds it.
     */
    protected HashMap _registeredActions;

    public EMScorecardCategoryBase()
    {
        setup();
    }

    public EMScorecardCategoryBase(CPJSONObject json)
    {
        super(json);
        setup();
    }

    /**
     * Both constructors call this, so an override must call super.setup() or _propertyLookup stays
     * null and every onboarding lookup throws.
     */
    protected void setup()
    {
        _propertyLookup = new HashMap();
    }

    @Override
    protected void performUpdate() {
        String userName = EMUserFileManager.getUserFile().getIdentifier();
        EMUserFileManager.manager().updateUserState(userName);
    }

    /**
     * Returns the info only when the key was not shown yet, the subclass built one, and its
     * relativeView exists and is visible. With the base createOnboardingInfo this is always null.
     * It does not mark the key as shown; markOnboardingAsShown does that.
     */
    public EMOnBoardingInfo resolveOnboardingInfo(String key) {
        if (!didShowOnboarding(key)) {
            EMOnBoardingInfo info = createOnboardingInfo(key);
            if (info != null && info.relativeView != null && !info.relativeView.getIsHidden()) {
                return info;
            }
        }

        return null;
    }


    public void checkOnboardingForProvider(String key)
    {
    }

    public EMOnBoardingInfo createOnboardingInfo(String key)
    {
        return null;
    }

    public boolean didShowOnboarding(String key) {

        String k = (String)_propertyLookup.get(key);
        return resolveBoolForKey(k);
    }

    public void markOnboardingAsShown(String key) {
        String k = (String)_propertyLookup.get(key);

        updateBoolValue(k, true);
    }

    public boolean supportsOnboarding(String key)
    {
        return NativeDictionaryUtility.containsKey(_propertyLookup, key);
    }

    /**
     * Takes the scorecard property name itself, not an onboarding key, unlike the other onboarding
     * methods.
     */
    public void resetOnboardingProperty(String property)
    {
        updateBoolValue(property, false);
    }

    /**
     * The first argument is the scorecard property and the second is the onboarding key used for
     * lookup; registering an onboarding key again replaces its earlier property.
     */
    public void registerScorecardPropertyForOnboardingKey(String key, String onboardingKey) {
        _propertyLookup.put(onboardingKey, key);
    }

    public boolean setHasCopiedItem(boolean value)
    {
        updateBoolValue(hasCopiedItemKey, value);

        return value;
    }

    public boolean getHasCopiedItem()
    {
        return resolveBoolForKey(hasCopiedItemKey);
    }

    /**
     * A copied link also counts as a copied item: hasCopiedItem is set true even when value is
     * false.
     */
    public boolean setHasCopiedLink(boolean value)
    {
        setHasCopiedItem(true);

        updateBoolValue(hasCopiedLinkKey, value);

        return value;
    }

    public boolean getHasCopiedLink() {
        return resolveBoolForKey(hasCopiedLinkKey);
    }

    public boolean setHasMovedItem(boolean value) {

        updateBoolValue(hasMovedItemKey, value);

        return value;
    }

    public boolean getHasMovedItem() {
        return resolveBoolForKey(hasMovedItemKey);
    }

    /**
     * Reads, adds one and writes back, so a stored 2 becomes 3, which is also returned.
     */
    protected int incrementIntegerProperty(String propertyName)
    {
        int i = resolveIntegerForKey(propertyName);

        i++;

        updateIntValue(propertyName, i);

        return i;
    }

    @Override
    protected boolean getSupportsUpdates()
    {
        return true;
    }

    /**
     * Built only once, so later changes to the subclass list are not seen. The containsKey check
     * skips subclass actions that repeat the built-in ones, and a null list adds nothing.
     */
    private void ensureRegisteredActions()
    {
        if (_registeredActions == null)
        {
            _registeredActions = new HashMap();

            _registeredActions.put(EMGoogleAnalyticsConstants.actionCopied, "");
            _registeredActions.put(EMGoogleAnalyticsConstants.actionCopyLink, "");
            _registeredActions.put(EMGoogleAnalyticsConstants.actionMoved, "");

            ArrayList actions = getGoogleAnalyticsActions();

            if (actions != null)
            {
                for  (int i = 0; i < actions.size(); i++)
                {
                    String action = (String)actions.get(i);

                    if (!NativeDictionaryUtility.containsKey(_registeredActions, action))
                    {
                        _registeredActions.put(action, "");
                    }
                }
            }
        }
    }

    protected abstract ArrayList getGoogleAnalyticsActions();

    public boolean shouldHandleGoogleAnalyticsEvent(String eventKey)
    {
        ensureRegisteredActions();

        return NativeDictionaryUtility.containsKey(_registeredActions, eventKey);
    }

    /**
     * Only the three built-in actions change state; any other name, including extra actions a
     * subclass registered, returns false.
     */
    public boolean handleGoogleAnalyticsEvent(String actionName)
    {
        boolean eventHandled = true;

        if (CPStringUtility.areStringsEqual(actionName, EMGoogleAnalyticsConstants.actionMoved))
        {
            setHasMovedItem(true);
        }
        else if (CPStringUtility.areStringsEqual(actionName, EMGoogleAnalyticsConstants.actionCopied))
        {
            setHasCopiedItem(true);
        }
        else if (CPStringUtility.areStringsEqual(actionName, EMGoogleAnalyticsConstants.actionCopyLink))
        {
            setHasCopiedLink(true);
        }
        else
        {
            eventHandled = false;
        }

        return eventHandled;
    }
}
