/*
 * Provides the calendar visualization for project overview widgets. Its type, name, icon, settings
 * check and calendar settings items all come from a shared calendar helper. The base settings come
 * first, then a filter dropdown and a separator, then the helper's items. Validation runs the
 * helper's calendar check before the base check.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewProjectsCalendarVisualizationItem extends SPEvoOverviewVisualizationProjectItem
{
    SPEvoCalendarOverviewVisualizationItemHelper _helper;
    public SPEvoOverviewProjectsCalendarVisualizationItem(String contextId, String groupDocType)
    {
        super(contextId, groupDocType);
        _helper = new SPEvoCalendarOverviewVisualizationItemHelper(contextId);
    }

    @Override
    public String getVisType()
    {
        return _helper.getVisType(); 
    }
    
    @Override
    public String getName()
    {
        return _helper.getName();
    }
    @Override
    public PathIcon getIcon()
    {
        return _helper.getIcon();
    }
    
    @Override
    public boolean areSettingsItemsValid(EMOverviewWidget widget,
            EMOverviewWidgetEditorProvider provider)
    {
        // Assumes the editor's view provider carries a document provider whose view specs are
        // calendar specs; the casts fail otherwise.
        EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)provider.resolveViewProvider(widget);
        EMLinkedDocumentProviderViewTypeSpecs specs = viewProvider.getProvider().getViewTypeSpecs();
        SPEvoCalendarSpecs calSpecs = (SPEvoCalendarSpecs)specs;

        // A failed calendar check returns false at once, and the base validation is then skipped.
        if (_helper.areSettingsValid(this, provider, calSpecs) == false)
            return false;
        
        return super.areSettingsItemsValid(widget, provider);
    }

    @Override
    public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(
            String docId, String docType, boolean isInEditor,
            EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // The calendar specs are built for the given document id and type, along with the view
        // info.
        return new SPEvoWorkspacesCalendarSpecs(getContextId(), docId, docType, viewInfo);
    }
    
    public ArrayList resolveSettingsItems(EMOverviewWidget widget,
            EMOverviewWidgetEditorProvider provider)
    {
        // Base items come first, so the filter, separator and helper items are always appended
        // after them.
        ArrayList list = super.resolveSettingsItems(widget, provider);
        
        EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)provider.resolveViewProvider(widget);
        SPEvoCalendarSpecs specs = (SPEvoCalendarSpecs)viewProvider.getProvider().getViewTypeSpecs();
        
        //doing after base so it comes after it
        EMOverviewDocumentsWidgetFilterDropDownItem filter = new EMOverviewDocumentsWidgetFilterDropDownItem(getContextId());
        list.add(filter);
        list.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
        _helper.addSettingsItems(list, specs);
        
        return list;
    }
    
    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock updateNeededBlock)
    {
        // Thumbnails are built with the group document type given to this item.
        return new SPEvoOverviewProjectsWidgetCalendarThumbProvider(contextId, getGroupDocType(), widget, updateNeededBlock);
    }
    

}
