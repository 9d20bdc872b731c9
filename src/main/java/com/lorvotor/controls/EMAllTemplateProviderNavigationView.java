/*
 * Template provider view for the all-templates filter. Only its empty state differs: with
 * searchOnly set it shows no-results text, otherwise the all-templates title and description.
 */
package com.lorvotor.controls;

public class EMAllTemplateProviderNavigationView extends EMTemplateProviderNavigationView
{
    public EMAllTemplateProviderNavigationView(EMPrimaryNavigationViewItem navItem, boolean searchOnly, EMTemplateViewInfo template)
    {
        super(navItem, EMTemplateProvider.allTemplateFilterType, null, template);
        _searchOnly = searchOnly;

    }

    @Override
    protected String getEmptyStateTitle(){
        if (_searchOnly){
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noResults);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allTemplates);
    }

    @Override
    protected String getEmptyStateDescription(){
        if (_searchOnly){
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchNoResults);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allTemplatesDescription);
    }

    /**
     * Set once by the constructor from the creating navigation item.
     */
    boolean _searchOnly;



}
