/*
 * Navigation item for adding or editing an AWS Athena data source. It hands the Athena provider
 * key, ids and success block to the shared connection navigation base and supplies an Athena tab
 * item as its provider tab. It can also rebuild itself from saved state through a restore
 * callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVAthenaNavigationItem extends RVConnectionNavigationItem
{
    public RVAthenaNavigationItem(String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock)
    {
        super(ProviderKeys.athenaProviderKey,
              teamId,
              repositoryId,
              editableDsId,
              successBlock);
    }

    @Override
    public String getPrimaryTitle()
    {
        // A non-null editable data source id means an existing source is being edited, so the edit
        // title is shown; otherwise the add-Athena title is used.
        return NativeEMLocalizeUtil.localize(this.getEditableDsId() != null ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.addAwsAthenaDatabase);
    }

    @Override
    protected ObjectBlock createRestoreCallback()
    {
        return new ObjectBlock() {
            public void invoke(Object state)
            {
                // The ids and success block are read from this item only when the callback runs,
                // and restoreDialog builds a fresh item from them before applying the saved state.
                restoreDialog((CPJSONObject)state, RVAthenaNavigationItem.this.getTeamId(), RVAthenaNavigationItem.this.getRepositoryId(), RVAthenaNavigationItem.this.getEditableDsId(), RVAthenaNavigationItem.this.getSuccessBlock());
            }
        };
    }
    
    private static void restoreDialog(CPJSONObject state, String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock)
    {
        RVAthenaNavigationItem navigationItem = new RVAthenaNavigationItem(teamId, repositoryId, editableDsId, successBlock);
        navigationItem.restore(state);
    }

    @Override
    protected EMModalNavigationTabItemBase getProviderNavigationTabItem()
    {
        RVAthenaNavigationTabItem tabItem = new RVAthenaNavigationTabItem(
                    this.getTeamId(),
                    this.getRepositoryId(),
                    this.getEditableDsId(),
                    this.getSelectConnectionBlock(),
                    this.getSuccessBlock(),
                    new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            // The tab gets this block so it can close the whole navigation item,
                            // not just itself.
                            RVAthenaNavigationItem.this.close();
                        }
                    });
        return tabItem;
    }
}
