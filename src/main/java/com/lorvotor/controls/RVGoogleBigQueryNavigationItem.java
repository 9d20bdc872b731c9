/*
 * Sets up the BigQuery connection dialog. The item fixes the BigQuery provider key and creates the
 * BigQuery tab item with a block that closes this item. It titles itself by whether a data source
 * is being edited. It restores from saved JSON state by building a new item with the same ids and
 * success block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVGoogleBigQueryNavigationItem extends RVConnectionNavigationItem {
    public RVGoogleBigQueryNavigationItem(String teamId, String repositoryId, String editableDssId, ObjectBlock successBlock) {
        super(ProviderKeys.bigQueryProviderKey, teamId, repositoryId, editableDssId, successBlock);
    }

    protected EMModalNavigationTabItemBase getProviderNavigationTabItem() {
        // The close block passed to the tab item closes this outer navigation item.
        return new RVGoogleBigQueryNavigationTabItem(getTeamId(), getRepositoryId(), getEditableDsId(), getSelectConnectionBlock(), getSuccessBlock(), new ExecutionBlock() {
            @Override
            public void invoke() {
                RVGoogleBigQueryNavigationItem.this.close();
            }
        });
    }

    @Override
    public String getPrimaryTitle() {
        // A non-null editable data source id selects the edit title; otherwise the add-dataset
        // title is used.
        return NativeEMLocalizeUtil.localize(getEditableDsId() != null ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.addBigQueryDataset);
    }

    protected ObjectBlock createRestoreCallback() {
        return new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                // The ids and success block come from this item, while the JSON state only reaches
                // restore on the new item.
                RVGoogleBigQueryNavigationItem.restoreDialog((CPJSONObject) o, RVGoogleBigQueryNavigationItem.this.getTeamId(), RVGoogleBigQueryNavigationItem.this.getRepositoryId(),
                        RVGoogleBigQueryNavigationItem.this.getEditableDsId(), RVGoogleBigQueryNavigationItem.this.getSuccessBlock());
            }
        };
    }

    private static void restoreDialog(CPJSONObject state, String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock) {
        new RVGoogleBigQueryNavigationItem(teamId, repositoryId, editableDsId, successBlock).restore(state);
    }
}
