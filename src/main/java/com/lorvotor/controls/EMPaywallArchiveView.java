/*
 * Paywall view for archiving. It supplies a subtitle naming the product, a guide id and a help
 * action. checkPaywallState runs the block only when the archive feature is enabled and otherwise
 * shows the paywall instead.
 */
package com.lorvotor.controls;

public class EMPaywallArchiveView extends EMPaywallFeatureViewBase {

    public EMPaywallArchiveView(String contextId) {
        super(contextId);
    }

    protected String getPaywallFeatureKey() {
        return EMFeaturesUtility.archive;
    }

    protected String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeSlingshot);
    }

    protected String getSubtitle() {
        // The "%@" placeholder in the localized description is replaced with the context's product
        // name before the result is returned.
        return NativeEMLocalizeUtil.localize(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.archiveLockedDescription), "%@", EMUtility.getProductName(this.getContextId())));
    }

    protected String getGuideId() {
        return "archive_paywall";
    }

    protected PointExecutionBlock getSecondaryButtonAction() {
        // Both tags are ignored; the button opens the archive help URL for this context.
        return new PointExecutionBlock() {
            public void invoke(int emTag, int altTag) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(getContextId(), EMHelpManager.archive));
            }
        };
    }

    public static void checkPaywallState(String contextId, ExecutionBlock block) {
        if (!EMFeaturesUtility.isFeatureEnabled(contextId, EMFeaturesUtility.archive)) {
            new EMPaywallArchiveView(contextId).show();
        } else {
            // With the feature enabled, a null block means nothing happens.
            if (block != null) {
                block.invoke();
            }
        }
    }
}
