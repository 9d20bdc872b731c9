/*
 * Lists workspace templates through the template provider view using the workspace filter type and
 * a null third argument. Supplies the localized title and description shown when the list is
 * empty.
 */
package com.lorvotor.controls;

/**
 * Navigation view that renders the organization's workspace templates.
 */
public class EMOrgTemplateProviderNavigationView extends EMTemplateProviderNavigationView
{
    public EMOrgTemplateProviderNavigationView(EMPrimaryNavigationViewItem item, EMTemplateViewInfo templateViewInfo)
    {
        super(item, EMTemplateProvider.workspaceTemplateFilterType, null, templateViewInfo);
    }

    @Override
    protected String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgTemplates);
    }
    
    @Override
    protected String getEmptyStateDescription()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgTemplatesDescription);
    }
}
