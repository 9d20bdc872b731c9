/*
 * Workspace-template paywall: it keeps the project template's title, feature key and help link,
 * and changes only the subtitle and guide id.
 */
package com.lorvotor.controls;

public class EMPaywallWorkspaceTemplateView extends EMPaywallProjectTemplateView {
    @Override
    protected String getSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.customWorkspaceTemplatesLockedFeatureMessage);
    }

    @Override
    protected String getGuideId() {
        return "workspace_from_template";
    }


    public EMPaywallWorkspaceTemplateView(String contextId) {
        super(contextId);
    }
}
