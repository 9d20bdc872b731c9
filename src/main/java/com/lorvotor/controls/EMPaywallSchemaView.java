/*
 * Paywall popup for schemas, with the task_types guide and a link to the task types help page;
 * show and isPaywalled let callers open it or test the lock.
 */
package com.lorvotor.controls;

public class EMPaywallSchemaView extends EMPaywallFeatureViewBase {
    public EMPaywallSchemaView(String contextId) {
        super(contextId);
    }

    public static String show(String contextId) {
        EMPaywallSchemaView view = new EMPaywallSchemaView(contextId);
        // Returns the popup id from the base show().
        return view.show();
    }

    public static boolean isPaywalled(String contextId) {
        // Uses the same supportsSchemas key as getPaywallFeatureKey, so this test and the base
        // class's automatic close agree.
        return !EMFeaturesUtility.manager(contextId).hasFeature(EMFeaturesUtility.supportsSchemas);
    }

    @Override
    protected String getPaywallFeatureKey() {
        return EMFeaturesUtility.supportsSchemas;
    }

    @Override
    protected String getTitle() {
       return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeSchemasTitle);
    }

    @Override
    protected String getSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeScehamsSubtitle);
    }

    @Override
    protected String getGuideId() {
        return "task_types";
    }

    @Override
    protected PointExecutionBlock getSecondaryButtonAction() {
        return new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(getContextId(), EMHelpManager.taskTypes));
            }
        };
    }
}
