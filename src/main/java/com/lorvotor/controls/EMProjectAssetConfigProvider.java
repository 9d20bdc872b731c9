/*
 * Describes project assets the same way as workspace assets, but reports member support and builds
 * workspace template info that carries the include-members flag.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
class EMProjectAssetConfigProvider extends EMWorkspaceAssetConfigProvider
{
    public EMProjectAssetConfigProvider(String contextId, String docType, String titleKey, String descKey,
            PathIcon icon, boolean isDefault, String thumbDocType, String thumbTitle)
    {
        super(contextId, docType, titleKey, descKey, icon, isDefault, thumbDocType, thumbTitle);
    }

    @Override
    protected EMCustomTemplateInfo createTemplateInfo(boolean includeMembers)
    {
        // The flag is stored on the new info as given; nothing else is set here.
        EMWorkspaceCustomTemplateInfo info = new EMWorkspaceCustomTemplateInfo();
        info.includeMembers = includeMembers;
        return info;
    }

    @Override
    public boolean getSupportsMembers()
    {
        return true;
    }
}
