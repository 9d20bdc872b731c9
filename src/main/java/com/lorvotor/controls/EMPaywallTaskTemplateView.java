/*
 * Paywall popup for task templates, reached through checkPaywallState, which tests the
 * taskTemplates feature and either opens this popup or runs the caller's block.
 */
package com.lorvotor.controls;

public class EMPaywallTaskTemplateView extends EMPaywallFeatureViewBase {
    public EMPaywallTaskTemplateView(String contextId) {
        super(contextId);
    }

    @Override
    protected String getPaywallFeatureKey() {
        return EMFeaturesUtility.taskTemplates;
    }

    @Override
    protected String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeSlingshot);
    }

    @Override
    protected String getSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskTemplatesLockedFeatureMessage);
    }

    @Override
    protected String getGuideId() {
        return "task_from_template";
    }

    @Override
    protected PointExecutionBlock getSecondaryButtonAction() {
        return new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(getContextId(), EMHelpManager.tasksTemplates));
            }
        };
    }

    public static boolean checkPaywallState(String contextId, ExecutionBlock executionBlock) {
        // Example: with the feature disabled and a block given, the paywall opens, the block does
        // not run and true is returned; with the feature enabled the block runs and false is
        // returned.
        boolean isPaywalled = !EMFeaturesUtility.isFeatureEnabled(contextId, EMFeaturesUtility.taskTemplates);
        if(executionBlock != null) {
            if (isPaywalled) {
                //only show paywall if execution block provided
                new EMPaywallTaskTemplateView(contextId).show();
            } else {
                executionBlock.invoke();
            }
        }
        // A null block turns this into a pure check: no popup opens and nothing runs.
        return isPaywalled;
    }
}
