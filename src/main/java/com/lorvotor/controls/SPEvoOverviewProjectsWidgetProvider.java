/*
 * Tells the overview system about widgets grouped by one document type, a project or a workspace.
 * It supplies the name and icon, decides which owning document types support the custom widget,
 * and creates blank widgets or widgets by type key from JSON. It also adds the two predefined
 * project widgets.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewProjectsWidgetProvider implements EMOverviewWidgetProviderDelegate
{
    /**
     * Type keys matched in createOverviewWidgetForType; "proj" is also the projects widget's
     * fallback type.
     */
    public static String widgetTypeProjects = "proj";
    public static String widgetTypeWorkspaces = "ws";

    String _contextId = null;
    public String getContextId()
    {
        return _contextId;
    }

    String _groupDocType;

    public SPEvoOverviewProjectsWidgetProvider(String contextId, String groupDocType)
    {
        _contextId = contextId;
        _groupDocType = groupDocType;

    }
    @Override
    public String getCustomOverviewWidgetName()
    {
        EMLinkedDocumentManager _manager = EMManager.managerForDocType(getContextId(), _groupDocType);
        return _manager.resolveDocumentTypeName(null, false);

    }

    @Override
    public PathIcon getCustomOverviewWidgetIcon()
    {
        EMLinkedDocumentManager _manager = EMManager.managerForDocType(getContextId(), _groupDocType);
        return _manager.resolveIconForDocumentId(null);
    }

    @Override
    public void addOutOfTheBoxOverviewWidgets(String becauseUserHasDocType, ArrayList widgets)
    {
        // Runs only for a project group type, with a user or workspace as the reason. The timeline
        // widget is added first, then the incomplete-tasks widget.
        if(doesCustomWidgetSupportGroup(becauseUserHasDocType) && DocumentLink.isProject(_groupDocType)){

            SPEvoOverviewProjectsWidget newWidget =  SPEvoOverviewProjectsWidget.createOutOfBoxTaskWidget(getContextId(), SPEvoOverviewProjectsWidget.outOfBoxTypeProjectTimeline);
            widgets.add(newWidget);
            newWidget = SPEvoOverviewProjectsWidget.createOutOfBoxTaskWidget(getContextId(), SPEvoOverviewProjectsWidget.outOfBoxTypeIncompleteTasksByProject);
            widgets.add(newWidget);
        }
    }

    @Override
    public boolean doesCustomWidgetSupportGroup(String docType) {
        boolean result = false;

        // Worked cases: a project group accepts a user or a workspace; a workspace group accepts
        // only a user, so a workspace gives false; any other group type gives false.
        if(DocumentLink.isProject(_groupDocType))
            result =  DocumentLink.isUser(docType) ||  DocumentLink.isWorkspace(docType);
        else if(DocumentLink.isWorkspace(_groupDocType))
            result = DocumentLink.isUser(docType);

        return result;
    }

    @Override
    public EMOverviewWidget createCustomOverviewWidget()
    {
        // Any group type other than project yields a workspaces widget.
        if(DocumentLink.isProject(_groupDocType))
            return new SPEvoOverviewProjectsWidget(getContextId(), null);
        else
            return new SPEvoOverviewWorkspacesWidget(getContextId(), null);
    }

    @Override
    public EMOverviewWidget createOverviewWidgetForType(String definitionType, CPJSONObject jsonObject)
    {
        EMOverviewWidget newWidget = null;

       // An unknown definition type leaves newWidget null, and null is returned.
       if(CPStringUtility.areStringsEqual(definitionType, widgetTypeProjects))
           newWidget = new SPEvoOverviewProjectsWidget(getContextId(), jsonObject);
       else if (CPStringUtility.areStringsEqual(definitionType, widgetTypeWorkspaces)){
           newWidget = new SPEvoOverviewWorkspacesWidget(getContextId(), jsonObject);
       }

        return newWidget;
    }
}
