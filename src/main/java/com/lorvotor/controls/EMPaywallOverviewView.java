/*
 * Paywall popup for overviews: it supplies localized overview texts, the overviews_paywall guide
 * and a help link, and offers static helpers that open the popup or test the lock.
 */
package com.lorvotor.controls;

public class EMPaywallOverviewView extends EMPaywallFeatureViewBase {
    public static String show(String contextId) {
        EMPaywallOverviewView view = new EMPaywallOverviewView(contextId);
        return view.show();
    }

    public static boolean isPaywalled(String contextId) {
        // Checks the overviewsV2PaywallUnlocked feature, while getPaywallFeatureKey, which drives
        // the automatic close, uses supportsOverviews.
        return !EMFeaturesUtility.manager(contextId).hasFeature(EMFeaturesUtility.overviewsV2PaywallUnlocked);
    }

    public EMPaywallOverviewView(String contextId) {
        super(contextId);
    }

    @Override
    protected String getPaywallFeatureKey() {
        return EMFeaturesUtility.supportsOverviews;
    }

    @Override
    protected String getTitle() {
       return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeOverviewsTitle);
    }

    @Override
    protected String getSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeOverviewsSubtitle);
    }

    @Override
    protected String getGuideId() {
        return "overviews_paywall";
    }

    @Override
    protected PointExecutionBlock getSecondaryButtonAction() {
        // Builds a new block on each call; tapping the secondary button opens the overviews help
        // page.
        return new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(getContextId(), EMHelpManager.overviews));
            }
        };
    }
}
