/*
 * Paywall view for AI action items, configured by overriding the base view's title, subtitle,
 * guide id and help action. checkPaywallState runs the caller's block only when the chatSummary
 * feature is enabled; otherwise it shows this paywall and never runs the block.
 */
package com.lorvotor.controls;

public class EMPaywallAIActionItemsView extends EMPaywallFeatureViewBase {

    public EMPaywallAIActionItemsView(String contextId) {
        super(contextId);
    }

    protected String getPaywallFeatureKey() {
        return EMFeaturesUtility.chatSummary;
    }

    protected String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeSlingshot);
    }

    protected String getSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIActionItemsLockedFeatureMessage);
    }

    protected String getGuideId() {
        return "ai_action_items";
    }

    protected PointExecutionBlock getSecondaryButtonAction() {
        // Both tag arguments are ignored; the button opens the chatSummary help URL for the
        // context.
        return new PointExecutionBlock() {
            public void invoke(int emTag, int altTag) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(getContextId(), EMHelpManager.chatSummary));
            }
        };
    }

    public static void checkPaywallState(String contextId, ExecutionBlock block) {
        if (!EMFeaturesUtility.isFeatureEnabled(contextId, EMFeaturesUtility.chatSummary)) {
            new EMPaywallAIActionItemsView(contextId).show();
        } else {
            // A null block is allowed and is skipped.
            if (block != null) {
                block.invoke();
            }
        }
    }
}
