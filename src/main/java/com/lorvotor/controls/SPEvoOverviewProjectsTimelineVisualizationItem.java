/*
 * Defines the timeline visualization for a projects overview widget. The type key, name, icon,
 * timeline-specific validation and timeline settings items all come from a helper built with the
 * same context id. Validation and settings look up the widget's view provider through the editor
 * provider and read SPEvoTimelineSpecs from its document provider when one is present. New specs
 * are workspaces timeline specs that receive the viewInfo.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewProjectsTimelineVisualizationItem extends SPEvoOverviewVisualizationProjectItem
{
    /**
     * Created once in the constructor and shared by every delegating method.
     */
    SPEvoTimelineOverviewVisualizationItemHelper _helper;

    public SPEvoOverviewProjectsTimelineVisualizationItem(String contextId, String groupDocType)
    {
        super(contextId, groupDocType);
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

    /**
     * The helper checks the timeline specs first, and base validation runs only if they pass. With
     * no document provider only base validation runs; a document provider's specs must be
     * SPEvoTimelineSpecs, or a cast fails.
     */
    @Override
    public boolean areSettingsItemsValid(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
    {
        // The resolved view provider must be an EMOverviewWidgetViewProviderWithDocumentProvider.
        EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)provider.resolveViewProvider(widget);
        EMLinkedDocumentProvider documentProvider = viewProvider.getProvider();
        if(documentProvider != null)
        {
            SPEvoTimelineSpecs specs = (SPEvoTimelineSpecs) documentProvider.getViewTypeSpecs();
            if(!_helper.areSettingsValid(this, provider, specs))
                return false;
        }

        return super.areSettingsItemsValid(widget, provider);


    }
    @Override
    public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // Unlike list specs, these specs do not receive isInEditor.
        return new SPEvoWorkspacesTimelineSpecs(getContextId(), docId, docType, viewInfo);
    }
    @Override
    public ArrayList resolveSettingsItems(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
    {
        // The base items always come first.
        ArrayList results =  super.resolveSettingsItems(widget, provider);

        EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)provider.resolveViewProvider(widget);
        EMLinkedDocumentProvider documentProvider = viewProvider.getProvider();

        // With no document provider, only the base items come back: no filter, separator or
        // timeline items.
        if(documentProvider != null)
        {
            SPEvoTimelineSpecs specs = (SPEvoTimelineSpecs)documentProvider.getViewTypeSpecs();


            results.add(new EMOverviewDocumentsWidgetFilterDropDownItem(getContextId()));

            results.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));

            // The helper appends its timeline items last, after the separator, and builds them
            // from the current specs.
            _helper.addSettingsItems(results, specs);


        }

        return results;
    }


    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock executionBlock)
    {
        // The group document type is passed on as the thumbnail provider's type.
        return new SPEvoOverviewProjectsWidgetTimelineThumbProvider(contextId, getGroupDocType(),widget, executionBlock);
    }
}
