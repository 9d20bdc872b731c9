/*
 * Gives the generic connection navigation item the Dynamics CRM provider key and supplies the tab
 * item that lists connections, the dialog title and a restore callback. The tab item receives a
 * close block that closes this outer item. Restoring builds a fresh item from the same team,
 * repository and editable ids and success block, then hands it the saved state.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVDynamicsCrmNavigationItem extends RVConnectionNavigationItem
{
    public RVDynamicsCrmNavigationItem(String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock)
    {
        super(ProviderKeys.dynamicsCRMProviderKey, teamId, repositoryId, editableDsId, successBlock);
    }

    protected EMModalNavigationTabItemBase getProviderNavigationTabItem()
    {
        // The close block targets the enclosing item through RVDynamicsCrmNavigationItem.this, so
        // a close raised inside the tab dismisses this whole navigation item.
        return new RVDynamicsCrmNavigationTabItem(getTeamId(), getRepositoryId(), getEditableDsId(), getSelectConnectionBlock(), getSuccessBlock(), new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                RVDynamicsCrmNavigationItem.this.close();
            }
        });
    }

    public String getPrimaryTitle()
    {
        // A non-null editable data source id means an existing source is being edited, so the edit
        // title is shown; null means a new Dynamics CRM source is being added.
        return NativeEMLocalizeUtil.localize((getEditableDsId() != null) ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.addDynamicsCRM);
    }

    protected ObjectBlock createRestoreCallback()
    {
        return new ObjectBlock()
        {
            public void invoke(Object state)
            {
                // The ids and success block are read when the callback runs, not when it is
                // created; the state must be a CPJSONObject or the cast throws.
                RVDynamicsCrmNavigationItem.restoreDialog((CPJSONObject) state, getTeamId(), getRepositoryId(), getEditableDsId(), getSuccessBlock());
            }
        };
    }

    private static void restoreDialog(CPJSONObject state, String teamId, String repoId, String editableDsId, ObjectBlock successBlock)
    {
        // A new item is built each time rather than reusing this one, and the saved state is
        // applied only after construction.
        RVDynamicsCrmNavigationItem view = new RVDynamicsCrmNavigationItem(teamId, repoId, editableDsId, successBlock);
        view.restore(state);
    }
}
