/*
 * Editor provider for project or workspace widgets. Its icon and type name come from the manager
 * for the group document type, and it turns on include-from.
 */
package com.lorvotor.controls;

class SPEvoOverviewProjectsWidgetEditorProvider extends EMOverviewWidgetWithVisualizationEditorProvider
{
    String _groupDocType;

    public SPEvoOverviewProjectsWidgetEditorProvider(String contextId, String customWidgetType, String groupDocType)
    {
        super(contextId, customWidgetType);
        _groupDocType = groupDocType;
    }

    @Override
    public PathIcon getIcon()
    {
        EMLinkedDocumentManager _manager = EMManager.managerForDocType(getContextId(), _groupDocType);
        // Uses the color icon, whereas the widget provider and group-by entry use
        // resolveIconForDocumentId.
        return ( _manager.resolveColorIconForDocumentId(null));
    }

    @Override
    public String getWidgetTypeName()
    {
        EMLinkedDocumentManager _manager = EMManager.managerForDocType(getContextId(), _groupDocType);

        // Passes true as the second argument, where the widget provider's
        // getCustomOverviewWidgetName passes false.
        return _manager.resolveDocumentTypeName(null, true);
    }

    @Override
    protected boolean getSupportsIncludeFrom()
    {
        return true;
    }

}
