/*
 * Navigation item for the all-templates filter, with no extra filter arguments. Its searchOnly
 * flag chooses a title of search results or all, and is passed to the display view it creates.
 */
package com.lorvotor.controls;

class EMAllTemplateNavigationViewItem extends EMTemplateListNavigationViewItem {

    public EMAllTemplateNavigationViewItem(String contextId, EMTemplateViewInfo templateViewInfo, boolean searchOnly){
        super(contextId, EMTemplateProvider.allTemplateFilterType, null, null, templateViewInfo);
        _searchOnly = searchOnly;
    }

    @Override
    public String getTitle(){
        if (_searchOnly){
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchResults);
        }
        else{
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
        }
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView(){
        return new EMAllTemplateProviderNavigationView(this, _searchOnly, this.getTemplateViewInfo());
    }


    boolean _searchOnly;
}
