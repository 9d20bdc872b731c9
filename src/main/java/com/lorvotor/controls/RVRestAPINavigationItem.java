/*
 * Sets up the navigation entry for adding or editing a REST API data source: it supplies the REST
 * tab item, whose close callback closes this item, and a title that depends on whether an existing
 * data source is being edited. Its restore callback builds a fresh item with the same ids and
 * success block and restores it from saved JSON.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 * The rest data source navigation item
 */
public class RVRestAPINavigationItem extends RVConnectionNavigationItem
{
    public RVRestAPINavigationItem(String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock)
    {
        super(ProviderKeys.rESTProviderKey, teamId, repositoryId, editableDsId, successBlock);
    }

    @Override
    protected EMModalNavigationTabItemBase getProviderNavigationTabItem()
    {
        return new RVRestAPINavigationTabItem(this.getTeamId(), this.getRepositoryId(), this.getEditableDsId(), this.getSelectConnectionBlock(), this.getSuccessBlock(), new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                RVRestAPINavigationItem.this.close();
            }
        });
    }

    @Override
    public String getPrimaryTitle()
    {
        // A non-null editable data source id means edit mode and selects the edit title.
        return NativeEMLocalizeUtil.localize(this.getEditableDsId() != null ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.addRestAPIContent);
    }

    @Override
    protected ObjectBlock createRestoreCallback()
    {
        return new ObjectBlock()
        {
            @Override
            public void invoke(Object providerInstance)
            {
                RVRestAPINavigationItem.restoreDialog((CPJSONObject)providerInstance, RVRestAPINavigationItem.this.getTeamId(), RVRestAPINavigationItem.this.getRepositoryId(), RVRestAPINavigationItem.this.getEditableDsId(), RVRestAPINavigationItem.this.getSuccessBlock());
            }
        };
    }

    /**
     * Creates a new item rather than reusing this one, then restores the saved provider state into
     * it.
     */
    private static void restoreDialog(CPJSONObject providerDs, String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock)
    {
        RVRestAPINavigationItem navItem = new RVRestAPINavigationItem(teamId, repositoryId, editableDsId, successBlock);
        navItem.restore(providerDs);
    }
}
