package com.lorvotor.controls;

/**
 * @hidden
 */
class EMProjectAssetConfigProvider extends EMWorkspaceAssetConfigProvider
{
    public EMProjectAssetConfigProvider(String contextId, String title, String description, String id,
            PathIcon icon, boolean upper, String parentId, String groupId)
    {
        super(contextId, title, description, id, icon, upper, parentId, groupId);
    }

    /**
     * Always a workspace template info, carrying only the member flag.
     */
    @Override
    protected EMCustomTemplateInfo createTemplateInfo(boolean includeMembers)
    {
        EMWorkspaceCustomTemplateInfo info = new EMWorkspaceCustomTemplateInfo();
        info.includeMembers = includeMembers;
        return info;
    }

    /**
     * Project assets always report member support.
     */
    @Override
    public boolean getSupportsMembers()
    {
        return true;
    }
}
