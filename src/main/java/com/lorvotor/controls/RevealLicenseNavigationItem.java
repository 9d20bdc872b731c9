/*
 * Handles the navigation step that refreshes the license. It consumes its path segment, listens
 * for subscription changes and forces a remote license reload. When an update arrives, it closes
 * the top popup and stops listening. It then shows the expired view if no subscription exists or
 * the current one has expired.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealLicenseNavigationItem extends EMNonVisualNavigationItem implements EMSubscriptionManagerDelegate
{
    String _licenseListener;

    @Override
    protected void performAction(ArrayList navigationArr, String navString)
    {
        navigationArr.remove(0);
        // The returned key is kept so subscriptionUpdated can unregister this same listener.
        _licenseListener = EMPaywallManager.registerSubscriptionListener(true /* userinitiated */, false /* allowUnthemed */, this);

        EMLicenseManager.reloadLicenseFile(/* $remote */true, /* $reset */false, /* $forceInstantActive */true);

    }

    public void subscriptionUpdated()
    {
        CPPopupManager.closeTopMostPopup(false /* animated */);
        EMPaywallManager.unregisterSubscriptionListener(_licenseListener);

        if (!EMPaywallManager.hasSubscription() || EMPaywallManager.getSubscription().isExpired())
            new EMSubscriptionExpiredView().show();
    }

    public String getNavigationPath()
    {
        return "RefreshSubscription";
    }
}
