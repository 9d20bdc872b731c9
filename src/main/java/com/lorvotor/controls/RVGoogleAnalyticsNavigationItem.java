/*
 * Wires up the Google Analytics version of a connection dialog. The item passes its provider key
 * to the base class and builds the tab item that lists and adds accounts. It picks its title by
 * whether a data source is being edited. It can rebuild itself from saved JSON state through a
 * static restore helper.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVGoogleAnalyticsNavigationItem extends RVConnectionNavigationItem {
    public RVGoogleAnalyticsNavigationItem(String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock) {
        super(ProviderKeys.googleAnalyticsProviderKey, teamId, repositoryId, editableDsId, successBlock);
    }

    /**
     * Lets the caller supply the provider key instead of the fixed Google Analytics key used by
     * the four-argument form.
     */
    public RVGoogleAnalyticsNavigationItem(String contextId, String providerKey, String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock) {
        super(providerKey, teamId, repositoryId, editableDsId, successBlock);
    }

    protected EMModalNavigationTabItemBase getProviderNavigationTabItem() {
        // The tab item gets a close block that closes this outer item, so it can end the dialog
        // from inside its own asynchronous flows.
        return new RVGoogleAnalyticsNavigationTabItem(getTeamId(), getRepositoryId(), getEditableDsId(), getSelectConnectionBlock(), getSuccessBlock(), new ExecutionBlock() {
            @Override
            public void invoke() {
                RVGoogleAnalyticsNavigationItem.this.close();
            }
        });
    }

    @Override
    public String getPrimaryTitle() {
        // A non-null editable data source id means an existing source is being edited, so the edit
        // title is shown; otherwise the add-property title is used.
        return NativeEMLocalizeUtil.localize(getEditableDsId() != null ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.addGAnalyticsProperty);
    }

    protected ObjectBlock createRestoreCallback() {
        return new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                // The ids and success block come from this item, while the JSON state only reaches
                // restore on the freshly created item.
                RVGoogleAnalyticsNavigationItem.restoreDialog((CPJSONObject) o, RVGoogleAnalyticsNavigationItem.this.getTeamId(), RVGoogleAnalyticsNavigationItem.this.getRepositoryId(),
                        RVGoogleAnalyticsNavigationItem.this.getEditableDsId(), RVGoogleAnalyticsNavigationItem.this.getSuccessBlock());
            }
        };
    }

    private static void restoreDialog(CPJSONObject state, String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock) {
        new RVGoogleAnalyticsNavigationItem(teamId, repositoryId, editableDsId, successBlock).restore(state);
    }
}
