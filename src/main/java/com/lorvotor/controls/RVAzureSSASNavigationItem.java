/*
 * Sets up the Azure Analysis Services connection flow by passing that provider key to the base
 * navigation item and building its provider tab from this item's team, repository, editable data
 * source and callbacks. The title switches between edit and add wording depending on whether an
 * editable data source id is present. Restoring a saved dialog builds a fresh instance from the
 * same ids and success block and hands it the saved JSON.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 * A class that contains all the tabs necessary to create a New SSAS Connection
 */
public class RVAzureSSASNavigationItem extends RVConnectionNavigationItem {

    /**
     * Creates, initializes, and returns a new provider tab item with properties with default values
     */
    public RVAzureSSASNavigationItem(String teamId, String repositoryId, String editableDatasourceId, ObjectBlock successBlock)
    {
        super(ProviderKeys.azureAnalysisServicesKey, teamId, repositoryId, editableDatasourceId, successBlock);

    }

    @Override
    protected EMModalNavigationTabItemBase getProviderNavigationTabItem() {
        // The tab shares this item's ids and blocks, and its close block closes this whole
        // navigation item, not only the tab.
        return new RVAzureSSASNavigationTabItem(this.getTeamId(),
                this.getRepositoryId(),
                this.getEditableDsId(),
                this.getSelectConnectionBlock(),
                this.getSuccessBlock(),
                new ExecutionBlock() {
                @Override
                public void invoke() {
                    RVAzureSSASNavigationItem.this.close();
                }
            });
    }

    @Override
    public String getPrimaryTitle() {
        // A non-null editable data source id means an existing source is being edited, so the edit
        // title is shown instead of the add title.
        return NativeEMLocalizeUtil.localize(this.getEditableDsId() != null ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.addSSAS);
    }

    @Override
    protected ObjectBlock createRestoreCallback() {
        return new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                // The restore argument must be a CPJSONObject, or the cast throws
                // ClassCastException.
                RVAzureSSASNavigationItem.restoreDialog((CPJSONObject)(arg),
                        RVAzureSSASNavigationItem.this.getTeamId(),
                        RVAzureSSASNavigationItem.this.getRepositoryId(),
                        RVAzureSSASNavigationItem.this.getEditableDsId(),
                        RVAzureSSASNavigationItem.this.getSuccessBlock());
            }
        };
    }

    static private void restoreDialog(CPJSONObject dialogInfo, String teamId, String repositoryId, String editableDatasourceId, ObjectBlock successBlock) {
		// Restoring works on a new instance built from the given ids, not on the item that created
		// the callback.
		new RVAzureSSASNavigationItem(teamId, repositoryId, editableDatasourceId, successBlock).restore(dialogInfo);
	}
	
}
