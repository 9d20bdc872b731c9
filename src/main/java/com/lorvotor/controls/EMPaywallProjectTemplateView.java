/*
 * Paywall popup for custom project templates and base of the workspace template variant.
 * checkPaywallState is the entry point: it reports whether the customProjectTemplates feature is
 * off and, when given a block, either opens the matching paywall or runs the block.
 */
package com.lorvotor.controls;

public class EMPaywallProjectTemplateView extends EMPaywallFeatureViewBase {
    public EMPaywallProjectTemplateView(String contextId) {
        super(contextId);
    }

    @Override
    protected String getPaywallFeatureKey() {
        return EMFeaturesUtility.customProjectTemplates;
    }

    @Override
    protected String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeSlingshot);
    }

    @Override
    protected String getSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.customProjectTemplatesLockedFeatureMessage);
    }

    @Override
    protected String getGuideId() {
        return "project_from_template";
    }

    @Override
    protected PointExecutionBlock getSecondaryButtonAction() {
        return new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(getContextId(), EMHelpManager.workspaces));
            }
        };
    }

    public static boolean checkPaywallState(String contextId, String teamId, ExecutionBlock executionBlock) {
        // Reads the feature through isFeatureEnabled, not through the manager's hasFeature that
        // getIsFeaturePaywalled uses.
        boolean isPaywalled = !EMFeaturesUtility.isFeatureEnabled(contextId, EMFeaturesUtility.customProjectTemplates);
        if(executionBlock != null) {
            if (isPaywalled) {
                //only show paywall if execution block provided
                EMPaywallProjectTemplateView view = null;
                // A teamId equal to the team document type picks the workspace-template subclass,
                // otherwise the project one; the popup id that show() returns is dropped.
                if(CPStringUtility.areStringsEqual(teamId, DocumentLink.documentTypeTeam)) {
                    view = new EMPaywallWorkspaceTemplateView(contextId);
                }
                else {
                    view = new EMPaywallProjectTemplateView(contextId);
                }
                view.show();
            } else {
                executionBlock.invoke();
            }
        }
        // With a null block nothing is shown or run, and only the paywalled flag comes back.
        return isPaywalled;
    }
}
