/*
 * Navigation view for a team repository whose "save filter as" action saves the current filter
 * restricted to the team id held in the base.
 */
package com.lorvotor.controls;

public class RevealDashboardRepoNavigationView extends RevealDashboardNavigationViewBase {
    public RevealDashboardRepoNavigationView(String teamId, EMPrimaryNavigationViewItem item, String teamRepoId) {
        // Only teamId, item and teamRepoId reach the base; the other three arguments are null.
        super(teamId, item, null, teamRepoId, null, null);
    }

    @Override
    protected String getSaveFilterAsTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsFilter);
    }

    @Override
    protected ObjectBlock getSaveFilterAsAction() {
        return new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                // The block receives the view as a plain Object and casts it to CPViewBase before
                // saving with the team restriction.
                saveAsFilter((CPViewBase) o, _teamIdToRestrictBy);
            }
        };
    }
}
