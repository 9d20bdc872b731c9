package com.lorvotor.controls;

public class RevealDashboardRepoNavigationView extends RevealDashboardNavigationViewBase {
    public RevealDashboardRepoNavigationView(String orgKey, EMPrimaryNavigationViewItem primaryIdentifier, String teamKey) {
        // Only org, primary item and team key reach the base; the other three arguments are null.
        super(orgKey, primaryIdentifier, null, teamKey, null, null);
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
                // The action's argument must be a CPViewBase or the cast throws. The saved filter
                // is scoped to _teamIdToRestrictBy.
                saveAsFilter((CPViewBase) o, _teamIdToRestrictBy);
            }
        };
    }
}
