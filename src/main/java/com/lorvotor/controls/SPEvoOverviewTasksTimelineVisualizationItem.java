/*
 * Describes the timeline visualization for task overview widgets. It hands its type key, name,
 * icon, extra settings items and part of its validity check to a helper built from the same
 * context id. It creates SPEvoTasksTimelineSpecs for its document providers and reads them back
 * through the editor's view provider when validating or listing settings.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksTimelineVisualizationItem extends SPEvoOverviewVisualizationTaskItem {
    SPEvoTimelineOverviewVisualizationItemHelper _helper;

    public SPEvoOverviewTasksTimelineVisualizationItem(String contextId)
    {
        super(contextId);
        _helper = new SPEvoTimelineOverviewVisualizationItemHelper(contextId);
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
    public boolean areSettingsItemsValid(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        // The editor's view provider for this widget must be an
        // EMOverviewWidgetViewProviderWithDocumentProvider whose specs are
        // SPEvoTasksTimelineSpecs; otherwise these casts throw ClassCastException.
        EMOverviewWidgetViewProviderWithDocumentProvider docProviderViewInfo = (EMOverviewWidgetViewProviderWithDocumentProvider)editor.resolveViewProvider(widget);
        EMLinkedDocumentProvider docProvider = docProviderViewInfo.getProvider();
        SPEvoTasksTimelineSpecs specs = (SPEvoTasksTimelineSpecs)docProvider.getViewTypeSpecs();

        // The helper's check runs first, and the base check is reached only if it passes.
        if (!_helper.areSettingsValid(this, editor, specs))
        {
            return false;
        }

        return super.areSettingsItemsValid(widget, editor);
    }

    @Override
    public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return new SPEvoTasksTimelineSpecs(this.getContextId(), docId, docType, viewInfo);
    }

    @Override
    public ArrayList resolveSettingsItems(EMOverviewWidget forWidget, EMOverviewWidgetEditorProvider editor)
    {
        ArrayList items = super.resolveSettingsItems(forWidget, editor);

        EMOverviewWidgetViewProviderWithDocumentProvider docProviderViewInfo = (EMOverviewWidgetViewProviderWithDocumentProvider)editor.resolveViewProvider(forWidget);
        EMLinkedDocumentProvider docProvider = docProviderViewInfo.getProvider();
        SPEvoTasksTimelineSpecs specs = (SPEvoTasksTimelineSpecs)docProvider.getViewTypeSpecs();

        // Items appear in the editor in this order: base items, filter, separator, group-by,
        // sort-by, separator, then the helper's timeline items.
        items.add(new EMOverviewDocumentsWidgetFilterDropDownItem(this.getContextId()));
        items.add(new EMOverviewWidgetEditorSettingsSeparatorItem(this.getContextId()));
        items.add(new EMOverviewLinkedDocumentWidgetGroupByDropDownItem(this.getContextId()));
        items.add(new EMOverviewLinkedDocumentWidgetSortByDropDownItem(this.getContextId()));
        items.add(new EMOverviewWidgetEditorSettingsSeparatorItem(this.getContextId()));
        _helper.addSettingsItems(items, specs);
        
        return items;
    }

    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock onThumbUpdated)
    {
        // Unlike the icon-only number thumbnail, this uses a timeline-specific thumb provider.
        return new SPEvoOverviewTasksWidgetTimelineThumbProvider(contextId, widget, onThumbUpdated);
    }
}
