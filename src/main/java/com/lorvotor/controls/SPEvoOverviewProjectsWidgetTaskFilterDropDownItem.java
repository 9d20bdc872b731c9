/*
 * A filter drop-down that edits the task filter on a workspaces-based widget rather than a
 * document filter. It reads and writes that filter on the widget, and takes its document provider
 * from the tasks provider of the projects view provider.
 */
package com.lorvotor.controls;

class SPEvoOverviewProjectsWidgetTaskFilterDropDownItem extends EMOverviewDocumentsWidgetFilterDropDownItem
{
    /**
     * Also used as this item's recycle key.
     */
    public static String taskFilterKey = "taskFilter";
    public SPEvoOverviewProjectsWidgetTaskFilterDropDownItem(String contextId)
    {
        super(contextId);
    }

    public String getRecycleKey() { return taskFilterKey;
    }

    @Override
    public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskFilter);
    }

    @Override
    protected EMFilter startingFilter(EMOverviewWidget widget)
    {
       // The editor starts from whatever task filter the widget holds now.
       return resolveFilter(widget);

    }

    /**
     * The filter must be a SPEvoTaskFilter and the widget a SPEvoOverviewWorkspacesBaseWidget, or
     * the casts fail.
     */
    @Override
    protected void setFilter(EMOverviewWidget widget, EMFilter filter)
    {
        ((SPEvoOverviewWorkspacesBaseWidget)widget).setTaskFilter((SPEvoTaskFilter)filter);
    }

    @Override
    protected EMFilter resolveFilter(EMOverviewWidget widget )
    {
        SPEvoOverviewWorkspacesBaseWidget taskWidget = (SPEvoOverviewWorkspacesBaseWidget)widget;
        return taskWidget.getTaskFilter();
    }

    @Override
    protected EMLinkedDocumentProvider resolveDocumentProvider(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
    {
        EMLinkedDocumentProvider result = null;

        // The view provider must be a SPEvoOverviewProjectsWidgetViewProvider. A null view
        // provider gives a null result, and otherwise the tasks provider is returned.
        SPEvoOverviewProjectsWidgetViewProvider viewProvider = (SPEvoOverviewProjectsWidgetViewProvider)editorProvider.resolveViewProvider(widget);
        if (viewProvider != null)
            result = viewProvider.resolveTasksProvider();

        return result;
    }
}
