/*
 * Paywall popup for time tracking custom fields, with the time_tracking guide and a link to the
 * time tracking help page.
 */
package com.lorvotor.controls;

public class EMPaywallTimeTrackingView extends EMPaywallFeatureViewBase {
    public EMPaywallTimeTrackingView(String contextId) {
        super(contextId);
    }

    @Override
    protected String getPaywallFeatureKey() {
        // The base class closes the open popup on a user-file update once this feature key is
        // present.
        return EMFeaturesUtility.timeTrackingCustomFieldPaywallUnlocked;
    }

    @Override
    protected String getTitle() {
       return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTrackingLockedTitle);
    }

    @Override
    protected String getSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTrackingLockedDescription);
    }

    @Override
    protected String getGuideId() {
        return "time_tracking";
    }

    @Override
    protected PointExecutionBlock getSecondaryButtonAction() {
        return new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(getContextId(), EMHelpManager.timeTracking));
            }
        };
    }
}
