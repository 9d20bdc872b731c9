/*
 * Paywall view for chat summaries, configured through the base view's title, subtitle, guide id
 * and help action. checkPaywallState runs the caller's block only when the chatSummary feature is
 * enabled and otherwise shows the paywall, so the block does not run.
 */
package com.lorvotor.controls;

public class EMPaywallChatSummaryView extends EMPaywallFeatureViewBase {

    public EMPaywallChatSummaryView(String contextId) {
        super(contextId);
    }

    protected String getPaywallFeatureKey() {
        return EMFeaturesUtility.chatSummary;
    }

    protected String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeSlingshot);
    }

    protected String getSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryLockedFeatureMessage);
    }

    protected String getGuideId() {
        return "chat_summary";
    }

    protected PointExecutionBlock getSecondaryButtonAction() {
        // Tags are ignored; the button opens the chatSummary help URL.
        return new PointExecutionBlock() {
            public void invoke(int emTag, int altTag) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(getContextId(), EMHelpManager.chatSummary));
            }
        };
    }

    public static void checkPaywallState(String contextId, ExecutionBlock block) {
        if (!EMFeaturesUtility.isFeatureEnabled(contextId, EMFeaturesUtility.chatSummary)) {
            new EMPaywallChatSummaryView(contextId).show();
        } else {
            // A null block is skipped, so callers may use this only to show the paywall.
            if (block != null) {
                block.invoke();
            }
        }
    }
}
