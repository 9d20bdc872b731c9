/*
 * Data catalog navigation view for one repository. It passes the workspace and repo ids to the
 * base with null for the other arguments, and its save-as-filter action saves restricted to that
 * workspace.
 */
package com.lorvotor.controls;

public class RevealDataCatalogRepoNavigationView extends RevealDataCatalogNavigationViewBase {

    public RevealDataCatalogRepoNavigationView(String workspaceId, EMPrimaryNavigationViewItem navItem, String repoId) {
        super(workspaceId, navItem, null, repoId, null);
    }

    @Override
    protected String getSaveFilterAsTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsFilter);
    }

    @Override
    protected ObjectBlock getSaveFilterAsAction() { return new ObjectBlock() {
        @Override
        public void invoke(Object argObj1) {
            saveAsFilter((CPViewBase) argObj1, _workspaceIdToRestrictBy);
        }
    }; }
}
